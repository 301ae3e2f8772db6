/*
 * Builds the server URLs and request parameters the app sends, from fragments returned by
 * Algorithm plus values read from preferences, package info and the application object. Category
 * URLs start from the "base_url" preference and fall back to getBaseUrl. Image and download URLs
 * start from DATAURL1 joined with a path fragment. Each method creates its own Algorithm and keeps
 * no state, so calls can come in any order. getawstart, getimages and getimages_Tatto return
 * RequestParams, and they catch read failures so a request is still built.
 */
package com.android.healper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.android.objects.FrameData;
import com.android.objects.ImageData;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.pelvavex.photosuit.MyApplication;

import java.util.ArrayList;

public class DataUrls {
    private static final String TAG = "DataUrls";


    public static String getAllCategoryImageUrl(Context context) {
        Algorithm algorithm = new Algorithm();
        // The default argument is evaluated before getPref runs, so getBaseUrl is called and logs
        // even when "base_url" is already stored.
        Log.e(TAG, "getAllCategoryImageUrl: " + Utils.getPref(context, "base_url", "" + getBaseUrl(context)) + algorithm.DATABASE2());

        return Utils.getPref(context, "base_url", "" + getBaseUrl(context)) + algorithm.DATABASE2();
    }

    public static String getAllCategoryUrl(Context context) {
        Algorithm algorithm = new Algorithm();
        Log.e(TAG, "getAllCategoryUrl: " + Utils.getPref(context, "base_url", "" + getBaseUrl(context)) + algorithm.DATABASE3() + algorithm.DATABASE2());

        // Uses the same base as getAllCategoryImageUrl, with DATABASE3 inserted before DATABASE2.
        return Utils.getPref(context, "base_url", "" + getBaseUrl(context)) + algorithm.DATABASE3() + algorithm.DATABASE2();
    }

    public static String getBaseUrl(Context context) {
        Algorithm algorithm = new Algorithm();

        Log.e(TAG, "getBaseUrl: " + algorithm.DATAURL1() + algorithm.DATABASE1());

        return algorithm.DATAURL1() + algorithm.DATABASE1();
    }

    public static String getCategoryName(Context context) {
        Algorithm algorithm = new Algorithm();
        // Concatenating with "" turns a null fragment into the text "null" instead of returning
        // null.
        return "" + algorithm.DATABASE4();
    }

    public static String getCategoryUrl(Context context) {
        Algorithm algorithm = new Algorithm();
        Log.e(TAG, "api_3: " + Utils.getPref(context, "base_url", "" + getBaseUrl(context)) + algorithm.DATABASE3() + algorithm.DATABASE2() + algorithm.DATABASE4());

        // Extends getAllCategoryUrl's result with DATABASE4, the same fragment that
        // getCategoryName returns.
        return Utils.getPref(context, "base_url", "" + getBaseUrl(context)) + algorithm.DATABASE3() + algorithm.DATABASE2() + algorithm.DATABASE4();
    }

    public static String getDownloadImageUrl(Context context, ImageData data, int random1, int random2) {
        Algorithm algorithm = new Algorithm();
        // The id is followed by two values from Utils.random(10000, 99999), so repeated calls for
        // the same image give different URLs; the size segment is fixed at 0x0.
        String imageUrl = getUrlAwdownload(context) + "/k3HRraUTLsg4DFcwsnKsxDocE9ccfmg0VqHWXOwd" + data.id + Utils.random(10000, 99999) + Utils.random(10000, 99999) + "/0x0/" + algorithm.DATAVALUE8() + "/wallpaper.jpg";
        // Only spaces are escaped; other characters in the id or fragments pass through unchanged.
        imageUrl = imageUrl.replace(" ", "%20");
        return imageUrl;
    }

    public static String getDownloadStickerUrl(Context context, String stiker_url, String strsticker_name) {
        String imageUrl = "assets://" + stiker_url + strsticker_name;
        return imageUrl;
    }

    public static String getImageUrl(Context context, FrameData data) {
        String imageUrl = data.sdcardPath;

        if (imageUrl != null && imageUrl.length() > 0)
            imageUrl = "file://" + data.sdcardPath;
        else
            imageUrl = "";
        return imageUrl;
    }

    public static String getImageUrl(Context context, ImageData data, int imagesize, boolean isFromLocal) {
        Algorithm algorithm = new Algorithm();
        String imageUrl = data.sdcardPath;
        // The local file is used only when the caller asks for it and a path exists; otherwise the
        // remote URL is built even if the file is on disk.
        if (imageUrl != null && imageUrl.length() > 0 && isFromLocal)
            imageUrl = "file://" + data.sdcardPath;
        else {
            // imagesize sets both dimensions, so 300 gives the segment "300x300".
            imageUrl = getUrlAwfile(context) + "/k3HRraUTLsg4DFcwsnKsxDocE9ccfmg0VqHWXOwd" + data.id + "6237859014/" + imagesize + "x" + imagesize + "/" + algorithm.DATAVALUE8() + "/wallpaper.jpg";
            imageUrl = imageUrl.replace(" ", "%20");
        }
        return imageUrl;
    }

