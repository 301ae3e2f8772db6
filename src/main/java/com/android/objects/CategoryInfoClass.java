/*
 * One category entry: name, type and category strings, with the JSON "sub_dir" object read into
 * steps as StepsInfoClass.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryInfoClass implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;
    @SerializedName("category")
    public String category;
    @SerializedName("sub_dir")
    public StepsInfoClass steps;
}
