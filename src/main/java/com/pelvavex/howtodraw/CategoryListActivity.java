/*
 * Lists the subcategories of one category passed in as JSON and opens DashboardActivity for the
 * tapped one. onCreate parses the "categoryAllDatInfoClass" extra and closes at once if it is
 * absent or unparseable. It then registers a local receiver for update and account notices. Next,
 * getCategoryData derives a difficulty and a display name for each subcategory from its name
 * before handing them to the adapter. Subcategories come only from the intent data, with no
 * network request. A tap starts DashboardActivity with request code 333, optionally after an
 * interstitial, and onActivityResult uses that code to restore the banner.
 */
package com.pelvavex.howtodraw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.CategoryAllDatInfoClass;
import com.android.objects.CategoryInfoClass;
import com.android.objects.ResponceData;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.pelvavex.adapter.CategoryListAdpater;
import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.R;


import java.lang.reflect.Type;
import java.util.ArrayList;

public class CategoryListActivity extends LocalBaseActivity {
    private String
            logTag = "CategoryListActivity";
    private RecyclerView recyclerView;
    private CategoryListAdpater adapter;
    public ImageLoader imageLoader;
    private ArrayList<CategoryInfoClass> subCategories = new ArrayList<>();
    /**
     * Created and registered in onCreate; it stays null when onCreate closes early, which
     * destoryBroadcastReceiver checks for.
     */
    UpdateReceiver updateReceiver;

    /**
     * Parsed from the intent; non-null everywhere after onCreate's early return.
     */
    private CategoryAllDatInfoClass category;

