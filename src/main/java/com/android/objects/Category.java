/*
 * Holds one page of designs parsed from a server reply; total_count arrives as a string.
 */
package com.android.objects;

import java.util.ArrayList;

/**
 * A page of designs: {"statuscode":1,"total_count":"14","imageData":[{"id":..,"file":..}]}.
 */
public class Category {
    public int statuscode;
    public String total_count;
    public ArrayList<ImageData> imageData = new ArrayList<>();
}
