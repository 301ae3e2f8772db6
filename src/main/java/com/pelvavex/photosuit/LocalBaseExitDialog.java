/*
 * Shows one ad inside a caller-supplied LinearLayout, apparently when the user is leaving the app.
 * loadAdonExit stores the layout and context that every loader reads, so it must run before any
 * loader. When online, loadBannerAd picks the network from Utils.getRandomAd and sends a first
 * request with true as its flag. On failure, each listener may retry once on the other network
 * with false. All Google requests share one listener field, which reads the isloadfull field, so
 * each new Google request overwrites the flag that its own failure path later checks.
 */
package com.pelvavex.photosuit;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class LocalBaseExitDialog {
	public Handler handler	= 	new Handler();
	public AdView mAdmobAdView;

	LinearLayout addLayoutdialog;
	Context context;

	String TAG=LocalBaseExitDialog.class.getSimpleName();
	/**
	 * Cleared at the start of every Google request and set only by the shared listener's
	 * onAdLoaded.
	 */
	boolean isAdloaded=false;
	/**
	 * True when the current Google request was the first choice rather than a fallback; read by
	 * onAdFailedToLoad.
	 */
	boolean isloadfull=false;
	private NativeAd nativeAd;

	private AdListener adGoogleListener = new AdListener() {
		@Override
		public void onAdOpened() {
			super.onAdOpened();

		}

		@Override
		public void onAdFailedToLoad(LoadAdError error) {
			super.onAdFailedToLoad(error);
			// Hides the container so a failed request leaves no empty box in the dialog.
			addLayoutdialog.setVisibility(View.GONE);
			try{
				if (mAdmobAdView!=null){
					mAdmobAdView.destroy();
					mAdmobAdView=null;
				}

				// Falls back to Facebook only for the first request (isloadfull) and when the
				// stored ratio is exactly 100. The default of 0 means a failure is simply left
				// hidden. The fallback is requested with false, so the two networks cannot
				// alternate forever.
				int ratio=Utils.getPref(context, "google_ad_ratio", 0);
				if (isloadfull && ratio==100){
					loadFacebooknative(false);
				}
				Debug.e(TAG, "onAdFailedToLoad: error: "+error);
			}catch (Exception e){

			}
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			try{
				isAdloaded=true;
				Debug.e(TAG, "onAdLoaded: google");
			}catch (Exception e){
				Debug.PrintException(e);
			}

		}
	};
	/**
	 * Replaces whatever the layout held with the Google view as soon as the request is issued, so
	 * the banner appears in place once it loads. The layout is unhidden only while the DISABLE_AD
	 * pref is false.
	 */
	private void showAd() {
		if (addLayoutdialog!=null){
			addLayoutdialog.removeAllViews();
			addLayoutdialog.addView(mAdmobAdView);

			if(Utils.getPref(context, Constant.DISABLE_AD,false)==false) {
				if(addLayoutdialog.getVisibility()==View.GONE)
					addLayoutdialog.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void loadAdd() {
		if(Utils.isInternetConnected(context))
		{
			loadBannerAd();
		}
	}


	public void loadAdonExit(LinearLayout addLayoutdialog, Context context) {
		this.addLayoutdialog = addLayoutdialog;
		this.context = context;
		if (Utils.isInternetConnected(context)) {
			loadAdd();
		}
	}
	protected void loadBannerAd() {
		Debug.e(TAG,"loadBannerAd ||");


		if (Utils.isInternetConnected(context) && addLayoutdialog != null) {
			try {

				Debug.e(TAG,"loadBannerAd: addlay not null");

				Debug.e(TAG,"loadBannerAd  IN ||");
				// For example, 2 selects Facebook, and 1, 0 or any other value selects Google.
				int adtype = Utils.getRandomAd(context);
				Debug.e(TAG,"*** getRandomAd **"+ adtype);
				if (adtype == 1) {
					loadGoogleBannerAddDialog(true);
				}   else if(adtype == 2){
					loadFacebooknative(true);
				}
				else {
					loadGoogleBannerAddDialog(true);

				}
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
	}
	public void loadFacebooknative(final boolean isloadfull) {
		// Releases the previous native ad before the field is replaced, so only one Facebook
		// request is held at a time.
		if (nativeAd!=null){
			nativeAd.destroy();
		}
		nativeAd = new NativeAd(context, Utils.getPref(context,
				Constant.FbNativeAd, ChangeConstants.FbNativeAd));

		nativeAd.setAdListener(new NativeAdListener() {


			@Override
			public void onAdLoaded(Ad ad) {
				// Renders the ad at a fixed 300 height with the given colours. The result is
				// appended without clearing the layout first.
				NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
						.setBackgroundColor(Color.LTGRAY)
						.setTitleTextColor(Color.WHITE)
						.setButtonColor(Color.CYAN);

				// Create native UI using the ad metadata.
				View adView = NativeAdView.render(context, nativeAd,
						NativeAdView.Type.HEIGHT_300, viewAttributes);

				addLayoutdialog.addView(adView);


			}

			@Override
			public void onError(Ad ad, AdError adError) {
				if (nativeAd!=null){
					nativeAd.destroy();
					nativeAd=null;
				}
				// Same rule as the Google path: fall back to Google only for the first request and
				// at a ratio of exactly 100.
				int ratio=Utils.getPref(context, "facebook_ad_ratio", 0);
				if (isloadfull && ratio==100){
					loadGoogleBannerAddDialog(false);
				}
				Debug.e(TAG, "loadAdloadFacebooknative: error: " + adError.getErrorMessage());
			}


			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onMediaDownloaded(Ad ad) {

			}
		});
		// Initiate a request to load an ad.
		nativeAd.loadAd();
	}
	/**
	 * Builds a fresh medium-rectangle AdView for each call and records whether this is the
	 * first-choice request.
	 */
	public void loadGoogleBannerAddDialog(boolean isloadfull) {
		isAdloaded=false;
		this.isloadfull=isloadfull;
		if (addLayoutdialog!=null){
			try {
				boolean isSoftwareRendered=false;
				// Uses a software layer on API 21 and on any model whose name contains "nexus" in
				// any case. Errors here are swallowed so layer setup never stops the request.
				if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
					isSoftwareRendered=true;
				boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
				if(isSoftwareRendered == true || isNexus == true) {
					addLayoutdialog.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
			}
		}
		// Destroys the old view before the field is replaced.
		if (mAdmobAdView!=null){
			mAdmobAdView.destroy();
		}
		mAdmobAdView = new AdView(context);
		mAdmobAdView.setAdUnitId(Utils.getPref(context, Constant.addUnitBannerId, ChangeConstants.addUnitBannerId));
		mAdmobAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		// isAdloaded was cleared at the top of this method, so the toast and the request run on
		// every call.
		if (mAdmobAdView==null || !isAdloaded){
			Utils.showBannerToast(context);
			AdRequest adRequest = new AdRequest.Builder().build();

			mAdmobAdView.loadAd(adRequest);
		}
		mAdmobAdView.setAdListener(adGoogleListener);
		showAd();

	}
}
