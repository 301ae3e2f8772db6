package com.android.utils;

/**
 * Pref keys, request codes and the working folder set at start.
 */
public final class Constant {
    /** Working folder ending with "/", set to the external cache dir by StartActivity and DashActivity. */
    public static String RootDirPath = "";
    /** Internal cache dir, set by StartActivity. */
    public static String storagePath = "";

    public static final String DISABLE_ACCOUNT = "disable_account";
    public static final String DISABLE_AD = "disable_ad";

    public static final String addUnitBannerId = "admob_banner_id";
    public static final String addUnitInterstitialId = "admob_interstitial_id";
    public static final String addUnitOpenadsId = "admob_open_ad_id";
    public static final String addUnitFbBannerId = "fb_banner_id";
    public static final String addUnitFbInterstitialId = "fb_interstitial_id";
    public static final String FbNativeAd = "fb_native_id";

    public static final int READ_WRITE_PERMISSION_PRACTICE = 501;
    public static final int READ_WRITE_PERMISSION_MYWORKS = 502;
    public static final int READ_WRITE_PERMISSION_TATTOOIDES = 503;
    public static final int READ_WRITE_PERMISSION_CAMERA = 504;
    public static final int READ_WRITE_PERMISSION_GALLERY = 505;

    private Constant() {
    }
}
