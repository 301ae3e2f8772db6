package com.android.objects;

/**
 * One design from the server ("id", "file"); sdcardPath is set locally for a downloaded copy.
 */
public class ImageData {
    public String id;
    public String file;
    public String sdcardPath;

    public ImageData() {
    }
}
