/*
 * Shows two three-column thumbnail grids, each with an empty-state label: the editor's saved
 * pictures (FrameData) and the downloaded designs (ImageData). Both lists are read from storage
 * again in every onResume and both adapters redrawn. The adapters read the activity's fields
 * directly, so replacing the fields is enough. A tap sends the tapped item as Gson JSON, plus its
 * position and the list size as strings, to the matching viewer after the ad calls. Back finishes
 * only from the ad listener's onAdsDismissed callback.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.healper.DataUrls;
import com.android.objects.FrameData;
import com.android.objects.ImageData;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * My works: the pictures saved by the editor (opened in ImageViewsActivity) and the downloaded
 * designs (opened in ImageDetailsGalleryActivity). The lists are reread on every resume, so a
 * picture deleted in a viewer is gone on return.
 */
public class MyWorksActivity extends LocalBaseActivity {
    /**
     * Replaced, not refilled, on each resume; ThumbAdapter always reads whichever list is current.
     */
    private ArrayList<FrameData> frameData = new ArrayList<>();
    private ArrayList<ImageData> imageData = new ArrayList<>();
    private ThumbAdapter worksAdapter, designsAdapter;
    private View txtNoWorks, txtNoDesigns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_works);
        setTitle(R.string.mywork);
        GoogleAnalyticsUtils.sendView(getActivity(), "My Works");
        initImageLoader();
        txtNoWorks = findViewById(R.id.txtNoWorks);
        txtNoDesigns = findViewById(R.id.txtNoDesigns);
        // Each ThumbAdapter attaches itself to its RecyclerView in its constructor, so these lines
        // also set up both grids.
        worksAdapter = new ThumbAdapter(R.id.rvWorks, false);
        designsAdapter = new ThumbAdapter(R.id.rvDesigns, true);
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading here rather than in onCreate picks up pictures added or deleted while another
        // screen was open.
        frameData = Utils.getMyWorksFromSdcard(getApplicationContext());
        imageData = Utils.getFromSdcard();
        txtNoWorks.setVisibility(frameData.isEmpty() ? View.VISIBLE : View.GONE);
        txtNoDesigns.setVisibility(imageData.isEmpty() ? View.VISIBLE : View.GONE);
        worksAdapter.notifyDataSetChanged();
        designsAdapter.notifyDataSetChanged();
    }

    private void openViewer(boolean isDesign, int position) {
        Intent intent = new Intent(getActivity(), isDesign ? ImageDetailsGalleryActivity.class : ImageViewsActivity.class);
        // Position and total travel as strings, e.g. "2" and "5" for the third of five items.
        intent.putExtra("start", "" + position);
        intent.putExtra("total", "" + (isDesign ? imageData.size() : frameData.size()));
        // Each viewer gets its item under its own extra key.
        if (isDesign)
            intent.putExtra("Category", new Gson().toJson(imageData.get(position)));
        else
            intent.putExtra("FrameCategory", new Gson().toJson(frameData.get(position)));
        processAd();
        rotateAd();
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The ad view is released before the activity is torn down.
        clearAdView(true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish is called only inside onAdsDismissed, so leaving waits on the ad listener.
        processDirectAd(getActivity(), new OnAdsListner() {
            @Override
            public void onAdsDismissed() {
                getActivity().finish();
            }
        });
    }

    /** A grid of square thumbnails, three a row; a tap opens the picture in its viewer. */
    private class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean isDesign;

        /**
         * isDesign picks both the list shown and the viewer a tap opens.
         */
        ThumbAdapter(int recyclerViewId, boolean isDesign) {
            this.isDesign = isDesign;
            RecyclerView recyclerView = findViewById(recyclerViewId);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView thumb = new ImageView(parent.getContext());
            // Rows are a third of the screen width tall, so cells in a full-width three-column
            // grid are square, e.g. 360 px on a 1080 px screen.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            thumb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Two raw pixels, not dp, separate neighbouring thumbnails.
            thumb.setPadding(2, 2, 2, 2);
            return new RecyclerView.ViewHolder(thumb) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Designs get a URL for the default thumbnail width; saved works use the URL DataUrls
            // gives for the item.
            String url = isDesign
                    ? DataUrls.getImageUrl(getActivity(), imageData.get(position), ChangeConstants.getDefaultThumbImageWidth(getActivity()), true)
                    : DataUrls.getImageUrl(getActivity(), frameData.get(position));
            imageLoader.displayImage(url, (ImageView) holder.itemView);
            // The position is read when the tap happens, not at bind time, so it follows rows that
            // have shifted since.
            holder.itemView.setOnClickListener(view -> openViewer(isDesign, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return isDesign ? imageData.size() : frameData.size();
        }
    }
}