    public static String getUrlAwdownload(Context context) {
        Algorithm algorithm = new Algorithm();
        String url = algorithm.DATAURL1() + algorithm.DATADOWNLOAD4();
        Log.e(TAG, "getUrlAwdownload: " + url);
        return url;
    }

    public static String getUrlAwfile(Context context) {
        Algorithm algorithm = new Algorithm();
        String url = algorithm.DATAURL1() + algorithm.DATAFILE3();
        Log.e(TAG, "getUrlAwfile: " + url);
        return url;
    }


    public static String getUrlAwimages(Context context) {
        Algorithm algorithm = new Algorithm();
        String url = algorithm.DATAURL1() + algorithm.DATAIMAGES2();
        Log.e(TAG, "getUrlAwimages: " + url);
        return url;
    }

    public static String getUrlAwstart(Context context) {
        Algorithm algorithm = new Algorithm();
        String url = algorithm.DATAURL1() + algorithm.DATASTART5();
        Log.e(TAG, "api_1: " + url);
        return url;
    }

    public static String getUrlCresh(Context context) {
        Algorithm algorithm = new Algorithm();
        String url = algorithm.TEMP_CRASH() + "";

        Log.e(TAG, "getUrlCresh: " + url);
        return url;
    }

    public static RequestParams getawstart(Context context) {
        Algorithm algorithm = new Algorithm();
        String versionName = "";
        String android_id = "";
        String sdk_no = "";
        try {
            // The version lookup has its own try, so a failure leaves versionName as "" without
            // skipping the id and release reads.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionName = versionName + "";
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        // Both values share one try: if getUserId throws, sdk_no also stays "".
        try {
            android_id = Utils.getUserId(context);
            android_id = android_id + "";
            sdk_no = Build.VERSION.RELEASE;
            sdk_no = sdk_no + "";
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        RequestParams params = new RequestParams();
        params.put(algorithm.DATAVALUE1(), "k3HRraUTLsg4DFcwsnKsxDocE9ccfmg0VqHWXOwd");
        params.put(algorithm.DATAVALUE5(), android_id);
        params.put(algorithm.DATAVALUE6(), versionName + "");
        params.put(algorithm.DATAVALUE7(), sdk_no + "");
        params.put(algorithm.DATAVALUE9(), "Google Play Store");
        params.put(algorithm.DATAVALUE5(), android_id);
        // These counters default to 0 when the preference is absent and are sent as text.
        params.put(algorithm.DATAVALUE13(), Utils.getPref(context, "notification_generate_count", 0) + "");
        params.put(algorithm.DATAVALUE14(), Utils.getPref(context, "notification_open", 0) + "");
        Debug.e(TAG, "header_para" + "" + params);
        return params;
    }

    public static RequestParams getimages(Context context, String categoryId, String limit) {
        Algorithm algorithm = new Algorithm();
        RequestParams params = new RequestParams();

        String idList = "";
        try {
            ArrayList<ImageData> allimageList = new ArrayList<>();
            // The cast requires the application class to be MyApplication; a ClassCastException is
            // caught below and leaves idList as "".
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            allimageList.clear();
            allimageList.addAll(myApplication.getImageData());
            // With exactly one cached image the limit drops by one, so "10" becomes "9". A
            // non-numeric limit throws NumberFormatException, which also skips building the id
            // list.
            if (allimageList.size() == 1) {
                int pages = (Integer.parseInt(limit) - 1);
                limit = pages + "";

            }
            // The cached images are flattened into one string, which is sent under DATAVALUE4.
            idList = Utils.ArrayImageDataToString(allimageList);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        params.put(algorithm.DATAVALUE1(), "k3HRraUTLsg4DFcwsnKsxDocE9ccfmg0VqHWXOwd");
        params.put(algorithm.DATAVALUE2(), categoryId);
        params.put(algorithm.DATAVALUE3(), limit);
        params.put(algorithm.DATAVALUE4(), idList);
        Log.e(TAG, "getimages_para: " + params);
        return params;
    }

    /**
     * Same as getimages, but it reads getTattooImageData and adds a fixed cat_id.
     */
    public static RequestParams getimages_Tatto(Context context, String categoryId, String limit) {
        // The same one-image limit adjustment and catch behaviour as getimages apply here.
        Algorithm algorithm = new Algorithm();
        RequestParams params = new RequestParams();
        String idList = "";
        try {
            ArrayList<ImageData> allimageList = new ArrayList<>();
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            allimageList.clear();
            allimageList.addAll(myApplication.getTattooImageData());
            if (allimageList.size() == 1) {
                int pages = (Integer.parseInt(limit) - 1);
                limit = pages + "";
            }
            idList = Utils.ArrayImageDataToString(allimageList);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        params.put(algorithm.DATAVALUE1(), "k3HRraUTLsg4DFcwsnKsxDocE9ccfmg0VqHWXOwd");
        params.put(algorithm.DATAVALUE2(), categoryId);
        params.put(algorithm.DATAVALUE3(), limit);
        params.put(algorithm.DATAVALUE4(), idList);
        // This key and value are sent as literals, not built through Algorithm.
        params.put("cat_id", "b2loczE3MHlzeDV3cTE4MG80");
        Log.e(TAG, "getimages_Tatto: " + params);
        return params;
    }
}
