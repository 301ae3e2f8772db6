/*
 * Holds ad unit ids as public mutable statics and opens outside screens: Play Store pages, a
 * design's full-size link and image sharing. Each screen is started with startActivityForResult
 * under REQUEST_EXTERNAL, so the calling activity gets a single request code for all of them.
 * Store links try the market: scheme first and fall back to the web page when no installed app
 * resolves it. Shares send a FileProvider content uri and grant the receiving app read access to
 * it.
 */
package com.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.healper.DataUrls;
import com.android.objects.ImageData;

import java.io.File;

/**
 * Default ad units (replaced by the config reply), store links and sharing.
 */
public final class ChangeConstants {
    // Placeholders only; the config reply overwrites them. Empty Facebook ids route a 100 % Facebook ratio to Google.
    public static String addUnitBannerId = "admob-banner-placeholder";
    public static String addUnitInterstitialId = "admob-interstitial-placeholder";
    public static String addUnitOpenadsId = "admob-open-ad-placeholder";
    public static String addUnitFbBannerId = "";
    public static String addUnitFbInterstitialId = "";
    public static String FbNativeAd = "";

    public static String FLICKERIMG = "flickr_img";

    /** Request code of the store and share screens; the callers hide their spinner on any result. */
    private static final int REQUEST_EXTERNAL = 1001;
    /**
     * Passed through Uri.encode before going into both store URLs, so spaces and other reserved
     * characters are escaped in the search query and the developer page id.
     */
    private static final String DEVELOPER = "Example Developer";

    private ChangeConstants() {
    }

    /**
     * Caps the thumbnail width at 720 px. For example, a 1080 px wide screen gives 720, a 480 px
     * one gives 480, and a zero width or any error falls back to 720.
     */
    public static int getDefaultThumbImageWidth(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm.widthPixels > 0)
                return Math.min(dm.widthPixels, 720);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return 720;
    }

    public static void openMarketLink(Activity activity) {
        // Uses this app's own package name, so the link opens this app's store page.
        openMarketLink(activity, activity.getPackageName());
    }

    public static void openMarketLink(Activity activity, String packageName) {
        // The market: uri opens the store app directly; openStore switches to the https page when
        // no app handles it.
        openStore(activity, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void openMoreAppsMarketLink(Activity activity) {
        // Searches the store by publisher name, or opens the developer page on the web when the
        // market: scheme cannot be resolved.
        openStore(activity, "market://search?q=pub:" + Uri.encode(DEVELOPER),
                "https://play.google.com/store/apps/developer?id=" + Uri.encode(DEVELOPER));
    }

    /** Opens the full-size design in the browser. */
    public static void openBuyLink(Activity activity, ImageData data) {
        try {
            // The width and height arguments are passed as 0, 0. Any failure while building the
            // URL is only logged, and no toast is shown.
            String url = DataUrls.getDownloadImageUrl(activity, data, 0, 0);
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), REQUEST_EXTERNAL);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app, a browser included, can handle ACTION_VIEW for this
            // URL.
            Toast.makeText(activity, "No application found to open the link", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void shareImageDialog(Activity activity, String imagePath, String title) {
        shareImageDialog(activity, imagePath, title, null);
    }

    /** Shares the file to packageName, or through the system chooser when it is null. */
    public static void shareImageDialog(Activity activity, String imagePath, String title, String packageName) {
        try {
            File file = new File(imagePath);
            // The authority "<package>.provider" must match a FileProvider declared in the
            // manifest whose paths cover this file. Otherwise getUriForFile throws
            // IllegalArgumentException, which the outer catch turns into the "Unable to share"
            // toast.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, title);
            // The shared text is the title followed by a line with this app's store link, so
            // targets that ignore the stream still get a message.
            share.putExtra(Intent.EXTRA_TEXT, title + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
            // Without this flag the receiving app cannot open the content uri, because
            // FileProvider grants access only through the flag.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (packageName != null) {
                share.setPackage(packageName);
                // A targeted share is tried first. If that package has no matching activity, the
                // package is cleared and control falls through to the system chooser instead of
                // failing.
                try {
                    activity.startActivityForResult(share, REQUEST_EXTERNAL);
                    return;
                } catch (ActivityNotFoundException e) {
                    share.setPackage(null);
                }
            }
            activity.startActivityForResult(Intent.createChooser(share, "Share via"), REQUEST_EXTERNAL);
        } catch (Exception e) {
            Debug.PrintException(e);
            Toast.makeText(activity, "Unable to share this picture", Toast.LENGTH_SHORT).show();
        }
    }

    private static void openStore(Activity activity, String marketUrl, String webUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        // resolveActivity returns null when no installed app handles the market: uri, for example
        // on devices without the Play Store app. In that case the https page is opened in a
        // browser instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        try {
            activity.startActivityForResult(intent, REQUEST_EXTERNAL);
        } catch (ActivityNotFoundException e) {
            Debug.PrintException(e);
            Toast.makeText(activity, "No application found to open the store", Toast.LENGTH_SHORT).show();
        }
    }
}
