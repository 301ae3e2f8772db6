/*
 * Static helpers sharing one private preferences file, PREFS_NAME. Typed getPref/setPref pairs
 * back the ad counters, the ad start delay and the user agent. Finished pictures and downloaded
 * designs live in folders under the public Pictures directory. Editor temp files live under a
 * working folder, Constant.RootDirPath or the cache. Every bitmap is written through writeBitmap,
 * and listing goes through listImages, newest first. The image loader singleton is configured
 * once, on the first call. Many helpers catch failures, log them through Debug and return null,
 * "", 0 or false instead of throwing.
 */
package com.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.android.objects.FrameData;
import com.android.objects.ImageData;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers: prefs, network, ad counters, files, image loader, dialogs and formatting.
 */
@SuppressWarnings("deprecation")
public final class Utils {
    /**
     * Every pref helper reads and writes this one file, so a key means the same value wherever it
     * is used.
     */
    private static final String PREFS_NAME = "photosuit_prefs";
    /** Downloaded designs: Pictures/Tattoo design apps for men (the folder the viewers read). */
    public static final String DOWNLOAD_FOLDER = "Tattoo design apps for men";
    /** Pictures saved by the editor (My works): Pictures/Tattoo Photo Editor. */
    public static final String MY_WORKS_FOLDER = "Tattoo Photo Editor";
    /**
     * Relative to workDir, which ends with "/", so plain string concatenation gives a valid path.
     * SaveFinalEffectImage writes here, and DeleteTempImageArray empties it.
     */
    private static final String TEMP_IMAGE_FOLDER = "Temp/TempImage/";
    /**
     * Also relative to workDir. saveCropTattooTemp deletes every file here before writing, so
     * after a save only the newest crop remains.
     */
    private static final String TEMP_CROP_FOLDER = "Temp/Crop/";

    /**
     * One generator is shared by every call of random(), so it is seeded once.
     */
    private static final Random RANDOM = new Random();

    private Utils() {
    }

    // ---- preferences ----

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each getter returns def when the key is missing and also when reading throws. For example,
     * reading a key stored with another type throws ClassCastException, so a type mix-up reads as
     * the default instead of crashing.
     */
    public static String getPref(Context context, String key, String def) {
        try {
            return prefs(context).getString(key, def);
        } catch (Exception e) {
            Debug.PrintException(e);
            return def;
        }
    }

    public static int getPref(Context context, String key, int def) {
        try {
            return prefs(context).getInt(key, def);
        } catch (Exception e) {
            Debug.PrintException(e);
            return def;
        }
    }

    public static long getPref(Context context, String key, long def) {
        try {
            return prefs(context).getLong(key, def);
        } catch (Exception e) {
            Debug.PrintException(e);
            return def;
        }
    }

    public static boolean getPref(Context context, String key, boolean def) {
        try {
            return prefs(context).getBoolean(key, def);
        } catch (Exception e) {
            Debug.PrintException(e);
            return def;
        }
    }

