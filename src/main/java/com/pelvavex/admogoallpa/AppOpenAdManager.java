/*
 * Loads one app-open ad for a splash screen and, once loading or showing ends, moves the user on
 * from the splash activity. loadAdIfNotAvailable guards loadAd. The load callback in loadAd hides
 * the passed logo, then either hands the fresh ad to showAdIfAvailable (when online) or leaves for
 * StartActivity at once. showAdIfAvailable installs a full-screen callback that clears appOpenAd
 * and isShowingAd before running the completion listener, so a later loadAdIfNotAvailable call can
 * fetch a new ad. The caller must pass a non-null logo view, since both load outcomes call
 * setVisibility on it.
 */
package com.pelvavex.admogoallpa;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.pelvavex.photosuit.SplashActivty2;
import com.pelvavex.photosuit.StartActivity;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds at most one loaded app-open ad. Once an ad has loaded, the splash logo is hidden and
 * StartActivity is started in place of the splash, which finishes. The same happens when the load
 * fails, when the ad is shown and then dismissed, when it fails to show, and when the connection
 * is lost.
 */
public class AppOpenAdManager {

    /**
     * Set only by a successful load and cleared when the shown ad is dismissed or fails to show; a
     * non-null value is what counts as an available ad.
     */
    public AppOpenAd appOpenAd;
    private boolean isLoadingAd=false;
    /**
     * True from just before show() until the dismiss or show-failure callback runs.
     */
    public boolean isShowingAd = false;
    /**
     * Wall-clock milliseconds of the last successful load, 0 until one happens.
     */
    private long loadTime = 0;
    private boolean adshownot = true;

    private static final String LOG_TAG = "AppOpenAdManager";

    private boolean isAdAvailable() {
        return appOpenAd != null;
    }
    /**
     * Check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: with numHours 4 the limit is 3,600,000 × 4 = 14,400,000 ms, so an ad loaded 3
        // hours (10,800,000 ms) ago passes and one loaded 5 hours ago does not. While loadTime is
        // still 0 the difference is the whole epoch time, so the check fails for any realistic
        // hour count.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Loads an ad if none is available.
     */

    public void loadAdIfNotAvailable(final Activity activity, LottieAnimationView spl_logo) {

        // Only a null appOpenAd triggers a load; an ad already held, including one loaded but not
        // yet shown, is kept.
        if (!isAdAvailable()) {

            loadAd(activity,spl_logo);

        }

    }

    public void loadAd(final Activity activity, LottieAnimationView spl_logo) {
        Debug.e("TAG", "loadAd open: "+ activity);
        // The ad unit id comes from stored preferences, defaulting to
        // ChangeConstants.addUnitOpenadsId; the null check below covers a stored null, so load
        // then gets that default.
        String splash_open_admob = Utils.getPref(activity, Constant.addUnitOpenadsId, ChangeConstants.addUnitOpenadsId);
        if(splash_open_admob == null)
            splash_open_admob = ChangeConstants.addUnitOpenadsId;
        // Raised here and lowered in both load callbacks.
        isLoadingAd = true;
        AppOpenAd.load(activity, splash_open_admob, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                        loadTime = (new Date()).getTime();
                        // The logo is hidden in both load outcomes before any navigation.
                        spl_logo.setVisibility(View.GONE);
                        // Connectivity is checked again at load time. If it dropped, the ad stays
                        // in appOpenAd but is not shown, and the splash goes straight to
                        // StartActivity.
                        if (Utils.isInternetConnected(activity)){
                            showAdIfAvailable(activity, new SplashActivty2.OnShowAdCompleteListener() {
                                @Override
                                public void onShowAdComplete() {
                                    // Runs after the ad is dismissed or fails to show, or
                                    // immediately if no ad is held.
                                    Intent intent = new Intent(activity, StartActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            });
                        }else {
                            Intent intent = new Intent(activity, StartActivity.class);
                            activity.startActivity(intent);
                            activity.finish();

                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                        spl_logo.setVisibility(View.GONE);
                        // A failed load leaves appOpenAd unchanged and still leaves the splash.
                        Intent intent = new Intent(activity, StartActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                });


    }

    public void showAdIfAvailable(final Activity activity, final SplashActivty2.OnShowAdCompleteListener onShowAdCompleteListener) {


        Log.e("TAG", "showAdIfAvailable111222: "+appOpenAd );
        // With no ad the listener runs synchronously, so the caller continues as if an ad had been
        // shown and closed.
        if (!isAdAvailable()) {
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }

        // The callback is attached before show() so that dismissal and show failure are both
        // observed. Each of these clears the ad, so a shown ad is never shown twice.
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        onShowAdCompleteListener.onShowAdComplete();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        appOpenAd = null;
                        isShowingAd = false;
                        onShowAdCompleteListener.onShowAdComplete();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }
                });
        // Set before show() so the flag is already true while the full-screen ad is being
        // presented.
        isShowingAd = true;
        appOpenAd.show(activity);
    }
}
