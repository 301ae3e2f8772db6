package com.android.objects;

import f7.c_2;

/**
 * One ad entry from the "ad_data" array in MetaValuesData.
 */
public class AddData {

    @c_2("name")
    public String name;
    @c_2("image")
    public String image;
    @c_2("package_name")
    public String package_name;

}
