package com.android.objects;

import f7.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * total_count is kept as a String. frameData starts empty rather than null.
 */
public class FrameCategory implements Serializable {
    @c_2("statuscode")
    public int statuscode;

    @c_2("total_count")
    public String total_count;

    @c_2("msg")
    public String message;

    @c_2("data")
    public ArrayList<FrameData> frameData = new ArrayList<>();

}
