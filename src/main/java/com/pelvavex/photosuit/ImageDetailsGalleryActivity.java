/*
 * Shows one photo at a time from the list returned by Utils.getFromSdcard, in a zoomable view,
 * with next and previous buttons and a bottom bar for share, set-as-wallpaper and delete. The
 * intent supplies the starting index, a count and, optionally, the photo as JSON. startPos indexes
 * imageData, and total takes its size once the list has loaded on the main handler. Share and
 * wallpaper reuse the file in the download folder when it exists; otherwise they queue a
 * DownloadImageFile, and its listener finishes the action. Deleting reloads the list and moves to
 * a neighbour; in handle-image mode the delete slot instead returns the photo's path to the
 * caller.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.dialog.AlertDialogManager;
import com.android.downloadimage.AsyncListener;
import com.android.downloadimage.DownloadImageFile;
import com.android.healper.DataUrls;
import com.android.objects.ImageData;
import com.android.objects.MyQueue;
import com.android.utils.ChangeConstants;
import com.android.utils.Debug;
import com.android.utils.OnDialogClick;
import com.android.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * imageLoader, setProgress, getActivity and the ad calls used below come from LocalBaseActivity,
 * not from this class.
 */
public class ImageDetailsGalleryActivity extends LocalBaseActivity {
    /**
     * Holds the most recent download task; each share or wallpaper action that needs a fetch
     * replaces it.
     */
    DownloadImageFile downloadImageFile;
    /**
     * The photo on screen, set from the intent JSON or later from imageData at startPos by
     * getImages; null until one of these runs.
     */
    private ImageData photo;
    protected LinearLayout lay_dashboard;
    private FrameLayout frmShare, frmDelete, frmSetAsWallpaper, frm_next, frm_previous;
    private ImageView imgShare, imgDelete, imgSetAsWallpaper, img_next, img_previous;
    private PhotoViewAttacher mAttacher;
    private ImageView imgFullPhoto;
    private int required_height;
    /**
     * When true the screen acts as a picker: the delete slot becomes a confirm button that returns
     * the path, and share and wallpaper are hidden.
     */
    boolean isHandleimage = false;
    /**
     * Download folder under the public Pictures directory; saved photos are looked up in it by
     * photo id.
     */
    File dir;
    String action = Intent.ACTION_PICK;
    private String TAG = getClass().getSimpleName();
    private AlertDialogManager alert = new AlertDialogManager();
    private boolean isLoadedImage = false;
    /**
     * Cleared and refilled on each GetImagesFromSdcard run; startPos indexes into it.
     */
    private ArrayList<ImageData> imageData = new ArrayList<ImageData>();

