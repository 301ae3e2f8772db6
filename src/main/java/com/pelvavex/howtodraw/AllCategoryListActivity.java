/*
 * Shows the top-level drawing categories fetched from the server in a vertical list, and opens
 * CategoryListActivity for the tapped one. onCreate builds the adapter, then loadCategories issues
 * a GET whose CategoryResponseHandler filters the parsed entries into categories and pushes them
 * to the adapter. A tap serializes the tapped entry to JSON under the key CategoryListActivity
 * reads, shows an interstitial when online, and starts the child with request code 222.
 * onActivityResult uses that code to reload the banner that the tap cleared. Back presses also
 * wait for the ad flow to finish before closing.
 */
package com.pelvavex.howtodraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.healper.AsyncResponseHandler;
import com.android.healper.DataUrls;
import com.android.objects.CategoryAllDatInfoClass;
import com.android.objects.CategoryAllDataResponceClass;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.pelvavex.adapter.AllCategoryListAdpater;
import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.R;

import cz.msebera.android.httpclient.Header;


import java.lang.reflect.Type;
import java.util.ArrayList;

public class AllCategoryListActivity extends LocalBaseActivity {
    private String
            logTag = "AllCategoryListActivity";
    private RecyclerView recyclerView;
    private AllCategoryListAdpater adapter;
    public ImageLoader imageLoader;
    /**
     * Collects the entries that pass the response filter; the whole list is handed to the adapter
     * after a successful response.
     */
    private ArrayList<CategoryAllDatInfoClass> categories = new ArrayList<>();
    /**
     * Kept so that a newer load can cancel the previous client's requests.
     */
    private AsyncHttpClient httpClient;

    public void loadCategories() {
        if (Utils.isInternetConnected(getActivity())) {
            try {
                // Any in-flight request for this activity is cancelled first, with interruption
                // allowed, so only the newest request's handler fills the list.
                if(httpClient !=null)
                    httpClient.cancelRequests(getActivity(), true);
                httpClient = new AsyncHttpClient();
                // Each call builds a fresh client, so headers are added again here before the GET.
                Utils.AddHeaderParamater(getActivity(), httpClient);
                httpClient.get(getActivity(), DataUrls.getAllCategoryUrl(getActivity()), new CategoryResponseHandler(getActivity()));
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 is the code the tap handler uses for CategoryListActivity; returning from there
        // restores the banner that the tap removed with clearAdView.
        if(requestCode == 222){
            startLoadAdd(R.id.adLayout);
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs only inside the ad callback, so the activity stays open until
        // processDirectAd reports that the ad flow is done.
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
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_dashboard));
            getSupportActionBar().setElevation(0);
        }

        this.imageLoader = Utils.initImageLoaderWithCacheFolder(getActivity());
        this.recyclerView = (RecyclerView) this.findViewById(R.id.lstlist);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter exists before any request starts, so the response handler always has a
        // target for addAll.
        this.adapter = new AllCategoryListAdpater(getActivity(),imageLoader,categoryClickListener);
        this.recyclerView.setAdapter(this.adapter);
        if (Utils.isInternetConnected(getActivity()))
            loadCategories();
        else {
            try {
                alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
        // The banner loads only when online; offline, only the settings dialog above is shown.
        if(Utils.isInternetConnected(getActivity())){
            startLoadAdd(R.id.adLayout);
        }
    }


    @Override
    public void onDestroy() {
        try {
            // Wrapped so that an exception during ad teardown cannot skip super.onDestroy().
            clearAdView(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private class CategoryResponseHandler extends AsyncResponseHandler {

        public CategoryResponseHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccessResponce(int statusCode, Header[] headers, byte[] binaryData) {
            try {
                // The body is decoded as UTF-8; an empty body ends handling without touching the
                // list.
                String responce = new String(binaryData, "UTF-8");
                if (responce == null || responce.length() <= 0)
                    return;
                Debug.e(logTag, "getCategoryData response:" + responce);
                Type listType = new TypeToken<CategoryAllDataResponceClass>() {
                }.getType();
                CategoryAllDataResponceClass data = new Gson().fromJson(responce, listType);
                // Only statuscode 1 is treated as success; any other code leaves the list as it
                // is.
                if (data != null && data.statuscode == 1) {
                    if (data.categoryAllInfoClass != null && data.categoryAllInfoClass.categoryAllDatInfoClasses != null && !data.categoryAllInfoClass.categoryAllDatInfoClasses.isEmpty()) {
                        for (int i = 0; i < data.categoryAllInfoClass.categoryAllDatInfoClasses.size(); i++) {
                            // An entry is kept when its name is non-empty, differs (ignoring case)
                            // from DataUrls.getCategoryName, and it has at least one subcategory.
                            // For example, entries "animals" with 3 subcategories and "cars" with
                            // none give a list of just "animals". An entry whose name matches the
                            // getCategoryName value is dropped whatever it contains.
                            if (data.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).name != null && data.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).name.length() != 0
                                    && !data.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).name.equalsIgnoreCase(DataUrls.getCategoryName(getActivity()))
                                    && data.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).sub_dir != null && data.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).sub_dir.categoryInfoClasses != null && !data.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).sub_dir.categoryInfoClasses.isEmpty()) {
                                categories.add(data.categoryAllInfoClass.categoryAllDatInfoClasses.get(i));
                            }
                        }
                    }
                    // addAll is skipped when nothing passed the filter.
                    if (categories.size() != 0)
                        adapter.addAll(categories);

                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }


        @Override
        public void onFailureResponce(int statusCode, Header[] headers,
                                      byte[] binary, Throwable error) {
            // Progress is hidden here as well as in onFinish.
            Debug.e(logTag, "error:" + error.getMessage());
            setProgress(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            setProgress(false);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The progress indicator is shown for the duration of the request and hidden in
            // onFinish.
            setProgress(true);
        }

    }

    View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // The tapped view's tag carries the category entry; a view with a null tag does
                // nothing.
                CategoryAllDatInfoClass categoryAllDatInfoClass = (CategoryAllDatInfoClass)v.getTag();
                if(categoryAllDatInfoClass != null){
                    // The banner is removed before leaving; onActivityResult with 222 reloads it.
                    clearAdView(true);
                    Gson gson = new Gson();
                    Type type = new TypeToken<CategoryAllDatInfoClass>() {}.getType();
                    // CategoryListActivity parses this JSON back with Gson from the
                    // "categoryAllDatInfoClass" extra.
                    String categoryAllDatInfoClassJson =  gson.toJson(categoryAllDatInfoClass, type);
                    Debug.e(logTag, "categoryAllDatInfoClass:" + categoryAllDatInfoClassJson);

                    final Intent intent=new Intent(getActivity(), CategoryListActivity.class);
                    intent.putExtra("categoryAllDatInfoClass", categoryAllDatInfoClassJson);
                    // When online, the child starts only after the interstitial flow completes;
                    // offline it starts at once.
                    if (Utils.isInternetConnected(getActivity())){
                        processDirectAd(getActivity(), new OnAdsListner() {
                            @Override
                            public void onAdsDismissed() {
                                startActivityForResult(intent, 222);
                            }
                        });
                    }else
                        startActivityForResult(intent, 222);
                }
            } catch (Exception e) {
                // A failure here, such as a tag of another type failing the cast, is logged and
                // the tap is ignored.
                Debug.PrintException(e);
            }
        }
    };

}
