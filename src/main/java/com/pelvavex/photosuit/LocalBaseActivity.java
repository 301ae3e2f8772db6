/*
 * Runs the app's advertising and a few shared screen tasks: a banner in an ad layout,
 * interstitials from two ad networks, storage permission requests and progress dialogs. Banners
 * come from a shared view kept by AddUtils or, when the "reload_ad_view" preference is set, from
 * AdMob and Facebook views built here, with one switch to the other network after a failure.
 * Interstitials live in static fields, so an ad loaded on one screen is visible to every instance.
 * Preference counters decide when an interstitial may load and when it may show. All delayed work
 * runs on one Handler, and the lifecycle methods pause, resume and cancel it.
 */
package com.pelvavex.photosuit;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.android.dialog.AlertDialogManager;
import com.android.progressview.MaterialProgressDialog;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.AddUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Subclasses get a banner by calling startLoadAdd with the id of their ad layout. They also
 * inherit onBackPressed, which runs the interstitial flow before the activity finishes.
 */
public class LocalBaseActivity extends AppCompatActivity {
    /**
     * Uses the runtime class name, so each subclass logs under its own name.
     */
    public String TAG = getClass().getName();

    /**
     * Static, so the list outlives any single screen and every instance sees the same entries.
     */
    public static ArrayList<String> imageArray = new ArrayList<String>();
    public static ArrayList<String> imageArrayRedo = new ArrayList<String>();

    public AlertDialogManager alert = new AlertDialogManager();
    /**
     * Created while the activity is being constructed, so it posts to that thread's looper. For
     * activities the system creates, that is the main thread. All ad runnables below are posted
     * here.
     */
    public Handler handler = new Handler();

    /**
     * Set by initImageLoader and null until that runs.
     */
    ImageLoader imageLoader;
    private boolean isDisplayed = false;
    private boolean isInterloaded = false;

    boolean isgooglePreloaded = false;

    /**
     * True between onResume and onPause. The delayed interstitial runnables show an ad only while
     * this is true; otherwise they just close the wait dialog.
     */
    public boolean showAd_isinfore = true;

    /**
     * Appends without checking for duplicates and logs the new size. Nothing in this class removes
     * entries.
     */
    public void addImageArray(String data) {
        imageArray.add(data);
        Log.e(TAG, "imageArray: " + imageArray.size() + " " + data);
    }

