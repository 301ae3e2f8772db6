package com.android.objects;

import f7.c_2;

import java.io.Serializable;

/**
 * Category response whose "data" key holds a CategoryMainInfoClass.
 */
public class CategoryDataResponceClass implements Serializable {

    @c_2("message")
    public String message;
    @c_2("statuscode")
    public int statuscode;

    @c_2("data")
    public CategoryMainInfoClass categoryMainInfoClass;
}
