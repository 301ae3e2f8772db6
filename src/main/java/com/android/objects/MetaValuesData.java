/*
 * Gson model for the "meta_values" object in ResponceData, carrying app-update values, display
 * settings and ad configuration. Several Java names differ from their JSON keys, such as
 * current_version_code from "current_app_version" and update_app from "is_update", so any rename
 * must keep the annotation values. show_ad_after_days and the three position fields arrive as
 * strings, and most other values are ints. The inner AdRatio, FbAdId and AdmobAdId classes hold
 * per-network ratio integers and ad unit id strings.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MetaValuesData {

    @SerializedName("current_app_version")
    public int current_version_code;

    @SerializedName("is_update")
    public int update_app;

    @SerializedName("update_app_url")
    public String update_url;

    @SerializedName("blog_data")
    public int blog_data;

    @SerializedName("rotate_data")
    public int rotate_data;

    @SerializedName("flickr_img")
    public int flickr_img;

    @SerializedName("show_progress")
    public int show_progress;

    @SerializedName("progress_delay")
    public int progress_delay;

    @SerializedName("show_ad_after_days")
    public String show_ad_after_days;

    @SerializedName("rate_us_count")
    public int rate_us_count;

    /**
     * Starts as an empty list when constructed; a JSON "ad_data" array of AddData replaces it.
     */
    @SerializedName("ad_data")
    public ArrayList<AddData> addDatas = new ArrayList<>();

    @SerializedName("interstitial_position")
    public String interstitial_position;

    @SerializedName("direct_position")
    public String direct_position;

    @SerializedName("rotate_position")
    public String rotate_position;

    @SerializedName("reload_ad_view")
    public int reload_ad_view;

    @SerializedName("ad_ratio")
    public AdRatio ad_ratio;

    @SerializedName("fb_ad_id")
    public FbAdId fb_ad_id;

    @SerializedName("admob_ad_id")
    public AdmobAdId admob_ad_id;

    public class AdRatio {
        @SerializedName("google")
        public int google_ad_ratio;

        @SerializedName("facebook")
        public int facebook_ad_ratio;
    }

    public class FbAdId {
        @SerializedName("banner")
        public String banner;

        @SerializedName("native")
        public String nativefb;

        @SerializedName("interstitial")
        public String interstitial;
    }

    public class AdmobAdId {
        @SerializedName("banner")
        public String banner;

        @SerializedName("interstitial")
        public String interstitial;

        @SerializedName("open_ad")
        public String appOpen;
    }
}