    /**
     * Registered in a field initializer so it exists before the activity starts, as the Activity
     * Result API requires; it only launches the system delete-consent request.
     */
    final ActivityResultLauncher<IntentSenderRequest> lunche =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                    result -> {
                        onLunchResult(result);
                    });
    /**
     * startPos is the index of the shown photo. total starts from the intent and is replaced by
     * imageData.size() whenever the list reloads; the arrows treat 0 to total - 1 as the valid
     * range.
     */
    private int startPos = 0, total = 0;
    /**
     * Created with the activity on the main thread, so posted work runs on the main looper after
     * the current callback, such as onCreate, returns.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details_gallery);

        // dir must be built before initTab and the click handlers, which all resolve saved files
        // through it.
        String paths =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        dir = new File(paths, Utils.DOWNLOAD_FOLDER);
        // Must run before initTab, which reads isHandleimage and photo.
        getIntentData();
        initImageLoader();

        lay_dashboard = findViewById(R.id.lay_dashboard);
        initImageLoader();
        // This only posts the reload, so the list is still empty when initTab runs below.
        GetImagesFromSdcard(0);
        required_height = ChangeConstants.getDefaultThumbImageWidth(getActivity());


        initTab();

        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    private void initTab() {
        img_next = findViewById(R.id.img_next);
        frm_next = findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);

        img_previous = findViewById(R.id.img_previous);
        frm_previous = findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        imgShare = findViewById(R.id.imgShare);
        frmShare = findViewById(R.id.frmShare);
        frmShare.setOnClickListener(imageClickListener);

        imgDelete = findViewById(R.id.imgDownload);
        frmDelete = findViewById(R.id.frmDownload);
        frmDelete.setOnClickListener(imageClickListener);

        imgSetAsWallpaper = findViewById(R.id.imgSetAsWallpaper);
        frmSetAsWallpaper = findViewById(R.id.frmSetAsWallpaper);
        frmSetAsWallpaper.setOnClickListener(imageClickListener);
        // Picker mode: the delete slot shows a confirm icon, and the other two actions are hidden
        // rather than just disabled.
        if (isHandleimage == true) {
            imgDelete.setImageResource(R.drawable.right);
            frmSetAsWallpaper.setVisibility(View.INVISIBLE);
            frmShare.setVisibility(View.INVISIBLE);


        } else {
            imgDelete.setImageResource(R.drawable.ic_delete);
        }


        imgFullPhoto = findViewById(R.id.imgFullPhoto);
        // The attacher adds zoom to imgFullPhoto and must exist before loadImage calls update on
        // it.
        mAttacher = new PhotoViewAttacher(imgFullPhoto);
        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Runs only after every icon is bound, because it tints all of them.
        updateColorTheme();
        // A photo from the intent is shown at once; otherwise getImages tries the list, which the
        // posted reload normally fills later.
        if (photo != null) {
            loadImage();
        } else {
            if (Utils.isInternetConnected(getActivity())) {
                getImages();
            } else {
                alert.showNointernetSettingDialog(getActivity(),
                        getString(R.string.connection_title), getString(R.string.connection_not_available));
            }

        }
    }

    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Navigation needs a connection because each step reloads the image through the image
            // loader.
            if (Utils.isInternetConnected(getActivity())) {
                if (view == frm_next) {
                    goToNext(0);
                } else if (view == frm_previous) {
                    goToPrevious();
                }
            } else {
                alert.showNointernetSettingDialog(getActivity(),
                        getString(R.string.connection_title), getString(R.string.connection_not_available));
            }

        }
    };

    /**
     * Moves to the next photo and reloads it. isUpdate 1 is used after a delete: the following
     * photo has already shifted into startPos, so the index is kept and only the end check runs.
     * Example: total 4 and startPos 3 give 3 >= 3, so the arrow is dimmed and nothing loads.
     */
    private void goToNext(int isUpdate) {
        if (isUpdate == 1) {
            if (startPos >= total - 1) {
                disableNext();
                return;
            }
        } else {
            if (startPos >= total - 1) {
                disableNext();
                return;
            }
            startPos++;

        }
        // Both arrows get the theme tint again here; initNextPrevious dims whichever end is
        // reached once the new image finishes loading.
        enableNext();
        enablePrevious();
        getImages();
        processAd();
        rotateAd();
    }

    /**
     * At index 0 it only dims the arrow; otherwise it steps back one and reloads, so startPos 2
     * becomes 1.
     */
    private void goToPrevious() {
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

    private void disableNext() {
        // A fixed tint multiplied over the icon marks it as unavailable; clicks still reach the
        // listener, whose own bounds check stops them.
        int color = Color.parseColor("#77777777");
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        int color = Color.parseColor("#77777777");
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Restores the theme tint from the APP_COLOR_THEME preference, defaulting to #212121;
     * Color.parseColor throws IllegalArgumentException if the stored string is not a valid color.
     */
    private void enableNext() {
        int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Reads the launch extras. start and total arrive as strings and go through Integer.parseInt,
     * which throws NumberFormatException on non-numeric text. Category carries the photo as JSON.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("start"))
                startPos = Integer.parseInt(bundle.getString("start"));

            if (bundle.containsKey("total"))
                total = Integer.parseInt(bundle.getString("total"));

            if (bundle.containsKey("Category")) {
                String Category = bundle.getString("Category");
                Debug.e(TAG, "Category Image Deatails::" + Category);
                photo = new ImageData();
                Gson gson = new Gson();
                // Gson's result replaces the empty instance created just above.
                photo = gson.fromJson(Category, ImageData.class);
            }

            if (bundle.containsKey("isHandleimage")) {
                isHandleimage = bundle.getBoolean("isHandleimage", false);
            }
        }
    }

    /**
     * Called when a queued download ends. Only a successful download whose saved path is found and
     * non-empty does anything; a failed one leaves the screen as it was.
     */
    AsyncListener mAsyncListener = new AsyncListener() {
        @Override
        public void responcedata(final Boolean isDownloaded, final MyQueue queue) {
            if (isDownloaded) {
                String sdcardPath = Utils.getSDCardPath(getActivity(), queue.photo.id, dir.getAbsolutePath());
                if (sdcardPath != null && sdcardPath.length() != 0) {
                    Debug.e("sdcardPath", sdcardPath);
                    File file1 = new File(sdcardPath);
                    // Refreshes the gallery for the new file, resets the action icon, then
                    // notifies local receivers through the image_downloaded broadcast.
                    Utils.refreshGallery(getActivity(), file1);

                    initDownloadBtn();

                    try {
                        LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(new Intent("image_downloaded"));

                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                    // The queue flags choose the follow-up. setAsWallpaper is checked before
                    // isShare, so a queue with both set only sets the wallpaper.
                    if (queue.setAsWallpaper) {
                        setAsWallPaper(sdcardPath);
                    } else if (queue.isShare) {
                        ChangeConstants.shareImageDialog(getActivity(), sdcardPath, queue.photo.file);
                    } else {
                        alert.showAlertToast(getActivity(), getString(R.string.Downloaded_successfully));
                    }
                    // In picker mode the activity then returns the current photo's path and
                    // finishes, after the follow-up above has been started.
                    if (isHandleimage) {
                        handleImageResult(Utils.getSDCardPath(getActivity(), photo.id, dir.getAbsolutePath()));
                    }
                }
            }
        }
    };

    /**
     * Runs when the user leaves the delete-consent screen. Only when they allowed the delete is the
     * list reloaded in update mode, so navigation follows the new list size.
     */
    private void onLunchResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK)
            GetImagesFromSdcard(1);
    }

    /**
     * Starts a download only when Utils.CreateDir reports a non-empty status; otherwise the
     * request is dropped, and any exception is only logged.
     */
    private void DownloadFile(Activity activity, MyQueue queue) {
        try {
            String status = Utils.CreateDir(getActivity(), true);
            if (status != null && status.length() != 0) {

                downloadImageFile = new DownloadImageFile(activity, queue, 1, mAsyncListener, new DownloadImageFile.OnTaskStateListner() {
                    @Override
                    public void onTaskStarted() {

                    }

                    @Override
                    public void onTaskRunning() {

                    }

                    @Override
                    public void onTaskCompleted() {
                        // An interstitial is shown once the task completes, separately from the
                        // result handling in mAsyncListener.
                        onDownloadInterstitalAD(getActivity());
                    }

                    @Override
                    public void onTaskFail() {

                    }
                });

                downloadImageFile.execute();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Clears the previous bitmap first, so the old photo is not left on screen while the next one
     * loads.
     */
    private void loadImage() {
        imgFullPhoto.setImageResource(android.R.color.transparent);
        imgFullPhoto.setImageBitmap(null);
        Debug.e(TAG, "required_height:" + required_height);
        // The URL is sized with required_height, which is computed once in onCreate.
        String url = DataUrls.getImageUrl(getActivity(), photo, required_height, true);
        imageLoader.displayImage(url, imgFullPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                try {
                    setProgress(false);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    setProgress(false);
                    // update lets the zoom attacher recalculate for the newly set drawable.
                    mAttacher.update();
                    isLoadedImage = true;
                    // The bottom bar is enabled only here, so after a failed or cancelled load it
                    // stays disabled until a later load completes.
                    enableBottomBar();
                    initNextPrevious();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                try {
                    setProgress(false);
                    alert.showAlertToast(getActivity(), getString(R.string.Fail_to_load_image));
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Disabling the bar at the start keeps share, wallpaper and delete from acting
                // while the image is still loading.
                setProgress(true);
                disableBottomBar();
            }
        });
    }

    /**
     * Dims the arrows at the ends: startPos equal to total - 1 dims next, and 0 dims previous.
     * With one photo, both are dimmed.
     */
    private void initNextPrevious() {
        if (startPos == total - 1) {
            disableNext();
        }
        if (startPos == 0) {
            disablePrevious();
        }
    }

    private void enableBottomBar() {
        frmDelete.setEnabled(true);
        frmSetAsWallpaper.setEnabled(true);
        frmShare.setEnabled(true);
    }

    private void disableBottomBar() {
        frmDelete.setEnabled(false);
        frmSetAsWallpaper.setEnabled(false);
        frmShare.setEnabled(false);
    }

    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Deletion first tries a direct file delete. If that fails, it looks the file up in
            // MediaStore and deletes by content URI. When that throws SecurityException, Android
            // 11+ builds a user-consent request, and Android 10 uses the
            // RecoverableSecurityException action. On older versions no request is built, so
            // nothing is launched and the user is told the photo was not deleted.
            if (view == frmDelete && isHandleimage) {
                // In handle-image mode this slot is the confirm button: the photo is returned.
                handleImageResult(Utils.getSDCardPath(getActivity(), photo.id, dir.getAbsolutePath()));
            } else if (view == frmDelete) {
                Utils.showDeleteDialog(getActivity(), new OnDialogClick() {
                    @Override
                    public void onPositiveClick() {
                        // The direct delete uses the path stored on the list entry, not the
                        // download-folder lookup by id.
                        File file = new File(photo.sdcardPath);
                        boolean hasDeleted = Utils.deletefromSDCard(getActivity(), file);
                        // On success the list is reloaded in update mode, so updatedeleteData
                        // picks the photo to show next.
                        if (hasDeleted) {
                            GetImagesFromSdcard(1);
                        } else {
                            Uri trashedUri = getImageDeleteUri(ImageDetailsGalleryActivity.this, file.getAbsolutePath());
                            // No MediaStore row matches the path, so there is no URI to delete or
                            // to ask consent for.
                            if (trashedUri == null) {
                                alert.showAlertToast(getActivity(), getString(R.string.Picture_not_deleted));
                                return;
                            }
                            ContentResolver cr = getContentResolver();
                            PendingIntent trashIntent = null;
                            try {
                                cr.delete(trashedUri, null, null);
                                // Reached only when the resolver delete did not throw.
                                GetImagesFromSdcard(1);
                            } catch (SecurityException e) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    ArrayList<Uri> uris = new ArrayList<Uri>();
                                    uris.add(trashedUri);
                                    trashIntent = MediaStore.createDeleteRequest(cr, uris);
                                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                    if (e instanceof RecoverableSecurityException) {
                                        trashIntent = ((RecoverableSecurityException) e).getUserAction().getActionIntent();

                                    }
                                }
                                if (trashIntent != null) {
                                    IntentSender sender = trashIntent.getIntentSender();
                                    IntentSenderRequest request = new IntentSenderRequest.Builder(sender)
                                            .build();
                                    // The answer arrives in onLunchResult, which reloads the list
                                    // only if the user allowed the delete.
                                    lunche.launch(request);
                                } else {
                                    alert.showAlertToast(getActivity(), getString(R.string.Picture_not_deleted));
                                }
                            }
                        }
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });

            } else if (view == frmSetAsWallpaper) {
                onClickOfSetAsWallpaper();
            } else if (view == frmShare) {
                onClickShare();
            }
        }
    };

    /**
     * Uses the file already in the download folder when it is there. Otherwise it queues a
     * download flagged for wallpaper, and mAsyncListener calls setAsWallPaper once the file is
     * saved. Ads are processed only on the download branch.
     */
    private void onClickOfSetAsWallpaper() {
        if (Utils.isPhotoExistInSDCard(getActivity(), photo.id, dir.getAbsolutePath())) {
            setAsWallPaper(Utils.getSDCardPath(getActivity(), photo.id, dir.getAbsolutePath()));
        } else {
            if (Utils.isInternetConnected(getActivity())) {
                MyQueue queue = new MyQueue();
                queue.photo = photo;
                queue.setAsWallpaper = true;
                queue.isShare = false;
                DownloadFile(getActivity(), queue);
            } else {
                Toast.makeText(getActivity(), "Internet is not Connected.", Toast.LENGTH_SHORT).show();
            }
            processAd();
            rotateAd();
        }
    }

    /**
     * Resets the action icon for the current mode: the confirm icon in picker mode, the delete
     * icon otherwise.
     */
    private void initDownloadBtn() {
        if (isHandleimage == true) {
            imgDelete.setImageResource(R.drawable.right);
        } else {
            imgDelete.setImageResource(R.drawable.ic_delete);
        }

        if (Utils.isPhotoExistInSDCard(getActivity(), photo.id, dir.getAbsolutePath())) {
            if (isHandleimage == true) {
                imgDelete.setImageResource(R.drawable.right);
            } else {
                imgDelete.setImageResource(R.drawable.ic_delete);
            }

        }
    }

    /**
     * Reloads the list on the handler rather than inline, so when called from onCreate it runs
     * after initTab. isupdate 1 means a delete just happened and updatedeleteData chooses the next
     * photo; otherwise, if no photo is set yet, the first load uses startPos.
     */
    public void GetImagesFromSdcard(int isupdate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                imageData.clear();

                imageData.addAll(Utils.getFromSdcard());
                // The real list size replaces the count taken from the intent.
                total = imageData.size();
                if (isupdate == 1) {
                    updatedeleteData();

                } else if (photo == null && Utils.isInternetConnected(getActivity())) {
                    // Opened without a photo: initTab ran before the list was filled.
                    getImages();
                }

            }
        });
    }

    /**
     * Chooses what to show after a delete; startPos still holds the deleted index and total is
     * already the new size. Deleting the last item gives startPos == total: an empty list closes
     * the screen, otherwise it steps back, so 3 photos at index 2 become 2 photos at index 1. In
     * the middle, such as index 2 of a list now 4 long, it also steps back, to index 1.
     */
    private void updatedeleteData() {
        if (startPos == total) {
           if (total==0) {
               onBackPressed();
           }else {
               goToPrevious();
           }

        } else if (total == 1 && startPos == 0) {
            // One photo is left at index 0, so index 0 is reloaded directly; goToNext would stop
            // at its end check, since 0 >= 1 - 1.
            getImages();
            processAd();
            rotateAd();
        } else if (total > 1 && startPos == 0) {
            // Passing 1 keeps startPos, because the next photo has moved into that index; with 3
            // photos left, startPos 0 stays 0 and shows the new first photo.
            goToNext(1);
        } else {
            goToPrevious();
        }

    }

    /**
     * Loads the photo at startPos only when that index lies inside imageData; otherwise photo and
     * the view keep their previous values.
     */
    private void getImages() {
        if (Utils.isInternetConnected(getActivity())) {
            try {
                if (imageData.size() > startPos) {
                    photo = imageData.get(startPos);
                    loadImage();
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } else {
            alert.showNointernetSettingDialog(getActivity(),
                    getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file path and builds its content URI
     * from the _ID. Returns null when the cursor is null or has no row, and closes any cursor it
     * got.
     */
    public Uri getImageDeleteUri(Context context, String filePath) {
        Uri uri = null;
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    /**
     * Works like the wallpaper action: it shares the saved file directly, or queues a download
     * flagged for sharing and lets mAsyncListener open the share dialog.
     */
    public void onClickShare() {
        if (Utils.isPhotoExistInSDCard(getActivity(), photo.id, dir.getAbsolutePath())) {
            String sdcardPath = Utils.getSDCardPath(getActivity(), photo.id, dir.getAbsolutePath());
            ChangeConstants.shareImageDialog(getActivity(), sdcardPath, photo.file);
        } else {
            MyQueue queue = new MyQueue();
            queue.photo = photo;
            queue.setAsWallpaper = false;
            queue.isShare = true;
            DownloadFile(getActivity(), queue);
            processAd();
        }

    }

    /**
     * Returns the path to the caller in the sdcardPath extra with RESULT_OK and closes the screen;
     * used for the picker confirm and after a picker-mode download.
     */
    public void handleImageResult(String sdcardPath) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("sdcardPath", sdcardPath);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Back does not finish at once. It waits for processDirectAd to report the ad dismissed, then
     * sets result code 9854 with an empty intent and finishes. updatedeleteData also calls this
     * when the last photo is deleted.
     */
    @Override
    public void onBackPressed() {
        processDirectAd(getActivity(), new OnAdsListner() {
            @Override
            public void onAdsDismissed() {
                Intent resultIntent = new Intent();
                setResult(9854, resultIntent);
                getActivity().finish();
            }
        });
    }

    /**
     * Does nothing unless the path names an existing regular file. The media scan provides a
     * content URI for the file, and the intent is built from that URI.
     */
    public void setAsWallPaper(final String sdcardPath) {
        try {
            File file = new File(sdcardPath);
            if (file.isFile()) {
                MediaScannerConnection.scanFile(getActivity(), new String[]{file
                                .toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, final Uri picUri) {
                                try {
                                    // runOnUiThread moves the remaining work, setProgress and
                                    // startActivity, onto the UI thread from the scan callback.
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            setProgress(false);
                                            Debug.e(TAG, "picUri : " + String.valueOf(picUri));
                                            try {
                                                // ACTION_ATTACH_DATA is offered through a chooser;
                                                // if starting it throws, the catch opens the image
                                                // with ACTION_VIEW instead.
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(picUri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            } catch (Exception e) {
                                                Debug.PrintException(e);
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                                    intent.setDataAndType(picUri, "image/*");
                                                    startActivity(intent);
                                                } catch (Exception ex) {
                                                    Debug.PrintException(ex);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Debug.PrintException(e);
                                    setProgress(false);
                                    alert.showAlertToast(getActivity(), getString(R.string.Fail_to_load_image));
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
     * Applies the APP_COLOR_THEME tint, defaulting to #212121, to all five icons. This also clears
     * any dimming on the arrows until initNextPrevious runs after the next completed load.
     */
    public void updateColorTheme() {
        int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgShare.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgDelete.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgSetAsWallpaper.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
