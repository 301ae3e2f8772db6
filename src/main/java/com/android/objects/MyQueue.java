package com.android.objects;

/**
 * A download job; the flags pick what follows the download.
 */
public class MyQueue {
    public ImageData photo;
    public boolean setAsWallpaper = false;
    public boolean isShare = false;
}
