package com.android.objects;

import f7.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Same keys as CategoryChildInfoClass, but the thumb field keeps its key name.
 */
public class CategoryMainInfoClass implements Serializable {
    @c_2("thumb")
    public String thumb;

    @c_2("categories")
    public ArrayList<CategoryInfoClass> categoryInfoClasses;
}
