/*
 * One category group in the all-categories response: its name and a "sub_dir" object of type
 * CategoryChildInfoClass.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryAllDatInfoClass implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("sub_dir")
    public CategoryChildInfoClass sub_dir;

}
