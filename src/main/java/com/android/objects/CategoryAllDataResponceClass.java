package com.android.objects;

import f7.c_2;

import java.io.Serializable;

/**
 * Top-level category response. The "data" key holds a CategoryAllInfoClass.
 */
public class CategoryAllDataResponceClass implements Serializable {

    @c_2("message")
    public String message;
    @c_2("statuscode")
    public int statuscode;

    @c_2("data")
    public CategoryAllInfoClass categoryAllInfoClass;
}
