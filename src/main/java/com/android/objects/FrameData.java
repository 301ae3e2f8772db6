/*
 * One frame: "id", plus the "name" key stored in file. sdcardPath, which DataUrls.getImageUrl
 * turns into a file URL, lastModified and isSeleted carry no annotation.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

public class FrameData {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String file;

    public String sdcardPath;
    public long lastModified;

    public boolean isSeleted = false;
}