    @Override
    public void onBackPressed() {
        processDirectAd(getActivity(), new OnAdsListner() {
            @Override
            public void onAdsDismissed() {
                getActivity().finish();
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("categoryAllDatInfoClass")) {
            String result = extras.getString("categoryAllDatInfoClass");
            Debug.e(logTag, "categoryAllDatInfoClass result:" + result);
            category = new Gson().fromJson(result, CategoryAllDatInfoClass.class);
        }
        // Without the return, the code below would dereference the null category; finishing here
        // also means the receiver is never registered.
        if(category == null){
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            // Underscores in the name become spaces before Utils.toTitleCase builds the title.
            getSupportActionBar().setTitle(Utils.toTitleCase(category.name.replaceAll("_", " ")));
            getSupportActionBar().setElevation(0);
        }
        initBroadcastReceiver();
        this.imageLoader = Utils.initImageLoaderWithCacheFolder(getActivity());
        this.recyclerView = (RecyclerView) this.findViewById(R.id.lstlist);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter also receives the raw, unformatted category name.
        this.adapter = new CategoryListAdpater(getActivity(),category.name,imageLoader,categoryClickListener);
        this.recyclerView.setAdapter(this.adapter);
        // When online the subcategories are listed. Offline, only the settings dialog appears and
        // the list stays empty, even though getCategoryData reads only intent data.
        if (Utils.isInternetConnected(getActivity()))
            getCategoryData();
        else {
            try {
                alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
        if(Utils.isInternetConnected(getActivity())){
            startLoadAdd(R.id.adLayout);
        }
    }

    @Override
    public void onDestroy() {
        try {
            clearAdView(true);
            // The receiver is unregistered with the same LocalBroadcastManager it was registered
            // with. Both calls share one try, so a failure in ad teardown skips the unregister but
            // not super.onDestroy().
            destoryBroadcastReceiver();
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        super.onDestroy();

    }


    private void destoryBroadcastReceiver() {
        try {
            if (updateReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    private void initBroadcastReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            // The action is prefixed with the package name and must match the check in
            // UpdateReceiver.onReceive.
            filter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            // The sender uses LocalBroadcastManager, so the receiver is registered there.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCategoryData() {
        if (category.sub_dir != null && category.sub_dir.categoryInfoClasses != null && !category.sub_dir.categoryInfoClasses.isEmpty()) {
            for (int i = 0; i < category.sub_dir.categoryInfoClasses.size(); i++) {
                // Only names containing '-' are considered; all others are skipped.
                if (category.sub_dir.categoryInfoClasses.get(i).name != null && category.sub_dir.categoryInfoClasses.get(i).name.length() != 0 && category.sub_dir.categoryInfoClasses.get(i).name.contains("-")) {
                    String[] nameParts = category.sub_dir.categoryInfoClasses.get(i).name.split("-");
                    // Names must split into exactly two parts. "2-big_cat" gives ["2", "big_cat"],
                    // so type "Medium" and a category built from "big cat"; "4-sun" falls to
                    // "Easy". "1-a-b" gives three parts and is dropped. "sun-" gives only ["sun"],
                    // since split drops trailing empty strings, and is dropped too.
                    if (nameParts.length == 2) {
                        if (nameParts[0].equalsIgnoreCase("1"))
                            category.sub_dir.categoryInfoClasses.get(i).type = "Easy";
                        else if (nameParts[0].equalsIgnoreCase("2"))
                            category.sub_dir.categoryInfoClasses.get(i).type = "Medium";
                        else if (nameParts[0].equalsIgnoreCase("3"))
                            category.sub_dir.categoryInfoClasses.get(i).type = "Hard";
                        else
                            category.sub_dir.categoryInfoClasses.get(i).type = "Easy";

                        // type and category are written into the entries held by category itself
                        // before those same entries are collected.
                        category.sub_dir.categoryInfoClasses.get(i).category = Utils.toTitleCase(nameParts[1].replaceAll("_", " "));
                        subCategories.add(category.sub_dir.categoryInfoClasses.get(i));
                    }
                }
            }
        }

        // An empty result leaves the adapter untouched.
        if (subCategories.size() != 0)
            adapter.addAll(subCategories);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the code used when starting DashboardActivity; returning from it reloads the
        // banner removed on tap.
        if(requestCode == 333){
            startLoadAdd(R.id.adLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Debug.e(logTag, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            // The action and the payload key are both prefixed with the package name, matching the
            // filter set in initBroadcastReceiver.
            if (intent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                Debug.e(logTag, "UpdateAppData UPDATE_ACTION Call:");
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                    String responce = bundle.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                    if (responce != null && responce.length() > 0) {
                        Debug.e(logTag, "UpdateAppData response:" + responce);
                        Type listType = new TypeToken<ResponceData>() {
                        }.getType();
                        ResponceData data = new Gson().fromJson(responce, listType);
                        if (data != null && data.statuscode == 1) {
                            // An update dialog appears only for update_app 1 or 2 when the
                            // server's version code is higher than the installed one. With
                            // installed 10, current_version_code 12 and update_app 2 it shows;
                            // with current_version_code 10 or update_app 0 it does not.
                            if (data.meta_values != null && (data.meta_values.update_app == 1 || data.meta_values.update_app == 2) && data.meta_values.current_version_code > Utils.getAppVersionCode(getActivity())) {
                                alert.updateAPKDialog(getActivity(), data.meta_values.update_app, data.meta_values.update_url);
                            }
                        } else if (data != null && data.statuscode == 3) {
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                            alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            }
        }
    }

    View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // processAd and rotateAd run on every tap, before the tag is checked, so a tap on an
            // untagged view still reaches them.
            processAd();
            rotateAd();
            CategoryInfoClass categoryInfoClass = (CategoryInfoClass)v.getTag();
            if(categoryInfoClass != null){
                clearAdView(true);
                Gson gson = new Gson();
                Type type = new TypeToken<CategoryInfoClass>() {}.getType();
                String categoryInfoClassJson =  gson.toJson(categoryInfoClass, type);
                Debug.e(logTag, "categoryInfoClass:" + categoryInfoClassJson);

                final Intent intent = new Intent(getActivity(), DashboardActivity.class);
                intent.putExtra("categoryInfoClass", categoryInfoClassJson);
                // The parent category's name travels with the serialized subcategory.
                intent.putExtra("main_category_name", category.name);
                // When online, DashboardActivity starts only once the interstitial flow completes;
                // offline it starts immediately.
                if (Utils.isInternetConnected(getActivity())){
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            startActivityForResult(intent, 333);
                        }
                    });
                }else
                    startActivityForResult(intent, 333);
            }
        }
    };

}
