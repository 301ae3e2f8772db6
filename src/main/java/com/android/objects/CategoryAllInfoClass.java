package com.android.objects;

import f7.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * There is no initializer, so the list stays null unless it is set.
 */
public class CategoryAllInfoClass implements Serializable {
    @c_2("categories")
    public ArrayList<CategoryAllDatInfoClass> categoryAllDatInfoClasses;
}
