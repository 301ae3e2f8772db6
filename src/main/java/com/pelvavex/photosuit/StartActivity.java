/*
 * Serves as the app's home screen. It records launch counters and device details, shows promoted
 * apps from cached server JSON, and routes the user to the camera, gallery, practice, ideas and
 * saved-work screens. Those five actions each pass a permission check first; a failed check opens
 * a dialog, and an ACTION_PERMISSION broadcast later re-enters the same OnClick method. Camera and
 * gallery results land in the static fileUri, which Crop_Image hands to Start_Dashboard; that also
 * schedules UpdateAppData, whose response is cached in preferences and later parsed by
 * DisplayMoreAppsData and strApkdialog. Practice content is copied from assets and unzipped by two
 * chained AsyncTasks before its screen opens.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.healper.AsyncResponseHandler;
import com.android.healper.DataUrls;
import com.android.objects.AddData;
import com.android.objects.ResponceData;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.AddUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.CustomExceptionHandler;
import com.android.utils.Debug;
import com.android.utils.ExitStrategy;
import com.android.utils.UriHelper;
import com.android.utils.Utils;
import com.app.wallpaper.DashboardActivity;
import com.app.wallpaper.FlickerGrid;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.adapter.AdsAdapterHorizontal;
import com.pelvavex.howtodraw.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StartActivity extends LocalBaseActivity
{
	private static final int LIMIT = 1;
	private final String TAG = "SplashActivity";
	/**
	 * Serves as both the asset folder listed by CopyAssets and the folder name under
	 * Constant.RootDirPath that openPractice checks and extraction fills, so changing it moves
	 * both.
	 */
	private final String filename = "practice";
	private LinearLayout lyStart,lyIdeas,lymywork;
	private Dialog materialDialog;
	/**
	 * Kept so getCategoryData can cancel the previous client's requests before it starts a new
	 * one.
	 */
	private AsyncHttpClient asynchttpclient;
	private ImageView img_moreapps_1,img_moreapps_2,img_moreapps_3;
	private TextView txt_moreapps_1,txt_moreapps_2,txt_moreapps_3,tvpolicy;
	/**
	 * Set on the main thread in COPYAZIP's onPreExecute and read later by the background
	 * extraction, so extractZIP must only run after that step.
	 */
	String practiceRootFolder;
	String UnZiproot;
	String Ziproot;
	/**
	 * Filled only by DisplayMoreAppsData from the cached JSON and read by strApkdialog. It stays
	 * null when the device is offline or nothing is cached. The network handler parses into its
	 * own local variable instead.
	 */
	ResponceData responceData;
	/**
	 * Copy of the promoted-app list behind the scrolling strip; the item click handler indexes it
	 * modulo its size.
	 */
	ArrayList<AddData> adData = new ArrayList<>();
	LinearLayout ll_ads,ll_default_ads;
	private LinearLayout addLayoutdialog;
	RecyclerView list_ads;
	private AdsAdapterHorizontal adsAdapterHorizontal;
	/**
	 * Counts back presses since the last onResume; 0 means the next press only shows a warning
	 * toast.
	 */
	int backPressCount = 0;
	/**
	 * Next adapter position the auto-scroll runnable moves to; autoScroll, onScrolled and
	 * DisplayMoreAppsData all write it.
	 */
	int count = 0;
	/**
	 * Delay in milliseconds between auto-scroll steps.
	 */
	int speedScroll = 1000;
	/**
	 * Built on the looper of the thread that constructs the activity. It is shared by the
	 * auto-scroll, rate-us and reconnect runnables, so removeCallbacks on it cancels each of them
	 * by reference.
	 */
	Handler handler = new Handler();
	// Auto-scrolls the ads strip one item at a time
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Once count reaches the item count, the adapter is told to rebind before the scroll
			// goes on. The runnable posts itself again every speedScroll ms, so it runs until
			// removed by a drag or by onDestroy.
			if(count == adsAdapterHorizontal.getItemCount())
			{
				adsAdapterHorizontal.notifyDataSetChanged();
			}
			list_ads.smoothScrollToPosition(count++);
			handler.postDelayed(this, speedScroll);
		}
	};
	/**
	 * Static, so the chosen image file outlives this activity instance and is shared by every
	 * instance in the process. Camera capture sets it before launch; a gallery result overwrites
	 * it only when a path resolves.
	 */
	static File fileUri;
	ArrayList<File> fileList = new ArrayList<>();
	private File practiceRoot;
	/**
	 * The first matching extras key picks which action runs again. Intents without extras, or with
	 * none of the five keys, do nothing.
	 */
	public BroadcastReceiver bc = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("ACTION_PERMISSION"))
			{
				Bundle extras = intent.getExtras();
				if(extras != null)
				{
					if(extras.containsKey("ACTION_READ_WRITE"))
					{
						Debug.e(TAG, "permission_granted_000");
						OnClickPractice();
					}
					else if(extras.containsKey("ACTION_MY_WORK"))
					{
						Debug.e(TAG, "permission_granted_000");
						OnClickMyWorks();
					}
					else if(extras.containsKey("ACTION_TATTO_IDEA"))
					{
						Debug.e(TAG, "permission_granted_000");
						OnClickTatooIdes();
					}
					else if(extras.containsKey("ACTION_CAMERA"))
					{
						Debug.e(TAG, "permission_granted_000");
						OnClickCamera();
					}
					else if(extras.containsKey("ACTION_GALLERY"))
					{
						Debug.e(TAG, "permission_granted_000");
						OnClickGallery();
					}
				}
			}
		}
	};

	/**
	 * Shows the review prompt once enough launches have passed; an app_open_count of -1 means the
	 * user already used rate-us. Example: with rate_us_count 5, the launch that brings the count
	 * to 5 shows the prompt if the device is online. With rate_us_count unset, its default of 0
	 * lets any launch qualify.
	 */
	Runnable showRateUsDialog = new Runnable()
	{
		@Override
		public void run()
		{
			if(Utils.getPref(getActivity(), "app_open_count", 0) == -1)
			{
				return;
			}
			if(Utils.isInternetConnected(getActivity()) && Utils.getPref(getActivity(), "app_open_count", 0) >= Utils.getPref(getActivity(), "rate_us_count", 0))
			{
				rateusDialog();
			}
		}
	};

	/**
	 * Handles the three promoted-app tiles, whose view tags hold package names set by
	 * DisplayMoreAppsData. The ad hooks run first. A null or empty tag, as on the placeholder
	 * tiles, then ends the click. Being offline shows a toast instead of opening the store.
	 */
	View.OnClickListener mOnClickMoreAppsListener = new View.OnClickListener()
	{
        @Override
        public void onClick(View v)
        {
			processAd();
			rotateAd();
			try {
				// Cancels the review prompt queued by onCreate, so it will not fire after this
				// tap.
				handler.removeCallbacks(showRateUsDialog);
			}catch (Exception e){
				Debug.PrintException(e);
			}
			String packagename = (String)v.getTag();
			if(packagename != null)
			{
				if(packagename.length() == 0)
				{
					return;
				}
			}
			else
			{
				return;
			}
			if(Utils.isInternetConnected(getActivity()) == false)
			{
				Utils.showToast(getActivity(), getString(R.string.connection_not_available));
				return;
			}

			// The three branches do the same work and differ only in which views reach them; any
			// other view skips all three.
			if(v == img_moreapps_1 || v == txt_moreapps_1)
			{
				try
				{
					GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", packagename);
					ChangeConstants.openMarketLink(getActivity(),packagename);
				}
				catch (Exception e)
				{
					Debug.PrintException(e);
				}
			}
			else if(v == img_moreapps_2 || v == txt_moreapps_2)
			{
				try
				{
					GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", packagename);
					ChangeConstants.openMarketLink(getActivity(),packagename);
				}
				catch (Exception e)
				{
					Debug.PrintException(e);
				}
			}
			else if(v == img_moreapps_3 || v == txt_moreapps_3)
			{
				try
				{
					GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", packagename);
					ChangeConstants.openMarketLink(getActivity(),packagename);
				}
				catch (Exception e)
				{
					Debug.PrintException(e);
				}
			}
        }
    };
	
	/**
	 * Handles the three main feature tiles; each one runs the base-class ad hooks processAd and
	 * rotateAd before its action.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
        @Override
        public void onClick(View v)
        {
			try {
				handler.removeCallbacks(showRateUsDialog);
				// Common_Counter is reset to 0 and then incremented, so every main-tile tap starts
				// the counter from 0 before Utils.incrementCommonCounter updates it.
				Utils.setPref(getActivity(), "Common_Counter", 0);
				Utils.incrementCommonCounter(getActivity());
			}catch (Exception e){
				Debug.PrintException(e);
			}
			if(v == lyStart)
			{
				processAd();
				rotateAd();
				onClickPickPhoto();
			}
			else if(v == lyIdeas)
			{
				processAd();
				rotateAd();
				OnClickTatooIdes();
			}
			else if(v == lymywork)
			{
				processAd();
				rotateAd();
				OnClickMyWorks();
			}
        }
    };

	/**
	 * Set once Start_Dashboard launches the editing screen. While true, update and
	 * disabled-account results are sent as a delayed local broadcast instead of being shown as
	 * dialogs here.
	 */
	boolean isStartApp = false;
	/**
	 * Fetches server settings only when online. Within this class it is the one path into
	 * UpdateAppData. It is posted 2 seconds after a request-111 result or after Start_Dashboard.
	 */
	Runnable checkConnection = new Runnable()
	{
		@Override
		public void run()
		{
			if(Utils.isInternetConnected(getActivity()))
			{
				UpdateAppData();
			}
		}
	};

	/**
	 * API 33 and above use the framework overload that takes the not-exported flag; older versions
	 * go through ContextCompat with the same flag. A registration failure is only logged.
	 */
	private void initBroadcastReceiver()
    {
        try
        {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				registerReceiver(bc, new IntentFilter("ACTION_PERMISSION"), RECEIVER_NOT_EXPORTED);
			}
			else
			{
				ContextCompat.registerReceiver(this, bc, new IntentFilter("ACTION_PERMISSION"), ContextCompat.RECEIVER_NOT_EXPORTED);
			}
        }
        catch (Exception e)
        {
        	Debug.e(TAG, "Exception in bc 1- "+e.getMessage());
        }
    }

	/**
	 * Called from onDestroy to undo initBroadcastReceiver; an exception, such as one from a
	 * receiver that never registered, is only logged.
	 */
	private void destroyBroadcastReceiver()
    {
        try
        {
            unregisterReceiver(bc);
        }
        catch (Exception e)
        {
        	Debug.e(TAG, "Exception in bc 2- "+e.getMessage());
        }
    }

	/**
	 * Dismisses and cancels materialDialog, then clears the reference so a second call does
	 * nothing.
	 */
	private void dismissAlertDialog()
    {
        try
        {
            if(materialDialog != null)
            {
                if(materialDialog.isShowing())
                    materialDialog.dismiss();
                if (materialDialog != null)
                    materialDialog.cancel();
				materialDialog = null;
            }
        }
        catch (Exception e)
        {
            Debug.PrintException(e);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// setContentView has to run before any of the findViewById calls below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Starts the Mobile Ads SDK with a completion listener that does nothing.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// Both paths go into static Constant fields read elsewhere. RootDirPath ends with a
		// separator, so names are appended directly, e.g. RootDirPath + "practice".
		Constant.RootDirPath = getExternalCacheDir().getAbsolutePath() + "/";
		Constant.storagePath = getCacheDir().getAbsolutePath();

		Utils.DeleteTempImageArray();

		try {

			// Logs a Base64 SHA digest of every signing certificate under the KeyHash tag; any
			// failure is printed and startup continues.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getIntentData();
		try
		{
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Example: a 1080 by 2340 screen at 440 dpi stores " (1080 X 2340 Dpi-440)".
			String screen_info = " ("+metrics.widthPixels+" X "+metrics.heightPixels+" Dpi-"+metrics.densityDpi + ")";
			Utils.setPref(getActivity(), "screen_information", screen_info);
			String last_user_update_date = Utils.getPref(getActivity(), "last_user_ad_update_date", "");
			// Written only on the first launch that finds it empty, so it keeps the day of that
			// launch in dd-MM-yyyy form.
			if(last_user_update_date.length() == 0)
			{
				Utils.setPref(getApplicationContext(), "last_user_ad_update_date", Utils.format(new Date().getTime(), "dd-MM-yyyy"));
			}
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
		
		// Replaces the process-wide default handler for uncaught exceptions on every thread.
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getActivity()));

		GoogleAnalyticsUtils.init(getActivity());
	
		initImageLoader();
			
		// Registered before the buttons are wired, so a permission broadcast that follows an early
		// tap already has a receiver.
		initBroadcastReceiver();

		lyStart = (LinearLayout)findViewById(R.id.lyStart);
		lyIdeas = (LinearLayout)findViewById(R.id.lyIdeas);
		lymywork = (LinearLayout)findViewById(R.id.lymywork);
		lyStart.setOnClickListener(mOnClickListener);
		lyIdeas.setOnClickListener(mOnClickListener);
		lymywork.setOnClickListener(mOnClickListener);
		
		img_moreapps_1 = (ImageView)findViewById(R.id.img_moreapps_1);
		img_moreapps_2 = (ImageView)findViewById(R.id.img_moreapps_2);
		img_moreapps_3 = (ImageView)findViewById(R.id.img_moreapps_3);
		
		txt_moreapps_1 = (TextView)findViewById(R.id.txt_moreapps_1);
		txt_moreapps_1.setTypeface(Utils.getNormal(getActivity()));
		txt_moreapps_2 = (TextView)findViewById(R.id.txt_moreapps_2);
		txt_moreapps_2.setTypeface(Utils.getNormal(getActivity()));
		txt_moreapps_3 = (TextView)findViewById(R.id.txt_moreapps_3);
		txt_moreapps_3.setTypeface(Utils.getNormal(getActivity()));
		
		img_moreapps_1.setOnClickListener(mOnClickMoreAppsListener);
		img_moreapps_2.setOnClickListener(mOnClickMoreAppsListener);
		img_moreapps_3.setOnClickListener(mOnClickMoreAppsListener);
		txt_moreapps_1.setOnClickListener(mOnClickMoreAppsListener);
		txt_moreapps_2.setOnClickListener(mOnClickMoreAppsListener);
		txt_moreapps_3.setOnClickListener(mOnClickMoreAppsListener);

		ll_ads =(LinearLayout)findViewById(R.id.ll_ads);
		ll_default_ads= (LinearLayout)findViewById(R.id.ll_default_ads);
		adsAdapterHorizontal = new AdsAdapterHorizontal(getActivity(), imageLoader);
		// Slows the strip's smooth scroll. calculateSpeedPerPixel returns milliseconds per pixel,
		// so 4000 / 480 dpi gives about 8.3 ms per pixel, against the library default of 25 / dpi.
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()){

			@Override
			public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
				RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
					private static final float SPEED = 4000f;

					@Override
					protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
						return SPEED / displayMetrics.densityDpi;
					}
				};
				smoothScroller.setTargetPosition(position);
				startSmoothScroll(smoothScroller);
			}
		};

		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		list_ads =(RecyclerView)findViewById(R.id.list_ads);
		list_ads.setLayoutManager(linearLayoutManager);
		// Declares that adapter changes never change the strip's own size, and keeps three item
		// views cached.
		list_ads.setHasFixedSize(true);
		list_ads.setItemViewCacheSize(3);
		list_ads.setDrawingCacheEnabled(true);
		list_ads.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				// Dragging stops the auto-scroll. Returning to idle restarts it at once, from the
				// count that onScrolled set, in place of the pending run.
				if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
				{
					handler.removeCallbacks(runnable);
				}
				if(newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable,0);
				}
				Debug.e(TAG, "onScrollStateChanged: "+newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				// Runs three items ahead of the first fully visible one; e.g. with position 12
				// first visible, count becomes 15, which the next auto-scroll step then targets.
				count = linearLayoutManager.findFirstCompletelyVisibleItemPosition()+3;
			}
		});
		// A tap on a strip item opens its store page. Positions grow past the list size, so they
		// wrap with modulo: position 10 with 4 ads gives index 2.
		list_ads.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), list_ads, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				int data_position = position%adData.size();
				Debug.e(TAG,"AdData Position: "+data_position);
				ChangeConstants.openMarketLink(getActivity(), adData.get(data_position).package_name);
			}

			@Override
			public void onLongItemClick(View view, int position) {
			}
		}));

		// Runs 10 ms later on the main thread. DisplayMoreAppsData(true) must come first because
		// it fills the responceData field that strApkdialog reads.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				DisplayMoreAppsData(true);
				strApkdialog();
			}
		}, 10);

		ImageView imgGallery = (ImageView)findViewById(R.id.imggallery);
		ImageView imgCamera = (ImageView)findViewById(R.id.imgcamera);
		ImageView imgMyWork = (ImageView)findViewById(R.id.imgmywork);
		ImageView imgRateus = (ImageView)findViewById(R.id.imgrate);
		ImageView imgshareapp = (ImageView)findViewById(R.id.imgshare);
		ImageView imgfeedback = (ImageView)findViewById(R.id.imgfeedback);

		try
		{
			// MULTIPLY tints each icon with the dark grey. Any exception, such as from a missing
			// view, is logged and the rest of onCreate still runs.
			int iconColor = Color.parseColor("#212121");
			imgGallery.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
			imgCamera.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
			imgMyWork.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
			imgRateus.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
			imgshareapp.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
			imgfeedback.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
		
		// App folders are created at launch only when the version-specific permission check
		// already passes; API 33 and above use canReadWritePermission2.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			if(canReadWritePermission2())
			{
				Utils.CreateDir(getActivity(), false);
			}
		}
		else
		{
			if(canReadWritePermission())
			{
				Utils.CreateDir(getActivity(), false);
			}
		}

		checkForClearCache();
		// Counts launches for the review prompt unless rate-us has set the value to -1.
		if(Utils.getPref(getActivity(), "app_open_count", 0) != -1)
		{
			Utils.setPref(getActivity(), "app_open_count", Utils.getPref(getActivity(), "app_open_count", 0) + 1);
		}
		// Any prompt still queued is removed first, so only one is pending; this one fires after 3
		// seconds.
		handler.removeCallbacks(showRateUsDialog);
		handler.postDelayed(showRateUsDialog, 3000);
		
		// A disabled flag cached from an earlier status-3 response shows the no-service alert at
		// each launch, until a status 1 or 2 response writes false.
		if(Utils.getPref(getActivity(), Constant.DISABLE_ACCOUNT, false))
		{
			alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
		}
		// Refreshes the category JSON in the background on each launch when online.
		getCategoryData();

		tvpolicy = findViewById(R.id.tvpolicy);
		tvpolicy.setPaintFlags(tvpolicy.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
		tvpolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartActivity.this, PrivacyPolicy.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy()
	{
		try
		{
			// Ad cleanup comes first. The handler runnables are then removed so none of them runs
			// against the destroyed activity.
			AddUtils.addDestory(getActivity());
			handler.removeCallbacks(showRateUsDialog);
			handler.removeCallbacks(checkConnection);
			// The strip is stopped first, so its return to idle cannot post the scroll again.
			list_ads.stopScroll();
			handler.removeCallbacks(runnable);
			destroyBroadcastReceiver();
			GoogleAnalyticsUtils.closeTracker(getActivity());
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() 
	{
		setProgress(false);
		// ExitStrategy.canExit lets a single press close the task. Otherwise the first press only
		// toasts and the second closes: count 0 toasts and becomes 1, and count 1 finishes.
		// onResume resets the count, so presses separated by another screen start over.
		if (ExitStrategy.canExit()) 
		{
			finishAffinity();
			return;
		}
		if(backPressCount == 1)
		{
			setProgress(false);
			finishAffinity();
		}
		else
		{
			Toast.makeText(this, "Press Back twice to exit", Toast.LENGTH_SHORT).show();
		}
		backPressCount ++;
	}
	
	@Override
	public void onResume()
	{
		try
		{
			// A pending update prompt recorded by isshowupdateDialog is shown again on every
			// resume while that flag is set.
			if(Utils.getPref(getActivity(), "isshowupdateDialog", false))
			{
				alert.updateAPKDialog(getActivity(), Utils.getPref(getActivity(), "update_app", 0), Utils.getPref(getActivity(), "update_url", ""));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Debug.e("in debug","debug mode:::"+BuildConfig.DEBUG);

		super.onResume();
		backPressCount = 0;
		// category_page is reset to 0 whenever this screen returns to the foreground.
		Utils.setPref(getActivity(), "category_page", 0);
		Debug.e(TAG, "onResume");
		// Only a value of exactly 2 resets the counter and tries the review prompt; the prompt
		// still needs the device online and no opt-out.
		if(Utils.getPref(getActivity(), "save_image_count", 0) == 2)
		{
			Debug.e(TAG, "!!! SAVE_IMAGE_COUNT == 2");
			Utils.setPref(getActivity(), "save_image_count", 0);
			if(Utils.getPref(getActivity(), "app_open_count", 0) != -1)
			{
				if (Utils.isInternetConnected(getActivity())) {
					rateusDialog();
				}
			}
		}
	}

	/**
	 * Applies the server settings response. Statuses 1 and 2 cache the raw JSON and copy ad IDs,
	 * ratios, positions and update info into preferences and ChangeConstants. Status 3 disables
	 * the account. Other statuses only stamp LAST_META_DATE and reset notification_generate_count.
	 */
	private class MyUpdateAppDataResponseHandler extends AsyncHttpResponseHandler
	{
		@Override
		public void onStart()
		{
			super.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes)
		{
			try
			{
				// Stamped with today before the body is checked, so even an empty or rejected
				// response counts as a fetch.
				Utils.setPref(getApplicationContext(), "LAST_META_DATE", Utils.format(new Date().getTime(), "dd-MM-yyyy"));
				String response = new String(responseBytes, StandardCharsets.UTF_8);
				if(response.length() > 0)
				{
					Debug.e(TAG, "UpdateAppData response:"+response);
					Utils.setPref(getActivity(), "notification_generate_count", 0);
					Type type = new TypeToken<ResponceData>(){}.getType();
					// This local shadows the responceData field. The field keeps what
					// DisplayMoreAppsData last parsed until DisplayMoreAppsData(false) below
					// re-reads the JSON cached here.
					ResponceData responceData = new Gson().fromJson(response, type);
					if(responceData != null)
					{
						if(responceData.statuscode == 1 || responceData.statuscode == 2)
						{
							// Raw JSON cached under updateappdata; DisplayMoreAppsData and
							// strApkdialog parse it again later.
							Utils.setPref(getActivity(), "updateappdata", response);
							Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
							Utils.setPref(getActivity(), Constant.DISABLE_AD, responceData.disabled_ad == 1);
							Debug.e(TAG, "IsAdViewDisabled Call:"+Utils.IsAdViewDisabled(getActivity()));
							if(responceData.meta_values != null)
							{
								// Each ad unit ID is stored and applied only when it is non-blank,
								// so a blank or missing value keeps the previously set ID.
								if(responceData.meta_values.admob_ad_id.appOpen != null && !TextUtils.isEmpty(responceData.meta_values.admob_ad_id.appOpen.trim()))
								{
									Utils.setPref(StartActivity.this, Constant.addUnitOpenadsId, responceData.meta_values.admob_ad_id.appOpen);
									ChangeConstants.addUnitOpenadsId = responceData.meta_values.admob_ad_id.appOpen;
								}
								if(responceData.meta_values.admob_ad_id.banner != null && !TextUtils.isEmpty(responceData.meta_values.admob_ad_id.banner.trim()))
								{
									Utils.setPref(getActivity(), Constant.addUnitBannerId, responceData.meta_values.admob_ad_id.banner);
									ChangeConstants.addUnitBannerId = responceData.meta_values.admob_ad_id.banner;
								}
								if(responceData.meta_values.admob_ad_id.interstitial != null && !TextUtils.isEmpty(responceData.meta_values.admob_ad_id.interstitial.trim()))
								{
									Utils.setPref(getActivity(), Constant.addUnitInterstitialId, responceData.meta_values.admob_ad_id.interstitial);
									ChangeConstants.addUnitInterstitialId = responceData.meta_values.admob_ad_id.interstitial;
								}
								if(responceData.meta_values.fb_ad_id.banner != null && !TextUtils.isEmpty(responceData.meta_values.fb_ad_id.banner.trim()))
								{
									Utils.setPref(getActivity(), Constant.addUnitFbBannerId, responceData.meta_values.fb_ad_id.banner);
									ChangeConstants.addUnitFbBannerId = responceData.meta_values.fb_ad_id.banner;
								}
								if(responceData.meta_values.fb_ad_id.interstitial != null && !TextUtils.isEmpty(responceData.meta_values.fb_ad_id.interstitial.trim()))
								{
									Utils.setPref(getActivity(), Constant.addUnitFbInterstitialId, responceData.meta_values.fb_ad_id.interstitial);
									ChangeConstants.addUnitFbInterstitialId = responceData.meta_values.fb_ad_id.interstitial;
								}
								if(responceData.meta_values.fb_ad_id.nativefb != null && !TextUtils.isEmpty(responceData.meta_values.fb_ad_id.nativefb.trim()))
								{
									Utils.setPref(getActivity(), Constant.FbNativeAd, responceData.meta_values.fb_ad_id.nativefb);
									ChangeConstants.FbNativeAd = responceData.meta_values.fb_ad_id.nativefb;
								}

								Utils.setPref(getActivity(), "google_ad_ratio", responceData.meta_values.ad_ratio.google_ad_ratio);
								Utils.setPref(getActivity(), "facebook_ad_ratio", responceData.meta_values.ad_ratio.facebook_ad_ratio);
								// Falls back to Google-only ads when the Facebook ratio is 100 but
								// a Facebook banner or interstitial ID is empty. Example: ratio
								// 100 with no banner ID stores 100 and 0 instead.
								if((ChangeConstants.addUnitFbBannerId.equals("") || ChangeConstants.addUnitFbInterstitialId.equals("")) && responceData.meta_values.ad_ratio.facebook_ad_ratio == 100)
								{
									Utils.setPref(getActivity(), "google_ad_ratio", 100);
									Utils.setPref(getActivity(), "facebook_ad_ratio", 0);
								}

								Log.e(TAG, "onSuccess: -----------------------"+responceData.meta_values.flickr_img);
								Utils.setPref(getActivity(), "rate_us_count", responceData.meta_values.rate_us_count);
								Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, responceData.meta_values.flickr_img);
								Utils.setPref(getActivity(), "BlOG_DATA",responceData.meta_values.blog_data);
								Utils.setPref(getActivity(), "PROGRESS_DELAY", responceData.meta_values.progress_delay);
								// Stored inverted: a server rotate_data of 1 saves false, and any
								// other value saves true.
								Utils.setPref(getActivity(), "rotate_data", responceData.meta_values.rotate_data != 1);
								Utils.setPref(getActivity(), "show_progress", responceData.meta_values.show_progress == 1);
								// With reload_ad_view 0, ads are loaded right away through
								// AddUtils.loadAdd; with 1, only the flag is saved.
								if(responceData.meta_values.reload_ad_view == 1)
								{
									Utils.setPref(getActivity(), "reload_ad_view", true);
								}
								else
								{
									Utils.setPref(getActivity(), "reload_ad_view", false);
									AddUtils.loadAdd(getActivity());
								}
								// Positions arrive as strings; an empty or missing value falls
								// back to 7, 5, 7 and 0 days in turn. A non-numeric string throws
								// in Integer.parseInt, and the outer catch logs it, which skips
								// the update check and DisplayMoreAppsData below.
								if(responceData.meta_values.interstitial_position != null && responceData.meta_values.interstitial_position.length() > 0)
								{
									Utils.setPref(getActivity(), "interstitial_position", Integer.parseInt(responceData.meta_values.interstitial_position));
								}
								else
								{
									Utils.setPref(getActivity(), "interstitial_position", 7);
								}
								if(responceData.meta_values.direct_position != null && responceData.meta_values.direct_position.length() > 0)
								{
									Utils.setPref(getActivity(), "direct_position", Integer.parseInt(responceData.meta_values.direct_position));
								}
								else
								{
									Utils.setPref(getActivity(), "direct_position", 5);
								}
								if(responceData.meta_values.rotate_position != null && responceData.meta_values.rotate_position.length() > 0)
								{
									Utils.setPref(getActivity(), "rotate_position", Integer.parseInt(responceData.meta_values.rotate_position));
								}
								else
								{
									Utils.setPref(getActivity(), "rotate_position", 7);
								}
								if(responceData.meta_values.show_ad_after_days != null && responceData.meta_values.show_ad_after_days.length() > 0)
								{
									Utils.setPref(getActivity(), "show_ad_after_days", Integer.parseInt(responceData.meta_values.show_ad_after_days));
								}
								else
								{
									Utils.setPref(getActivity(), "show_ad_after_days", 0);
								}

								Utils.setPref(getActivity(), "update_app", responceData.meta_values.update_app);
								Utils.setPref(getActivity(), "update_url", responceData.meta_values.update_url);
								// An update is offered when update_app is 1 or 2 and the server's
								// version code is higher than the installed one, e.g. 42 against
								// 40.
								if((responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2) && responceData.meta_values.current_version_code > Utils.getAppVersionCode(getActivity()))
								{
									// Once the editing screen has started, the raw JSON is sent 4
									// seconds later as a local broadcast. Its UPDATE_ACTION action
									// and SPLASH_DATA extra are both prefixed by the package name.
									// Otherwise the flag is saved and the dialog is shown here.
									if(isStartApp)
									{
										try
										{
											new Handler().postDelayed(new Runnable()
											{
												@Override
												public void run()
												{
													try
													{
														Debug.e(TAG, "UpdateAppData Call:"+response);
														Bundle _b = new Bundle();
														_b.putString(getActivity().getPackageName()+".SPLASH_DATA", response);
														Intent _intent = new Intent();
														_intent.setAction(getActivity().getPackageName()+".UPDATE_ACTION");
														_intent.putExtras(_b);
														LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(_intent);
													}
													catch (Exception e)
													{
														e.printStackTrace();
													}
												}
											}, 4000);
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
									else
									{
										Utils.setPref(getActivity(), "isshowupdateDialog", true);
										alert.updateAPKDialog(getActivity(), responceData.meta_values.update_app, responceData.meta_values.update_url);
									}
								}
								// Rebuilds the promoted-app tiles and strip from the JSON just
								// cached.
								DisplayMoreAppsData(false);
							}
						}
						else if(responceData.statuscode == 3)
						{
							// Status 3 marks the account disabled and cancels the review prompt
							// and reconnect check. The no-service alert or the same delayed
							// broadcast follows, chosen by isStartApp.
							Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
							handler.removeCallbacks(showRateUsDialog);
							handler.removeCallbacks(checkConnection);
							if(isStartApp)
							{
								try
								{
									new Handler().postDelayed(new Runnable()
									{
										@Override
										public void run()
										{
											try
											{
												Debug.e(TAG, "UpdateAppData Call:"+response);
												Bundle _b = new Bundle();
												_b.putString(getActivity().getPackageName()+".SPLASH_DATA", response);
												Intent _intent = new Intent();
												_intent.setAction(getActivity().getPackageName()+".UPDATE_ACTION");
												_intent.putExtras(_b);
												LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(_intent);
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									}, 4000);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				Debug.PrintException(e);
			}
		}

		/**
		 * On any failure, FLICKERIMG is set to 1 so the ideas button opens FlickerGrid. The
		 * promoted apps are rebuilt from the last cached JSON or from the built-in apps.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error)
		{
			Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, 1);
			Log.e(TAG, " Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, 1)--->"+Utils.getPref(getActivity(), ChangeConstants.FLICKERIMG, 1));
			Debug.e(TAG, "error:" + error.getMessage());
			DisplayMoreAppsData(false);
		}

		@Override
		public void onFinish()
		{
			super.onFinish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Progress is hidden for every result; request codes then choose the action. 191 is the
		// camera capture, 292 the gallery pick, 9824 the editing screen, and 111 schedules a
		// settings fetch. Other codes, such as 108 from the feedback mail, match no branch.
		setProgress(false);
		// The camera wrote into the file already held by fileUri, so only RESULT_OK is checked and
		// the returned Intent is not read.
		if(requestCode == 191 && resultCode == RESULT_OK)
		{
			try {
				Crop_Image();
				Debug.e("Helk",fileUri.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// RESULT_OK from the editing screen finishes this activity and those below it in the task.
		if(requestCode == 9824)
		{
			if (resultCode == RESULT_OK)
			{
				try
				{
					getActivity().finishAffinity();
				}
				catch (Exception e)
				{
					Debug.PrintException(e);
				}
			}
		}
		else
		{
			try
			{
				if(requestCode == 111)
				{
					// Any earlier pending check is dropped first; the 2-second delay then re-tests
					// connectivity before UpdateAppData.
					handler.removeCallbacks(checkConnection);
					handler.postDelayed(checkConnection, 2000);
				}
				else if(requestCode == 292 && resultCode == Activity.RESULT_OK)
				{
					// When UriHelper yields null or an empty path, fileUri keeps its earlier
					// value. Crop_Image then uses that value, or shows the not-found toast when it
					// is null.
					if(data != null && data.getData() != null)
					{
						Uri tmp_fileUri = data.getData();
						Debug.e(TAG, "tmp_fileUri : " + tmp_fileUri.getPath());
						String tmp_selectedImagePath = UriHelper.getPath(getActivity(), tmp_fileUri);
						if(tmp_selectedImagePath != null && tmp_selectedImagePath.length() != 0)
						{
							Debug.e(TAG, "selectedImagePath : " + tmp_selectedImagePath);
							fileUri = new File(tmp_selectedImagePath);
							Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
						}
					}
					Crop_Image();
				}
			}
			catch (Exception e)
			{
				Debug.PrintException(e);
			}
		}
	}
	
	/**
	 * Shows a full-screen transparent dialog offering camera, gallery and practice. Each choice
	 * runs the ad hooks, dismisses the dialog and then starts the permission-checked action. If
	 * the dialog has no window, nothing is shown.
	 */
	public void onClickPickPhoto()
	{
		final Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()));
		dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(dialogspinner.getWindow() != null)
		{
			dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialogspinner.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			View view = getLayoutInflater().inflate(R.layout.dialog_upload_photo, null);
			((TextView)view.findViewById(R.id.tvTitleText)).setTypeface(Utils.getBold(getActivity()));
			LinearLayout ll_select_from_camera = (LinearLayout)view.findViewById(R.id.ll_select_from_camera);
			LinearLayout ll_select_from_gallery = (LinearLayout)view.findViewById(R.id.ll_select_from_gallery);
			LinearLayout ll_select_from_practice = (LinearLayout)view.findViewById(R.id.ll_select_from_practice);
			ImageView ivClose = (ImageView)view.findViewById(R.id.ivClose);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogspinner.dismiss();
				}
			});
			((TextView)view.findViewById(R.id.tvcamera)).setTypeface(Utils.getNormal(getActivity()));
			((TextView)view.findViewById(R.id.tvgallery)).setTypeface(Utils.getNormal(getActivity()));
			((TextView)view.findViewById(R.id.tvpractice)).setTypeface(Utils.getNormal(getActivity()));
			dialogspinner.setContentView(view);
			dialogspinner.show();
			ll_select_from_gallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					processAd();
					rotateAd();
					dialogspinner.dismiss();
					OnClickGallery();
				}
			});
			ll_select_from_camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					processAd();
					rotateAd();
					dialogspinner.dismiss();
					// Devices without a camera get a toast instead of the capture flow.
					if(Utils.isDeviceSupportCamera(getActivity()))
					{
						OnClickCamera();
					}
					else
					{
						alert.showAlertToast(getActivity(), getString(R.string.camera_not_found));
					}
				}
			});
			ll_select_from_practice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					processAd();
					rotateAd();
					dialogspinner.dismiss();
					OnClickPractice();
				}
			});
		}
	}

	/**
	 * Opens com.pelvavex.howtodraw.MainActivity, after a direct ad when online. Offline returns
	 * early with a toast, so the later offline branch runs only if connectivity drops between the
	 * two checks.
	 */
	public void onClickShareApp(View v)
	{
		try
		{
			processAd();
			rotateAd();
			if(Utils.isInternetConnected(getActivity()) == false)
			{
				Utils.showToast(getActivity(), getString(R.string.connection_not_available));
				return;
			}
			GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.shareapp));
			setProgress(true);
			final Intent intent = new Intent(getActivity(), MainActivity.class);
			if (Utils.isInternetConnected(getActivity())) {
				processDirectAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
					@Override
					public void onAdsDismissed() {
						startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_MYWORKS);
					}
				});
			} else {
				startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_MYWORKS);
			}
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}
	
	public void onClickRateUs(View v)
	{
		try
		{
			if(Utils.isInternetConnected(getActivity()) == false)
			{
				Utils.showToast(getActivity(), getString(R.string.connection_not_available));
				return;
			}
			GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_rate_us));
			// Setting app_open_count to -1 is what onCreate, showRateUsDialog and onResume treat
			// as opted out of the automatic review prompt.
			Utils.setPref(getActivity(), "app_open_count", -1);
			ChangeConstants.openMarketLink(getActivity());
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}
	
	/**
	 * Builds a plain-text send intent to the support address, with a subject naming the app. If
	 * any resolver's package ends in .gm or its activity name contains gmail, the last such match
	 * becomes the target component; otherwise the system chooses. Request code 108 has no branch
	 * in onActivityResult.
	 */
	public void onClickFeedback(View v)
	{
		try
		{
			if(Utils.isInternetConnected(getActivity()) == false)
			{
				Utils.showToast(getActivity(), getString(R.string.connection_not_available));
				return;
			}
			GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.feedback));
			String mailtoBody = "Feedback for " + getString(R.string.app_name) + " downloaded from ";
			mailtoBody += "Google Play Store";
			
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_address)});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailtoBody);

			List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(emailIntent, 0);
			ResolveInfo gmailApp = null;
			for (ResolveInfo resolveInfo : resolveInfoList)
			{
				if(resolveInfo.activityInfo.packageName.endsWith(".gm") || resolveInfo.activityInfo.name.toLowerCase().contains("gmail"))
				{
					gmailApp = resolveInfo;
				}
			}
			if(gmailApp != null)
			{
				emailIntent.setClassName(gmailApp.activityInfo.packageName, gmailApp.activityInfo.name);
			}
			startActivityForResult(emailIntent, 108);
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}

	public void onClickMoreApps(View v)
	{
		try
		{
			if(Utils.isInternetConnected(getActivity()) == false)
			{
				Utils.showToast(getActivity(), getString(R.string.connection_not_available));
				return;
			}
			GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.moreapps));
			// Progress shown here is hidden by setProgress(false) in onActivityResult or
			// onBackPressed.
			setProgress(true);
			ChangeConstants.openMoreAppsMarketLink(getActivity());
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}

	/**
	 * notification_open is written only when the launch intent carries extras: 1 with a
	 * notify_open extra, 0 otherwise. A launch without extras leaves the previous value.
	 */
	private void getIntentData()
	{
		if(getIntent() != null && getIntent().getExtras() != null)
		{
			Utils.setPref(getActivity(), "notification_open", getIntent().hasExtra("notify_open") ? 1 : 0);
		}
	}

	/**
	 * Stores the category JSON and its fetch time; the time is System.currentTimeMillis()/1000, so
	 * it is in whole seconds. An empty body leaves both preferences unchanged.
	 */
	private class MygetCategoryDataResponseHandler extends AsyncResponseHandler
	{
		public MygetCategoryDataResponseHandler(Activity activity)
		{
			super(activity);
		}
		
		@Override
		public void onStart()
		{
			super.onStart();
		}

		@Override
		public void onSuccessResponce(int statusCode, Header[] headers, byte[] response)
		{
			try
			{
				String json_data = new String(response, StandardCharsets.UTF_8);
				if(json_data.length() > 0)
				{
					Debug.e(TAG, "getCategoryData response:"+json_data);

					Utils.setPref(getActivity(), "category_json_data", json_data);
					
					long time = System.currentTimeMillis()/1000;
					Utils.setPref(getActivity(), "category_time", time);
				}
			}
			catch (Exception e)
			{
				Debug.PrintException(e);
			}
		}
		
		@Override
		public void onFailureResponce(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
		{
			Debug.e(TAG, "error:" + e.getMessage());
		}
		
		@Override
		public void onFinish()
		{
			super.onFinish();
		}
	}

	/**
	 * POSTs the parameters from DataUrls.getawstart with a 60-second timeout, follows redirects
	 * and sends the cached User_Agent. The result goes to MyUpdateAppDataResponseHandler. A new
	 * client is built per call, so overlapping calls do not cancel each other.
	 */
	public void UpdateAppData()
	{
		if(Utils.isInternetConnected(getActivity()))
		{
			try
			{
				RequestParams params = DataUrls.getawstart(getActivity());
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(60000);
				client.setEnableRedirects(true);
				client.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
				client.post(getActivity(), DataUrls.getUrlAwstart(getActivity()), params, new MyUpdateAppDataResponseHandler());
			}
			catch (Exception e)
			{
				Debug.PrintException(e);
			}
		}
	}

	/**
	 * Cancels the previous client's in-flight requests for this activity before building a new
	 * one, so only the latest category fetch keeps running. When offline it returns without
	 * touching the old client.
	 */
	public void getCategoryData()
	{
		if(Utils.isInternetConnected(getActivity()) == false)
		{
			return;
		}
		try
		{
			if(asynchttpclient != null)
			{
				asynchttpclient.cancelRequests(getActivity(), true);
			}
			asynchttpclient = new AsyncHttpClient();
			Utils.AddHeaderParamater(getActivity(), asynchttpclient);
			asynchttpclient.get(getActivity(), DataUrls.getCategoryUrl(getActivity()), new MygetCategoryDataResponseHandler(getActivity()));
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}

	/**
	 * Fills the three promoted-app tiles and the strip from the cached updateappdata JSON. When
	 * online with status 1 or 2 and a non-empty list, the tiles take the first three entries and
	 * missing slots get built-in apps. When online with no cache and flag true, placeholder tiles
	 * are shown. Every other case falls through to the three built-in apps.
	 */
	public void DisplayMoreAppsData(boolean flag)
	{
		if(Utils.isInternetConnected(getActivity()))
		{
			if(Utils.getPref(getActivity(), "updateappdata", "").length() != 0)
			{
				String lastupdatejson = Utils.getPref(getActivity(), "updateappdata", "");
				Type type = new TypeToken<ResponceData>(){}.getType();
				responceData = new Gson().fromJson(lastupdatejson, type);
				if(responceData != null)
				{
					if(responceData.statuscode == 1 || responceData.statuscode == 2)
					{
						if(responceData.meta_values.addDatas != null && !responceData.meta_values.addDatas.isEmpty())
						{
							Debug.e(TAG,"adData::::"+responceData.meta_values.addDatas.size());
							// More than three entries shows the strip and hides the default row.
							// Three or fewer shows the default row and hides the strip, though the
							// adapter is still filled and scrolled below.
							if(responceData.meta_values.addDatas.size() > 3){
								ll_default_ads.setVisibility(View.INVISIBLE);
								ll_ads.setVisibility(View.VISIBLE);
								Debug.e(TAG,"adData::IN::"+adData.size());
								adData.clear();
								adData.addAll(responceData.meta_values.addDatas);
								adsAdapterHorizontal.addAll(adData);
								list_ads.setAdapter(adsAdapterHorizontal);
								count = Utils.roundToNearestMultiple(1073741823, adData.size());
								list_ads.scrollToPosition(count);
								autoScroll();
							}
							else {
								Debug.e(TAG,"adData::OUT::"+adData.size());
								ll_default_ads.setVisibility(View.VISIBLE);
								ll_ads.setVisibility(View.GONE);
							}

							adData.clear();
							adData.addAll(responceData.meta_values.addDatas);
							adsAdapterHorizontal.addAll(adData);
							list_ads.setAdapter(adsAdapterHorizontal);
							// The strip is placed at the start index from
							// Utils.roundToNearestMultiple; autoScroll then resets count to 0
							// before its first step.
							count = Utils.roundToNearestMultiple(1073741823, adData.size());
							list_ads.scrollToPosition(count);
							autoScroll();

							int size = responceData.meta_values.addDatas.size();
							if(size >= 1)
							{
								txt_moreapps_1.setText(responceData.meta_values.addDatas.get(0).name);
								imageLoader.displayImage(responceData.meta_values.addDatas.get(0).image, img_moreapps_1);
								img_moreapps_1.setTag(responceData.meta_values.addDatas.get(0).package_name);
								txt_moreapps_1.setTag(responceData.meta_values.addDatas.get(0).package_name);
							}
							else
							{
								img_moreapps_1.setImageResource(R.drawable.app_image_1);
								img_moreapps_1.setTag(getString(R.string.moreapps_package_1));
								txt_moreapps_1.setText(R.string.moreapps_1);
								txt_moreapps_1.setTag(getString(R.string.moreapps_package_1));
							}
							if(size >= 2)
							{
								txt_moreapps_2.setText(responceData.meta_values.addDatas.get(1).name);
								imageLoader.displayImage(responceData.meta_values.addDatas.get(1).image, img_moreapps_2);
								img_moreapps_2.setTag(responceData.meta_values.addDatas.get(1).package_name);
								txt_moreapps_2.setTag(responceData.meta_values.addDatas.get(1).package_name);
							}
							else
							{
								img_moreapps_2.setImageResource(R.drawable.app_image_2);
								img_moreapps_2.setTag(getString(R.string.moreapps_package_2));
								txt_moreapps_2.setText(R.string.moreapps_2);
								txt_moreapps_2.setTag(getString(R.string.moreapps_package_2));
							}
							if(size >= 3)
							{
								txt_moreapps_3.setText(responceData.meta_values.addDatas.get(2).name);
								imageLoader.displayImage(responceData.meta_values.addDatas.get(2).image, img_moreapps_3);
								img_moreapps_3.setTag(responceData.meta_values.addDatas.get(2).package_name);
								txt_moreapps_3.setTag(responceData.meta_values.addDatas.get(2).package_name);
							}
							else
							{
								img_moreapps_3.setImageResource(R.drawable.app_image_3);
								img_moreapps_3.setTag(getString(R.string.moreapps_package_3));
								txt_moreapps_3.setText(R.string.moreapps_3);
								txt_moreapps_3.setTag(getString(R.string.moreapps_package_3));
							}
							return;
						}
					}
				}
			}
			else
			{
				// On the call from onCreate, no tags have been set yet, so a tap on these
				// placeholder tiles ends at the click listener's tag check.
				if(flag)
				{
					img_moreapps_1.setImageResource(R.drawable.app_image_default);
					txt_moreapps_1.setText(R.string.moreapps_default);
					img_moreapps_2.setImageResource(R.drawable.app_image_default);
					txt_moreapps_2.setText(R.string.moreapps_default);
					img_moreapps_3.setImageResource(R.drawable.app_image_default);
					txt_moreapps_3.setText(R.string.moreapps_default);
					return;
				}
			}
		}
		// Reached when offline, when the cache holds no status 1 or 2 or an empty list, or when
		// nothing is cached and flag is false, as in the network callbacks.
		img_moreapps_1.setImageResource(R.drawable.app_image_1);
		img_moreapps_1.setTag(getString(R.string.moreapps_package_1));
		txt_moreapps_1.setText(R.string.moreapps_1);
		txt_moreapps_1.setTag(getString(R.string.moreapps_package_1));
		img_moreapps_2.setImageResource(R.drawable.app_image_2);
		img_moreapps_2.setTag(getString(R.string.moreapps_package_2));
		txt_moreapps_2.setText(R.string.moreapps_2);
		txt_moreapps_2.setTag(getString(R.string.moreapps_package_2));
		img_moreapps_3.setImageResource(R.drawable.app_image_3);
		img_moreapps_3.setTag(getString(R.string.moreapps_package_3));
		txt_moreapps_3.setText(R.string.moreapps_3);
		txt_moreapps_3.setTag(getString(R.string.moreapps_package_3));
	}

	/**
	 * Restarts the strip scroll from position 0 at once. Any pending run is dropped first, so only
	 * one chain of the runnable is active.
	 */
	public void autoScroll(){
		count = 0;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable,0);
	}

	/**
	 * Clears the image loader's disk and memory caches when Utils.getDayDifference reports more
	 * than 7 days between the stored date and today, e.g. 8, and then stamps today. Dates are kept
	 * as dd-MM-yyyy and converted to yyyy-MM-dd for the comparison.
	 */
	public void checkForClearCache()
	{
		String last_update = Utils.getPref(getApplicationContext(), "last_user_update", "01-01-2016");
		String current_update = Utils.format(new Date().getTime(), "dd-MM-yyyy");
		String last_update_str = Utils.format(last_update, "dd-MM-yyyy", "yyyy-MM-dd");
		String current_update_str= Utils.format(current_update, "dd-MM-yyyy", "yyyy-MM-dd");
		int day_different = Utils.getDayDifference(last_update_str, current_update_str);
		Debug.e(TAG, "last_update:"+last_update);
		Debug.e(TAG, "current_update:"+current_update);
		Debug.e(TAG, "day_different:"+day_different);
		if(day_different > 7)
		{
			try
			{
				ImageLoader mImageCacheLoader = ImageLoader.getInstance();
				if(mImageCacheLoader != null)
				{
					mImageCacheLoader.clearDiskCache();
					mImageCacheLoader.clearDiscCache();
					mImageCacheLoader.clearMemoryCache();
					Utils.setPref(getApplicationContext(), "last_user_update", Utils.format(new Date().getTime(), "dd-MM-yyyy"));
				}
			}
			catch (Exception e)
			{
				Debug.PrintException(e);
			}
		}
	}

	/**
	 * Opens DashActivity with the path in image_uri under request code 9824, whose RESULT_OK
	 * closes the task. It also sets isStartApp and schedules a settings fetch 2 seconds later, so
	 * update notices after this point arrive as broadcasts. A null or empty path shows the
	 * not-found toast.
	 */
	private void Start_Dashboard(String cropp_path)
	{
		Debug.e("well", cropp_path);
		if(cropp_path != null)
		{
			if(cropp_path.length() != 0)
			{
				Debug.e(TAG, "cropp_path::"+cropp_path);
				isStartApp = true;
				handler.removeCallbacks(checkConnection);
				handler.postDelayed(checkConnection, 2000);
				final Intent mainIntent = new Intent(getActivity(), DashActivity.class);
				mainIntent.putExtra("image_uri", cropp_path);

				if (Utils.isInternetConnected(getActivity())) {
					processDirectAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
						@Override
						public void onAdsDismissed() {
							startActivityForResult(mainIntent, 9824);
						}
					});
				} else {
					startActivityForResult(mainIntent, 9824);
				}
			}
			else
			{
				alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
			}
		}
		else
		{
			alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
		}
	}

	/**
	 * Returns the DATA path of the external image with the highest _ID, or an empty string when
	 * the query finds no rows.
	 */
	@SuppressWarnings("unused")
	private String getLastImagePath()
	{
		final String[] imageColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		final String imageOrderBy = MediaStore.Images.Media._ID+" DESC";
		Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, null, null, imageOrderBy);
		if(imageCursor.moveToFirst())
		{
			return imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
		} else {
			return "";
		}
	}

	/**
	 * Each OnClick gate works the same way: API 33 and above check canReadWritePermission2, older
	 * versions canReadWritePermission. A failed check opens the matching dialog with a per-feature
	 * request code and returns. bc calls the method again when an ACTION_PERMISSION broadcast
	 * carries that feature's key.
	 */
	public void OnClickCamera()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			if(!canReadWritePermission2())
			{
				openReadWritePermissionDialog2(Constant.READ_WRITE_PERMISSION_CAMERA);
				return;
			}
		}
		else
		{
			if (!canReadWritePermission())
			{
				openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_CAMERA);
				return;
			}
		}
		opencamera();
	}
	/**
	 * Same gate as OnClickCamera, ending in the gallery picker.
	 */
	public void	OnClickGallery()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			if(!canReadWritePermission2())
			{
				openReadWritePermissionDialog2(Constant.READ_WRITE_PERMISSION_GALLERY);
				return;
			}
		}
		else
		{
			if (!canReadWritePermission())
			{
				openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_GALLERY);
				return;
			}
		}
		opengallary();
	}
	/**
	 * Reached from the pick-photo dialog and from the ACTION_READ_WRITE broadcast key.
	 */
	private void OnClickPractice()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			if(!canReadWritePermission2())
			{
				openReadWritePermissionDialog2(Constant.READ_WRITE_PERMISSION_PRACTICE);
				return;
			}
		}
		else
		{
			if (!canReadWritePermission())
			{
				openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_PRACTICE);
				return;
			}
		}
		openPractice();
	}
	public void OnClickTatooIdes()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			if(!canReadWritePermission2())
			{
				openReadWritePermissionDialog2(Constant.READ_WRITE_PERMISSION_TATTOOIDES);
				return;
			}
		}
		else
		{
			if (!canReadWritePermission())
			{
				openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_TATTOOIDES);
				return;
			}
		}
		opentatoosideas();
	}
	public void OnClickMyWorks()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			if(!canReadWritePermission2())
			{
				openReadWritePermissionDialog2(Constant.READ_WRITE_PERMISSION_MYWORKS);
				return;
			}
		}
		else
		{
			if (!canReadWritePermission())
			{
				openReadWritePermissionDialog(Constant.READ_WRITE_PERMISSION_MYWORKS);
				return;
			}
		}
		openmyworks();
	}
	/**
	 * Opens MyWorksActivity at once when offline. When online, the launch happens in the
	 * onAdsDismissed callback passed to processDirectAd.
	 */
	private void openmyworks()
	{
		try
		{
			GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.mywork));
			final Intent mainIntent = new Intent(getActivity(), MyWorksActivity.class);
			if (Utils.isInternetConnected(getActivity())) {
				processDirectAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
					@Override
					public void onAdsDismissed() {
						startActivityForResult(mainIntent, Constant.READ_WRITE_PERMISSION_MYWORKS);
					}
				});
			} else {
				startActivityForResult(mainIntent, Constant.READ_WRITE_PERMISSION_MYWORKS);
			}
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}
	/**
	 * Extracts the bundled practice content on first use (firstTimeHelp1 true) and whenever the
	 * practice folder is missing; otherwise it opens the practice screen. The extraction path
	 * opens the screen itself after unzipping.
	 */
	private void openPractice()
	{
		try
		{
			GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.bodies));
			if(Utils.getPref(getActivity(), "firstTimeHelp1", true) == true)
			{
				COPYAZIP();
				Utils.setPref(getActivity(), "firstTimeHelp1", false);
			}
			else if (!new File(Constant.RootDirPath + filename).exists())
			{
				COPYAZIP();

			}
			else
			{
				openPracticeActivity();
			}
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}
	/**
	 * Launches under READ_WRITE_PERMISSION_TATTOOIDES, the same request code the ideas screen
	 * uses.
	 */
	private void openPracticeActivity() {
		final Intent mainIntent = new Intent(getActivity(),PracticeImageActivity.class);
		if (Utils.isInternetConnected(getActivity())) {
			processDirectAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
				@Override
				public void onAdsDismissed() {
					startActivityForResult(mainIntent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
				}
			});
		} else {
			startActivityForResult(mainIntent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
		}
	}
	/**
	 * Chains two background tasks: this one copies the assets, and its onPostExecute on the main
	 * thread starts extractZIP, so unzipping always follows the copy. The progress shown here is
	 * hidden only in extractZIP's onPostExecute.
	 */
	private void COPYAZIP() {
		class Async extends AsyncTask<Void, String, Void>
		{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				setProgress(true);
				// The extraction target and the folder check in openPractice share one path,
				// RootDirPath + "practice". The archive is expected at the same path plus ".zip".
				// RootDirPath already ends with "/".
				practiceRootFolder = Constant.RootDirPath + filename;
				UnZiproot = Constant.RootDirPath + filename;
				Ziproot = Constant.RootDirPath + filename + ".zip";
				practiceRoot = new File(practiceRootFolder);
				if(!practiceRoot.exists())
				{
					practiceRoot.mkdirs();
				}
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				try {
					// Exceptions, including one from a failed asset listing, are logged, and the
					// chain still goes on to extraction.
					CopyAssets();	//Copy zip to your application folder
				} catch (Exception e) {
					Debug.PrintException(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				extractZIP();
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}
		}

		new Async().execute();
	}

	/**
	 * Copies each file under the practice asset folder into the root of Constant.RootDirPath under
	 * its own name, so an asset named practice.zip lands where extraction reads Ziproot. If
	 * listing throws, files stays null and the loop throws, which COPYAZIP's doInBackground
	 * catches. A failure on one file is logged and the next file is tried.
	 */
	private void CopyAssets() {
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list(filename);
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
		}
		for (String name : files) {
			System.out.println("File name => " + name);
			InputStream in = null;
			OutputStream out = null;
			try
			{
				in = assetManager.open(filename+"/"+name);
				Log.e(TAG, "assets Path : "+filename+"/"+name);
				out = new FileOutputStream(Constant.RootDirPath + name);
				Log.e(TAG, "Storage Path: "+Constant.RootDirPath + name);
				copyFile(in, out);
				// Streams are closed and nulled on success, so the finally block only closes what
				// an exception left open.
				in.close();
				in = null;
				out.flush();
				out.close();
				out = null;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, because the
	 * caller owns both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Unzips Ziproot into UnZiproot on a worker thread. Then, on the main thread, it hides
	 * progress, deletes the archive and opens the practice screen. Errors are logged inside
	 * extractFolder, so the screen opens even after a partial unzip.
	 */
	public void extractZIP() {
		class Async extends AsyncTask<Void, String, Void> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					extractFolder(Ziproot, UnZiproot);
				} catch (Exception e) {
					Debug.PrintException(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				setProgress(false);
				// Deletion is tried three ways: the path itself, its canonical form, and
				// Context.deleteFile. deleteFile removes a file of that name in the app's private
				// files directory.
				File fdelete = new File(Ziproot);
				fdelete.delete();
				if (fdelete.exists()) {
					try {
						fdelete.getCanonicalFile().delete();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (fdelete.exists()) {
						getApplicationContext().deleteFile(fdelete.getName());
					}
				}
				Debug.e(TAG, "Copy Done");
				openPracticeActivity();
			}

			@Override
			protected void onProgressUpdate(String... values) {
			}
		}

		new Async().execute();
	}

	/**
	 * Writes each file entry to extractFolder plus its entry name, creating parent folders first;
	 * directory entries only get their parents created. An entry is written only when the
	 * canonical path of new File(f, name) starts with f's path string. Any exception ends
	 * extraction of the remaining entries and is logged, and the archive is closed in finally.
	 */
	public void extractFolder(String zipFile, String extractFolder)
	{
		ZipFile zip = null;
		try
		{
			File f = new File(zipFile);
			zip = new ZipFile(f);
			// mkdir creates only the last folder level; COPYAZIP has already made this folder with
			// mkdirs.
			new File(extractFolder).mkdir();
			Enumeration<? extends ZipEntry> zipFileEntries = zip.entries();

			while (zipFileEntries.hasMoreElements()) {
				ZipEntry entry = zipFileEntries.nextElement();
				String currentEntry = entry.getName();
				File destFile = new File(f, entry.getName());

				if (destFile.getCanonicalPath().startsWith(String.valueOf(f))) {

				} else {
					continue;
				}
				File destinationParent = new File(extractFolder, currentEntry);
				// getParentFile is the folder holding the entry's target, so a nested entry such
				// as a/b.png gets a/ created under extractFolder.
				destinationParent.getParentFile().mkdirs();

				if (!entry.isDirectory()) {
					BufferedInputStream is = new BufferedInputStream(zip
							.getInputStream(entry));
					int currentByte;

					// Data is copied in 2048-byte blocks through a buffered stream of the same
					// size; the finally block closes both streams even when a write fails.
					byte data[] = new byte[2048];

					FileOutputStream fos = new FileOutputStream(destinationParent);
					BufferedOutputStream dest = new BufferedOutputStream(fos,
							2048);

					try {
						while ((currentByte = is.read(data, 0, 2048)) != -1) {
							dest.write(data, 0, currentByte);
						}

						dest.flush();
					} finally {
						dest.close();
						is.close();
					}
				}
			}

		}
		catch (Exception e)
		{

			Debug.e(TAG, "ERROR: " + e.getMessage());
		}
		finally
		{
			try {
				if (zip != null) zip.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * FLICKERIMG 0 from the server opens DashboardActivity for a result. Any other value,
	 * including the 1 set on a failed fetch, opens FlickerGrid without a result. When online, each
	 * launch waits for processDirectAd's dismissal callback.
	 */
	private void opentatoosideas()
	{
		try
		{
			GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.mywork));
			if(Utils.getPref(getActivity(), ChangeConstants.FLICKERIMG, 1) == 0)
			{
				Log.e(TAG, "OnClickTatooIdes_1: ");
				final Intent mainIntent = new Intent(getActivity(), DashboardActivity.class);
				if (!Utils.isInternetConnected(getActivity()))
				{
					startActivityForResult(mainIntent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
				}
				else
				{
					processDirectAd(getActivity(), new OnAdsListner() {
						@Override
						public void onAdsDismissed()
						{
							startActivityForResult(mainIntent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
						}
					});
				}
			}
			else
			{
				Log.e(TAG, "OnClickTatooIdes_2: ");
				final Intent mainIntent = new Intent(getActivity(), FlickerGrid.class);
				if (!Utils.isInternetConnected(getActivity()))
				{
					startActivity(mainIntent);
				}
				else
				{
					processDirectAd(getActivity(), new OnAdsListner() {
						@Override
						public void onAdsDismissed()
						{
							startActivity(mainIntent);
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}
	private void opengallary()
	{
		try
		{
			GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.gallery));
			Image_From_Gallery();
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}
	public void Image_From_Gallery()
	{
		try
		{
			Intent pickIntent = new Intent();
			pickIntent.setType("image/*");
			pickIntent.setAction(Intent.ACTION_GET_CONTENT);
			pickIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivityForResult(pickIntent, 292);
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}

	private void opencamera()
	{
		try
		{
			Image_From_Camera();
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}
	/**
	 * Names the target file <current millis>.jpg in the app's private files directory and stores
	 * it in fileUri before launching, so the result handler for 191 can find the capture.
	 */
	public void Image_From_Camera()
	{
		try
		{
			// Progress is hidden again by onActivityResult when the camera returns.
			setProgress(true);
			final Intent intent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fileUri = new File(getFilesDir() + File.separator + new Date().getTime() + ".jpg");
			Uri imageUri;
			// From API 24 a file URI cannot be handed to another app, so a FileProvider content
			// URI with the authority packageName + ".provider" is used, with read and write
			// grants. Earlier versions pass the file URI directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				Debug.e(TAG, "SDK >= N 24");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", fileUri);
			}
			else
			{
				Debug.e(TAG, "SDK: "+Build.VERSION.SDK_INT);
				imageUri = Uri.fromFile(fileUri);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			if (Utils.isInternetConnected(getActivity())) {
				processDirectAd(getActivity(), new LocalBaseActivity.OnAdsListner(){
					@Override
					public void onAdsDismissed()
					{
						startActivityForResult(intent, 191);
					}
				});
			} else {
				startActivityForResult(intent, 191);
			}

		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}
	/**
	 * Passes the absolute path of fileUri to Start_Dashboard unchanged; a null fileUri shows the
	 * not-found toast.
	 */
	public void Crop_Image() {
		if(fileUri != null)
		{
			String cropp_path = fileUri.getAbsolutePath();
			Debug.e(TAG,"file_path::"+cropp_path);
			Start_Dashboard(cropp_path);
		}
		else
		{
			alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
		}
	}

	/**
	 * Turns taps on strip items into clicks by position. The gesture detector returns true only
	 * for the up event of a single tap, so onInterceptTouchEvent consumes only that event and
	 * forwards the child under the finger. Long presses go through onLongPress instead.
	 */
	public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

		GestureDetector mGestureDetector;
		private final OnItemClickListener mListener;
		public interface OnItemClickListener {
			void onItemClick(View view, int position);
			void onLongItemClick(View view, int position);
		}

		public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
			mListener = listener;
			mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
					if(childView != null && mListener != null){
						mListener.onLongItemClick(childView, recyclerView.getChildAdapterPosition(childView));
					}
				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
			View childView = view.findChildViewUnder(e.getX(), e.getY());
			if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
				mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
				return true;
			}
			return false;
		}

		/**
		 * Nothing happens here, because a tap is fully handled while it is being intercepted.
		 */
		@Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean b) {

		}
	}

	/**
	 * Repeats the update check of MyUpdateAppDataResponseHandler against the responceData field
	 * parsed from the cache, so a known update is offered at launch before any new fetch. It does
	 * nothing when that field is null or its status is not 1 or 2.
	 */
	private void strApkdialog() {
		if (responceData != null) {
			if (responceData.statuscode == 1 || responceData.statuscode == 2) {
				String response = Utils.getPref(getActivity(), "updateappdata", "");
				if ((responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2) && responceData.meta_values.current_version_code > Utils.getAppVersionCode(getActivity())) {

					if (isStartApp) {
						try {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										Debug.e(TAG, "UpdateAppData Call:" + response);
										Bundle _b = new Bundle();
										_b.putString(getActivity().getPackageName() + ".SPLASH_DATA", response);
										Intent _intent = new Intent();
										_intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
										_intent.putExtras(_b);
										LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(_intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 4000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Utils.setPref(getActivity(), "isshowupdateDialog", true);
						alert.updateAPKDialog(getActivity(), responceData.meta_values.update_app, responceData.meta_values.update_url);
					}
				}
			}
		}
	}

	/**
	 * Requests a review flow from the Play in-app review API and launches it when the request
	 * succeeds. A failed request and the flow's outcome are both ignored, since the final
	 * completion listener is empty.
	 */
	public void rateusDialog()
	{
		try
		{
			ReviewManager manager = ReviewManagerFactory.create(this);
			manager.requestReviewFlow().addOnCompleteListener(task -> {
				if (task.isSuccessful())
				{
					ReviewInfo reviewInfo = task.getResult();
					manager.launchReviewFlow(getActivity(), reviewInfo).addOnCompleteListener(flowTask -> {
					});
				}
			});
		}
		catch (Exception e)
		{
			Debug.PrintException(e);
		}
	}

	// Writes the default theme and ad preferences
	private void setDefaultPrefs()
	{
		Utils.setPref(getActivity(), "APP_COLOR_THEME", "#212121");
		Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
		Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
		Utils.setPref(getActivity(), "notification_open", 0);
		Utils.setPref(getActivity(), "show_ad_after_days", 0);
		Utils.setPref(getActivity(), "rotate_data", true);
		Utils.setPref(getActivity(), "reload_ad_view", false);
		Utils.setPref(getActivity(), "google_ad_ratio", 100);
		Utils.setPref(getActivity(), "facebook_ad_ratio", 0);
		Utils.setPref(getActivity(), "show_progress", true);
		Utils.setPref(getActivity(), "BlOG_DATA", 0);
		Utils.setPref(getActivity(), "STICKER_EDIT_COLOR_SHOW", true);
		Utils.setPref(getActivity(), "PROGRESS_DELAY", 1000);
		// Counters and positions are seeded only when they read 0, so values already stored, such
		// as ones from the server, are kept; every other key above is overwritten on each call.
		if(Utils.getPref(getActivity(), "rate_us_count", 0) == 0)
		{
			Utils.setPref(getActivity(), "rate_us_count", 5);
		}
		if(Utils.getPref(getActivity(), "interstitial_position", 0) == 0)
		{
			Utils.setPref(getActivity(), "interstitial_position", 7);
		}
		if(Utils.getPref(getActivity(), "direct_position", 0) == 0)
		{
			Utils.setPref(getActivity(), "direct_position", 5);
		}
		if(Utils.getPref(getActivity(), "rotate_position", 0) == 0)
		{
			Utils.setPref(getActivity(), "rotate_position", 7);
		}
	}
}
