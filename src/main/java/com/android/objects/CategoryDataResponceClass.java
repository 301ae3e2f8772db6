/*
 * Top-level Gson model for the single-category response: a message, an integer status code, and
 * "data" mapped to CategoryMainInfoClass.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryDataResponceClass implements Serializable {

    @SerializedName("message")
    public String message;
    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("data")
    public CategoryMainInfoClass categoryMainInfoClass;
}
