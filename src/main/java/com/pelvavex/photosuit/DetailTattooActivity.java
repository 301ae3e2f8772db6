/*
 * Shows one tattoo image full screen with pinch zoom, lets the user step forward and back through
 * a paged list from the server, and downloads the shown image. The list and its total are kept in
 * the application object, so getImageData and setImageData carry them between screens. startPos is
 * an absolute index into that list: getImages shows the item at startPos if it is cached, or else
 * requests the next page, and the page handler appends it, stores the list back and calls
 * getImages again. A download's result reaches mAsyncListener and the task listener in
 * DownloadFile, which open the crop screen, share, set a wallpaper or hand the saved path back to
 * the caller.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dialog.AlertDialogManager;
import com.android.downloadimage.AsyncListener;
import com.android.downloadimage.DownloadImageFile;
import com.android.healper.DataUrls;
import com.android.objects.Category;
import com.android.objects.ImageData;
import com.android.objects.MyQueue;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * processAd, rotateAd, processDirectAd, setProgress, removeAd, startLoadAdd, initImageLoader and
 * imageLoader resolve to LocalBaseActivity members.
 */
public class DetailTattooActivity extends LocalBaseActivity {
    private String TAG = getClass().getSimpleName();
    private ImageView img_next;
    private ImageView img_previous;
    private ImageView imgDownload;
    private FrameLayout frm_next;
    private FrameLayout frm_previous;
    private FrameLayout frmDownload;
    private AlertDialogManager alert = new AlertDialogManager();
    private AsyncHttpClient clientPhotos;
    private boolean isLoadedImage = false;
    private ImageView imgFullPhoto;
    /**
     * The photo on screen, and the one that download, share and wallpaper act on. It is set from
     * the "Category" extra or taken from imageData at startPos.
     */
    private ImageData photo;
    private PhotoViewAttacher mAttacher;
    private TextView imgNoMedia;
    /**
     * Size passed to DataUrls.getImageUrl when the full image URL is built; it comes from the
     * default thumbnail width.
     */
    private int required_height;
    /**
     * Local copy of the application-wide tattoo list, indexed by absolute position. getImageData
     * clears and refills it.
     */
    private ArrayList<ImageData> imageData = new ArrayList<>();
    /**
     * When true, the download icon starts as the check drawable, and a finished download returns
     * its path to the caller through setResult.
     */
    boolean isHandleimage = false;
    /**
     * Absolute index of the photo being shown. Navigation moves it before fetching, and the page
     * handler moves it back when a request yields no images.
     */
    private int startPos = 0;
    /**
     * Number of images the server reports; next is allowed only while startPos is below total - 1.
     */
    private int total = 0;
    View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only the download frame is wired to this listener; ad handling and the analytics
            // event run before the download starts.
            if (view == frmDownload) {
                processAd();
                rotateAd();
                GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Image Details", "Download");
                onClickOfDownload();
            }
        }
    };
    DownloadImageFile downloadImageFile;
    /**
     * Folder under the public Pictures directory where downloads are saved and looked up by photo
     * id.
     */
    File dir;
    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Without a connection, navigation is refused and startPos is left unchanged.
            if (!Utils.isInternetConnected(getActivity())) {
                alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } else {
                if (view == frm_next)
                    goToNext();
                else if (view == frm_previous)
                    goToPrevious();
            }
        }
    };
    /**
     * Page size sent with every list request.
     */
    private int count = 6;
    /**
     * Receives the DownloadImageFile result. Nothing happens unless isDownloaded is true and a
     * saved path is found for the queued photo.
     */
    AsyncListener mAsyncListener = new AsyncListener() {

        @Override
        public void responcedata(Boolean isDownloaded, MyQueue queue) {
            if (isDownloaded) {
                // The path is looked up again from the photo id, so a later check of the same id
                // finds the saved file.
                String sdcardPath = Utils.getSDCardPath(getActivity(),
                        queue.photo.id, dir.getAbsolutePath());
                if (sdcardPath != null && sdcardPath.length() != 0) {
                    Debug.e("sdcardPath", sdcardPath);
                    File file = new File(sdcardPath);
                    Utils.refreshGallery(getActivity(), file);
                    try {
                        // A local "image_downloaded" broadcast lets other in-app screens refresh;
                        // a failure here is only logged.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("image_downloaded"));
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }

                    // The photo is now on disk, so the icon switches to the check drawable.
                    initDownloadBtn();
                    // The queue flags choose the follow-up: wallpaper first, then share, and
                    // otherwise a toast plus the gallery broadcast.
                    if (queue.setAsWallpaper) {
                        setAsWallPaper(sdcardPath);
                    } else if (queue.isShare) {
                        ChangeConstants.shareImageDialog(getActivity(), sdcardPath, queue.photo.file);
                    } else {
                        alert.showAlertToast(getActivity(), getString(R.string.Downloaded_successfully));
                        fireImageDownloand();
                    }
                    // This hands back the downloaded photo, even if the user navigated meanwhile.
                    if (isHandleimage) {
                        handleImageResult(sdcardPath);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_tattoo);
        String dir_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // Downloads go to Pictures/DOWNLOAD_FOLDER; dir is used both to save files and to test
        // whether a photo is already saved.
        dir = new File(dir_path, Utils.DOWNLOAD_FOLDER);

        Debug.e(TAG, "onCreate::");
        initImageLoader();

        required_height = ChangeConstants.getDefaultThumbImageWidth(getActivity());

        // Intent data is read first, but getImageData then replaces total with the cached value;
        // the photo from the intent is kept.
        getIntentData();

        getImageData(getActivity());
        // initTab needs photo and the cached list in place, because it either loads photo or
        // starts the fetch.
        initTab();
        GoogleAnalyticsUtils.sendView(getActivity(), "Image Details");
        // The banner ad is loaded only when online.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    private void initTab() {
        imgNoMedia = (TextView) findViewById(R.id.imgNoMedia);
        imgNoMedia.setText(R.string.no_service_available);
        imgNoMedia.setVisibility(View.GONE);
        img_next = (ImageView) findViewById(R.id.img_next);
        frm_next = (FrameLayout) findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);
        img_previous = (ImageView) findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        imgDownload = (ImageView) findViewById(R.id.imgDownload);
        frmDownload = (FrameLayout) findViewById(R.id.frmDownload);
        frmDownload.setOnClickListener(imageClickListener);
        // The icon starts as the check drawable when the caller wants the path back;
        // initDownloadBtn refines it once the image loads.
        imgDownload.setImageResource(isHandleimage ? R.drawable.right : R.drawable.ic_down_white);
        imgFullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);
        // The attacher adds pinch zoom to the image view and must exist before loadImage calls
        // mAttacher.update().
        mAttacher = new PhotoViewAttacher(imgFullPhoto);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The theme tint is applied to the arrows and download icon before any disable call greys
        // one of them.
        updateColorTheme();
        // A photo passed in is shown directly; otherwise the list path through getImages picks
        // imageData at startPos.
        if (photo != null) {
            loadImage();
        } else {
            if (Utils.isInternetConnected(getActivity())) {
                getImages();
            } else {
                alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            }
        }
    }

    private void getIntentData() {
        Debug.e(TAG, "getIntentData:1:");
        Bundle b = getIntent().getExtras();
        if (b != null) {
            Debug.e(TAG, "getIntentData:2:");
            if (b.containsKey("start")) {
                // "start" and "total" must be string extras holding integers; parseInt throws on
                // anything else, and it is not caught here.
                startPos = Integer.parseInt(b.getString("start"));
            }

            if (b.containsKey("total")) {
                total = Integer.parseInt(b.getString("total"));
            }
            if (b.containsKey("Category")) {
                String categoryJson = b.getString("Category");
                Debug.e(TAG, "Category Image Deatails::" + categoryJson);
                // The "Category" extra holds a single ImageData in JSON.
                photo = new Gson().fromJson(categoryJson, ImageData.class);
            }
            if (b.containsKey("isHandleimage")) {
                isHandleimage = b.getBoolean("isHandleimage", false);
            }
        }
    }

    private void disablePrevious() {
        // "Disabled" only changes the tint; the click listener stays attached, and goToNext and
        // goToPrevious guard the bounds themselves.
        String color = "#77777777";
        int Prevcolor = Color.parseColor(color);
        img_previous.setColorFilter(Prevcolor, PorterDuff.Mode.MULTIPLY);
    }

    private void disableNext() {
        String color = "#77777777";
        int nextcolor = Color.parseColor(color);
        img_next.setColorFilter(nextcolor, PorterDuff.Mode.MULTIPLY);

    }

    private void disableBottomBar() {
        // Only the download frame is disabled; the arrows stay clickable while a load runs.
        frmDownload.setEnabled(false);
    }

    private void enablePrevious() {
        // Re-enabling restores the theme colour from the "APP_COLOR_THEME" pref, defaulting to
        // "#212121", the same as updateColorTheme.
        int nextcolor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        img_previous.setColorFilter(nextcolor, PorterDuff.Mode.MULTIPLY);
    }

    private void enableNext() {
        int nextcolor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        img_next.setColorFilter(nextcolor, PorterDuff.Mode.MULTIPLY);
    }

    private void enableBottomBar() {
        frmDownload.setEnabled(true);
    }

    private void getImages() {
        if (Utils.isInternetConnected(getActivity())) {
            try {
                    // imageData is indexed by absolute position, so startPos is usable only while
                    // it is below the number of items already fetched. Past that, a page beginning
                    // after the items fetched is requested.
                    if (imageData.size() > startPos) {
                        photo = imageData.get(startPos);
                        loadImage();
                    } else {
                        // For example, with 6 items cached and startPos 6, the test 6 > 6 fails,
                        // so a page starting at offset 6 is requested, and the handler re-enters
                        // this method when it arrives.
                        getImages(1);
                    }
                // The last image is shown too, then next is greyed. For example, with total 10
                // that happens at startPos 9.
                if (startPos == total - 1) {
                    disableNext();
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * state records which way startPos was moved before the request, so the handler can undo the
     * move: 1 for forward, -1 for back, 0 to reset.
     */
    private void getImages(int state) {
        if (Utils.isInternetConnected(getActivity())) {
            try {
                // count is the page size, so each request asks for up to 6 items starting after
                // the items already fetched.
                RequestParams params = DataUrls.getimages_Tatto(getActivity(), String.valueOf(imageData.size()), String.valueOf(count));
                if (clientPhotos != null) {
                    // Cancelling the previous client means only the latest page request reaches
                    // its handler when the user taps quickly.
                    clientPhotos.cancelRequests(getActivity(), true);
                }
                clientPhotos = new AsyncHttpClient();
                // The timeout is 60 seconds, and redirects are followed.
                clientPhotos.setTimeout(60 * 1000);
                clientPhotos.setEnableRedirects(true);
                // The user agent comes from the "User_Agent" pref, empty if unset.
                clientPhotos.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
                clientPhotos.post(getActivity(), DataUrls.getUrlAwimages(getActivity()), params, new MyPhotosResponseHandler(state));
                Log.e(TAG, "api_2: " + DataUrls.getUrlAwimages(getActivity()) + " " + params);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Opens the buy link for the current photo; nothing opens when no photo is set.
     */
    public void onClickSearch() {
        processAd();
        rotateAd();
        if (photo != null) {
            ChangeConstants.openBuyLink(getActivity(), photo);
        }
    }

    public void onClickShare() {
        // An unsaved photo is downloaded first, with isShare set so mAsyncListener opens the share
        // dialog. A saved one is shared straight from disk.
        if (!Utils.isPhotoExistInSDCard(getActivity(), photo.id, dir.getAbsolutePath())) {
            MyQueue queue = new MyQueue();
            queue.photo = photo;
            queue.setAsWallpaper = false;
            queue.isShare = true;
            DownloadFile(getActivity(), queue);
            processAd();
            rotateAd();
        } else {
            String image_path = Utils.getSDCardPath(getActivity(), photo.id, dir.getAbsolutePath());
            ChangeConstants.shareImageDialog(getActivity(), image_path, photo.file);
        }
    }

    private void onClickOfSetAsWallpaper() {
        // Same pattern as sharing: download with setAsWallpaper set, or use the saved file right
        // away.
        if (!Utils.isPhotoExistInSDCard(getActivity(), photo.id, dir.getAbsolutePath())) {
            MyQueue queue = new MyQueue();
            queue.photo = photo;
            queue.setAsWallpaper = true;
            queue.isShare = false;
            DownloadFile(getActivity(), queue);
            processAd();
            rotateAd();
        } else {
            setAsWallPaper(Utils.getSDCardPath(getActivity(), photo.id, dir.getAbsolutePath()));
        }
    }

    /**
     * With both flags false, a finished download shows a toast and sends the gallery broadcast.
     */
    private void onClickOfDownload() {
        MyQueue queue = new MyQueue();
        queue.photo = photo;
        queue.setAsWallpaper = false;
        queue.isShare = false;
        DownloadFile(getActivity(), queue);
    }

    private void DownloadFile(Activity activity, MyQueue queue) {
        try {
            // CreateDir must return a non-empty path, or no download starts and nothing is
            // reported.
            String dirpath = Utils.CreateDir(getActivity(), true);
            if (dirpath != null && dirpath.length() != 0) {
                downloadImageFile = new DownloadImageFile(activity, queue, 1, mAsyncListener, new DownloadImageFile.OnTaskStateListner() {

                    @Override
                    public void onTaskStarted() {
                    }

                    @Override
                    public void onTaskRunning() {
                    }

                    @Override
                    public void onTaskFail() {
                    }

                    @Override
                    public void onTaskCompleted() {
                        // The crop screen receives the path of the downloaded photo and this
                        // activity finishes. With a connection, both wait until the interstitial ad
                        // is dismissed.
                        String sdcardPath = Utils.getSDCardPath(getActivity(), queue.photo.id, dir.getAbsolutePath());
                        Debug.e(TAG, "sdcardPath:- " + sdcardPath);
                        // A null path means no saved file was found, so the crop screen is not
                        // opened.
                        if (sdcardPath != null) {
                            final Intent intent = new Intent(getActivity(), TattooCropActivity.class);
                            intent.putExtra("tattoo_crop_path", sdcardPath);
                            if (Utils.isInternetConnected(getActivity())) {
                                // The intent is final so the ad callback can start it after the
                                // interstitial is dismissed.
                                processDirectAd(getActivity(), new OnAdsListner() {

                                    @Override
                                    public void onAdsDismissed() {
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            } else {
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
                // The task runs asynchronously; its results arrive through mAsyncListener and the
                // state listener above.
                downloadImageFile.execute();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Handles one page request. onStart and onFinish bracket it with the progress indicator and
     * the download button state.
     */
    private class MyPhotosResponseHandler extends AsyncHttpResponseHandler {
        private int state;

        public MyPhotosResponseHandler(int state) {
            this.state = state;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
            try {
                Debug.e(TAG, "error:" + e.getMessage());
                // Unlike onSuccess, this does not call getImages again, so the image cleared in
                // onStart is not reloaded.
                setProgress(false);
                // A failed request brings no images, so the position move is undone as for
                // status 0.
                if (state == 1) {
                    startPos--;
                } else if (state == -1) {
                    startPos++;
                } else if (state == 0) {
                    startPos = 0;
                }
            } catch (Exception ex) {
                Debug.PrintException(ex);
            }
        }

        /**
         * Runs after both success and failure, so the progress indicator and the download button
         * are always restored.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            try {
                setProgress(false);
                enableBottomBar();
                processAd();
                rotateAd();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            try {
                disableBottomBar();
                setProgress(true);
                // The old photo is cleared while the next page loads.
                imgFullPhoto.setImageResource(android.R.color.transparent);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // An empty body only shows a toast and does not re-enter getImages.
                String result = new String(responseBody, "UTF-8");
                if (result.length() > 0) {
                    Debug.e(TAG, "getImages response:" + result);
                    Category category = new Gson().fromJson(result, Category.class);
                    // statuscode 0 means the server has no images for this request.
                    if (category != null && category.statuscode == 0) {
                        if (imgNoMedia.getVisibility() == View.GONE) {
                            imgNoMedia.setVisibility(View.VISIBLE);
                        }
                        // Undo the position change made for this request
                        if (state == 1) {
                            startPos--;
                        } else if (state == -1) {
                            startPos++;
                        } else if (state == 0) {
                            startPos = 0;
                        }
                        alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
                    } else if (category != null && category.statuscode == 3) {
                        if (imgNoMedia.getVisibility() == View.GONE) {
                            imgNoMedia.setVisibility(View.VISIBLE);
                        }
                        if (state == 1) {
                            startPos--;
                        } else if (state == -1) {
                            startPos++;
                        } else if (state == 0) {
                            startPos = 0;
                        }
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                        alert.showAlertDialog(getActivity(),
                                getString(R.string.no_service_available), false, true);
                    } else if (category != null && (category.statuscode == 1 || category.statuscode == 2) && category.imageData != null && !category.imageData.isEmpty()) {
                        if (imgNoMedia.getVisibility() == View.VISIBLE) {
                            imgNoMedia.setVisibility(View.GONE);
                        }
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
                        if (category.statuscode == 2) {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, true);
                            removeAd();
                        } else {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
                        }
                        // total_count is a string; a non-numeric value throws, the outer catch
                        // logs it, and the list is neither stored nor re-checked.
                        total = Integer.valueOf(category.total_count);
                        final int icount = category.imageData.size();
                        // The page is appended, so indexes stay absolute as long as each request's
                        // offset equals the cached size.
                        for (int i = 0; i < icount; i++) {
                            imageData.add(category.imageData.get(i));
                        }
                    } else {
                        if (imgNoMedia.getVisibility() == View.VISIBLE) {
                            imgNoMedia.setVisibility(View.GONE);
                        }
                        // No images came either, so the position move is undone as for status 0.
                        if (state == 1) {
                            startPos--;
                        } else if (state == -1) {
                            startPos++;
                        } else if (state == 0) {
                            startPos = 0;
                        }
                        alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
                    }
                    // Storing and reloading through the application keeps the cache and this list
                    // identical before the position check runs.
                    setImageData(getActivity(), imageData, total);
                    getImageData(getActivity());
                    // Re-enters the position check with the refreshed list. If the page covered
                    // startPos, that photo is shown now; otherwise another page is requested after
                    // the items fetched.
                    getImages();
                } else {
                    alert.showAlertToast(getActivity(), getString(R.string.No_images_found));
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    private void loadImage() {
        // Clearing first keeps the previous photo from showing while the new URL loads.
        imgFullPhoto.setImageBitmap(null);
        Debug.e(TAG, "required_height:" + required_height);
        String image_url = DataUrls.getImageUrl(getActivity(), photo, required_height,
                false);
        Debug.e(TAG, "Image_Url: " + image_url);
        // The listener drives the progress indicator and the download button for each image load.
        imageLoader.displayImage(image_url, imgFullPhoto, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setProgress(true);
                disableBottomBar();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                try {
                    setProgress(false);
                    enableBottomBar();
                    alert.showAlertToast(getActivity(), getString(R.string.Fail_to_load_image));
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    setProgress(false);
                    // The attacher must recompute its zoom matrix for the new bitmap; without
                    // update() the old scale would apply.
                    mAttacher.update();
                    isLoadedImage = true;
                    enableBottomBar();
                    initDownloadBtn();
                    // The arrows are greyed only after a successful load, at the first or last
                    // index.
                    initNextPrevious();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                try {
                    setProgress(false);
                    initDownloadBtn();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        });
    }

    /**
     * Two checks run independently, so with total 1 and startPos 0 both arrows are greyed.
     */
    private void initNextPrevious() {
        if (startPos == total - 1) {
            disableNext();
        }
        if (startPos == 0) {
            disablePrevious();
        }
    }

    private void initDownloadBtn() {
        // The check icon means either that the caller wants the path back or that this photo id is
        // already saved in dir.
        boolean saved = Utils.isPhotoExistInSDCard(getActivity(), photo.id, dir.getAbsolutePath());
        imgDownload.setImageResource(isHandleimage || saved ? R.drawable.right : R.drawable.ic_down_white);
    }

    private void goToNext() {
        // With total 10 and startPos 8, startPos becomes 9, and getImages shows item 9 and greys
        // next. At startPos 9 only the grey tint is applied.
        if (startPos < total - 1) {
            startPos++;
            enableNext();
            enablePrevious();
            getImages();
            processAd();
            rotateAd();
        } else {
            disableNext();
        }
    }

    private void goToPrevious() {
        // At index 0 nothing is fetched and only the previous arrow is greyed.
        if (startPos > 0) {
            startPos--;
            enableNext();
            enablePrevious();
            getImages();
            processAd();
            rotateAd();
        } else {
            disablePrevious();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pending page requests are cancelled so their handlers do not touch views after
            // destroy.
            if (clientPhotos != null) {
                clientPhotos.cancelRequests(getActivity(), true);
                clientPhotos = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * A global broadcast with action "ACTION_GALLERY_ACTIVITY" and isDownload true tells receivers
     * that a download finished.
     */
    public void fireImageDownloand() {
        try {
            Debug.e(TAG, "---START BroadCast FOR IMAGE DOWNLOND-----***");
            Bundle bun = new Bundle();
            bun.putBoolean("isDownload", true);
            Intent intent = new Intent();
            intent.setAction("ACTION_GALLERY_ACTIVITY");
            intent.putExtras(bun);
            getActivity().sendBroadcast(intent);
            Debug.e(TAG, "---THROW-- BroadCast FOR IMAGE DOWNLOND-----***");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so the activity finishes only when the interstitial's dismiss callback
     * runs.
     */
    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();
        processDirectAd(getActivity(), new OnAdsListner() {

            @Override
            public void onAdsDismissed() {
                getActivity().finish();
            }
        });
    }

    /**
     * A path that is not an existing file does nothing and shows no message.
     */
    public void setAsWallPaper(final String path_string) {
        try {
            final File file = new File(path_string);
            if (file.isFile()) {
                // The scan gives back a content Uri for the file, which the wallpaper intent
                // needs.
                MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String scannedPath, final Uri picUri) {
                                try {

                                    // The scan callback may run off the main thread, so the
                                    // progress update and startActivity are posted to the UI
                                    // thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            setProgress(false);
                                            Debug.e(TAG, "picUri : " + picUri);
                                            try {

                                                // ACTION_ATTACH_DATA with an image type opens the
                                                // system "Set as" chooser, where wallpaper apps
                                                // offer themselves.
                                                Intent pick_intent = new Intent(
                                                        Intent.ACTION_ATTACH_DATA);
                                                pick_intent
                                                        .addCategory(Intent.CATEGORY_DEFAULT);
                                                pick_intent.setDataAndType(picUri, "image/*");
                                                pick_intent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(pick_intent,
                                                        "Set as:"));

                                            } catch (Exception e) {
                                                Debug.PrintException(e);
                                                // If the chooser cannot start, the image is opened
                                                // for viewing instead.
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(picUri,
                                                            "image/*");
                                                    startActivity(intent);
                                                } catch (Exception ee) {
                                                    Debug.PrintException(ee);
                                                }

                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    Debug.PrintException(e);
                                    setProgress(false);
                                    alert.showAlertToast(getActivity(),
                                            getString(R.string.Fail_to_load_image));
                                }
                            }
                        });
            }
        } catch (Exception e) {
            Debug.PrintException(e);
            setProgress(false);
            alert.showAlertToast(getActivity(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Returns RESULT_OK with the saved path under "sdcardPath" to the caller and closes this
     * screen.
     */
    private void handleImageResult(final String sdcardPath) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("sdcardPath", sdcardPath);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Replaces the local list and total with the application's cached tattoo list, so progress
     * survives across instances of this screen.
     */
    public void getImageData(Context context) {
        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            imageData.clear();
            imageData.addAll(app.getTattooImageData());
            total = app.gettotalTattooImages();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Writes the list and total back to the application so the next getImageData, here or in a
     * later instance, sees them.
     */
    public void setImageData(Context context, ArrayList<ImageData> imageData,
                             int totalImage) {
        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            app.setTattooImageData(imageData);
            app.settotalTattooImages(totalImage);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * The tint comes from the "APP_COLOR_THEME" pref, defaulting to "#212121", and is multiplied
     * onto both arrows and the download icon.
     */
    public void updateColorTheme() {
        int color = Color.parseColor(Utils.getPref(getActivity(),
                "APP_COLOR_THEME", "#212121"));
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgDownload.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

}