    /**
     * The setters use apply(): the in-memory value changes at once, so a getPref right after sees
     * it, while the disk write happens in the background. Unlike the getters, the setters catch
     * nothing.
     */
    public static void setPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setPref(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // ---- network and device ----

    public static boolean isInternetConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            // Returns false when there is no connectivity service or no active network, or when
            // the lookup throws. Only an active network reported as connected gives true.
            return info != null && info.isConnected();
        } catch (Exception e) {
            Debug.PrintException(e);
            return false;
        }
    }

    /** Same client settings as the other requests: 60 s timeout, redirects, the stored user agent. */
    public static void AddHeaderParamater(Context context, AsyncHttpClient client) {
        // 60 * 1000 = 60000 ms, used by the client for its timeouts.
        client.setTimeout(60 * 1000);
        client.setEnableRedirects(true);
        // An unset User_Agent pref makes the agent the empty string.
        client.setUserAgent(getPref(context, "User_Agent", ""));
    }

    public static String getUserId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Debug.PrintException(e);
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            // Returns 0 when the lookup fails, so callers should read 0 as "unknown".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Debug.PrintException(e);
            return 0;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            Debug.PrintException(e);
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only NameNotFoundException is caught, and it means "not installed". Any other
            // exception goes to the caller.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDeviceSupportCamera(Context context) {
        // FEATURE_CAMERA_ANY counts front, back and external cameras, so a front-only device still
        // reports true.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static int getDeviceWidth(Context context) {
        // In pixels, from the resources' current display metrics, so the value follows the current
        // configuration.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Remembers whether the location service may be used; nothing else in the app reads it yet. */
    public static void changeCalLocationService(boolean enable, Context context) {
        setPref(context, "location_service_enabled", enable);
    }

    // ---- ads ----

    public static boolean IsAdViewDisabled(Context context) {
        // Both flags default to false, so ads and accounts stay enabled until the pref is set to
        // true.
        return getPref(context, Constant.DISABLE_AD, false);
    }

    public static boolean IsAccountDisabled(Context context) {
        return getPref(context, Constant.DISABLE_ACCOUNT, false);
    }

    /** Ads start show_ad_after_days days after the first launch (last_user_ad_update_date). */
    public static boolean checkForAdLoad(Context context) {
        int afterDays = getPref(context, "show_ad_after_days", 0);
        String firstDate = getPref(context, "last_user_ad_update_date", "");
        // A delay of zero or less, or no stored first date, means ads may load at once.
        if (afterDays <= 0 || firstDate.length() == 0)
            return true;
        // The date is stored as dd-MM-yyyy and reformatted to yyyy-MM-dd for getDayDifference. If
        // it does not parse, format returns it unchanged, getDayDifference then returns 0, and ads
        // wait. For example, with a delay of 3, a first date two days back gives 2 >= 3 (false),
        // and the next day gives true.
        int days = getDayDifference(format(firstDate, "dd-MM-yyyy", "yyyy-MM-dd"),
                format(System.currentTimeMillis(), "yyyy-MM-dd"));
        return days >= afterDays;
    }

    /** 1 = Google, 2 = Facebook, drawn by google_ad_ratio : facebook_ad_ratio. */
    public static int getRandomAd(Context context) {
        // Negative ratios are clamped to 0 before the draw.
        int google = Math.max(0, getPref(context, "google_ad_ratio", 0));
        int facebook = Math.max(0, getPref(context, "facebook_ad_ratio", 0));
        // A zero Facebook ratio, including the case where both ratios are 0, always picks Google.
        if (facebook == 0)
            return 1;
        if (google == 0)
            return 2;
        // Draws 1 to google + facebook inclusive. For example, with google 3 and facebook 1,
        // random(1, 4) gives 1, 2 or 3 for Google (three in four) and 4 for Facebook.
        return random(1, google + facebook) <= google ? 1 : 2;
    }

    public static void incrementAdCounter(Context context) {
        // Adds one to ad_counter_progress, starting from 0 when unset. resetAdCounter puts it back
        // to 0.
        setPref(context, "ad_counter_progress", getPref(context, "ad_counter_progress", 0) + 1);
    }

    /** Restarts the interstitial interval, taking the configured interstitial_position. */
    public static void resetAdCounter(Context context) {
        // The counter always returns to 0. progress_ad_count changes only for a positive
        // interstitial_position; 0 or a negative value keeps the previous interval.
        setPref(context, "ad_counter_progress", 0);
        int position = getPref(context, "interstitial_position", 0);
        if (position > 0)
            setPref(context, "progress_ad_count", position);
    }

    public static void incrementCommonCounter(Context context) {
        setPref(context, "Common_Counter", getPref(context, "Common_Counter", 0) + 1);
    }

    public static void incrementRotateAdCounter(Context context) {
        setPref(context, "rotate_ad_counter", getPref(context, "rotate_ad_counter", 0) + 1);
    }

    /** True once every rotate_position calls of incrementRotateAdCounter; the count then restarts. */
    public static boolean canShowRotateAd(Context context) {
        // Defaults to 7. The check uses >=, so once the counter reaches the position it fires a
        // single time and resets to 0; every check before that returns false. A position of 0 or
        // less never fires.
        int position = getPref(context, "rotate_position", 7);
        if (position > 0 && getPref(context, "rotate_ad_counter", 0) >= position) {
            setPref(context, "rotate_ad_counter", 0);
            return true;
        }
        return false;
    }

    private static boolean isDebuggable(Context context) {
        // FLAG_DEBUGGABLE is set for debuggable builds, so the two ad toasts below appear only
        // there.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void showBannerToast(Context context) {
        if (isDebuggable(context))
            showToast(context, "Banner ad requested");
    }

    public static void showInterstitialToast(Context context) {
        if (isDebuggable(context))
            showToast(context, "Interstitial ad requested");
    }

    // ---- ui ----

    public static void showToast(final Context context, final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                try {
                    // Texts longer than 40 characters get the long duration; shorter or null texts
                    // get the short one.
                    Toast.makeText(context.getApplicationContext(), text,
                            text != null && text.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        };
        // A toast must be shown from a Looper thread. On the main thread it runs directly; any
        // other thread posts it to the main Looper, so showToast can be called from anywhere.
        if (Looper.myLooper() == Looper.getMainLooper())
            show.run();
        else
            new Handler(Looper.getMainLooper()).post(show);
    }

    /** The context dialogs are built with: the activity itself, so they take its AppCompat theme. */
    public static Context GetDialogContext(Activity activity) {
        return activity;
    }

    public static void showDeleteDialog(Activity activity, final OnDialogClick listener) {
        try {
            // The listener runs after the dialog is dismissed. It must be non-null: the button
            // handlers run later, outside this try, so a null listener would throw there.
            new AlertDialog.Builder(GetDialogContext(activity))
                    .setTitle("Delete")
                    .setMessage("Do you want to delete this picture?")
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            listener.onPositiveClick();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            listener.onNegativeClick();
                        }
                    })
                    .show();
        } catch (Exception e) {
            // If the dialog cannot be built or shown, for example for a finishing activity, the
            // failure is logged and the listener is never called.
            Debug.PrintException(e);
        }
    }

    public static Typeface getBold(Context context) {
        // Returns the platform bold face for any context; getNormal returns the platform regular
        // face.
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getNormal(Context context) {
        return Typeface.DEFAULT;
    }

    /** Draws the view, children and colour filters included, at its current size. */
    public static Bitmap getCacheBitMap(View view) {
        try {
            // createBitmap throws for a zero width or height, so a view that has not been laid out
            // returns null up front. ARGB_8888 uses 4 bytes per pixel, so a 1080×1920 view takes
            // about 8 MB.
            if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0)
                return null;
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
    }

    // ---- image loader ----

    public static ImageLoader initImageLoader(Context context) {
        // preferExternal is true, so the cache goes to external storage when available and to
        // internal storage otherwise.
        return getImageLoader(context, StorageUtils.getCacheDirectory(context.getApplicationContext(), true));
    }

    public static ImageLoader initImageLoaderWithCacheFolder(Context context) {
        // Uses an "images" subfolder of the same cache directory, created if missing.
        File cacheDir = new File(StorageUtils.getCacheDirectory(context.getApplicationContext(), true), "images");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        return getImageLoader(context, cacheDir);
    }

    /**
     * Synchronized so two threads cannot both configure the loader. ImageLoader is a singleton, so
     * only the first call's settings and cache folder apply; later calls return it as is,
     * whichever folder they pass.
     */
    private static synchronized ImageLoader getImageLoader(Context context, File cacheDir) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .defaultDisplayImageOptions(options)
                    .build();
            loader.init(config);
        }
        return loader;
    }

    // ---- files ----

    private static File picturesDir() {
        // The shared public Pictures directory. Both the downloaded designs folder and the My
        // works folder sit directly under it.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** The working folder (Constant.RootDirPath, else the external cache), ending with "/". */
    private static String workDir(Context context) {
        if (Constant.RootDirPath != null && Constant.RootDirPath.length() > 0)
            return Constant.RootDirPath;
        // getExternalCacheDir returns null when external storage is unavailable, and then the
        // internal cache is used.
        File dir = context.getExternalCacheDir();
        if (dir == null)
            dir = context.getCacheDir();
        return dir.getAbsolutePath() + "/";
    }

    /** Creates the downloaded designs folder (true) or the My works folder (false); returns its path or "". */
    public static String CreateDir(Context context, boolean isDownload) {
        try {
            File dir = new File(picturesDir(), isDownload ? DOWNLOAD_FOLDER : MY_WORKS_FOLDER);
            if (!dir.exists())
                dir.mkdirs();
            // mkdirs can fail silently, so isDirectory turns a missing folder into "". savePicture
            // treats that "" as failure.
            return dir.isDirectory() ? dir.getAbsolutePath() : "";
        } catch (Exception e) {
            Debug.PrintException(e);
            return "";
        }
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        // The dot must come after the first character, so a leading-dot name stays whole. For
        // example, "a.b.png" gives "a.b", ".nomedia" stays ".nomedia", and "abc" stays "abc".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static boolean isImageFile(File file) {
        // Lowercasing with Locale.US makes ".JPG" match on every device locale. isFile excludes
        // folders whose names end in an image extension.
        String name = file.getName().toLowerCase(Locale.US);
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".png") || name.endsWith(".webp"));
    }

    /** Image files of a folder, newest first. */
    private static File[] listImages(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, and callers then get an empty
        // array.
        if (files == null)
            return new File[0];
        ArrayList<File> images = new ArrayList<>();
        for (File file : files) {
            if (isImageFile(file))
                images.add(file);
        }
        File[] sorted = images.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a sorts by descending lastModified, newest first.
                // Long.compare avoids the overflow that subtracting and casting to int could
                // cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return sorted;
    }

    /** Path of the downloaded design saved as "<id>.<ext>" in dirPath, or null. */
    public static String getSDCardPath(Context context, String id, String dirPath) {
        if (id == null || dirPath == null)
            return null;
        File[] files = new File(dirPath).listFiles();
        if (files == null)
            return null;
        for (File file : files) {
            // Matches either the full name or the name without its extension, so id "42" finds
            // "42.jpg". If several files match, the first in listFiles order wins, and that order
            // is not defined.
            if (file.isFile() && (file.getName().equals(id) || baseName(file.getName()).equals(id)))
                return file.getAbsolutePath();
        }
        return null;
    }

    public static boolean isPhotoExistInSDCard(Context context, String id, String dirPath) {
        return getSDCardPath(context, id, dirPath) != null;
    }

    /** Downloaded designs, newest first; id is the file name without extension. */
    public static ArrayList<ImageData> getFromSdcard() {
        ArrayList<ImageData> list = new ArrayList<>();
        try {
            // Each file becomes an ImageData with id set to the base name, file set to the name
            // and sdcardPath set to the absolute path. A missing folder gives an empty list.
            for (File file : listImages(new File(picturesDir(), DOWNLOAD_FOLDER))) {
                ImageData data = new ImageData();
                data.id = baseName(file.getName());
                data.file = file.getName();
                data.sdcardPath = file.getAbsolutePath();
                list.add(data);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return list;
    }

    /** Pictures saved by the editor, newest first. */
    public static ArrayList<FrameData> getMyWorksFromSdcard(Context context) {
        ArrayList<FrameData> list = new ArrayList<>();
        try {
            for (File file : listImages(new File(picturesDir(), MY_WORKS_FOLDER))) {
                FrameData data = new FrameData();
                data.id = baseName(file.getName());
                data.file = file.getName();
                data.sdcardPath = file.getAbsolutePath();
                // Also keeps the modification time, which listImages has already used for the
                // newest-first order.
                data.lastModified = file.lastModified();
                list.add(data);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return list;
    }

    public static boolean deletefromSDCard(Context context, File file) {
        try {
            // The gallery is rescanned only after a successful delete, so the media store drops
            // the entry. Returns false for a null or missing file or when the delete fails.
            if (file != null && file.exists() && file.delete()) {
                refreshGallery(context, file);
                return true;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return false;
    }

    public static void refreshGallery(Context context, File file) {
        try {
            // Uses the application context because the scan finishes asynchronously, possibly
            // after the calling screen has gone. The null MIME type lets the scanner infer the
            // type from the extension.
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null, null);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        // A null bitmap returns false without touching the disk.
        if (bitmap == null)
            return false;
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            // Creates missing parent folders, so callers can pass a path in a folder that does not
            // exist yet.
            if (dir != null && !dir.exists())
                dir.mkdirs();
            out = new FileOutputStream(file);
            // Returns compress's own result, false when encoding fails. The stream is closed in
            // finally even when an exception is thrown.
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            Debug.PrintException(e);
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /** Saves a finished picture into My works and the gallery; returns its path or null. */
    public static String savePicture(Context context, Bitmap bitmap, String fileName, int quality, String type) {
        String dir = CreateDir(context, false);
        if (dir.length() == 0)
            return null;
        // The type "png", in any case, gives PNG, which is lossless and ignores quality. Anything
        // else, null included, gives JPEG at the given quality. Either way, an existing file with
        // the same name is overwritten.
        boolean png = "png".equalsIgnoreCase(type);
        File file = new File(dir, fileName + "." + (png ? "png" : "jpg"));
        if (!writeBitmap(bitmap, file, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality))
            return null;
        // Scanning makes the new picture visible to gallery apps.
        refreshGallery(context, file);
        return file.getAbsolutePath();
    }

    /** Saves an editor history step as <work dir>/Temp/TempImage/<name>.png; returns its path or null. */
    public static String SaveFinalEffectImage(Context context, Bitmap bitmap, String name) {
        // Saved as PNG at quality 100. Reusing a name overwrites that step's earlier file.
        File file = new File(workDir(context) + TEMP_IMAGE_FOLDER, name + ".png");
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100) ? file.getAbsolutePath() : null;
    }

    /** Saves the cropped tattoo (with transparency) under <work dir>/Temp/Crop/, replacing the previous one. */
    public static String saveCropTattooTemp(Context context, Bitmap bitmap) {
        File dir = new File(workDir(context) + TEMP_CROP_FOLDER);
        // On the first save the folder does not exist, listFiles returns null, and writeBitmap
        // creates the folder.
        File[] old = dir.listFiles();
        if (old != null) {
            // Deletes every file in the folder and ignores each delete result, so a leftover file
            // stays only if its delete fails.
            for (File file : old)
                file.delete();
        }
        // The millisecond timestamp gives each crop a new file name.
        File file = new File(dir, "tattoo_crop_" + System.currentTimeMillis() + ".png");
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100) ? file.getAbsolutePath() : null;
    }

    /** Deletes the editor history files. */
    public static void DeleteTempImageArray() {
        try {
            // Reads only Constant.RootDirPath and returns without deleting anything when it is
            // empty.
            if (Constant.RootDirPath == null || Constant.RootDirPath.length() == 0)
                return;
            File[] files = new File(Constant.RootDirPath + TEMP_IMAGE_FOLDER).listFiles();
            if (files != null) {
                for (File file : files)
                    file.delete();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /** Target file for a camera capture (not created, so its existence tells that the camera wrote it). */
    public static File getOutputMediaFile() {
        // Uses Constant.storagePath when it is set and the public Pictures directory otherwise.
        // The file goes in a "camera" subfolder under a millisecond-stamped name.
        File base = Constant.storagePath != null && Constant.storagePath.length() > 0
                ? new File(Constant.storagePath) : picturesDir();
        File dir = new File(base, "camera");
        if (!dir.exists())
            dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    // ---- text and numbers ----

    public static String toTitleCase(String text) {
        if (text == null)
            return null;
        // Output length equals input length, so the capacity is exact. For example, "hello  WORLD"
        // gives "Hello  World": each word starts upper case, the rest becomes lower case, and
        // whitespace is kept as is.
        StringBuilder out = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                start = true;
                out.append(c);
            } else if (start) {
                out.append(Character.toUpperCase(c));
                start = false;
            } else {
                out.append(Character.toLowerCase(c));
            }
        }
        return out.toString();
    }

    /** Random int in [min, max]. */
    public static int random(int min, int max) {
        // When max <= min, min is returned, so random(5, 5) gives 5 and reversed bounds also
        // return min.
        if (max <= min)
            return min;
        // nextInt(max - min + 1) gives 0 to max - min, so random(1, 4) adds 0 to 3 to 1.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** n rounded to the nearest multiple of m. */
    public static int roundToNearestMultiple(int n, int m) {
        // A divisor of 0 or less returns n unchanged instead of dividing by zero.
        if (m <= 0)
            return n;
        // Math.round rounds halves up. For example, 17 with 5 gives 3.4, then 3, then 15; 18 gives
        // 20; 25 with 10 gives 2.5, then 3, then 30.
        return (int) (Math.round((double) n / m) * m);
    }

    public static String ArrayImageDataToString(ArrayList<ImageData> list) {
        // Joins ids with commas and skips null entries and null ids. For example, ids a, null and
        // b give "a,b", and an empty list gives "".
        StringBuilder ids = new StringBuilder();
        for (ImageData data : list) {
            if (data == null || data.id == null)
                continue;
            if (ids.length() > 0)
                ids.append(',');
            ids.append(data.id);
        }
        return ids.toString();
    }

    public static String format(long time, String pattern) {
        // A new SimpleDateFormat per call, because the class is not thread-safe. Locale.US keeps
        // ASCII digits and English month names on every device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** Re-formats a date string from one pattern to another; returns it unchanged if it does not parse. */
    public static String format(String date, String fromPattern, String toPattern) {
        try {
            // A date that does not parse is returned unchanged, and a null date comes back as
            // null, because the parse throws and the catch returns it.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
        } catch (Exception e) {
            Debug.PrintException(e);
            return date;
        }
    }

    /** Whole days from start to end, both "yyyy-MM-dd"; 0 if either does not parse. */
    public static int getDayDifference(String start, String end) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Both dates parse to local midnight. Math.round absorbs a 23- or 25-hour day around a
            // daylight-saving change, which plain division would turn into one day fewer. An end
            // before the start gives a negative count.
            long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
            return (int) Math.round(diff / (24d * 60 * 60 * 1000));
        } catch (Exception e) {
            Debug.PrintException(e);
            return 0;
        }
    }
}
