package com.android.objects;

import f7.c_2;

import java.io.Serializable;

/**
 * One named category whose nested entries sit under "sub_dir".
 */
public class CategoryAllDatInfoClass implements Serializable {
    @c_2("name")
    public String name;

    @c_2("sub_dir")
    public CategoryChildInfoClass sub_dir;

}
