/*
 * Sub-level of a category group: a thumbnail string and a nested "categories" array of
 * CategoryInfoClass.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryChildInfoClass implements Serializable {
    @SerializedName("thumb")
    public String thumb_image;

    @SerializedName("categories")
    public ArrayList<CategoryInfoClass> categoryInfoClasses;
}
