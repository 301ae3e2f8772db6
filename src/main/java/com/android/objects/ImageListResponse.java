package com.android.objects;

import f7.c_2;

import java.util.ArrayList;

/**
 * Response holding a "photoset" object and a "stat" string.
 */
public class ImageListResponse {

    @c_2("photoset")
    public PhotoSet photoset;

    @c_2("stat")
    public String stat;

    /**
     * Non-static inner class, so each instance needs an enclosing ImageListResponse.
     */
    public class PhotoSet {
        @c_2("id")
        public String id;

        @c_2("owner")
        public String owner;

        @c_2("primary")
        public String primary;

        @c_2("ownername")
        public String ownername;

        @c_2("page")
        public String page;

        @c_2("per_page")
        public String per_page;

        /**
         * "per_page" and "perpage" are kept as two separate fields.
         */
        @c_2("perpage")
        public String perpage;

        @c_2("pages")
        public String pages;

        /**
         * total is an int, while page, pages and the per-page fields are Strings.
         */
        @c_2("total")
        public int total;

        @c_2("title")
        public String title;

        /**
         * photoList starts empty, so it is never null unless it is overwritten.
         */
        @c_2("photo")
        public ArrayList<Photo> photoList = new ArrayList<>();

        public class Photo {
            @c_2("id")
            public String id;

            @c_2("secret")
            public String secret;

            @c_2("server")
            public String server;

            @c_2("farm")
            public String farm;

            @c_2("isprimary")
            public String isprimary;
            @c_2("isfamily")
            public String isfamily;
            @c_2("isfriend")
            public String isfriend;
            @c_2("ispublic")
            public String ispublic;

            @c_2("title")
            public String title;

            @c_2("url_m")
            public String url_m;
            @c_2("url_o")
            public String url_o;
            @c_2("width_o")
            public String width_o;
            @c_2("height_o")
            public String height_o;
        }
    }

}