    /**
     * Container the banner is drawn into. startLoadAdd binds it on its first call, and the banner
     * loaders fall back to R.id.adLayout. While it is null, loadBannerAd does nothing.
     */
    protected LinearLayout addLayout;
    private com.google.android.gms.ads.AdView mAdmobAdView;
    private AdView mFbAdView;
    /**
     * True while the current banner request may fall back once to the other network. Each failure
     * listener clears it before falling back, and the fallback is started with false, so one chain
     * switches networks at most once.
     */
    private boolean isRetry = false;
    /**
     * Listener for the AdMob banner. It reports each outcome to Google Analytics and keeps
     * isAdloaded in step with the banner.
     */
    private com.google.android.gms.ads.AdListener adGoogleListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            try {
                GoogleAnalyticsUtils.sendEvent(getActivity(),
                        "Google Play Store", "Admob Ad", "Banner Failed To ReceiveAd");
                isAdloaded = false;

                // The failed view is destroyed and dropped. This lets loadBannerAd's guard, which
                // needs a non-null view that has loaded, allow a fresh request later.
                if (mAdmobAdView != null) {
                    mAdmobAdView.destroy();
                    mAdmobAdView = null;
                }

                Log.e(LocalBaseActivity.this.TAG, "onAdFailedToLoad: google banner ad: " + adError);

                Debug.e("LocalBaseActivity", "isRetry:|| " + isRetry);
                // Falls back to a Facebook banner only on the first failure of a chain, and only
                // when google_ad_ratio is exactly 100. With any other ratio (0 by default),
                // nothing more is loaded.
                if (isRetry) {
                    GoogleAnalyticsUtils.sendEvent(getActivity(),
                            "Google Play Store", "Admob Ad", "Banner Add Retry");
                    isRetry = false;
                    int ratio = Utils.getPref(getActivity(), "google_ad_ratio", 0);
                    if (ratio == 100) {
                        loadFacebookBannerAdd(false);
                    }
                }

            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Debug.e(TAG, "loadGoogleBannerAdd onAdLoade33");
            try {
                // loadBannerAd checks this flag to skip a reload, and rotateAd requires it before
                // it rotates.
                isAdloaded = true;
                GoogleAnalyticsUtils.sendEvent(getActivity(),
                        "Google Play Store", "Admob Ad", "Banner Add Displayed");
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            try {
                GoogleAnalyticsUtils.sendEvent(getActivity(),
                        "Google Play Store", "Admob Ad", "Banner Add Clicked");
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    };

    /**
     * Facebook counterpart of adGoogleListener: the same analytics events and the same isAdloaded
     * bookkeeping.
     */
    AdListener adFacebookListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                GoogleAnalyticsUtils.sendEvent(getActivity(),
                        "Google Play Store", "Facebook", "Banner Failed To ReceiveAd");
                isAdloaded = false;
                if (mFbAdView != null) {
                    mFbAdView.destroy();
                    mFbAdView = null;
                }
                // Mirror of the AdMob fallback. It makes one switch to AdMob, and only when
                // facebook_ad_ratio is exactly 100.
                if (isRetry) {
                    GoogleAnalyticsUtils.sendEvent(getActivity(),
                            "Google Play Store", "Facebook", "Banner Add Retry");
                    isRetry = false;
                    int ratio = Utils.getPref(getActivity(), "facebook_ad_ratio", 0);
                    if (ratio == 100) {
                        loadGoogleBannerAdd(false);
                    }

                }

            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            try {
                isAdloaded = true;
                GoogleAnalyticsUtils.sendEvent(getActivity(),
                        "Google Play Store", "Facebook", "Banner Add Displayed");
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            try {
                GoogleAnalyticsUtils.sendEvent(getActivity(),
                        "Google Play Store", "Facebook", "Banner Add Clicked");
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

    };

    /**
     * Posted by startLoadAdd(int). It checks connectivity again when it runs, since the connection
     * can change during the 10 ms delay.
     */
    protected Runnable startLoadAdd = new Runnable() {
        public void run() {
            if (Utils.isInternetConnected(getActivity())) {
                loadAdd();
            }
        }
    };

    /**
     * Polling step. loadAdd posts this every 10 ms while the shared ad is not ready, and each run
     * calls loadAdd again. Polling ends when the ad reports loaded, the connection is lost, or the
     * callbacks are removed.
     */
    protected Runnable waitforloadAD = new Runnable() {
        public void run() {
            loadAdd();
        }
    };

    protected boolean isAdloaded = false;
    /**
     * Read by hideUnhideAd. false means the next run hides the layout; true means it shows it.
     */
    protected boolean isHide = true;
    /**
     * When true, hideUnhideAd only shows the layout and stops cycling. Both callers set it from
     * the "rotate_data" preference.
     */
    protected boolean isHideUnhideStop = false;

    /**
     * Lets the ad and utility calls use a fragment-style getActivity(). It returns this, so it is
     * never null.
     */
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * Cancels all three pending ad runnables first, so none of them can make the layout visible
     * again after this call.
     */
    public void clearAdView(boolean isHide_) {
        try {
            handler.removeCallbacks(startLoadAdd);
            handler.removeCallbacks(waitforloadAD);
            handler.removeCallbacks(hideUnhideAd);
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        try {
            // With reload_ad_view set, the layout is left untouched; only the shared-view path is
            // cleared here.
            if (!Utils.getPref(getActivity(), "reload_ad_view", false)) {
                if (addLayout != null) {
                    addLayout.removeAllViews();
                    // isHide_ true uses GONE, which frees the layout's space. false uses
                    // INVISIBLE, which keeps the space empty. A layout that is not VISIBLE keeps
                    // its current state.
                    if (isHide_) {
                        if (addLayout.getVisibility() == View.VISIBLE) {
                            addLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (addLayout.getVisibility() == View.VISIBLE) {
                            addLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    protected void isHideUnhideStop(boolean isHideUnhideStop) {
        this.isHideUnhideStop = isHideUnhideStop;
    }

    /**
     * Hides and then shows the banner once. Starting from isHide false, it sets isHide true, hides
     * a visible layout and reposts itself for 3000 ms. The next run finds isHide true, sets it
     * false and shows a GONE layout, which ends the cycle. Example: rotateAd posts it with isHide
     * false, so the banner disappears for about three seconds and then returns.
     */
    protected Runnable hideUnhideAd = new Runnable() {
        @Override
        public void run() {
            // With the stop flag set, the layout is shown at once and nothing is reposted.
            if (isHideUnhideStop) {
                isHide = false;
                if (addLayout != null && addLayout.getVisibility() == View.GONE) {
                    addLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            if (!isHide) {
                isHide = true;
                if (addLayout != null && addLayout.getVisibility() == View.VISIBLE) {
                    addLayout.setVisibility(View.GONE);
                }
                handler.postDelayed(hideUnhideAd, 3000);
            } else {
                isHide = false;
                if (addLayout != null && addLayout.getVisibility() == View.GONE) {
                    addLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Entry point for a screen's banner. It binds the layout on the first call, then either clears
     * everything through removeAd or schedules loadAdd.
     */
    public void startLoadAdd(int id) {

        isHideUnhideStop(Utils.getPref(getActivity(), "rotate_data", false));
        if (addLayout == null) {
            // Later calls keep the layout bound first, even when a different id is passed.
            addLayout = (LinearLayout) findViewById(id);

            try {
                // Nexus models get a software layer for the ad container. If findViewById returns
                // null, the exception lands in the catch and addLayout stays null.
                if (android.os.Build.MODEL.toLowerCase().contains("nexus"))
                    addLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                Debug.PrintException(e);
            }

        }

        try {
            // Any one of four conditions blocks ads: the ad-load check fails, the account is
            // disabled, the ad view is disabled, or there is no connection.
            if (!Utils.checkForAdLoad(getActivity()) || Utils.IsAccountDisabled(getActivity()) || Utils.IsAdViewDisabled(getActivity()) || !Utils.isInternetConnected(getActivity())) {
                removeAd();

            } else {
                // Removing the callback first means repeated calls inside 10 ms leave only one
                // pending start.
                handler.removeCallbacks(startLoadAdd);
                handler.postDelayed(startLoadAdd, 10);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Shows whichever banner source is active. If the shared AddUtils ad is not ready yet, it
     * keeps polling through waitforloadAD.
     */
    protected void loadAdd() {
        if (!Utils.isInternetConnected(getActivity()))
            return;

        handler.removeCallbacks(waitforloadAD);
        // reload_ad_view routes to the banners this class builds. Otherwise the shared AddUtils ad
        // is used once it reports loaded.
        if (Utils.getPref(getActivity(), "reload_ad_view", false)) {
            loadBannerAd();
        } else {
            if (AddUtils.isAdloaded(getActivity())) {
                loadBannerAd();
                isAdloaded = true;
                // Each time the shared ad is shown, hideUnhideAd is scheduled for 3 seconds later.
                // Removing it first keeps only one run pending.
                handler.removeCallbacks(hideUnhideAd);
                handler.postDelayed(hideUnhideAd, 3000);
            } else {
                isAdloaded = false;
                // Hides the layout until the shared ad is ready, asks AddUtils to check or start
                // loading, and checks again after 10 ms.
                if (addLayout != null && addLayout.getVisibility() == View.VISIBLE) {
                    addLayout.setVisibility(View.GONE);
                }
                AddUtils.checkForloadAdd(getActivity());
                handler.postDelayed(waitforloadAD, 10);
            }
        }
    }

    /**
     * Fills the layout with a banner. With reload_ad_view set, it picks AdMob or Facebook and
     * builds a view; otherwise it inserts the shared AddUtils view.
     */
    protected void loadBannerAd() {
        Debug.e(TAG, "loadBannerAd ||");
        if (!Utils.isInternetConnected(getActivity()))
            return;

        if (addLayout == null) {
            return;
        }
        try {
            Log.e(TAG, "onResume: fb inter.: " + Utils.getPref(getActivity(), Constant.addUnitBannerId, ChangeConstants.addUnitBannerId));
            Log.e(TAG, "onResume: fb banner.:" + Utils.getPref(getActivity(), Constant.addUnitInterstitialId, ChangeConstants.addUnitInterstitialId));
            if (Utils.getPref(getActivity(), "reload_ad_view", false)) {

                // An AdMob banner that exists and has loaded is kept, and no new request is made.
                if (mAdmobAdView != null && isAdloaded)
                    return;
                Debug.e(TAG, "loadBannerAd  IN ||");
                // getRandomAd picks the network: 1 is AdMob, 2 is Facebook, and any other value
                // uses AdMob. Both calls pass isRetry true, so a first failure may switch
                // networks.
                int mRandom = Utils.getRandomAd(this.getApplicationContext());

                Debug.e(TAG, "*** getRandomAd **" + mRandom);

                if (mRandom == 1) {
                    loadGoogleBannerAdd(true);
                } else if (mRandom == 2) {
                    loadFacebookBannerAdd(true);
                } else {
                    loadGoogleBannerAdd(true);
                }
            } else {
                Debug.e(TAG, "AddUtils.getAdView Call");
                // Shared-view path: the layout is emptied and made visible before the AddUtils
                // view is added.
                addLayout.removeAllViews();
                addLayout.setVisibility(View.VISIBLE);
                addLayout.addView(AddUtils.getAdView(getActivity()));
            }

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Removes pending runnables first, so none of them touches views after destruction. Then it
     * destroys the banners this activity built.
     */
    @Override
    protected void onDestroy() {
        try {
            handler.removeCallbacks(startLoadAdd);
            handler.removeCallbacks(waitforloadAD);
            handler.removeCallbacks(hideUnhideAd);
            Log.e(TAG, "Desttoy");

            if (mAdmobAdView != null) {
                mAdmobAdView.destroy();
                mAdmobAdView = null;
            }

            if (mFbAdView != null) {
                mFbAdView.destroy();
                mFbAdView = null;
            }


        } catch (Exception e) {
            Debug.PrintException(e);
        }

        // fbInterstitialAd is static, so the ad destroyed here is the one every instance shares,
        // not only this screen's.
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Width in dp for an adaptive anchored banner: layout width in pixels divided by screen
     * density, truncated. Example: 1080 px at density 2.75 gives 392.7, so 392 dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize(LinearLayout addLayout) {

        float scaleDensity = getResources().getDisplayMetrics().density;

        float adWidthPixels = addLayout.getWidth();

        Debug.e("TAG", "getAdSize676767: " + adWidthPixels);

        // Before layout has run, the width reads 0, so the full screen width is used instead.
        if (adWidthPixels == 0)
            adWidthPixels = getResources().getDisplayMetrics().widthPixels;

        int adWidth = (int) (adWidthPixels / scaleDensity);

        Debug.e("TAG", "getAdSize67676700: " + getResources().getDisplayMetrics().widthPixels);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds and requests a new AdMob banner and puts it into the ad layout. isRetry says whether
     * a failure may fall back to Facebook.
     */
    private void loadGoogleBannerAdd(final boolean isRetry) {
        Debug.e(TAG, "loadGoogleBannerAdd Call33");
        this.isRetry = isRetry;
        if (addLayout == null) {
            // When no layout is bound yet, R.id.adLayout is used. It gets a software layer on
            // Android 5.0 (Lollipop) or on a Nexus model.
            addLayout = (LinearLayout) findViewById(R.id.adLayout);
            try {
                int sdk = android.os.Build.VERSION.SDK_INT;
                boolean isNexus = android.os.Build.MODEL.toLowerCase().contains("nexus");
                if ((sdk == Build.VERSION_CODES.LOLLIPOP) || isNexus) {
                    addLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }


        // Each call builds a new AdView. Its unit id comes from the stored preference, with the
        // built-in constant as the default.
        mAdmobAdView = new com.google.android.gms.ads.AdView(getActivity());
        mAdmobAdView.setAdUnitId(Utils.getPref(getActivity(), Constant.addUnitBannerId, ChangeConstants.addUnitBannerId));

        // The adaptive size depends on the layout's width, so addLayout must be bound before this
        // point.
        mAdmobAdView.setAdSize(getAdSize(this.addLayout));

        if (mAdmobAdView == null || !isAdloaded) {
            AdRequest adRequest = new AdRequest.Builder().build();
            Utils.showBannerToast(getActivity());
            mAdmobAdView.loadAd(adRequest);
        }
        mAdmobAdView.setAdListener(adGoogleListener);


        // The new banner replaces whatever the layout held. A GONE layout is shown, but an
        // INVISIBLE one stays invisible.
        if (addLayout != null) {
            addLayout.removeAllViews();
            addLayout.addView(mAdmobAdView);
            if (addLayout.getVisibility() == View.GONE) {
                addLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Facebook counterpart of loadGoogleBannerAdd, with the same layout binding and the same
     * replace-and-show step.
     */
    public void loadFacebookBannerAdd(final boolean isRetry) {
        try {
            Debug.e(TAG, "loadFacebookBannerAdd Call ||");
            // Cleared before the request, so rotateAd and loadBannerAd treat the banner as not
            // loaded until onAdLoaded runs.
            isAdloaded = false;
            this.isRetry = isRetry;

            if (addLayout == null) {
                addLayout = (LinearLayout) findViewById(R.id.adLayout);

                try {
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    boolean isNexus = android.os.Build.MODEL.toLowerCase().contains("nexus");
                    if ((sdk == Build.VERSION_CODES.LOLLIPOP) || isNexus) {
                        addLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }

                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            }

            // Only Resources.NotFoundException is caught around this method, for example from this
            // lookup. Other exceptions reach the caller. Tablets get a 90-high banner either way.
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

            Debug.e("LocalBaseActivity", "isRetry:|| " + isRetry);
            // Phones get BANNER_320_50 on a first attempt and BANNER_HEIGHT_50 when this call is
            // the fallback after a failed AdMob banner.
            if (isRetry)
                mFbAdView = new AdView(getActivity(), Utils.getPref(getActivity(), Constant.addUnitFbBannerId, ChangeConstants.addUnitFbBannerId), isTablet ? AdSize.BANNER_HEIGHT_90
                        : com.facebook.ads.AdSize.BANNER_320_50);
            else
                mFbAdView = new AdView(getActivity(), Utils.getPref(getActivity(), Constant.addUnitFbBannerId, ChangeConstants.addUnitFbBannerId), isTablet ? AdSize.BANNER_HEIGHT_90
                        : com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            // Set an ad listener
            mFbAdView.setAdListener(adFacebookListener);

            // Initiate a request to load an ad.
            mFbAdView.loadAd();

            // Same replace-and-show rule as the AdMob path: only a GONE layout is made visible.
            if (addLayout != null) {
                addLayout.removeAllViews();
                addLayout.addView(mFbAdView);
                if (addLayout.getVisibility() == View.GONE) {
                    addLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Resources.NotFoundException e) {
            Debug.PrintException(e);
        }
    }

    /**
     * initProgressDialog
     */
    private ProgressDialog progressDialog;

    /**
     * Builds a fresh indeterminate dialog each time and closes one that is still showing. It does
     * not show the new dialog; the delayed-show methods do that.
     */
    public ProgressDialog initProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(Utils.GetDialogContext(getActivity()));
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setTitle("");
            progressDialog.setIndeterminate(true);
            // The dialog is not cancelable while rotate_data is true. Otherwise it is cancelable,
            // including when the preference is unset.
            progressDialog.setCancelable(Utils.getPref(getActivity(),
                    "rotate_data", false) ? false : true);
        } catch (Exception e) {
        }

        // Exceptions are swallowed. The result may therefore be the previous dialog, a partly
        // configured new one, or null.
        return progressDialog;
    }


    /**
     * MATERIAL PROGRESS dialog
     */
    MaterialProgressDialog materialProgressDialog;

    /**
     * Set progress status
     *
     * @param status - (true to show progress and false to dismiss progress).
     */
    public void setProgress(boolean status) {
        // Reuses one MaterialProgressDialog per activity and creates it on first use.
        if (status) {
            try {
                if (materialProgressDialog == null)
                    materialProgressDialog = new MaterialProgressDialog(getActivity());
                // The loader color comes from APP_COLOR_THEME, default #212121. A value that
                // Color.parseColor rejects throws before run is called, so it is only logged and
                // no loader appears.
                int themeColor = Color.parseColor(Utils.getPref(getActivity(),
                        "APP_COLOR_THEME", "#212121"));
                materialProgressDialog.setLoaderColor(themeColor);
                materialProgressDialog.run();
            } catch (Exception e) {
                try {
                    Debug.printStackTrace(getActivity(), TAG, e);
                } catch (Exception e2) {
                    Debug.printStackTrace(getActivity(), TAG, e2);
                }
            }
        } else {
            try {
                // Does nothing if the dialog was never created.
                if (materialProgressDialog != null)
                    materialProgressDialog.ClosePD();
            } catch (Exception e) {
                try {
                    Debug.printStackTrace(getActivity(), TAG, e);
                } catch (Exception e2) {
                    Debug.printStackTrace(getActivity(), TAG, e2);
                }
            }
        }
    }

    /**
     * Stops all banner work. It cancels the runnables, empties and hides the layout, and destroys
     * the shared ad and the AdMob banner.
     */
    public void removeAd() {
        try {
            handler.removeCallbacks(startLoadAdd);
            handler.removeCallbacks(waitforloadAD);
            handler.removeCallbacks(hideUnhideAd);

            if (addLayout != null) {
                addLayout.removeAllViews();
                if (addLayout.getVisibility() == View.VISIBLE) {
                    addLayout.setVisibility(View.GONE);
                }
            }

            try {
                // The shared AddUtils ad is destroyed only when it exists and has loaded.
                // isAdloaded is cleared either way.
                if (AddUtils.isAdNotNull(getActivity()) && AddUtils.isAdloaded(getActivity())) {
                    AddUtils.addDestory(getActivity());
                }
                isAdloaded = false;

                if (mAdmobAdView != null) {
                    mAdmobAdView.destroy();
                    mAdmobAdView = null;
                }

            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Called on back presses. With a loaded banner it advances the rotate counter and may run one
     * hide-and-show cycle.
     */
    public void rotateAd() {
        try {
            Debug.e(TAG, "rotateAd Call");
            if (addLayout != null && isAdloaded) {
                Debug.e(TAG, "rotateAd Call with add loaded");
                // increment rotateCount.
                Utils.incrementRotateAdCounter(getActivity());
                // The counter advances on every call that has a loaded banner. canShowRotateAd
                // alone decides whether this call rotates.
                if (Utils.canShowRotateAd(getActivity())) {
                    isHideUnhideStop(Utils.getPref(getActivity(), "rotate_data", false));
                    Debug.e(TAG, "canShowRotateAd Now");
                    // Forcing isHide to false makes the posted run hide the banner first, which
                    // gives the 3-second hide-then-show cycle. When rotate_data sets the stop
                    // flag, the banner is shown at once instead.
                    isHide = false;
                    handler.removeCallbacks(hideUnhideAd);
                    handler.post(hideUnhideAd);
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * On failure, imageLoader keeps its previous value (null before the first success) and the
     * exception is logged.
     */
    public void initImageLoader() {
        try {
            imageLoader = Utils.initImageLoader(getActivity());
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Interstitial state shared by every instance of this class and its subclasses.
     * isInterstitialLoaded describes the Google ad and is cleared whenever that ad is shown or
     * fails to load.
     */
    static InterstitialAd fbInterstitialAd;
    static boolean isInterstitialLoaded = false;
    static com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitialAd;
    /**
     * These flags mark an interstitial shown as a fallback after the other network failed. The
     * display callbacks clear them.
     */
    private boolean isFromGoogle = false;
    private boolean isFromFB = false;


    /**
     * Attaches the fallback listener to the static Facebook interstitial. Without one, it does
     * nothing.
     */
    private void HandleFbInters(Activity activity) {
        if (fbInterstitialAd != null) {
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Closes the wait dialog opened by the delayed-show path once the ad is on
                    // screen.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (isFromGoogle) isFromGoogle = false;

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal resets the ad counter using the activity passed to this method.
                    Utils.resetAdCounter(activity);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG, "FacebookInterstial processdir onError: ");
                    // On a Facebook error, a cached Google interstitial is shown at once and
                    // consumed. Otherwise a Google load starts only when facebook_ad_ratio is
                    // exactly 100.
                    if (googleInterstitialAd != null) {
                        isFromFB = true;
                        googleInterstitialAd.show(getActivity());
                        googleInterstitialAd = null;
                        isInterstitialLoaded = false;
                    } else {
                        int ratio = Utils.getPref(getActivity(), "facebook_ad_ratio", 0);
                        if (ratio == 100) {
                            LoadGoogleInterstital();
                        }
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Debug.e(TAG, "ProcessDir fb");
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    /**
     * Attaches show callbacks only to a cached Google ad that has finished loading; otherwise it
     * does nothing.
     */
    private void HandleGoogleInters(Activity activity, OnAdsListner listner) {
        if (googleInterstitialAd != null && isInterstitialLoaded) {
            googleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Log.e("DataHEre", "click");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();

                    Log.e(TAG, "process ******* onAdClosed");
                    // Clearing the static reference after dismissal lets LoadGoogleInterstital
                    // fetch a new ad. The listener then continues the caller's flow, such as
                    // finishing the activity from onBackPressed.
                    googleInterstitialAd = null;
                    Utils.resetAdCounter(activity);

                    if (listner != null) listner.onAdsDismissed();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                    Log.e("DataHEre", "here");
                    googleInterstitialAd = null;
                    listner.onAdsDismissed();

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    Log.e("DataHEre", "full");
                    // The reference is dropped as soon as the ad shows, so no other path can show
                    // the same ad again.
                    googleInterstitialAd = null;
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    if (isFromFB) isFromFB = false;
                }
            });
        }
    }


    /**
     * Decides whether leaving this screen shows an interstitial. The listener is called right away
     * when no ad is shown; after a shown Google ad, it is called from that ad's callbacks.
     */
    public void processDirectAd(Activity activity, OnAdsListner listner) {
        try {
            if (Utils.isInternetConnected(getActivity()) && !Utils.IsAdViewDisabled(activity)) {
                Debug.e(TAG, "ProcessDir");

                // Without a cached Google interstitial, the outer else just calls the listener, so
                // this path does not consider a Facebook ad.
                if (googleInterstitialAd != null) {
                    if (googleInterstitialAd != null) {
                        if (googleInterstitialAd != null) {
                            Debug.e(TAG, "processDirectAd: googleInterstial is not null....");
                            HandleGoogleInters(activity, listner);
                        } else {
                            Debug.e(TAG, "processDirectAd: googleInterstial is null....");
                            LoadGoogleInterstital();
                        }
                    } else {
                        if (fbInterstitialAd != null) {
                            Debug.e(TAG, "processDirectAd: FaceboookInterstial is not null....");
                            HandleFbInters(activity);
                        } else {
                            Debug.e(TAG, "processDirectAd: FaceboookInterstial is null....");
                            LoadAdFbInterstitial();
                        }
                    }

                    // Constant.DISABLE_AD skips the show step, and the caller still receives
                    // onAdsDismissed.
                    if (!Utils.getPref(activity, Constant.DISABLE_AD, false)) {


                        boolean isGoogleAdLoaded = false;
                        boolean isFacebookAdLoaded = false;
                        boolean isShowGoogle = false;
                        boolean isAdLoaded = false;

                        // Google wins when both networks have a loaded ad.
                        if (googleInterstitialAd != null)
                            isGoogleAdLoaded = isInterstitialLoaded;
                        if (fbInterstitialAd != null)
                            isFacebookAdLoaded = fbInterstitialAd.isAdLoaded();

                        if (isGoogleAdLoaded) {
                            isShowGoogle = true;
                            isAdLoaded = true;
                        } else if (isFacebookAdLoaded) {
                            isAdLoaded = true;
                            isShowGoogle = false;
                        }


                        Debug.e(TAG, "*******************************************************");
                        Debug.e(TAG, "*** isAdLoaded : " + isAdLoaded);
                        Debug.e(TAG, "*** isGoogleAdLoaded : " + isGoogleAdLoaded);
                        Debug.e(TAG, "*** isFacebookAdLoaded : " + isFacebookAdLoaded);
                        Debug.e(TAG, "*** isShowGoogle: " + isShowGoogle);
                        Debug.e(TAG, "*******************************************************");

                        if (isAdLoaded) {
                            Debug.e("LocalBaseActivity", "counter: " + Utils.getPref(activity, "ad_counter_progress", 0));
                            Debug.e("LocalBaseActivity", "PROGRESS_AD_COUNT: " + Utils.getPref(activity, "progress_ad_count", 1));
                            // An ad shows only once the counter is above the threshold. Example:
                            // with progress_ad_count 3, ad_counter_progress must be 4 or more.
                            // With both defaults (1 and 0), nothing shows.
                            if (Utils.getPref(activity, "progress_ad_count", 1) < Utils.getPref(activity, "ad_counter_progress", 0)) {
                                // show_progress adds a wait dialog and a PROGRESS_DELAY pause
                                // before the ad. Otherwise the ad is shown immediately, and a
                                // Google ad is consumed.
                                if (Utils.getPref(activity, "show_progress", false)) {
                                    progressDialog = initProgressDialog();
                                    if (isShowGoogle) {
                                        if (isGoogleAdLoaded) {
                                            ShowGoogleAdAfterDelay();
                                        }
                                    } else if (isFacebookAdLoaded) {
                                        ShowFBAdAfterDelay();
                                    }
                                } else {
                                    if (isShowGoogle) {
                                        if (isGoogleAdLoaded) {
                                            Debug.e(TAG, "isGoogleAdLoaded");
                                            googleInterstitialAd.show(getActivity());
                                            googleInterstitialAd = null;
                                            isInterstitialLoaded = false;
                                        }
                                    } else if (isFacebookAdLoaded) {
                                        fbInterstitialAd.show();
                                    }
                                }
                                // Returns without calling the listener or the transition. For a
                                // Google ad, the callbacks set by HandleGoogleInters call
                                // onAdsDismissed when it closes or fails to show.
                                return;

                            } else {
                                listner.onAdsDismissed();
                            }

                        } else {
                            // Nothing is loaded, so a new load starts for next time and the caller
                            // continues at once.
                            LoadInterstitialAd();
                            listner.onAdsDismissed();
                        }

                    } else {
                        listner.onAdsDismissed();
                    }

                } else {
                    listner.onAdsDismissed();
                }
            } else {
                listner.onAdsDismissed();
            }

            // Runs on every path that did not show an ad, including after a listener call that
            // finishes the activity.
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Callback for processDirectAd. It fires when the flow continues without an ad, or when a
     * shown Google ad is dismissed or fails to show.
     */
    public interface OnAdsListner {
        void onAdsDismissed();
    }

    /**
     * Advances both preference counters on each call while ads are allowed and online. It preloads
     * a Google interstitial at the threshold.
     */
    public void processAd() {

        try {
            if (Utils.checkForAdLoad(getActivity()) && !Utils.IsAccountDisabled(getActivity()) && !Utils.IsAdViewDisabled(getActivity())) {
                if (!Utils.isInternetConnected(getActivity()))
                    return;

                // increment for direct ad count
                Utils.incrementCommonCounter(getActivity());
                // increment counter for ad.
                Utils.incrementAdCounter(getActivity());

                // Loads when progress_ad_count equals ad_counter_progress, for example both 3.
                // processDirectAd shows only when ad_counter_progress is above progress_ad_count,
                // so an ad loaded at equality is ready for a later call.
                if (Utils.getPref(this, "progress_ad_count", 1) == Utils.getPref(this, "ad_counter_progress", 0)) {
                    LoadGoogleInterstital();
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Same network choice as the banner: 1 is Google, 2 is Facebook, and any other value uses
     * Google.
     */
    public void LoadInterstitialAd() {
        int mRandom = Utils.getRandomAd(this.getApplicationContext());

        Debug.e(TAG, "*** getRandomAd **" + mRandom);

        if (mRandom == 1) {
            LoadGoogleInterstital();
        } else if (mRandom == 2) {
            LoadAdFbInterstitial();
        } else {
            LoadGoogleInterstital();
        }
    }

    /**
     * A Facebook ad that has already loaded is kept. Otherwise a new one replaces the static
     * field, starts loading, and gets its fallback listener from HandleFbInters.
     */
    public void LoadAdFbInterstitial() {
        try {
            if (fbInterstitialAd == null || !fbInterstitialAd.isAdLoaded()) {
                Log.e(TAG, "LoadAdFbInterstitial: not loaded ");
                fbInterstitialAd = new InterstitialAd(LocalBaseActivity.this, Utils.getPref(getActivity(), Constant.addUnitFbInterstitialId, ChangeConstants.addUnitFbInterstitialId));
                // Load an interstitial ad
                fbInterstitialAd.loadAd();

                HandleFbInters(null);
            } else {
                Log.e(TAG, "LoadAdFbInterstitial: loaded ");
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Requests a Google interstitial into the static field, only when none is cached, ads are
     * enabled, and the counters match.
     */
    public void LoadGoogleInterstital() {
        try {
            Debug.e(TAG, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 " + googleInterstitialAd);
            Debug.e(TAG, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 " + isInterstitialLoaded);

            if (Utils.IsAccountDisabled(getActivity()) || Utils.IsAdViewDisabled(getActivity())) {
                return;
            }

            // A cached Google ad blocks a new request. A load also needs the two counters to be
            // equal, the same condition processAd uses.
            if (googleInterstitialAd == null) {
                // check for Ad interval
                if (Utils.getPref(this, "progress_ad_count", 1) != Utils.getPref(this, "ad_counter_progress", 0)) {
                    return;
                }

                AdRequest interstitialRequest = new AdRequest.Builder().build();
                Utils.showInterstitialToast(getActivity());

                com.google.android.gms.ads.interstitial.InterstitialAd.load(LocalBaseActivity.this,Utils.getPref(getActivity(), Constant.addUnitInterstitialId,ChangeConstants.addUnitInterstitialId),
                        interstitialRequest,  new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // Stored statically, so any screen of this class can show it.
                        googleInterstitialAd = interstitialAd;
                        isInterstitialLoaded = true;
                        Debug.e(TAG, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 loaddddd.....---...,,,,onAdLoaded "+ googleInterstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d(TAG, adError.toString());
                        googleInterstitialAd = null;
                        isInterstitialLoaded = false;
                        Log.e(TAG, "LoadGoogleInterstital: fail to load ");
                        // Failure resets the ad counter and then tries Facebook. A loaded Facebook
                        // ad is shown now with isFromGoogle set; otherwise a Facebook load starts
                        // only when google_ad_ratio is exactly 100.
                        Utils.resetAdCounter(getActivity());
                        if (!isInterstitialLoaded) {
                            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                                isFromGoogle = true;
                                fbInterstitialAd.show();
                            } else {
                                int ratio = Utils.getPref(getActivity(), "google_ad_ratio", 0);
                                if (ratio == 100) {
                                    LoadAdFbInterstitial();
                                }
                            }
                        } else {
                            googleInterstitialAd.show(LocalBaseActivity.this.getActivity());
                            googleInterstitialAd = null;
                            isInterstitialLoaded = false;

                        }
                    }
                });


                HandleGoogleInters(getActivity(), null);

            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Shows the wait dialog, then shows the Facebook ad after PROGRESS_DELAY milliseconds (1000 by
     * default).
     */
    public void ShowFBAdAfterDelay() {
        try {
            if (fbInterstitialAd != null) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The ad is checked again when the delay ends. If it is no longer loaded,
                        // a reload is started instead.
                        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                            // showAd_isinfore false means onPause ran during the delay, so the ad
                            // is not shown and only the dialog is closed.
                            if (showAd_isinfore) {
                                // Show the ad
                                fbInterstitialAd.show();
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }


                        } else {
                            LoadAdFbInterstitial();
                        }
                    }
                }, Utils.getPref(getActivity(), "PROGRESS_DELAY", 1000));
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    /**
     * Same delayed flow for the Google ad. Both callers assign progressDialog from
     * initProgressDialog just before calling this.
     */
    public void ShowGoogleAdAfterDelay() {
        try {
            if (googleInterstitialAd != null) {
                progressDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (googleInterstitialAd != null) {
                            if (showAd_isinfore) {
                                // Show the ad
                                googleInterstitialAd.show(getActivity());
                                // The ad is consumed after showing, so it cannot be shown twice.
                                googleInterstitialAd = null;
                                isInterstitialLoaded = false;
                            } else {
                                progressDialog.dismiss();
                            }
                        } else {
                            LoadGoogleInterstital();
                        }
                    }
                }, Utils.getPref(getActivity(), "PROGRESS_DELAY", 1000));
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Interstitial flow for the download action. It uses its own random network preference and
     * skips the counter check that processDirectAd applies.
     */
    public void onDownloadInterstitalAD(Activity activity) {
        try {

            if (Utils.isInternetConnected(getActivity()) && !Utils.IsAdViewDisabled(activity)) {
                // Needs a cached Google ad; without one, nothing happens.
                if (googleInterstitialAd != null) {
                    googleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Debug.e(TAG, "onAdClosed");
                            // Closing the ad resets the counter, releases the reference and closes
                            // the wait dialog. There is no listener to continue a caller's flow
                            // here.
                            googleInterstitialAd = null;
                            Utils.resetAdCounter(activity);
                            try {
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            googleInterstitialAd = null;
                            Log.e(TAG, "LoadGoogleInterstital: fail to load ");

                            try {
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            googleInterstitialAd = null;
                            Debug.e(TAG, "onAdOpened");
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ignored) {

                            }

                            if (isFromFB) isFromFB = false;
                        }
                    });

                    // Facebook listener for this flow. Dismissal resets the counter and loads the
                    // next interstitial. An error shows the cached Google ad, unless this Facebook
                    // ad was itself the fallback from Google.
                    fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ignored) {

                            }

                            if (isFromGoogle) isFromGoogle = false;
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Utils.resetAdCounter(activity);
                            LoadInterstitialAd();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (!isFromGoogle) {
                                isFromFB = true;
                                if (googleInterstitialAd != null) {
                                    googleInterstitialAd.show(LocalBaseActivity.this.getActivity());
                                    googleInterstitialAd = null;
                                    isInterstitialLoaded = false;
                                }
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });

                    Debug.e(TAG, "*** DISABLE_AD **" + Utils.IsAdViewDisabled(activity));

                    if (!Utils.IsAdViewDisabled(activity)) {

                        // 1 or any value other than 2 tries Google first; 2 tries Facebook first.
                        // Example: in mode 2 with only Google loaded, isShowGoogle becomes true.
                        // With neither loaded, isAdLoaded stays false and a new load starts.
                        int mRandom = Utils.getRandomAd(this.getApplicationContext());
                        boolean isGoogleAdLoaded = isInterstitialLoaded;
                        boolean isFacebookAdLoaded = fbInterstitialAd.isAdLoaded();
                        boolean isShowGoogle = false;
                        boolean isAdLoaded = false;

                        Debug.e(TAG, "*** getRandomAd **" + mRandom);

                        if (mRandom == 1) {
                            if (isGoogleAdLoaded) {
                                isAdLoaded = true;
                                isShowGoogle = true;
                            } else if (isFacebookAdLoaded) {
                                isAdLoaded = true;
                                isShowGoogle = false;
                            }
                        } else if (mRandom == 2) {
                            if (isFacebookAdLoaded)
                                isAdLoaded = true;
                            else if (isGoogleAdLoaded) {
                                isAdLoaded = true;
                                isShowGoogle = true;
                            } else {
                                isShowGoogle = true;
                            }
                        } else {
                            if (isGoogleAdLoaded) {
                                isAdLoaded = true;
                                isShowGoogle = true;
                            } else if (isFacebookAdLoaded) {
                                isAdLoaded = true;
                                isShowGoogle = false;
                            }
                        }

                        Debug.e(TAG, "*******************************************************");
                        Debug.e(TAG, "*** isAdLoaded : " + isAdLoaded);
                        Debug.e(TAG, "*** isGoogleAdLoaded : " + isGoogleAdLoaded);
                        Debug.e(TAG, "*** isFacebookAdLoaded : " + isFacebookAdLoaded);
                        Debug.e(TAG, "*** isShowGoogle: " + isShowGoogle);
                        Debug.e(TAG, "*******************************************************");

                        if (isAdLoaded) {
                            // Same show step as processDirectAd, but without the counter
                            // threshold.
                            if (Utils.getPref(activity, "show_progress", false)) {
                                progressDialog = initProgressDialog();
                                if (isShowGoogle) {
                                    if (isGoogleAdLoaded) {
                                        ShowGoogleAdAfterDelay();
                                    }
                                } else if (isFacebookAdLoaded) {
                                    ShowFBAdAfterDelay();
                                }
                            } else {
                                if (isShowGoogle) {
                                    if (isGoogleAdLoaded) {
                                        Debug.e(TAG, "isGoogleAdLoaded");
                                        googleInterstitialAd.show(getActivity());
                                        googleInterstitialAd = null;
                                        isInterstitialLoaded = false;
                                    }
                                } else if (isFacebookAdLoaded) {
                                    fbInterstitialAd.show();
                                }
                            }


                        } else {
                            LoadInterstitialAd();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * True only when both legacy storage permissions are granted.
     */
    public boolean canReadWritePermission() {

        int hasWritePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int hasReadPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (hasReadPermission == PackageManager.PERMISSION_GRANTED
                && hasWritePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Single media-images permission, which onRequestPermissionsResult checks from API 33 on.
     */
    public boolean canReadWritePermission2() {
        Debug.e(TAG, "checkPermission__0022");
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_MEDIA_IMAGES);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests only WRITE_EXTERNAL_STORAGE. The answer arrives in onRequestPermissionsResult with
     * the same requestCode.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void openReadWritePermissionDialog(int requestCode) {
        ActivityCompat.requestPermissions(LocalBaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode);
    }

    /**
     * Requests READ_MEDIA_IMAGES, which canReadWritePermission2 checks.
     */
    public void openReadWritePermissionDialog2(int requestCode) {
        ActivityCompat.requestPermissions(LocalBaseActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every request code is confirmed with the check of the running SDK (READ_MEDIA_IMAGES from 33,
        // else the read/write pair). The matching broadcast is sent only when granted; a denial sends nothing.
        boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? canReadWritePermission2() : canReadWritePermission();
        if (requestCode == Constant.READ_WRITE_PERMISSION_PRACTICE) {
            if (granted)
                setPermissionBroadcast();
        } else if (requestCode == Constant.READ_WRITE_PERMISSION_MYWORKS) {
            if (granted)
                setPermissionmyworkBroadcast();
        } else if (requestCode == Constant.READ_WRITE_PERMISSION_TATTOOIDES) {
            if (granted)
                setPermissiontattosidesBroadcast();
        } else if (requestCode == Constant.READ_WRITE_PERMISSION_CAMERA) {
            if (granted)
                setPermissionCameraBroadcast();
        } else if (requestCode == Constant.READ_WRITE_PERMISSION_GALLERY) {
            if (granted)
                setPermissionGalleryBroadcast();
        }

    }

    /**
     * Every permission broadcast uses the action ACTION_PERMISSION. Receivers tell them apart by
     * which extra key is present; each key's value equals the key.
     */
    public void setPermissionCameraBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_CAMERA", "ACTION_CAMERA");
        Intent intent = new Intent();
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Gallery variant, sent with the extra key ACTION_GALLERY.
     */
    public void setPermissionGalleryBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_GALLERY", "ACTION_GALLERY");
        Intent intent = new Intent();
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * My-works variant, sent with the extra key ACTION_MY_WORK.
     */
    public void setPermissionmyworkBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_MY_WORK", "ACTION_MY_WORK");
        Intent intent = new Intent();
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Tattoo-ideas variant, sent with the extra key ACTION_TATTO_IDEA.
     */
    public void setPermissiontattosidesBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_TATTO_IDEA", "ACTION_TATTO_IDEA");
        Intent intent = new Intent();
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * General read/write variant, sent with the extra key ACTION_READ_WRITE.
     */
    public void setPermissionBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_READ_WRITE", "ACTION_READ_WRITE");
        Intent intent = new Intent();
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Clears the foreground flag first, so delayed interstitial runnables stop showing ads. Then
     * it pauses the shared ad if loaded, and the AdMob banner.
     */
    @Override
    protected void onPause() {
        super.onPause();
        showAd_isinfore = false;
        try {
            if (AddUtils.isAdNotNull(getActivity()) && AddUtils.isAdloaded(getActivity())) {
                AddUtils.pauseAdd(getActivity());
            }
            if (mAdmobAdView != null) {
                mAdmobAdView.pause();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Restores the foreground flag. startLoadAdd(R.id.adLayout) runs only when a shared AddUtils
     * ad exists and has loaded; otherwise the banner starts only when the subclass calls
     * startLoadAdd.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showAd_isinfore = true;
        Debug.e(TAG, "LocalBaseActivity :: onResume");
        Log.e(TAG, "0");
        try {
            if (AddUtils.isAdNotNull(getActivity()) && AddUtils.isAdloaded(getActivity())) {
                AddUtils.resumeAdd(getActivity());
                Log.e(TAG, "1");
                startLoadAdd(R.id.adLayout);
            }
            if (mAdmobAdView != null) {
                Log.e(TAG, "2");
                mAdmobAdView.resume();
            }

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    protected void onStart() {
        try {
            // Reported before super.onStart; the stop is reported in onStop. Exceptions are only
            // logged, so the lifecycle call still runs.
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onStop();
    }

    /**
     * Back does not finish directly. processAd counts the press and may preload, and rotateAd may
     * cycle the banner. processDirectAd then finishes through the listener, either at once or
     * after a Google ad closes.
     */
    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();
        processDirectAd(getActivity(), new OnAdsListner() {
            @Override
            public void onAdsDismissed() {
                LocalBaseActivity.this.getActivity().finish();
            }
        });
    }
}
