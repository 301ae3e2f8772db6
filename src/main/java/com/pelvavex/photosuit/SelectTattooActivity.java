/*
 * Shows a paged grid of four tattoo images fetched from a server, and lets the user take or pick a
 * picture and send it to a crop screen. The loaded items and the server's total are shared with
 * the application object through getImageData and setImageData, so pages fetched earlier are
 * reused. A page move changes the page index first. The page is then drawn from imageData when the
 * list already holds it; otherwise a request is posted for the missing items, and the response
 * handler appends them or undoes the move. Tapping a slot opens the detail screen with the item's
 * absolute position and its JSON. A camera or gallery result is resolved to a file in fileUri and
 * passed to the crop screen.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.android.dialog.AlertDialogManager;
import com.android.healper.DataUrls;
import com.android.objects.Category;
import com.android.objects.ImageData;
import com.android.progressview.MaterialProgressDialog;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.UriHelper;
import com.android.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SelectTattooActivity extends LocalBaseActivity {

    private String TAG = getClass().getSimpleName();
    LinearLayout ll_select_from_camera, ll_select_from_gallery;
    private ImageView img_next, img_previous;
    private FrameLayout frm_next, frm_previous;
    private ImageView image01, image02, image03, image04;
    private ProgressBar progressBar01, progressBar02, progressBar03, progressBar04;


    /**
     * Holds the client of the request in flight; getImages cancels it before starting another, and
     * onDestroy cancels it and sets it to null.
     */
    private AsyncHttpClient clientPhotos;

    private AlertDialogManager alert = new AlertDialogManager();

    /**
     * Width passed to DataUrls.getImageUrl for every slot and for the detail path; onCreate
     * replaces the 720 default before any image is requested.
     */
    private int thumbimage = 720;
    MaterialProgressDialog materialDialog;

    /**
     * Every item loaded so far, in server order, so item i belongs to page i / count; getImageData
     * rebuilds it from the application object and the response handler only appends to it.
     */
    private ArrayList<ImageData> imageData = new ArrayList<ImageData>();

    /**
     * Each slot's tag holds its ImageData while the slot is shown and is null after clearAllviews,
     * so a tap on an empty or cleared slot only logs.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageData catData = (ImageData) v.getTag();

            if (catData != null) {
                int position = 0;
                // The absolute index is the page start plus the slot offset; for example, image03
                // on page 2 gives 2 * 4 + 2 = 10, the index openImageDetails reads from imageData.
                position = page * count;

                if (v == image01) {
                    position += 0;
                } else if (v == image02) {
                    position += 1;
                } else if (v == image03) {
                    position += 2;
                } else if (v == image04) {
                    position += 3;
                }

                showImageDetails(catData, position);
            } else {
                Debug.e(TAG, "No photo");
            }
        }
    };

    View.OnClickListener onClickCamera = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OnClickCamera();
        }
    };

    View.OnClickListener onClickGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OnClickGallery();
        }
    };

    /**
     * Both arrow frames share this listener, which tells them apart by comparing the clicked view.
     */
    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Utils.isInternetConnected(getActivity())) {
                // A total of 0 means no count has been set yet, so either arrow reloads page 0
                // instead of paging.
                if (total != 0) {
                    Debug.e(TAG, "page number:" + total / count);
                    if (v == frm_next) {

                        // (total - 1) / count is the last page index under integer division. For
                        // example, total 10 with count 4 gives pages 0, 1 and 2, and total 8 gives
                        // pages 0 and 1.
                        if (page == (total - 1) / count) {
                            // On the last page a tap only greys the arrow; the page and the grid
                            // stay as they are.
                            disableNext();
                        } else {
                            // Both arrows get the theme colour back before the move; displayImages
                            // then greys whichever one the new page leaves at an edge.
                            enablePrevious();
                            enableNext();
                            getImages(1);
                            rotateAd();
                        }
                    } else if (v == frm_previous) {
                        // Page 0 has no predecessor, so a tap there only greys the arrow.
                        if (page == 0) {
                            disablePrevious();
                        } else {
                            enableNext();
                            enablePrevious();
                            getImages(-1);
                            rotateAd();
                        }
                    }
                } else {
                    Debug.e(TAG, "total page is " + total);
                    getImages(0);
                }
            } else {
                alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            }
        }
    };

    /**
     * count is the page size and matches the four slots; page is the zero-based page shown; total
     * is the item count last set by the server or read from the application object.
     */
    private int count = 4;
    private int page = 0, total = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tattoo);

        GoogleAnalyticsUtils.sendView(getActivity(), "Dashboard");
        thumbimage = ChangeConstants.getDefaultThumbImageWidth(getActivity());

        initImageLoader();
        // The cached list must be loaded before initTab, because the first getImages call in
        // initTab checks imageData to decide whether a request is needed.
        getImageData(getActivity());
        initTab();
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling with interruption keeps a pending response from updating views after the
            // activity is gone; the null check in getImages then skips the cleared client.
            if (clientPhotos != null) {
                clientPhotos.cancelRequests(getActivity(), true);
                clientPhotos = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();
        // The activity finishes only from the dismissal callback, so back closes the screen once
        // the ad listener reports dismissal.
        processDirectAd(getActivity(), new OnAdsListner() {
            @Override
            public void onAdsDismissed() {

                getActivity().finish();
            }
        });
    }

    /**
     * Binds every view and listener before the first load, because the getImages(-2) call at the
     * end clears and fills these views.
     */
    private void initTab() {

        ll_select_from_camera = (LinearLayout) findViewById(R.id.ll_select_from_camera);
        ll_select_from_camera.setOnClickListener(onClickCamera);

        ll_select_from_gallery = (LinearLayout) findViewById(R.id.ll_select_from_gallery);
        ll_select_from_gallery.setOnClickListener(onClickGallery);

        img_next = (ImageView) findViewById(R.id.img_next);
        frm_next = (FrameLayout) findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);

        img_previous = (ImageView) findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        image01 = (ImageView) findViewById(R.id.image01);
        image01.setOnClickListener(imageClickListener);

        image02 = (ImageView) findViewById(R.id.image02);
        image02.setOnClickListener(imageClickListener);

        image03 = (ImageView) findViewById(R.id.image03);
        image03.setOnClickListener(imageClickListener);

        image04 = (ImageView) findViewById(R.id.image04);
        image04.setOnClickListener(imageClickListener);

        progressBar01 = (ProgressBar) findViewById(R.id.progressBar01);
        // The bars start hidden; each one is shown only while its slot's image is loading.
        progressBar01.setVisibility(View.GONE);

        progressBar02 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar02.setVisibility(View.GONE);

        progressBar03 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar03.setVisibility(View.GONE);

        progressBar04 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar04.setVisibility(View.GONE);

        updateColorTheme();

        if (Utils.isInternetConnected(getActivity())) {
            // -2 matches none of the page moves in getImages, so the current page, normally page
            // 0, is loaded from cache or from the server.
            getImages(-2);
        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    public void updateColorTheme() {
        // The theme colour comes from preferences with a default, and MULTIPLY tints both arrow
        // images with it.
        int colour = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        img_next.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
        img_previous.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
    }

    private void startTattooCrop(final String cropp_path) {
        // A null or empty path shows the missing-picture toast instead of opening the crop screen.
        if (cropp_path != null && cropp_path.length() != 0) {
            Debug.e(TAG, "cropp_path::" + cropp_path);

            final Intent intent = new Intent(getActivity(), TattooCropActivity.class);
            intent.putExtra("tattoo_crop_path", cropp_path);

            if (Utils.isInternetConnected(getActivity())) {
                // When online, the crop screen starts only after the ad listener reports
                // dismissal; offline it starts at once. In both cases this activity finishes right
                // after starting it.
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {

                        startActivityForResult(intent, 108);
                        getActivity().finish();
                    }
                });
            } else {
                startActivityForResult(intent, 108);
                getActivity().finish();
            }
        } else {
            alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    private void disableNext() {
        // A fixed colour, different from the theme, marks the arrow as disabled; enableNext puts
        // the theme colour back.
        int colour = Color.parseColor("#77777777");
        img_next.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
    }

    private void enableNext() {
        int colour = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        img_next.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        int colour = Color.parseColor("#77777777");
        img_previous.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);

    }

    private void enablePrevious() {
        int colour = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        img_previous.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
    }

    private void clearAllviews() {
        try {
            // Each slot goes back to the placeholder with a null tag, and its pending load is
            // cancelled so a late image from the previous page cannot land in it.
            image01.invalidate();
            image01.setImageResource(R.drawable.home_bg);
            image01.setTag(null);
            imageLoader.cancelDisplayTask(image01);

            image02.invalidate();
            image02.setImageResource(R.drawable.home_bg);
            image02.setTag(null);
            imageLoader.cancelDisplayTask(image02);

            image03.invalidate();
            image03.setImageResource(R.drawable.home_bg);
            image03.setTag(null);
            imageLoader.cancelDisplayTask(image03);

            image04.invalidate();
            image04.setImageResource(R.drawable.home_bg);
            image04.setTag(null);
            imageLoader.cancelDisplayTask(image04);

            // All four bars are hidden so that a slot left empty on a short page shows no spinner.
            progressStatus01(false);
            progressStatus02(false);
            progressStatus03(false);
            progressStatus04(false);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }


    public void Image_From_Camera() {
        try {
            // onActivityResult clears this progress state for every request code.
            setProgress(true);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            cameraIntent.putExtra("android.intent.extra.finishOnCompletion", true);

            // fileUri is kept as a field so onActivityResult can check whether the camera wrote
            // the picture there.
            fileUri = Utils.getOutputMediaFile();

            Uri uri = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Debug.e(TAG, "SDK >= N " + Build.VERSION_CODES.N);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", fileUri);
            } else {
                Debug.e(TAG, "SDK: " + Build.VERSION.SDK_INT);
                uri = Uri.fromFile(fileUri);
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // 191 is the camera request code that onActivityResult matches.
            startActivityForResult(cameraIntent, 191);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void Image_From_Gallery() {
        try {
            setProgress(true);
            Intent intent = new Intent();
            // Any image type is accepted; the result comes back under 292 with the chosen URI in
            // the intent data.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 292);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    private void showImageDetails(ImageData catData, int position) {
        try {
            Gson gson = new Gson();
            // The tapped item reaches the detail screen as JSON text in the bundle.
            String categoryJson = gson.toJson(catData);
            Debug.e(TAG, "Category::" + categoryJson);

            openImageDetails(position, "" + total, categoryJson);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    private void showProgress(boolean mShow) {
        try {
            if (mShow) {
                // A single dialog is created lazily and reused, so repeated onStart calls show the
                // same dialog.
                if (materialDialog == null) {
                    materialDialog = new MaterialProgressDialog(getActivity());
                }
                int colour = Color.parseColor("#212121");
                materialDialog.setLoaderColor(colour);
                materialDialog.run();
            } else {
                // Hiding before anything was shown does nothing, because the dialog may not exist
                // yet.
                if (materialDialog != null)
                    materialDialog.ClosePD();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void OnClickCamera() {
        try {
            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.camera));
            Image_From_Camera();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void OnClickGallery() {
        try {
            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.gallery));
            Image_From_Gallery();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

   public void openImageDetails(int position, String total, String categoryJson) {
         try {
            // position indexes imageData directly; an index out of range throws, the catch below
            // handles it, and no screen opens.
            String full_image_path = DataUrls.getImageUrl(getActivity(), imageData.get(position), thumbimage, false);
            Debug.e(TAG, "ImagePath:- " + full_image_path);

                // The detail screen receives the absolute start position, the total and the tapped
                // item, all as strings, and this activity then finishes.
                final Intent intent = new Intent(getActivity(), DetailTattooActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("start", "" + position); // Firstfragment number
                 bundle.putString("total", "" + total); // Total_Count
                 bundle.putString("Category", categoryJson); // Category
                 intent.putExtras(bundle);
                 startActivityForResult(intent, 108);
                 getActivity().finish();

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void Crop_Image() {
        // Camera and gallery results both end here; the file must exist on disk before the crop
        // screen opens.
        if (fileUri != null && fileUri.exists()) {
            String file_path = fileUri.getAbsolutePath();
            Debug.e(TAG, "file_path::" + file_path);

            startTattooCrop(file_path);
        } else {
            alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the progress state set when the camera or gallery was launched, whatever the
        // result.
        setProgress(false);
        try {
            // For 9824, an OK result closes this screen; any other result runs the ad steps and
            // stays.
            if (requestCode == 9824) {
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                } else {
                    processAd();
                    rotateAd();
                }
            } else if (requestCode == 191) {
                if (resultCode == Activity.RESULT_OK) {
                    // If the camera did not write to the prepared file, the URI returned in the
                    // intent data is resolved to a path and used instead.
                    if (!(fileUri != null && fileUri.exists())) {
                        if(data != null && data.getData() != null) {
                            Uri tmp_fileUri = data.getData();
                            Debug.e(TAG, "fileUri Temp : " + tmp_fileUri.getPath());
                            // A null or empty path leaves fileUri as it was.
                            String selectedImagePath = UriHelper.getPath(getActivity(), tmp_fileUri);
                            if (selectedImagePath != null && selectedImagePath.length() != 0) {
                                fileUri = new File(selectedImagePath);
                                Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
                            }
                        }
                    }
                    // Runs for any OK result, and shows the toast when no existing file was found.
                    Crop_Image();
                }
            } else if (requestCode == 292) {
                if (resultCode == Activity.RESULT_OK) {
                    if(data != null && data.getData() != null) {
                        Uri tmp_fileUri = data.getData();
                        Debug.e(TAG, "tmp_fileUri : " + tmp_fileUri.getPath());
                        String selectedImagePath = UriHelper.getPath(getActivity(), tmp_fileUri);
                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            Debug.e(TAG, "selectedImagePath : " + selectedImagePath);
                            fileUri = new File(selectedImagePath);
                            Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
                        }
                    }
                    Crop_Image();
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }


    /**
     * state selects the page move: 1 is next, -1 is previous, 0 goes back to the first page, and
     * any other value, such as -2 from initTab, keeps the current page.
     */
    public void getImages(int state) {

        if (Utils.isInternetConnected(getActivity())) {
            try {
                // The grid is cleared first, so the slots show placeholders while the next page
                // loads or is drawn from cache.
                clearAllviews();
                if (state == 1) {
                    // The page is moved before the data is checked. The response handler undoes
                    // the move when the server reports status 0 or 3, or the request fails.
                    page++;
                } else if (state == -1) {
                    page--;
                } else if (state == 0) {
                    page = 0;
                }

                // The page is served from cache when imageData holds its last item; for example,
                // page 1 needs at least 1 * 4 + 4 = 8 items.
                if (imageData.size() >= (count * page + count)) {
                    displayImages();
                    processAd();
                    rotateAd();

                } else if (total != 0 && total == imageData.size()) {
                    // Once every item is held, a short last page is shown from cache; for example,
                    // total 10 on page 2 shows items 8 and 9 in the first two slots and leaves the
                    // others empty.
                    displayImages();
                } else {

                    // The offset is the number of items held and the limit reaches the end of the
                    // page. For example, page 2 with 8 items held requests offset "8" with limit
                    // "4".
                    final RequestParams params = DataUrls.getimages_Tatto(getActivity(), String.valueOf(imageData.size()), String.valueOf(count * page + count - imageData.size()));
                    // A pending request is cancelled, so only the newest handler updates page and
                    // imageData.
                    if (clientPhotos != null) {
                        clientPhotos.cancelRequests(getActivity(), true);
                    }
                    clientPhotos = new AsyncHttpClient();
                    // The timeout is in milliseconds, so 60000 allows one minute.
                    clientPhotos.setTimeout(60000);
                    clientPhotos.setEnableRedirects(true);
                    clientPhotos.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
                    clientPhotos.post(getActivity(), DataUrls.getUrlAwimages(getActivity()), params, new MyPhotosResponseHandler(state));

                    Log.e(TAG, "api_2: " + DataUrls.getUrlAwimages(this.getActivity()) + " " + params);
                }

            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Carries the state of the getImages call that sent the request, so the response can undo that
     * call's page move.
     */
    private class MyPhotosResponseHandler extends AsyncHttpResponseHandler {
        private int state;

        public MyPhotosResponseHandler(int state) {
            this.state = state;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            try {
                Debug.e(TAG, "error:" + error.getMessage());
                showProgress(false);
                // A failed request brings no data, so the page move is undone as for status 0.
                if (state == 1) {
                    page--;
                } else if (state == -1) {
                    page++;
                } else if (state == 0) {
                    page = 0;
                }
                // After the move is undone, the page is redrawn from imageData.
                displayImages();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onFinish() {
            // onFinish follows both success and failure, so the dialog is hidden and the ad steps
            // run once per request.
            super.onFinish();
            showProgress(false);
            processAd();
            rotateAd();
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            try {
                // The body is decoded as UTF-8; an empty body skips parsing, saving and redrawing.
                final String response = new String(binaryData, "UTF-8");
                if (response.length() > 0) {
                    Debug.e(TAG, "getImages Tattoo response:" + response);
                    Type listType = new com.google.gson.reflect.TypeToken<Category>() {
                    }.getType();
                    // binary received and we put into as object
                    Category category = new Gson().fromJson(response, listType);
                    // Status 0 brings no items, so the page move is undone and the grid redraws
                    // the page already held.
                    if (category != null && category.statuscode == 0) {

                        if (state == 1) {
                            page--;
                        } else if (state == -1) {
                            page++;
                        } else if (state == 0) {
                            page = 0;
                        }


                    } else if (category != null && category.statuscode == 3) {

                        if (state == 1) {
                            page--;
                        } else if (state == -1) {
                            page++;
                        } else if (state == 0) {
                            page = 0;
                        }
                        // After undoing the move, status 3 marks the account disabled in
                        // preferences and shows the no-service dialog.
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                        alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);

                    } else if (category != null && ((category.statuscode == 1) || (category.statuscode == 2))) {

                        // Statuses 1 and 2 append items only when the list is non-empty; status 1
                        // re-enables ads, and status 2 disables them and removes the ad shown.
                        if (category.imageData != null && !category.imageData.isEmpty()) {

                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
                            if (category.statuscode == 1) {
                                Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
                            } else {
                                Utils.setPref(getActivity(), Constant.DISABLE_AD, true);
                                removeAd();
                            }
                            // Each non-empty response replaces total with the server's count,
                            // which the arrows and the cache check compare against.
                            total = Integer.valueOf(category.total_count);
                            for (int i = 0; i < category.imageData.size(); i++) {
                                // Items are appended because the request offset was
                                // imageData.size(), so they continue the list in order.
                                imageData.add(category.imageData.get(i));
                            }
                        }

                    }

                    // The list and total are written to the application object and read back, so a
                    // new instance of this activity starts from the same cache.
                    setImageData(getActivity(), imageData, total);
                    getImageData(getActivity());
                    displayImages();

                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Shows up to four consecutive items starting at page * count. An empty list draws nothing,
     * and slots past the end keep the placeholder set by clearAllviews.
     */
    private void displayImages() {
        if (imageData.size() > 0) {
            final int startPos = page * count;
            initNextPrevious();
            if (imageData.size() > startPos) {
                image01.setTag(imageData.get(startPos));
                // Each slot's listener shows its bar while loading; a failed load is retried once
                // with the same URL and no listener, so the retry shows no spinner.
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(startPos), (thumbimage), false), image01, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        progressStatus01(false);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        progressStatus01(false);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        progressStatus01(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(startPos), (thumbimage), false), image01);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        progressStatus01(true);
                    }
                });
            }
            if (imageData.size() > startPos + 1) {
                image02.setTag(imageData.get(startPos + 1));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(startPos + 1), (thumbimage), false), image02, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        progressStatus02(false);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        progressStatus02(false);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        progressStatus02(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(startPos + 1), (thumbimage), false), image02);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        progressStatus02(true);
                    }
                });
            }

            if (imageData.size() > startPos + 2) {
                image03.setTag(imageData.get(startPos + 2));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(startPos + 2), (thumbimage), false), image03, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        progressStatus03(false);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        progressStatus03(false);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        progressStatus03(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(startPos + 2), (thumbimage), false), image03);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        progressStatus03(true);
                    }
                });
            }

            if (imageData.size() > startPos + 3) {
                image04.setTag(imageData.get(startPos + 3));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(startPos + 3), (thumbimage), false), image04, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        progressStatus04(false);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        progressStatus04(false);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        progressStatus04(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageData.get(startPos + 3), (thumbimage), false), image04);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        progressStatus04(true);
                    }
                });
            }
        }
    }

    /**
     * Only greys the arrows at the edges; getting the colour back is left to the arrow click
     * listener. With total 0, (0 - 1) / 4 is 0 under Java's truncating division, so page 0 greys
     * next.
     */
    private void initNextPrevious() {
        if (page == (total - 1) / count) {
            disableNext();
        }
        if (page == 0) {
            disablePrevious();
        }
    }

    /**
     * Each progressStatus method switches one slot's bar between visible and gone.
     */
    public void progressStatus01(boolean progressStatus) {
        if (progressStatus)
            progressBar01.setVisibility(View.VISIBLE);
        else
            progressBar01.setVisibility(View.GONE);
    }

    public void progressStatus02(boolean progressStatus) {
        if (progressStatus)
            progressBar02.setVisibility(View.VISIBLE);
        else
            progressBar02.setVisibility(View.GONE);
    }

    public void progressStatus03(boolean progressStatus) {
        if (progressStatus)
            progressBar03.setVisibility(View.VISIBLE);
        else
            progressBar03.setVisibility(View.GONE);
    }

    public void progressStatus04(boolean progressStatus) {
        if (progressStatus)
            progressBar04.setVisibility(View.VISIBLE);
        else
            progressBar04.setVisibility(View.GONE);
    }

    /**
     * The picture file Crop_Image uses; Image_From_Camera sets it, and onActivityResult replaces
     * it with the path of the returned URI.
     */
    File fileUri;

    public void getImageData(Context context) {
        try {
            // If the application class is not MyApplication, the cast fails and the catch runs,
            // leaving imageData and total unchanged.
            MyApplication applicationContext = (MyApplication) context.getApplicationContext();

            // Clearing first keeps repeated calls from duplicating items.
            imageData.clear();
            imageData.addAll(applicationContext.getTattooImageData());

            total = applicationContext.gettotalTattooImages();

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void setImageData(Context context, ArrayList<ImageData> list, int total) {
        try {
            // Stores the given list and total in the application object, where getImageData reads
            // them back.
            MyApplication applicationContext = (MyApplication) context.getApplicationContext();
            applicationContext.setTattooImageData(list);
            applicationContext.settotalTattooImages(total);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

}
