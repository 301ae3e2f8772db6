/*
 * Runs the app's splash screen: it collects ad consent first, then fetches remote app settings and
 * opens StartActivity. initgdrsmessage asks for a consent update and, after the form if one is
 * needed, calls loadAppData. loadAppData resets default preferences and posts checkConnection,
 * which calls UpdateAppData to POST the request. MyUpdateAppDataResponseHandler stores the
 * response as shared preferences and ad unit ids in ChangeConstants. The openHomeOnFinish field,
 * written in onSuccess and read in onFinish, decides whether the splash opens StartActivity itself
 * or leaves that to the app-open ad manager or the no-service dialog.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.android.healper.DataUrls;
import com.android.objects.ResponceData;
import com.android.utils.AddUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvavex.admogoallpa.AppOpenAdManager;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class SplashActivty2 extends LocalBaseActivity
{

    /**
     * Seconds passed to createTimer from onCreate.
     */
    private static final long COUNTER_TIME = 7;
    private long secondsRemaining;

    private static final String LOG_TAG = "SplashActivity";
    public AppOpenAdManager appOpenAdManager;
    LottieAnimationView spl_logo;

    /**
     * Created when the activity is constructed, so it posts to the main thread's looper;
     * loadAppData uses it to run checkConnection.
     */
    public Handler handler = new Handler();
    /**
     * Starts false, and only MyUpdateAppDataResponseHandler reads or writes it.
     */
    private boolean openHomeOnFinish = false;


    /**
     * Requests a consent status update and chooses the next step from the result; every path that
     * finishes without the form being needed ends in loadAppData.
     */
    private void initgdrsmessage() {

        // These debug settings are built only to log whether this device counts as a test device;
        // they are not passed to the request built below.
        Debug.e("TAG", "" + new ConsentDebugSettings.Builder(SplashActivty2.this).setDebugGeography(2).addTestDeviceHashedId("E7C472562C6DFB1302EB854E0F6E8368").build().isTestDevice());

        ConsentRequestParameters request = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();


        // Kept in a field because the listeners here and in loadForm read the consent status again
        // after the update and after the form is dismissed.
        consentInformation = UserMessagingPlatform.getConsentInformation(SplashActivty2.this);
        consentInformation.requestConsentInfoUpdate(this,
                request,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        Debug.e("TAG", "onConsentInfoUpdateSuccess00");
                        Debug.e("TAG", "onConsentInfoUpdateSuccess0011_____" + consentInformation.isConsentFormAvailable());
                        Debug.e("TAG", "onConsentInfoUpdateSuccess005555______" + consentInformation.getConsentStatus());
                        // A status of NOT_REQUIRED or OBTAINED needs no form, so settings load at
                        // once; a form is loaded only when the status is something else and a form
                        // is available.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                            Debug.e("TAG", "onConsentInfoUpdateSuccess_MY_11");
                            loadAppData();
                        } else if (consentInformation.isConsentFormAvailable()) {
                            Debug.e("TAG", "onConsentInfoUpdateSuccess_MY_22");
                            loadForm();

                        } else {
                            Debug.e("TAG", "onConsentInfoUpdateSuccess_MY_33");
                            loadAppData();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Debug.e("TAG", "onConsentInfoUpdateSuccess22");
                        // Continue without consent so the splash does not hang.
                        loadAppData();
                    }
                });
    }

    public ConsentInformation consentInformation;
    public ConsentForm consentForm;

    /**
     * Shows the form only while the status is still REQUIRED; after each dismissal it reloads
     * until the status is OBTAINED, and only then loads settings.
     */
    private void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(SplashActivty2.this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // The loaded form is kept in the activity field, which the listener's
                        // parameter of the same name hides.
                        SplashActivty2.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(SplashActivty2.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                                loadAppData();

                                            } else {

                                                // Handle dismissal by reloading form.
                                                loadForm();

                                            }
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Continue without the form so the splash does not hang.
                        loadAppData();
                    }
                }
        );
    }

    /**
     * Starts the consent flow right after the views and the ad manager are set up, so
     * appOpenAdManager and spl_logo exist before onSuccess can use them.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_activty2);
        // Portrait is locked only below API 26 (Android O); on newer versions the orientation is
        // left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        spl_logo = findViewById(R.id.spl_logo);

        appOpenAdManager = new AppOpenAdManager();

        createTimer(COUNTER_TIME);
        initgdrsmessage();
       }

    private void createTimer(final long seconds)
    {
    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected  void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        Debug.e("TAG","UpdateAppData Call55:");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * Finishing the splash keeps it out of the back stack, so Back from StartActivity does not
     * return here.
     */
    public void startMainActivity()
    {
        final Intent intent = new Intent(SplashActivty2.this, StartActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Handles the response to the POST made in UpdateAppData; onFinish reads openHomeOnFinish,
     * which onSuccess writes.
     */
    private class MyUpdateAppDataResponseHandler extends AsyncHttpResponseHandler
    {

        @Override
        public void onStart()
        {

            super.onStart();
        }

        @Override
        public void onFinish()
        {

            super.onFinish();
            // onFinish runs after onSuccess or onFailure, so it sees the value set there. onSuccess
            // sets openHomeOnFinish to true, and back to false only when the app-open ad flow (which opens
            // StartActivity itself) starts or the no-service dialog is shown.
            if (openHomeOnFinish)
            {
                startMainActivity();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {

            // Set first, so if anything below throws, the catch only logs it and onFinish still
            // opens StartActivity.
            openHomeOnFinish = true;
            try {
                // The date is written before the body is parsed, so it records any successful
                // response, even an empty or unparsable one. loadAppData compares it in the same
                // dd-MM-yyyy format.
                Utils.setPref(getApplicationContext(), "LAST_META_DATE", Utils.format(new Date().getTime(),"dd-MM-yyyy"));
                String responseJSON = new String(responseBody, StandardCharsets.UTF_8);
                if (responseJSON.length() > 0) {
                    Debug.e(TAG, "UpdateAppData response:" + responseJSON);
                    // Resets the generated-notification count whenever the body is not empty,
                    // whatever its status code.
                    Utils.setPref(getActivity(), "notification_generate_count", 0);
                    Type type = new TypeToken<ResponceData>() {}.getType();
                    ResponceData responceData = new Gson().fromJson(responseJSON, type);
                    if (responceData != null)
                    {
                        // Status codes 1 and 2 both mean the settings are valid; status 3 marks
                        // the account as disabled, and any other code changes nothing but the date
                        // and the count above.
                        if (responceData.statuscode == 1 || responceData.statuscode == 2)
                        {
                            Utils.setPref(getActivity(), "updateappdata", responseJSON);
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
                            // disabled_ad of 1 stores true; any other value stores false.
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, responceData.disabled_ad == 1);
                            Debug.e(TAG, "IsAdViewDisabled Call:" + Utils.IsAdViewDisabled(getActivity()));
                            if (responceData.meta_values != null) {
                                // The app-open id is stored only when it is non-null and has text
                                // after trimming, so a blank value keeps the earlier id.
                                if(responceData.meta_values.admob_ad_id.appOpen !=null)
                                {
                                    if (!TextUtils.isEmpty(responceData.meta_values.admob_ad_id.appOpen.trim()))
                                    {
                                        Utils.setPref(SplashActivty2.this, Constant.addUnitOpenadsId, responceData.meta_values.admob_ad_id.appOpen);
                                        ChangeConstants.addUnitOpenadsId=responceData.meta_values.admob_ad_id.appOpen;
                                    }
                                }
                                // This runs after the app-open unit id above has been stored. When
                                // the account or ads are disabled, no app-open ad is requested and
                                // openHomeOnFinish stays true so onFinish opens StartActivity.
                                if (Utils.IsAccountDisabled(getActivity()) || Utils.IsAdViewDisabled(getActivity()))
                                {
                                    openHomeOnFinish=true;
                                }
                                else {
                                    // When ads are enabled but there is no connection,
                                    // openHomeOnFinish stays true and onFinish opens StartActivity
                                    // without an ad.
                                    if (Utils.isInternetConnected(SplashActivty2.this))
                                    {
                                        Log.e("TAG", "onStartspl: "  );
                                        openHomeOnFinish = false;
                                       appOpenAdManager.loadAdIfNotAvailable(SplashActivty2.this,spl_logo);
                                    }
                                }
                                if (responceData.meta_values.admob_ad_id.banner != null) {
                                    if (!TextUtils.isEmpty(responceData.meta_values.admob_ad_id.banner.trim())) {
                                        Utils.setPref(getActivity(), Constant.addUnitBannerId, responceData.meta_values.admob_ad_id.banner);
                                        ChangeConstants.addUnitBannerId = responceData.meta_values.admob_ad_id.banner;
                                    }
                                }
                                if (responceData.meta_values.admob_ad_id.interstitial != null) {
                                    if (!TextUtils.isEmpty(responceData.meta_values.admob_ad_id.interstitial.trim())) {
                                        Utils.setPref(getActivity(), Constant.addUnitInterstitialId, responceData.meta_values.admob_ad_id.interstitial);
                                        ChangeConstants.addUnitInterstitialId = responceData.meta_values.admob_ad_id.interstitial;
                                    }
                                }


                                // Both ratios are stored as sent, then corrected below if the
                                // Facebook ids are missing.
                                Utils.setPref(getActivity(), "google_ad_ratio", responceData.meta_values.ad_ratio.google_ad_ratio);
                                Utils.setPref(getActivity(), "facebook_ad_ratio", responceData.meta_values.ad_ratio.facebook_ad_ratio);

                                // If either Facebook unit id is empty while the server gives
                                // Facebook 100%, the split is changed to Google 100 and Facebook
                                // 0, so no traffic goes to a network that has no unit.
                                if ((ChangeConstants.addUnitFbBannerId.equals(""))||(ChangeConstants.addUnitFbInterstitialId.equals(""))) {
                                    if (responceData.meta_values.ad_ratio.facebook_ad_ratio == 100) {
                                        Utils.setPref(getActivity(), "google_ad_ratio", 100);
                                        Utils.setPref(getActivity(), "facebook_ad_ratio", 0);
                                    }
                                }

                                Log.e(TAG, "onSuccess: -----------------------"+responceData.meta_values.flickr_img );
                                Utils.setPref(getActivity(), "rate_us_count", responceData.meta_values.rate_us_count);
                                Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, responceData.meta_values.flickr_img);
                                Utils.setPref(getActivity(), "BlOG_DATA", responceData.meta_values.blog_data);
                                Utils.setPref(getActivity(), "PROGRESS_DELAY", responceData.meta_values.progress_delay);
                                // The stored flag is inverted: rotate_data 1 stores false, and 0
                                // or any other value stores true.
                                Utils.setPref(getActivity(), "rotate_data", (responceData.meta_values.rotate_data != 1));
                                Utils.setPref(getActivity(), "show_progress", (responceData.meta_values.show_progress == 1));
                                // When reload_ad_view is not 1, an ad load starts here at once.
                                if (responceData.meta_values.reload_ad_view ==1) {
                                    Utils.setPref(getActivity(), "reload_ad_view", true);
                                } else {
                                    Utils.setPref(getActivity(), "reload_ad_view", false);
                                    AddUtils.loadAdd(getActivity());
                                }

                                // A non-empty position string is parsed, for example "9" stores 9
                                // and also sets progress_ad_count to 9; an empty or missing value
                                // stores 7. A string that is not a number throws, the catch logs
                                // it, and the preferences after this point are not written.
                                if (responceData.meta_values.interstitial_position !=null && responceData.meta_values.interstitial_position.length() > 0) {
                                    Utils.setPref(getActivity(), "interstitial_position", Integer.parseInt(responceData.meta_values.interstitial_position));
                                    Utils.setPref(SplashActivty2.this,"progress_ad_count",Utils.getPref(SplashActivty2.this,"interstitial_position",7));
                                } else {
                                    Utils.setPref(getActivity(), "interstitial_position", 7);
                                    Utils.setPref(SplashActivty2.this,"progress_ad_count",Utils.getPref(SplashActivty2.this,"interstitial_position",7));
                                }
                                if (responceData.meta_values.direct_position !=null && responceData.meta_values.direct_position.length() > 0) {
                                    Utils.setPref(getActivity(), "direct_position", Integer.parseInt(responceData.meta_values.direct_position));
                                } else {
                                    Utils.setPref(getActivity(), "direct_position", 5);
                                }
                                if (responceData.meta_values.rotate_position !=null &&responceData.meta_values.rotate_position.length() > 0) {
                                    Utils.setPref(getActivity(), "rotate_position", Integer.parseInt(responceData.meta_values.rotate_position));
                                } else {
                                    Utils.setPref(getActivity(), "rotate_position", 7);
                                }
                                // A missing or empty value stores 0 days.
                                if (responceData.meta_values.show_ad_after_days !=null && responceData.meta_values.show_ad_after_days.length() > 0) {
                                    Utils.setPref(getActivity(), "show_ad_after_days", Integer.parseInt(responceData.meta_values.show_ad_after_days));
                                } else {
                                    Utils.setPref(getActivity(), "show_ad_after_days", 0);
                                }
                                Utils.setPref(getActivity(), "update_app", responceData.meta_values.update_app);
                                Utils.setPref(getActivity(), "update_url", responceData.meta_values.update_url);
                                // A newer server version with update_app 1 or 2 leaves the flags
                                // alone; only update_app 0 with a newer version sets
                                // isshowupdateDialog.
                                if ((responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2) && responceData.meta_values.current_version_code > Utils.getAppVersionCode(getActivity())) {
                                    // a pending forced update needs no action here
                                } else {
                                    if (responceData.meta_values.update_app == 0 && responceData.meta_values.current_version_code > Utils.getAppVersionCode(SplashActivty2.this)) {
                                        Utils.setPref(getActivity(), "isshowupdateDialog", true);
                                    }
                                }
                            }
                        }else {
                            // When the account is disabled, the no-service dialog is shown and
                            // openHomeOnFinish is set to false.
                            if (responceData != null && responceData.statuscode == 3) {
                                // Clearing the flag keeps onFinish from opening StartActivity
                                // behind the no-service dialog.
                                openHomeOnFinish = false;
                                Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                                // The flag was just written as true, so this check always passes
                                // and the dialog is shown.
                                if (Utils.getPref(getActivity(), Constant.DISABLE_ACCOUNT, false)) {
                                    alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
                                }
                            }
                        }

                    } else {
                        // This branch runs only when the body is not empty but parses to null.
                        if (responceData != null && responceData.statuscode == 3) {
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                            if (Utils.getPref(getActivity(), Constant.DISABLE_ACCOUNT, false)) {
                                alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                Debug.PrintException(exception);
            }
        }

        /**
         * Any HTTP or network failure sets FLICKERIMG to 1 and opens StartActivity straight away,
         * without reading openHomeOnFinish.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
            Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, 1);
            Log.e(TAG, " Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, 1)--->" + Utils.getPref(getActivity(), ChangeConstants.FLICKERIMG, 1));


            Debug.e(TAG, "error:" + error.getMessage());
            startMainActivity();


        }
    }





    /**
     * Posts the settings request built by DataUrls, using the User_Agent stored in preferences;
     * without a connection it skips the request and opens StartActivity.
     */
    public void UpdateAppData()
    {
        if (Utils.isInternetConnected(getActivity()))
        {

            try {
                final RequestParams params = DataUrls.getawstart(getActivity());
                AsyncHttpClient client = new AsyncHttpClient();
                // 60 * 1000 = 60000 ms, so a stalled request waits up to one minute before
                // onFailure.
                client.setTimeout(60 * 1000);
                client.setEnableRedirects(true);
                client.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));


                client.post(
                        getActivity(),
                        DataUrls.getUrlAwstart(getActivity()),
                        params,
                        new MyUpdateAppDataResponseHandler());
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } else {
            startMainActivity();
        }
    }
    /**
     * Whatever LAST_META_DATE holds (empty, today or an older date), each branch resets the
     * defaults and posts checkConnection with a 1 ms delay; any exception is swallowed.
     */
    public void loadAppData(){
        try {
            if (Utils.getPref(getActivity(), "LAST_META_DATE", "").equals("")) {
                setDefaultPrefs();
                // Removing first leaves at most one pending checkConnection.
                handler.removeCallbacks(checkConnection);
                handler.postDelayed(checkConnection, 1);
            } else  {
                if(Utils.getPref(getActivity(), "LAST_META_DATE", "").equals(Utils.format(new Date().getTime(),"dd-MM-yyyy"))){
                    setDefaultPrefs();
                    handler.removeCallbacks(checkConnection);
                    handler.postDelayed(checkConnection, 1);
                }else{
                    setDefaultPrefs();
                    handler.removeCallbacks(checkConnection);
                    handler.postDelayed(checkConnection, 1);
                }

            }
        }catch (Exception e){

        }

    }

    /**
     * Writes baseline values before the settings request, so they stay in force if the request
     * fails or sends no meta_values; onSuccess overwrites them on a valid response.
     */
    private void setDefaultPrefs() {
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

        Utils.resetAdCounter(getActivity());

        // These counters are filled only when they read 0, which covers both unset and zero: a
        // stored rate_us_count of 0 becomes 5, while 3 stays 3.
        if (Utils.getPref(getActivity(), "rate_us_count", 0) == 0) {
            Utils.setPref(getActivity(), "rate_us_count", 5);
        }

        if (Utils.getPref(getActivity(), "interstitial_position", 0) == 0) {
            Utils.setPref(getActivity(), "interstitial_position", 7);
        }
        if (Utils.getPref(getActivity(), "direct_position", 0) == 0) {
            Utils.setPref(getActivity(), "direct_position", 5);
        }
        if (Utils.getPref(getActivity(), "rotate_position", 0) == 0) {
            Utils.setPref(getActivity(), "rotate_position", 7);
        }
    }
    /**
     * Posted only by loadAppData through handler; by the time it runs, the consent step is done.
     */
    Runnable checkConnection = new Runnable() {
        @Override
        public void run() {

            // Connectivity is checked again when this runs, since it can change after loadAppData
            // scheduled it.
            if (Utils.isInternetConnected(SplashActivty2.this))
            {
                UpdateAppData();
                Debug.e("TAG","UpdateAppData Call66:");
            } else {
                startMainActivity();
            }
        }

    };


    /**
     * Forwards to appOpenAdManager, which must already exist from onCreate.
     */
    public void showAdIfAvailable(@NonNull final Activity activity,@NonNull final OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }
}
