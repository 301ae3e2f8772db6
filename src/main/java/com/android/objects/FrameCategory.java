/*
 * Frame-list response: a status code, total_count as a string, a message read from the "msg" key,
 * and a "data" array that replaces the initially empty frameData list.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FrameCategory implements Serializable {
    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("total_count")
    public String total_count;

    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public ArrayList<FrameData> frameData = new ArrayList<>();

}
