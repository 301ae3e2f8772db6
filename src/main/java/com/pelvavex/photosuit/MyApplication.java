/*
 * Application subclass that holds app-wide state. On create it starts the Mobile Ads SDK, stores a
 * user-agent string in prefs and configures Universal Image Loader. Activities share one Google
 * banner through getAdView, which detaches the existing view from its old parent or creates and
 * loads a new one; pause, resume and destroy act on that same view. Analytics events and screens
 * go through mGaTracker, which only initGoogleAnalytics sets; before that, the send methods throw
 * inside their try blocks and only log. The class also caches two image lists, runs media-scanner
 * updates and reuses one Toast.
 */
package com.pelvavex.photosuit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import com.android.objects.ImageData;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import androidx.multidex.MultiDex;

public class MyApplication extends Application {
	private String TAG = getClass().getSimpleName();
	/**
	 * Single banner shared across activities; each caller re-parents it into its own layout.
	 */
	public AdView mAdView;
	private ArrayList<ImageData> imageData = new ArrayList<ImageData>();
	private int totalImages = 0;
	private ArrayList<ImageData> tattooImageData = new ArrayList<ImageData>();
	private int totalTattooImages = 0;


	public GoogleAnalytics mGaInstance;
	public Tracker mGaTracker;
	Toast toast;
	/**
	 * True only after the current mAdView reports onAdLoaded; cleared on creation, on failure and
	 * in addDestory.
	 */
	public boolean isAdloaded = false;


