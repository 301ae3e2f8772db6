package com.android.objects;

import f7.c_2;

import java.io.Serializable;

public class CategoryInfoClass implements Serializable {
    @c_2("name")
    public String name;

    @c_2("type")
    public String type;
    @c_2("category")
    public String category;
    /**
     * The "sub_dir" key fills the field named steps.
     */
    @c_2("sub_dir")
    public StepsInfoClass steps;
}
