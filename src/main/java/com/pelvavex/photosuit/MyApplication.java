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

import c8.f_2;

import com.android.objects.ImageData;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import l5.c_2;
import l5.j_2;

import o7.b_2;

import q4.k_2;

import t7.e_2;

import u7.d_2;

import v0.a_2;

/**
 * Application-wide state: a single banner view shared across screens, the analytics tracker, two
 * image lists and one reusable Toast.
 */
public class MyApplication extends Application {
	private String TAG = getClass().getSimpleName();
	public q4.g_2 mAdView;
	private ArrayList<ImageData> imageData = new ArrayList<ImageData>();
	private int totalImages = 0;
	private ArrayList<ImageData> imageData1 = new ArrayList<ImageData>();
	private int totalImages1 = 0;


	public c_2 mGaInstance;
	public j_2 mGaTracker;
	Toast toast;
	public boolean isAdloaded = false;


	/**
	 * The view is detached from its parent before release, so no layout keeps holding it. Clearing
	 * isAdloaded makes pauseAdd, resumeAdd and isAdloading treat the view as absent.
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
				mAdView.a();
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
		a_2.k(this);
	}

	public void closeGoogleAnalyticsTracker() {
		try {
			mGaInstance.h();
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * A view can have only one parent, so an existing banner is detached before a new screen adds
	 * it. A new view is returned before it has loaded. The result may be null if loadAdd threw
	 * before assigning mAdView.
	 */
	public q4.g_2 getAdView(Context activity) {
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


	public ArrayList<ImageData> getImageData1() {
		return imageData1;
	}

	public int gettotalImages1() {
		return totalImages1;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void initGoogleAnalytics() {
		try {
			mGaInstance = c_2.k(getApplicationContext());

			// Set dispatch period.
			mGaInstance.q(1800);

			// Initialize the tracker with property id
			mGaTracker = mGaInstance.m(getApplicationContext().getString(
					R.string.ga_trackingId));
			mGaTracker.M(Utils.getAppVersion(getApplicationContext()));//app version code
			mGaTracker.L(getApplicationContext().getString(R.string.app_name));//app name

			mGaTracker.F(Utils.getUserId(getApplicationContext()));
			mGaTracker.m(true);
			mGaTracker.j(true);
			mGaTracker.l(true);


			mGaTracker.W(1800L);

			mGaTracker.Q(100.0);
			mGaTracker.D(true);
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	public void initImageLoader() {

		try {

			File cacheDir = f_2.b(getApplicationContext(), true);

			Debug.e(TAG,"cacheDir:"+cacheDir.getAbsolutePath());

			t7.c_2 options = new t7.c_2.b_2()
					.v(true).y(true).w(true)
					.t(Bitmap.Config.ARGB_8888).z(d_2.EXACTLY)
					.u();

			e_2 config = new e_2.b_2(getApplicationContext())
					.A(3).v()
					.y(new s7.c_2())
					.w(new b_2(cacheDir))
					.u(options)
					.t();
			t7.d_2.k().m(config);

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
		// True whenever a view exists and either the loaded flag is set or mAdView.b() returns
		// true.
		if((mAdView != null && isAdloaded) || (mAdView != null && mAdView.b())) {
			Debug.e(TAG,"isAdloading:true");
			return true;
		} else {
			Debug.e(TAG,"isAdloading:false");
			return false;
		}
	}

	/**
	 * Overwrites mAdView without releasing the previous one, so any old view should go through
	 * addDestory first.
	 */
	public void loadAdd(final Context activity) {
		try{
			isAdloaded = false;
			mAdView = new q4.g_2(activity);

			mAdView.setAdUnitId(Utils.getPref(activity, Constant.addUnitBannerId, ChangeConstants.addUnitBannerId));
			mAdView.setAdSize(q4.f_2.i);

			if (mAdView==null || !isAdloaded){
				q4.e_2 adRequest = new q4.e_2.a_2().c();
				Utils.showBannerToast(activity);
				mAdView.c(adRequest);
				Debug.e(TAG, "loadGoogleBannerAdd Call11");
			}
			mAdView.setAdListener(new q4.c_2() {

				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
					try {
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
				public void onAdFailedToLoad(k_2 error) {
					super.onAdFailedToLoad(error);
					try {
						isAdloaded = false;
						try {
							// mAdView stays non-null after a failure, so getAdView keeps handing
							// out this view instead of building a new one.
							if (mAdView != null) {
								mAdView.a();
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

		// Ads SDK initialisation comes first, before any banner can be created.
		MobileAds.initialize(this, new w4.c_2() {
			@Override
			public void onInitializationComplete(w4.b_2 status) {
				Debug.e("TAG","Intilize OpenAds");

			}
		});
		Utils.changeCalLocationService(true, getApplicationContext());
		try {

			// Result is the system http.agent followed by "(versionCode;versionName)". For
			// example, with version code 12 and name 1.2 it ends in "(12;1.2)". If http.agent is
			// unset, Java concatenation starts the string with "null".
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

		// Created once with empty text so showToast can reuse one instance. A new message replaces
		// the previous text instead of queueing behind it.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);


	}
	private boolean checkPlayServices() {
		boolean app_installed = false;
		PackageManager pm = getPackageManager();
		try {
			// Detects Play services only by the presence of the package.
			pm.getPackageInfo("com.google.android.gms", PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}

		Debug.e("checkPlayServices", "app_installed:" + app_installed);


		return app_installed;
	}
	public void pauseAdd() {
		if (mAdView != null && isAdloaded) {
			mAdView.d();
		}
	}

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
									// Runs only when the scan produced a uri. It deletes that
									// media row and then broadcasts ACTION_MEDIA_MOUNTED for the
									// same uri.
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
			mAdView.e();
		}
	}

	public void sendGoogleAnalyticsEvent(String category, String action,
										 String label) {
		try {
			// For "Admob Ad" (case-insensitive) the slots shift. The label goes where the category
			// normally goes, action plus the Play-services status fills the action slot, and the
			// device string takes the label slot.
			if (action.equalsIgnoreCase("Admob Ad")) {

				String versionName = android.os.Build.MANUFACTURER + ": "
						+ android.os.Build.MODEL;

				try {
					// Overwrites the value above with the stored screen information appended. The
					// plain form survives only if getPref throws.
					versionName= android.os.Build.MANUFACTURER+":"+ Build.MODEL + Utils.getPref(getApplicationContext(), "screen_information", "");
				} catch (Exception e) {
					Debug.PrintException(e);
				}

				String playService = checkPlayServices() ? "Google Play Service Available"
						: "Google Play Service Not Available";
				mGaTracker.u(new l5.d_2()
						.d(label)
						.c(action + "::"
								+ playService)
						.e(versionName)
						.a());
			} else {
				mGaTracker.u(new l5.d_2()
						.d(category).c(action)
						.e(label).a());
			}

		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}
	public void sendGoogleAnalyticsView(String screenName) {
		try {
			// The screen name is set on the tracker before the hit is built, so the hit carries
			// it.
			mGaTracker.U(screenName);
			mGaTracker.u(new l5.g_2().a());
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Copies the items into the held list, so later changes to the caller's list are not seen.
	 * addAll runs outside the try, so a null list throws. With two or more items, one random item
	 * is stored as JSON. With zero or one item, the previous stored value stays.
	 */
	public void setImageData(ArrayList<ImageData> imageData) {
		this.imageData.clear();
		this.imageData.addAll(imageData);

		try {
			int size = imageData.size();
			if (size>1) {
				int randRandom = Utils.random(0, size-1);
				ImageData imageData_random = imageData.get(randRandom);

				Gson googleJson = new Gson();

				String s_JSON = googleJson.toJson(imageData_random);
				Debug.e(TAG,"Category::"+s_JSON);

				Utils.setPref(getApplicationContext(), "APP_NOTIFY_DATA",
						"" + s_JSON);

			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Writes the same pref key as setImageData, so the last call with two or more items decides
	 * the stored value.
	 */
	public void setImageData1(ArrayList<ImageData> imageData) {
		this.imageData1.clear();
		this.imageData1.addAll(imageData);

		try {
			int size = imageData.size();
			if (size>1) {
				int randRandom = Utils.random(0, size-1);
				ImageData imageData_random = imageData.get(randRandom);

				Gson googleJson = new Gson();

				String s_JSON = googleJson.toJson(imageData_random);
				Debug.e(TAG,"Category::"+s_JSON);

				Utils.setPref(getApplicationContext(), "APP_NOTIFY_DATA",
						"" + s_JSON);

			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}

	}

	public void settotalImages(int totalImages) {
		this.totalImages = totalImages;
	}

	public void settotalImages1(int totalImages) {
		this.totalImages1 = totalImages;
	}

	public void showToast(Activity activity, final String text) {
		// Posting to the UI thread lets callers invoke this from worker threads.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (toast == null) {
						toast = Toast.makeText(getApplicationContext(), "",
								Toast.LENGTH_SHORT);
					}
					toast.setText(text);
					// Text longer than 40 characters gets the long duration. For example, 41
					// characters shows long and 40 shows short.
					toast.setDuration(text.length() > 40 ? Toast.LENGTH_LONG
							: Toast.LENGTH_SHORT);
					toast.show();
				} catch (Exception e) {
					Debug.PrintException(e);
				}

			}
		});

	}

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
					// delay is passed straight through as the duration, so it should be
					// Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
					toast.setDuration(delay);
					toast.show();
				} catch (Exception e) {
					Debug.PrintException(e);
				}

			}
		});

	}

}
