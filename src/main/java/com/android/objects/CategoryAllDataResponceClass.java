/*
 * Top-level Gson model for the all-categories response: a message, an integer status code, and a
 * "data" object holding the category list.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryAllDataResponceClass implements Serializable {

    @SerializedName("message")
    public String message;
    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("data")
    public CategoryAllInfoClass categoryAllInfoClass;
}
