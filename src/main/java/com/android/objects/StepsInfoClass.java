package com.android.objects;

import f7.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "thumb" maps to thumb_image. Images are held as plain strings.
 */
public class StepsInfoClass implements Serializable {

    @c_2("thumb")
    public String thumb_image;

    @c_2("images")
    public ArrayList<String> images;
}
