/*
 * Fetches the photos of one Flickr photoset, lists them in a grid, and shows a tapped photo full
 * screen. onCreate wires the grid, the full view and its zoom attacher, then starts the ad and
 * loadPhotos only when online. The response handler fills the shared photos list and notifies the
 * adapter, which reads that list for every cell and click. showPhoto makes the full view visible,
 * and onBackPressed hides it before letting Back close the screen.
 */
package com.app.wallpaper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.objects.ImageListResponse;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.R;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Tattoo ideas from a Flickr photoset: the photos' url_m in a grid; a tap shows the photo's url_o
 * full screen with pinch zoom, Back returns to the grid.
 */
public class FlickerGrid extends LocalBaseActivity {
    // Placeholders: the app's own photoset and key are not known.
    private static final String API_KEY = "flickr-api-key";
    private static final String PHOTOSET_ID = "flickr-photoset-id";

    /**
     * The list that both the adapter and the click listener index. Only onSuccess adds to it, so
     * grid positions always match list positions.
     */
    private final ArrayList<ImageListResponse.PhotoSet.Photo> photos = new ArrayList<>();
    private ImageLoader imageLoader;
    private ImageView fullPhotoView;
    private PhotoViewAttacher photoViewer;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are. A new cell gets a fixed height of 120dp
            // converted to pixels, for example 240 px at density 2.0.
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(getActivity());
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (120 * getResources().getDisplayMetrics().density)));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Runs on every bind, including recycled cells, so a cell shows the photo at its new
            // position rather than the one it held before.
            imageLoader.displayImage(photos.get(position).url_m, view);
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flicker_grid);
        imageLoader = Utils.initImageLoader(getActivity());

        GridView gridView = findViewById(R.id.gridPhotos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPhoto(photos.get(position));
            }
        });
        fullPhotoView = findViewById(R.id.imgFullPhoto);
        // Adds pinch zoom to the full view. showPhoto calls update after each load so the attacher
        // takes the newly loaded drawable into account.
        photoViewer = new PhotoViewAttacher(fullPhotoView);

        // Offline, neither the ad nor the request starts and the grid stays empty; a settings
        // dialog is shown instead.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
            loadPhotos();
        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    private void loadPhotos() {
        // The photosuit.flickr system property can replace the base. The extras ask for url_m,
        // used in the grid, and url_o, used full screen. nojsoncallback makes the body plain JSON
        // that Gson can read.
        String url = System.getProperty("photosuit.flickr", "http://127.0.0.1:8080")
                + "/services/rest/?method=flickr.photosets.getPhotos&api_key=" + API_KEY + "&photoset_id=" + PHOTOSET_ID
                + "&extras=url_m,url_o&format=json&nojsoncallback=1";
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.AddHeaderParamater(getActivity(), client);
        client.get(getActivity(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                setProgress(true);
            }

            @Override
            public void onFinish() {
                setProgress(false);
                // onFinish follows both success and failure, so the progress indicator stops and
                // processAd runs once per request.
                processAd();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    ImageListResponse response = new Gson().fromJson(new String(body, "UTF-8"), ImageListResponse.class);
                    // A null parse, a missing photoset or an empty list falls through to the same
                    // toast as a parse exception.
                    if (response != null && response.photoset != null && !response.photoset.photoList.isEmpty()) {
                        photos.addAll(response.photoset.photoList);
                        // Makes the grid read getCount again and rebind its cells from the updated
                        // list.
                        adapter.notifyDataSetChanged();
                        return;
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
            }
        });
    }

    private void showPhoto(ImageListResponse.PhotoSet.Photo photo) {
        // Clearing first keeps the previous photo from showing while url_o loads.
        fullPhotoView.setImageDrawable(null);
        fullPhotoView.setVisibility(View.VISIBLE);
        imageLoader.displayImage(photo.url_o, fullPhotoView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                photoViewer.update();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the full view is visible, Back only hides it and the activity stays open.
        if (fullPhotoView.getVisibility() == View.VISIBLE) {
            fullPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        try {
            clearAdView(true);
            // This call shares a try with clearAdView, so if clearAdView throws, cleanup is
            // skipped and the exception is only logged.
            photoViewer.cleanup();
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
        super.onDestroy();
    }
}
