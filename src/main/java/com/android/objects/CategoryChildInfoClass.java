package com.android.objects;

import f7.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "thumb" maps to thumb_image. The categories list has no default value.
 */
public class CategoryChildInfoClass implements Serializable {
    @c_2("thumb")
    public String thumb_image;

    @c_2("categories")
    public ArrayList<CategoryInfoClass> categoryInfoClasses;
}
