package com.android.objects;

import f7.c_2;

import java.util.ArrayList;

/**
 * Server-supplied settings covering app updates, ads, progress display and rating prompts.
 */
public class MetaValuesData {

    @c_2("current_app_version")
    public int current_version_code;

    @c_2("is_update")
    public int update_app;

    @c_2("update_app_url")
    public String update_url;

    @c_2("blog_data")
    public int blog_data;

    @c_2("rotate_data")
    public int rotate_data;

    @c_2("flickr_img")
    public int flickr_img;

    @c_2("show_progress")
    public int show_progress;

    @c_2("progress_delay")
    public int progress_delay;

    /**
     * Unlike the other numeric settings, this one is held as a String.
     */
    @c_2("show_ad_after_days")
    public String show_ad_after_days;

    @c_2("rate_us_count")
    public int rate_us_count;

    /**
     * addDatas starts empty. The nested objects below stay null unless they are set.
     */
    @c_2("ad_data")
    public ArrayList<AddData> addDatas = new ArrayList<>();

    @c_2("interstitial_position")
    public String interstitial_position;

    @c_2("direct_position")
    public String direct_position;

    @c_2("rotate_position")
    public String rotate_position;

    @c_2("reload_ad_view")
    public int reload_ad_view;

    @c_2("ad_ratio")
    public AdRatio ad_ratio;

    @c_2("fb_ad_id")
    public FbAdId fb_ad_id;

    @c_2("admob_ad_id")
    public AdmobAdId admob_ad_id;

    public class AdRatio {
        @c_2("google")
        public int google_ad_ratio;

        @c_2("facebook")
        public int facebook_ad_ratio;
    }

    public class FbAdId {
        @c_2("banner")
        public String banner;

        /**
         * "native" is a Java keyword, so the field is named nativefb.
         */
        @c_2("native")
        public String nativefb;

        @c_2("interstitial")
        public String interstitial;
    }

    public class AdmobAdId {
        @c_2("banner")
        public String banner;

        @c_2("interstitial")
        public String interstitial;

        /**
         * The "open_ad" key fills the field named appOpen.
         */
        @c_2("open_ad")
        public String appOpen;
    }
}
