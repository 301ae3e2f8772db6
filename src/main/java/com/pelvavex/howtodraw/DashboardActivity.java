/*
 * Shows the step images of one drawing category, received as JSON from MainActivity, in a
 * ViewPager driven by previous and next arrow buttons. onCreate deserializes the category, builds
 * the pager adapter from its image list, and then does one of two things: it restores the stored
 * "category_page" after a short delay, or it resets that page to 0 and records the category title.
 * Each page change reaches showPage, which stores the page, sets the arrow alpha and writes the
 * "n/total" label. Arrow clicks and the back key also drive the base activity's ad rotation, and
 * back closes the screen only once the ad callback fires.
 */
package com.pelvavex.howtodraw;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.objects.CategoryInfoClass;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.android.views.NestingViewPager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.adapter.MyAdapter;
import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.R;


public class DashboardActivity extends LocalBaseActivity {
    private String TAG = DashboardActivity.class.getSimpleName();
    private NestingViewPager viewPager;
    private ImageLoader imageLoader;
    private CategoryInfoClass categoryInfo;
    private String mainCategoryName;

    private ImageView prevButton, nextButton;
    private TextView pageNumberText;

    /**
     * Each arrow click rotates and processes an ad before moving the pager by one page. The page
     * change then reaches showPage through pageChangeListener rather than being handled here.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == prevButton) {
                rotateAd();
                processAd();
                if (viewPager.getCurrentItem() <= 0) return;
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            } else if (view == nextButton) {
                rotateAd();
                processAd();
                if (viewPager.getCurrentItem() >= categoryInfo.steps.images.size()) return;
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    };


    /**
     * Only onPageSelected does work: every new page, whether from the arrows or from
     * setCurrentItem in the delayed restore, goes through showPage.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            showPage(arg0);
        }
    };

    /**
     * Example: page 2 of a five-image category gives the label "3/5", and updateArrows leaves both
     * arrows at full alpha.
     */
    public void showPage(int page) {
        // The page shown is stored for MainActivity's return bar and the resume below.
        Utils.setPref(getActivity(), "category_page", page);
        updateArrows(page);
        if (pageNumberText != null) {
            pageNumberText.setText((page + 1) + "/" + categoryInfo.steps.images.size());
        }
    }


    // Dims the arrow buttons that cannot move further in the current direction.
    public void updateArrows(int page) {
        // The single-image case is tested first so that page 0 of a one-image list dims the next
        // arrow as well as the previous one.
        if (categoryInfo.steps.images.size() == 1) {
            prevButton.setAlpha(0.3f);
            nextButton.setAlpha(0.3f);
        } else if (page == 0) {
            prevButton.setAlpha(0.3f);
            nextButton.setAlpha(1f);
        } else if (page + 1 == categoryInfo.steps.images.size()) {
            prevButton.setAlpha(1f);
            nextButton.setAlpha(0.3f);
        } else {
            prevButton.setAlpha(1f);
            nextButton.setAlpha(1f);
        }
    }

    /**
     * The screen does not close directly: super.onBackPressed is deferred to onAdsDismissed, after
     * processAd and rotateAd have run.
     */
    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();
        processDirectAd(getActivity(), new OnAdsListner() {

            @Override
            public void onAdsDismissed() {
                DashboardActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hd_dashboard);

        // If the extra is absent, categoryInfo stays null and the null check below finishes the
        // activity before any view code dereferences it.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("categoryInfoClass")) {
            String result = extras.getString("categoryInfoClass");
            Log.e(TAG, "categoryInfoClass result:" + result);
            Gson gson = new Gson();
            categoryInfo = gson.fromJson(result, CategoryInfoClass.class);
        }
        if (extras != null && extras.containsKey("main_category_name")) {
            mainCategoryName = extras.getString("main_category_name");
        }
        if (categoryInfo == null) {
            finish();
            return;
        }
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(categoryInfo.category);
        imageLoader = Utils.initImageLoaderWithCacheFolder(getActivity());
        prevButton = (ImageView) findViewById(R.id.iv_prev);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        pageNumberText = (TextView) findViewById(R.id.tv_pagenumber);
        prevButton.setOnClickListener(navClickListener);
        nextButton.setOnClickListener(navClickListener);
        viewPager = (NestingViewPager) findViewById(R.id.viewPager);
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(new MyAdapter(getActivity(), mainCategoryName, categoryInfo.name, imageLoader, categoryInfo.steps.images));
        viewPager.addOnPageChangeListener(pageChangeListener);
        prevButton.setOnClickListener(navClickListener);
        nextButton.setOnClickListener(navClickListener);
        // A stored page above 0 is restored 100 ms later through the base class handler, and the
        // preference is read again at that point. Otherwise the page is reset to 0, and the
        // category title is saved as "category_NAME" so that MainActivity's return bar can find
        // this category again.
        if (Utils.getPref(getActivity(), "category_page", 0) > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int lastPosition = Utils.getPref(getActivity(), "category_page", 0);
                    viewPager.setCurrentItem(lastPosition);
                    showPage(lastPosition);
                }
            }, 100);
        } else {
            Utils.setPref(getActivity(), "category_page", 0);
            Utils.setPref(getActivity(), "category_NAME", categoryInfo.category);
            showPage(0);
        }
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    @Override
    public void onDestroy() {
        // Any exception from clearAdView is logged so that super.onDestroy still runs.
        try {
            clearAdView(true);
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
