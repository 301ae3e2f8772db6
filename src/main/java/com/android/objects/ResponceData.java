package com.android.objects;

import f7.c_2;

/**
 * Top-level response whose "meta_values" object becomes MetaValuesData.
 */
public class ResponceData {
    @c_2("message")
    public String message;

    @c_2("statuscode")
    public int statuscode;

    @c_2("meta_values")
    public MetaValuesData meta_values;

    @c_2("disabled_ad")
    public int disabled_ad;
}
