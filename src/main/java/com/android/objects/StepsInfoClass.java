/*
 * Innermost category level, read from a category's "sub_dir": a thumbnail string and an "images"
 * array of strings.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StepsInfoClass implements Serializable {

    @SerializedName("thumb")
    public String thumb_image;

    @SerializedName("images")
    public ArrayList<String> images;
}
