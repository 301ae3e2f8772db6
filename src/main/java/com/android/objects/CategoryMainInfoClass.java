/*
 * The "data" body of the single-category response: a thumbnail string and a "categories" array of
 * CategoryInfoClass.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryMainInfoClass implements Serializable {
    @SerializedName("thumb")
    public String thumb;

    @SerializedName("categories")
    public ArrayList<CategoryInfoClass> categoryInfoClasses;
}