	/**
	 * Detaches the view from its parent before destroying it, then nulls it and clears the flag,
	 * so the next getAdView builds a new banner.
	 */
	public void addDestory(Context context) {
		try {
			Debug.e(TAG,"call:addDestory");
			if (mAdView != null) {
				try {
					if (mAdView.getParent() != null) {
						((ViewGroup) mAdView.getParent()).removeView(mAdView);
					}
				} catch (Exception e) {
					Debug.PrintException(e);
				}
				mAdView.destroy();
			}
			mAdView = null;
			isAdloaded = false;
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here because secondary dex files must be loadable before onCreate runs.
		MultiDex.install(this);
	}

	public void closeGoogleAnalyticsTracker() {
		try {
			mGaInstance.dispatchLocalHits();
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * An Android View can have only one parent, so an existing banner is removed from its old
	 * layout before it is returned for the caller to add. When no banner exists, loadAdd creates
	 * and requests one with the caller's context. The return is still null if loadAdd threw.
	 */
	public AdView getAdView(Context activity) {
		if (mAdView != null) {
			Debug.e(TAG,"getAdView:!null");
			try {

				if (mAdView.getParent() != null) {
					((ViewGroup) mAdView.getParent()).removeView(mAdView);
				}

			} catch (Exception e) {
				Debug.PrintException(e);
			}
		} else {
			Debug.e(TAG,"getAdView:null");
			loadAdd(activity);

		}
		return mAdView;
	}

	public ArrayList<ImageData> getImageData() {
		return imageData;
	}

	public int gettotalImages() {
		return totalImages;
	}


	public ArrayList<ImageData> getTattooImageData() {
		return tattooImageData;
	}

	public int gettotalTattooImages() {
		return totalTattooImages;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void initGoogleAnalytics() {
		try {
			// Local hits are dispatched every 1800 seconds. The session timeout below is also 1800
			// seconds.
			mGaInstance = GoogleAnalytics.getInstance(getApplicationContext());

			// Set dispatch period.
			mGaInstance.setLocalDispatchPeriod(1800);

			// Initialize the tracker with property id
			mGaTracker = mGaInstance.newTracker(getApplicationContext().getString(
					R.string.ga_trackingId));
			mGaTracker.setAppVersion(Utils.getAppVersion(getApplicationContext()));//app version code
			mGaTracker.setAppName(getApplicationContext().getString(R.string.app_name));//app name

			mGaTracker.setClientId(Utils.getUserId(getApplicationContext()));
			mGaTracker.enableExceptionReporting(true);
			mGaTracker.enableAdvertisingIdCollection(true);
			mGaTracker.enableAutoActivityTracking(true);


			mGaTracker.setSessionTimeout(1800L);

			// A rate of 100 percent means every hit is sent, with none sampled out.
			mGaTracker.setSampleRate(100.0);
			mGaTracker.setAnonymizeIp(true);
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	public void initImageLoader() {

		try {

			// The true argument prefers external storage for the cache directory.
			File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);

			Debug.e(TAG,"cacheDir:"+cacheDir.getAbsolutePath());

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
					.build();

			// Keeps one decoded size per image in memory and names disk files by MD5. The disk
			// cache is unlimited, so files are never evicted by size.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.threadPriority(3).denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCache(new UnlimitedDiskCache(cacheDir))
					.defaultDisplayImageOptions(options)
					.build();
			ImageLoader.getInstance().init(config);

		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	public boolean isAdNotNull() {
		if(mAdView != null)
			return true;

		return false;
	}

	public boolean isAdloaded() {
		return isAdloaded;
	}

	public boolean isAdloading() {
		// True whenever a view exists and either the loaded flag is set or mAdView.isLoading() returns
		// true.
		if((mAdView != null && isAdloaded) || (mAdView != null && mAdView.isLoading())) {
			Debug.e(TAG,"isAdloading:true");
			return true;
		} else {
			Debug.e(TAG,"isAdloading:false");
			return false;
		}
	}

	/**
	 * Creates a new BANNER-size AdView bound to the given context and requests an ad at once. The
	 * flag was just cleared, so the guard below always passes.
	 */
	public void loadAdd(final Context activity) {
		try{
			isAdloaded = false;
			mAdView = new AdView(activity);

			mAdView.setAdUnitId(Utils.getPref(activity, Constant.addUnitBannerId, ChangeConstants.addUnitBannerId));
			mAdView.setAdSize(AdSize.BANNER);

			if (mAdView==null || !isAdloaded){
				AdRequest adRequest = new AdRequest.Builder().build();
				Utils.showBannerToast(activity);
				mAdView.loadAd(adRequest);
				Debug.e(TAG, "loadGoogleBannerAdd Call11");
			}
			mAdView.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
					try {
						// An opened banner is reported as a click event.
						GoogleAnalyticsUtils
								.sendEvent(activity,
										"Google Play Store",
										"Admob Ad",
										"Banner Add Clicked");
					} catch (Exception e) {
						Debug.PrintException(e);
					}
				}

				@Override
				public void onAdFailedToLoad(LoadAdError error) {
					super.onAdFailedToLoad(error);
					try {
						// On failure the flag is cleared, the view is destroyed and the
						// reload_ad_view pref is set to true. mAdView itself stays non-null, so
						// isAdNotNull still returns true.
						isAdloaded = false;
						try {
							if (mAdView != null) {
								mAdView.destroy();
							}
							Utils.setPref(activity, "reload_ad_view",
									true);
						} catch (Exception e) {
							Debug.PrintException(e);
						}
						GoogleAnalyticsUtils
								.sendEvent(activity,
										"Google Play Store",
										"Admob Ad",
										"Banner Failed To ReceiveAd");
					} catch (Exception e) {
						Debug.PrintException(e);
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Debug.e(TAG, "loadGoogleBannerAdd onAdLoade11");
					isAdloaded = true;
					GoogleAnalyticsUtils.sendEvent(activity,
							"Google Play Store", "Admob Ad",
							"Banner Add Displayed");
				}

			});


		}catch(Exception ex){
			Debug.PrintException(ex);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Initialization runs asynchronously, and the callback only logs.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus status) {
				Debug.e("TAG","Intilize OpenAds");

			}
		});
		Utils.changeCalLocationService(true, getApplicationContext());
		try {

			// For example, versionCode 12 and versionName "1.2" give "(12;1.2)", which is appended
			// to the system http.agent value and saved under "User_Agent".
			String userAgent = "("
					+ getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode
					+ ";" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName
					+")";
			userAgent = System.getProperty("http.agent") + userAgent;
			Utils.setPref(getApplicationContext(), "User_Agent", userAgent);
			Debug.e("onCreate","http.agent:"+Utils.getPref(getApplicationContext(), "User_Agent", ""));

		} catch (PackageManager.NameNotFoundException e) {
			Debug.PrintException(e);
		}
		initImageLoader();

		// Created once and reused by both showToast overloads instead of making a Toast per
		// message.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);


	}
	/**
	 * Reports whether the Google Play services package is installed by looking up its package
	 * info. NameNotFoundException means false.
	 */
	private boolean checkPlayServices() {
		boolean app_installed = false;
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo("com.google.android.gms", PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}

		Debug.e("checkPlayServices", "app_installed:" + app_installed);


		return app_installed;
	}
	/**
	 * Only a banner that has finished loading is paused; resumeAdd below uses the same guard.
	 */
	public void pauseAdd() {
		if (mAdView != null && isAdloaded) {
			mAdView.pause();
		}
	}

	/**
	 * Asks the media scanner to index the file so it appears in gallery apps. The completion
	 * callback only logs.
	 */
	public void refreshGallery(File fileContent) {
		try {

			MediaScannerConnection.scanFile(
					getApplicationContext(),
					new String[] { fileContent.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							Debug.e(TAG,"Gallery Refreshed Successfully");
							try {
								if (uri != null) {
									Debug.e(TAG,"Gallery Refreshed uri:"+uri);
								}
								if (path != null) {
									Debug.e(TAG,"Gallery Refreshed path:"+path);
								}
							} catch (Exception e) {
								Debug.PrintException(e);
							}

						}

					});
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Scans the file, then deletes the MediaStore row for the uri the scan returns and broadcasts
	 * ACTION_MEDIA_MOUNTED with that uri. If the scan yields no uri, nothing is deleted.
	 */
	public void refreshdeleteGallery(File fileContent) {
		try {

			MediaScannerConnection.scanFile(
					getApplicationContext(),
					new String[] { fileContent.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							Debug.e(TAG,"Gallery Refreshed Successfully");
							try {
								if (path != null) {
									Debug.e(TAG,"Gallery Refreshed path:"+path);
								}
								if (uri != null) {
									Debug.e(TAG,"Gallery Refreshed uri:"+uri);
									getApplicationContext().getContentResolver().delete(uri, null, null);
									getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
								}
							} catch (Exception e) {
								Debug.PrintException(e);
							}

						}

					});
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	public void resumeAdd() {
		if (mAdView != null && isAdloaded) {
			mAdView.resume();
		}
	}

	public void sendGoogleAnalyticsEvent(String category, String action,
										 String label) {
		try {
			// For ad events the fields are reshaped. With label "Banner Add Displayed", the
			// category becomes that label, the action becomes "Admob Ad::Google Play Service
			// Available" or "...Not Available", and the label becomes manufacturer, model and the
			// saved screen_information.
			if (action.equalsIgnoreCase("Admob Ad")) {

				// This plain form is kept only if reading the screen_information pref throws.
				String deviceName = android.os.Build.MANUFACTURER + ": "
						+ android.os.Build.MODEL;

				try {
					deviceName= android.os.Build.MANUFACTURER+":"+ Build.MODEL + Utils.getPref(getApplicationContext(), "screen_information", "");
				} catch (Exception e) {
					Debug.PrintException(e);
				}

				String playService = checkPlayServices() ? "Google Play Service Available"
						: "Google Play Service Not Available";
				mGaTracker.send(new HitBuilders.EventBuilder()
						.setCategory(label)
						.setAction(action + "::"
								+ playService)
						.setLabel(deviceName)
						.build());
			} else {
				mGaTracker.send(new HitBuilders.EventBuilder()
						.setCategory(category).setAction(action)
						.setLabel(label).build());
			}

		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}
	public void sendGoogleAnalyticsView(String screenName) {
		try {
			// The screen name stays on the tracker and is also attached to later hits.
			mGaTracker.setScreenName(screenName);
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * clear plus addAll keeps the same list object, so references returned by getImageData see the
	 * new contents. With more than one item, a random element, for example from random(0, 4) for
	 * five items, is saved as JSON under "APP_NOTIFY_DATA". With zero or one item the pref is left
	 * unchanged.
	 */
	public void setImageData(ArrayList<ImageData> imageData) {
		this.imageData.clear();
		this.imageData.addAll(imageData);

		try {
			int size = imageData.size();
			if (size>1) {
				int randomIndex = Utils.random(0, size-1);
				ImageData imageData_random = imageData.get(randomIndex);

				Gson googleJson = new Gson();

				String s_JSON = googleJson.toJson(imageData_random);
				Debug.e(TAG,"Category::"+s_JSON);

				Utils.setPref(getApplicationContext(), "APP_NOTIFY_DATA",
						s_JSON);

			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Writes the same "APP_NOTIFY_DATA" key as setImageData, so whichever setter last ran with
	 * more than one item decides the stored value.
	 */
	public void setTattooImageData(ArrayList<ImageData> imageData) {
		this.tattooImageData.clear();
		this.tattooImageData.addAll(imageData);

		try {
			int size = imageData.size();
			if (size>1) {
				int randomIndex = Utils.random(0, size-1);
				ImageData imageData_random = imageData.get(randomIndex);

				Gson googleJson = new Gson();

				String s_JSON = googleJson.toJson(imageData_random);
				Debug.e(TAG,"Category::"+s_JSON);

				Utils.setPref(getApplicationContext(), "APP_NOTIFY_DATA",
						s_JSON);

			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}

	}

	public void settotalImages(int totalImages) {
		this.totalImages = totalImages;
	}

	public void settotalTattooImages(int totalImages) {
		this.totalTattooImages = totalImages;
	}

	/**
	 * Runs on the UI thread. Text longer than 40 characters is shown with LENGTH_LONG; anything
	 * shorter uses LENGTH_SHORT.
	 */
	public void showToast(Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (toast == null) {
						toast = Toast.makeText(getApplicationContext(), "",
								Toast.LENGTH_SHORT);
					}
					toast.setText(text);
					toast.setDuration(text.length() > 40 ? Toast.LENGTH_LONG
							: Toast.LENGTH_SHORT);
					toast.show();
				} catch (Exception e) {
					Debug.PrintException(e);
				}

			}
		});

	}

	/**
	 * delay goes straight to setDuration, so it is expected to be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG rather than a time in milliseconds.
	 */
	public void showToast(Activity activity, final String text, final int delay) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (toast == null) {
						toast = Toast.makeText(getApplicationContext(), "",
								Toast.LENGTH_SHORT);
					}
					toast.setText(text);
					toast.setDuration(delay);
					toast.show();
				} catch (Exception e) {
					Debug.PrintException(e);
				}

			}
		});

	}

}
