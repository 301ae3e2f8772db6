/*
 * Top-level Gson model holding a message, an integer status code, an integer disabled_ad value and
 * the "meta_values" object as MetaValuesData.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

public class ResponceData {
    @SerializedName("message")
    public String message;

    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("meta_values")
    public MetaValuesData meta_values;

    @SerializedName("disabled_ad")
    public int disabled_ad;
}
