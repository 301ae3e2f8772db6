/*
 * Gson model of a photoset listing: a "stat" string and a "photoset" object with paging fields and
 * a "photo" array of Photo entries. Paging values such as page, pages and per_page are strings,
 * while total is an int. The "per_page" and "perpage" keys map to separate fields. Each Photo
 * carries id, secret, server and farm strings, a title, flag strings, and the "url_m", "url_o",
 * "width_o" and "height_o" strings.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageListResponse {

    @SerializedName("photoset")
    public PhotoSet photoset;

    @SerializedName("stat")
    public String stat;

    /**
     * A non-static inner class, so each PhotoSet instance is tied to an enclosing
     * ImageListResponse.
     */
    public class PhotoSet {
        @SerializedName("id")
        public String id;

        @SerializedName("owner")
        public String owner;

        @SerializedName("primary")
        public String primary;

        @SerializedName("ownername")
        public String ownername;

        @SerializedName("page")
        public String page;

        @SerializedName("per_page")
        public String per_page;

        @SerializedName("perpage")
        public String perpage;

        @SerializedName("pages")
        public String pages;

        @SerializedName("total")
        public int total;

        @SerializedName("title")
        public String title;

        /**
         * Filled from the "photo" array; the initializer gives an empty list when the object is
         * built through its constructor.
         */
        @SerializedName("photo")
        public ArrayList<Photo> photoList = new ArrayList<>();

        public class Photo {
            @SerializedName("id")
            public String id;

            @SerializedName("secret")
            public String secret;

            @SerializedName("server")
            public String server;

            @SerializedName("farm")
            public String farm;

            @SerializedName("isprimary")
            public String isprimary;
            @SerializedName("isfamily")
            public String isfamily;
            @SerializedName("isfriend")
            public String isfriend;
            @SerializedName("ispublic")
            public String ispublic;

            @SerializedName("title")
            public String title;

            @SerializedName("url_m")
            public String url_m;
            @SerializedName("url_o")
            public String url_o;
            @SerializedName("width_o")
            public String width_o;
            @SerializedName("height_o")
            public String height_o;
        }
    }

}
