/*
 * Lists drawing categories and opens the chosen one in DashboardActivity. When online, onCreate
 * does one of two things: it fetches the category JSON from the server if the cached copy is more
 * than a day old, or it parses the copy cached in preferences. Both paths apply the same parsing:
 * names of the form "<level>-<name>" become a difficulty type and a title-cased display name, then
 * fill the categories list and the adapter. A list tap or the return bar serializes a
 * CategoryInfoClass to JSON and starts DashboardActivity with request code 333, behind an ad when
 * online. A local broadcast receiver applies server flags for ads, account state and app updates.
 */
package com.pelvavex.howtodraw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.healper.AsyncResponseHandler;
import com.android.healper.DataUrls;
import com.android.objects.CategoryDataResponceClass;
import com.android.objects.CategoryInfoClass;
import com.android.objects.ResponceData;
import com.android.utils.AddUtils;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.pelvavex.adapter.CategoryListAdpater;
import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.R;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainActivity extends LocalBaseActivity implements View.OnClickListener {
    private String TAG = "MainActivity";
    private RecyclerView categoryList;
    private CategoryListAdpater categoryAdapter;
    public ImageLoader imageLoader;
    RelativeLayout returnLayout;
    /**
     * categoryJson holds the last raw category JSON, read from the cache or from the network.
     */
    String categoryJson, clickSource;

    UpdateReceiver updateReceiver;
    private AsyncHttpClient httpClient;
    /**
     * Parsed categories are kept here as well as in the adapter, because the return bar looks its
     * target up by display name in this list.
     */
    private ArrayList<CategoryInfoClass> categories = new ArrayList<CategoryInfoClass>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        initBroadcastReceiver();
        clickSource = "0";
        imageLoader = Utils.initImageLoaderWithCacheFolder(getActivity());
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setVisibility(View.GONE);
        categoryList = (RecyclerView) findViewById(R.id.lstlist);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        categoryAdapter = new CategoryListAdpater(getActivity(), DataUrls.getCategoryName(getActivity()), imageLoader, categoryClickListener);
        categoryList.setAdapter(categoryAdapter);
        if (Utils.isInternetConnected(getActivity())) {
            // Both times are in seconds, and "category_time" is saved on each successful download.
            // Because its default is 0, a first launch always goes to the server. Example: saved
            // 1000 and now 90000 gives a difference of 89000, which is above 86400, so the data is
            // fetched from the server.
            long current_time = System.currentTimeMillis() / 1000;
            long save_time = Utils.getPref(getActivity(), "category_time", 0L);
            Debug.e(TAG, "----save_time-----" + save_time);
            // Refresh from the server when the cached data is older than a day.
            if ((current_time - save_time) > (24 * 60 * 60)) {
                Debug.e(TAG, "----DATA FROM SERVER-----");
                getCategoryData();
            } else {
                Debug.e(TAG, "----DATA FROM LOCAL-----");
                loadCategoriesFromCache();
            }
        } else {
            // When offline, the code only shows a dialog; no cached data is loaded and no ad is
            // requested.
            try {
                alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } catch (Exception ex) {
                Debug.PrintException(ex);
            }
        }
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
        returnLayout.setOnClickListener(this);
        View allCategories = findViewById(R.id.tv_all_categories);
        allCategories.setVisibility(View.VISIBLE);
        // Request code 444 makes onActivityResult reload the banner ad when this screen is
        // returned to.
        allCategories.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), AllCategoryListActivity.class), 444));
        ImageView iv_finish_return = (ImageView) findViewById(R.id.iv_finish_return);
        // The return icon is tinted with the stored theme colour using MULTIPLY, falling back to
        // "#212121".
        iv_finish_return.setColorFilter(Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121")), android.graphics.PorterDuff.Mode.MULTIPLY);
    }


    private void loadCategoriesFromCache() {
        categoryJson = Utils.getPref(getApplicationContext(), "category_json_data", "0");
        // Any parse or data exception is logged, and the list keeps whatever the adapter already
        // holds.
        try {
            if (categoryJson.length() > 0) {
                Debug.e(TAG, "getCategoryData response: LOCAL" + categoryJson);
                Type objectType = new TypeToken<CategoryDataResponceClass>() {
                }.getType();
                Gson gson = new Gson();
                CategoryDataResponceClass categoryDataResponseClass = gson.fromJson(categoryJson, objectType);
                // Only statuscode 1 is accepted; any other code, or a null result, leaves the list
                // unchanged.
                if (categoryDataResponseClass != null && categoryDataResponseClass.statuscode == 1) {
                    if (categoryDataResponseClass.categoryMainInfoClass != null && categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses != null && !categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.isEmpty()) {
                        for (int i = 0; i < categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.size(); i++) {
                            // Example: "2-polar_bear" splits into ["2", "polar_bear"], giving type
                            // "Medium" and category toTitleCase("polar bear"). A name without "-",
                            // or with more than one "-", is skipped. An unknown level prefix falls
                            // back to "Easy".
                            if (categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).name != null && categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).name.length() != 0 && categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).name.contains("-")) {
                                // Names look like "<level>-<category_name>".
                                String[] arryCategoryName = (categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).name.split("-"));
                                if (arryCategoryName.length == 2) {
                                    if (arryCategoryName[0].equalsIgnoreCase("1")) {
                                        categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).type = "Easy";
                                    } else if (arryCategoryName[0].equalsIgnoreCase("2")) {
                                        categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).type = "Medium";
                                    } else if (arryCategoryName[0].equalsIgnoreCase("3")) {
                                        categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).type = "Hard";
                                    } else {
                                        categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).type = "Easy";
                                    }
                                    categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).category = Utils.toTitleCase(arryCategoryName[1].replaceAll("_", " "));
                                    categories.add(categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i));
                                }
                            }
                        }
                    }

                    if (!categories.isEmpty()) {
                        // The "Wolf" category drops its last step image.
                        for (int j = 0; j < categories.size(); j++) {
                            // The match is case-insensitive on the display name built above. The
                            // same list object is set back, so this step only removes an element.
                            if (categories.get(j).category.equalsIgnoreCase("Wolf")) {
                                CategoryInfoClass infoClass = categories.get(j);
                                ArrayList<String> lstData = infoClass.steps.images;
                                lstData.remove(lstData.size() - 1);
                                categories.set(j, infoClass);
                            }
                        }
                        // The adapter receives the whole accumulated list in one call.
                        categoryAdapter.addAll(categories);
                    }
                }
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }


    private void destoryBroadcastReceiver() {
        try {
            // The receiver is unregistered only if initBroadcastReceiver managed to create it.
            if (updateReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /**
     * The receiver expects the action "<package>.UPDATE_ACTION" with a JSON string under
     * "<package>.SPLASH_DATA". Statuscode 1 or 2 clears the disabled-account flag and sets the ad
     * flag from disabled_ad. Statuscode 3 marks the account disabled and shows the no-service
     * alert.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            Debug.e(TAG, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            if (intent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                Debug.e(TAG, "UpdateAppData UPDATE_ACTION Call:");
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                    String res = bundle.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                    if (res != null && res.length() > 0) {
                        Debug.e(TAG, "UpdateAppData response:" + res);
                        Type objectType = new TypeToken<ResponceData>() {
                        }.getType();
                        Gson gson = new Gson();
                        ResponceData responseData = gson.fromJson(res, objectType);
                        if (responseData != null && (responseData.statuscode == 1 || responseData.statuscode == 2)) {
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, Boolean.FALSE);
                            // When disabled_ad is 1, the ad flag is stored and the current ad is
                            // removed at once rather than waiting for the next load.
                            if (responseData.disabled_ad == 1) {
                                Utils.setPref(getActivity(), Constant.DISABLE_AD, Boolean.TRUE);
                                removeAd();
                            } else {
                                Utils.setPref(getActivity(), Constant.DISABLE_AD, Boolean.FALSE);
                            }
                            if (responseData.meta_values != null) {
                                if (responseData.meta_values.update_app == 1 || responseData.meta_values.update_app == 2) {
                                    // The update dialog appears only when update_app is 1 or 2 and
                                    // the server's version code is higher than the installed one.
                                    // That update_app value is passed to the dialog along with the
                                    // URL.
                                    if (responseData.meta_values.current_version_code > Utils.getAppVersionCode(getActivity())) {
                                        alert.updateAPKDialog(getActivity(), responseData.meta_values.update_app, responseData.meta_values.update_url);
                                    }
                                }
                            }
                        } else if (responseData != null && responseData.statuscode == 3) {
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, Boolean.TRUE);
                            alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            }
        }
    }

    private void updateReturnVisibility() {
        // DashboardActivity.showPage writes "category_page", so the return bar appears only after
        // the user has moved past the first step of a category.
        if (Utils.getPref(getActivity(), "category_page", 0) > 0) {
            returnLayout.setVisibility(View.VISIBLE);
        } else {
            returnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A list tap resets "category_page" to 0 before launching. DashboardActivity then takes its
     * fresh-start branch and records this category as "category_NAME". The tag is the
     * CategoryInfoClass attached to the row view; a null tag stops after the ad calls and the
     * reset.
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processAd();
            rotateAd();
            Utils.setPref(getActivity(), "category_page", 0);
            try {
                CategoryInfoClass tag = (CategoryInfoClass) v.getTag();
                if (tag != null) {
                    clearAdView(true);
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<CategoryInfoClass>() {
                    }.getType();
                    String data = gson.toJson(tag, objectType);
                    clickSource = "0";
                    Debug.e(TAG, "categoryInfoClass:" + data);
                    final Intent intent = new Intent(getActivity(), DashboardActivity.class);
                    intent.putExtra("categoryInfoClass", data);
                    intent.putExtra("main_category_name", DataUrls.getCategoryName(getActivity()));
                    // When online, startActivityForResult waits for the ad to be dismissed; when
                    // offline it runs at once. The transition is requested immediately in both
                    // cases.
                    if (Utils.isInternetConnected(getActivity())) {
                        processDirectAd(getActivity(), new OnAdsListner() {
                            @Override
                            public void onAdsDismissed() {
                                startActivityForResult(intent, 333);
                            }
                        });
                    } else {
                        startActivityForResult(intent, 333);
                    }
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } catch (Exception ex) {
                Debug.PrintException(ex);
            }
        }
    };

    private void initBroadcastReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            // The sender uses LocalBroadcastManager, so the receiver is registered there.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void getCategoryData() {
        if (Utils.isInternetConnected(getActivity())) {
            try {
                // Requests still pending on the previous client are cancelled before a new client
                // is made, so an earlier fetch cannot also fill the list.
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity(), true);
                }
                httpClient = new AsyncHttpClient();
                Utils.AddHeaderParamater(getActivity(), httpClient);
                String dataUrl = DataUrls.getCategoryUrl(getActivity());
                CategoryResponseHandler responseHandler = new CategoryResponseHandler(getActivity());
                httpClient.get(getActivity(), dataUrl, responseHandler);
            } catch (Exception ex) {
                Debug.PrintException(ex);
            }
        }
    }


    /**
     * The progress indicator is switched on in onStart and off in onFinish; the failure callback
     * hides it as well.
     */
    private class CategoryResponseHandler extends AsyncResponseHandler {

        public CategoryResponseHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            setProgress(false);
        }

        @Override
        public void onStart() {
            super.onStart();
            setProgress(true);
        }

        @Override
        public void onSuccessResponce(int statusCode, Header[] headers, byte[] response) {
            try {
                // The body and a timestamp in seconds are saved before parsing. A launch within
                // the next day therefore reads this copy through loadCategoriesFromCache, even if
                // parsing here throws.
                categoryJson = new String(response, "UTF-8");
                if (categoryJson.length() > 0) {
                    Debug.e(TAG, "getCategoryData response:" + categoryJson);
                    Utils.setPref(getActivity(), "category_json_data", categoryJson);
                    long current_time = System.currentTimeMillis() / 1000;
                    Utils.setPref(getActivity(), "category_time", current_time);
                    Type objectType = new TypeToken<CategoryDataResponceClass>() {
                    }.getType();
                    Gson gson = new Gson();
                    CategoryDataResponceClass categoryDataResponseClass = gson.fromJson(categoryJson, objectType);
                    // Parsing follows the same rules as loadCategoriesFromCache: statuscode 1
                    // only, the "<level>-<name>" split, and the "Wolf" image removal.
                    if (categoryDataResponseClass != null && categoryDataResponseClass.statuscode == 1) {
                        if (categoryDataResponseClass.categoryMainInfoClass != null && categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses != null && !categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.isEmpty()) {
                            for (int i = 0; i < categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.size(); i++) {
                                if (categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).name != null && categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).name.length() != 0 && categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).name.contains("-")) {
                                    String[] arryCategoryName = (categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).name.split("-"));
                                    if (arryCategoryName.length == 2) {
                                        if (arryCategoryName[0].equalsIgnoreCase("1")) {
                                            categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).type = "Easy";
                                        } else if (arryCategoryName[0].equalsIgnoreCase("2")) {
                                            categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).type = "Medium";
                                        } else if (arryCategoryName[0].equalsIgnoreCase("3")) {
                                            categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).type = "Hard";
                                        } else {
                                            categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).type = "Easy";
                                        }
                                        categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i).category = Utils.toTitleCase(arryCategoryName[1].replaceAll("_", " "));
                                        categories.add(categoryDataResponseClass.categoryMainInfoClass.categoryInfoClasses.get(i));
                                    }
                                }
                            }
                        }

                        if (!categories.isEmpty()) {
                            for (int i = 0; i < categories.size(); i++) {
                                if (categories.get(i).category.equalsIgnoreCase("Wolf")) {
                                    CategoryInfoClass infoClass = categories.get(i);
                                    ArrayList<String> lstData = infoClass.steps.images;
                                    lstData.remove(lstData.size() - 1);
                                    categories.set(i, infoClass);
                                }
                            }
                            categoryAdapter.addAll(categories);
                        }
                    }
                }
            } catch (Exception ex) {
                Debug.PrintException(ex);
            }
        }

        @Override
        public void onFailureResponce(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            Debug.e(TAG, "error:" + e.getMessage());
            setProgress(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from DashboardActivity (333) or from the all-categories screen (444) reloads
        // the banner ad into adLayout.
        if (requestCode == 333) {
            startLoadAdd(R.id.adLayout);
        } else if (requestCode == 444) {
            startLoadAdd(R.id.adLayout);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity only from onAdsDismissed, after the direct ad has been
        // handled.
        processDirectAd(getActivity(), new LocalBaseActivity.OnAdsListner() {

            @Override
            public void onAdsDismissed() {
                getActivity().finish();
            }
        });
    }

    // Reopens the category that was last being viewed.
    @Override
    public void onClick(View v) {
        // The return bar looks up the saved "category_NAME" by exact display name and opens the
        // first match only, stopping at the break; if nothing matches, nothing opens. Unlike a
        // list tap, it leaves "category_page" unchanged, so DashboardActivity resumes at the
        // stored step.
        clickSource = "1";
        String catName = Utils.getPref(getActivity(), "category_NAME", "");
        try {
            for (int i = 0; i < categories.size(); i++) {
                Debug.e("catName:" + catName + "==", "NAME:->" + categories.get(i).category);
                if (catName.equals(categories.get(i).category)) {
                    CategoryInfoClass tag = categories.get(i);
                    if (tag != null) {
                        clearAdView(true);
                        Gson gson = new Gson();
                        Type objectType = new TypeToken<CategoryInfoClass>() {
                        }.getType();
                        String data = gson.toJson(tag, objectType);
                        Debug.e(TAG, "categoryInfoClass:" + data);
                        final Intent intent = new Intent(getActivity(), DashboardActivity.class);
                        intent.putExtra("categoryInfoClass", data);
                        intent.putExtra("main_category_name", DataUrls.getCategoryName(getActivity()));
                        if (Utils.isInternetConnected(getActivity())) {
                            processDirectAd(getActivity(), new OnAdsListner() {

                                @Override
                                public void onAdsDismissed() {
                                    startActivityForResult(intent, 333);
                                }
                            });
                        } else {
                            startActivityForResult(intent, 333);
                        }
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    @Override
    public void onResume() {
        // Visibility is recomputed on every resume, including the return from DashboardActivity
        // after its page was stored.
        updateReturnVisibility();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Teardown clears the ad view and unregisters the receiver registered in onCreate. Any
        // exception is logged so that super.onDestroy still runs.
        try {
            clearAdView(true);
            AddUtils.addDestory(getActivity());
            destoryBroadcastReceiver();
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
        super.onDestroy();
    }

}
