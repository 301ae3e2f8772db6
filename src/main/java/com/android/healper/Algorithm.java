package com.android.healper;

/**
 * Holds the replacement server's plain path pieces and parameter names, which DataUrls joins
 * (see stubs/server/ReplacementServer.java, which serves exactly these). The server address is the
 * system property "photosuit.server" and defaults to this machine.
 */
public class Algorithm {

    public Algorithm() {
    }

    /** Server address, without a trailing slash. */
    public String DATAURL1() {
        return System.getProperty("photosuit.server", "http://127.0.0.1:8080");
    }

    /** DATAURL1 + DATABASE1 = the how-to-draw base URL. */
    public String DATABASE1() {
        return "/howtodraw/";
    }

    /** Image root under the base (base + DATABASE2 + category/subject/file); ends with "/". */
    public String DATABASE2() {
        return "images/";
    }

    /** API prefix under the base: base + DATABASE3 + DATABASE2 lists all categories. */
    public String DATABASE3() {
        return "api/";
    }

    /** Main how-to-draw category name, also its directory name. */
    public String DATABASE4() {
        return "tattoo";
    }

    /** Paged image-list API (POST). */
    public String DATAIMAGES2() {
        return "/images";
    }

    /** Thumbnail files (GET). */
    public String DATAFILE3() {
        return "/file";
    }

    /** Full-size downloads (GET). */
    public String DATADOWNLOAD4() {
        return "/download";
    }

    /** Start/config API (POST). */
    public String DATASTART5() {
        return "/start";
    }

    /** Complete crash-report URL (POST). */
    public String TEMP_CRASH() {
        return DATAURL1() + "/crash";
    }

    public String DATAVALUE1() {
        return "key";
    }

    public String DATAVALUE2() {
        return "offset";
    }

    public String DATAVALUE3() {
        return "limit";
    }

    public String DATAVALUE4() {
        return "ids";
    }

    public String DATAVALUE5() {
        return "user_id";
    }

    public String DATAVALUE6() {
        return "app_version";
    }

    public String DATAVALUE7() {
        return "os_version";
    }

    /** Path segment in image URLs: .../<size>/<DATAVALUE8>/wallpaper.jpg */
    public String DATAVALUE8() {
        return "image";
    }

    public String DATAVALUE9() {
        return "store";
    }

    public String DATAVALUE13() {
        return "notification_count";
    }

    public String DATAVALUE14() {
        return "notification_open";
    }
}
