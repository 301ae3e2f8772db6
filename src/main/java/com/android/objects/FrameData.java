package com.android.objects;

import f7.c_2;

/**
 * Frame entry whose "name" key fills the field named file.
 */
public class FrameData {
    @c_2("id")
    public String id;

    @c_2("name")
    public String file;

    /**
     * These fields carry no key and are set locally. getImageUrl reads sdcardPath.
     */
    public String sdcardPath;
    public long lastModified;

    public boolean isSeleted = false;
}
