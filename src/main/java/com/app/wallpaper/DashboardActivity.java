package com.app.wallpaper;

import android.content.Intent;
import android.os.Bundle;

import com.android.utils.Debug;
import com.android.utils.Utils;
import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.R;

import app.dashboard.DashboardFragment;
import app.dashboard.ImageDetailsFragment;

/**
 * Tattoo ideas: hosts the grid (DashboardFragment) and, on the back stack above it, the details
 * of one idea (ImageDetailsFragment).
 */
public class DashboardActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_dashboard);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new DashboardFragment()).commit();
        }
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    /**
     * Shows the idea at the absolute index start; the grid comes back with Back.
     */
    public void openImageDetails(String start, String total, String categoryJson) {
        Bundle args = new Bundle();
        args.putString("start", start);
        args.putString("total", total);
        args.putString("Category", categoryJson);
        ImageDetailsFragment fragment = new ImageDetailsFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit();
    }

    /** Returns the picked image's path to the caller. */
    public void handleImageResult(String sdcardPath) {
        Intent result = new Intent();
        result.putExtra("sdcardPath", sdcardPath);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();
        processDirectAd(getActivity(), new OnAdsListner() {
            @Override
            public void onAdsDismissed() {
                // From the details back to the grid; from the grid the screen closes.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            clearAdView(true);
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
        super.onDestroy();
    }
}
