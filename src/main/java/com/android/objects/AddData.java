/*
 * Gson model for one "ad_data" entry in MetaValuesData: name, image and package name strings.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

public class AddData {

    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public String image;
    @SerializedName("package_name")
    public String package_name;

}
