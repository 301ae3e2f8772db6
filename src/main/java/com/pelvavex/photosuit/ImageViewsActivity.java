/*
 * A full-screen viewer for the user's saved pictures, with pinch-zoom, next/previous stepping,
 * share, set-as-wallpaper and delete. The intent supplies a start index, a count and optionally
 * one picture as JSON. A handler-posted task loads the list from Utils.getMyWorksFromSdcard into
 * frameData and resets total to its size. photo, frameData, startPos and total are shared by the
 * display, navigation and action code, and every displayed picture goes through getImages and
 * loadImage. A delete first tries the file, then the MediaStore row, then a system consent prompt,
 * and the list is reloaded only on success; updatedeleteData then picks the picture to show next.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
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
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.android.dialog.AlertDialogManager;
import com.android.healper.DataUrls;
import com.android.objects.FrameData;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Debug;
import com.android.utils.OnDialogClick;
import com.android.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;

import androidx.activity.result.contract.ActivityResultContracts;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewsActivity extends LocalBaseActivity {
    /**
     * The picture currently on screen, either parsed from the intent or taken from frameData at
     * startPos. Every action button reads its sdcardPath.
     */
    private FrameData photo;
    private boolean isLoadedImage = false;
    private ImageView imgFullPhoto, imgShare, imgDelete, imgSetAsWallpaper, img_next, img_previous;
    private PhotoViewAttacher mAttacher;
    private FrameLayout frmShare, frmDelete, frmSetAsWallpaper, frm_next, frm_previous;
    private androidx.appcompat.app.AlertDialog materialDialog;
    private String TAG = getClass().getSimpleName();
    private AlertDialogManager alert = new AlertDialogManager();
    /**
     * Cleared and refilled on each GetImagesFromSdcard run; startPos indexes into it.
     */
    private ArrayList<FrameData> frameData = new ArrayList<>();
    /**
     * Called when the user leaves the system delete-consent screen. Only when they allowed the
     * delete does it reread the list and reposition through updatedeleteData.
     */
    final ActivityResultLauncher<IntentSenderRequest> lunche = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
        Debug.e("TAG", ":IntentSenderRequest deletefile" + result.getResultCode());
        if (result.getResultCode() == RESULT_OK)
            GetImagesFromSdcard(1);
    });
    /**
     * Index of the shown picture in frameData, seeded from the "start" extra. Only goToNext(0) and
     * goToPrevious move it.
     */
    private int startPos = 0;
    /**
     * Seeded from the "total" extra but overwritten with frameData.size() on every reload, so
     * after the first load all bound checks use the real list size.
     */
    private int total = 0;

    /**
     * Handles the share, wallpaper and delete buttons. Clicks are ignored until a picture is
     * chosen, because every branch reads photo.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (photo == null)
                return;
            if (view == frmDelete) {
                Utils.showDeleteDialog(getActivity(), new OnDialogClick() {
                    @Override
                    public void onPositiveClick() {
                        // Deletion escalates in order: a direct file delete, then a delete of the
                        // matching MediaStore row, then a consent request when the resolver
                        // refuses. Each success reloads the list with 1 so the viewer moves off
                        // the removed picture.
                        if (photo.sdcardPath != null && !photo.sdcardPath.isEmpty()) {
                            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store",
                                    "Image Views", "Delete");
                            File file = new File(photo.sdcardPath);
                            if (Utils.deletefromSDCard(getActivity(), file)) {
                                GetImagesFromSdcard(1);
                            } else {
                                // Reached when the file itself could not be removed; without a
                                // MediaStore row for that path there is nothing else to delete, so
                                // the user gets a toast.
                                Uri imageDelete = getImageDeleteUri(ImageViewsActivity.this, file.getAbsolutePath());
                                if (imageDelete == null) {
                                    alert.showAlertToast(getActivity(), getString(R.string.Picture_not_deleted));
                                    return;
                                }
                                ContentResolver contentResolver = getContentResolver();
                                PendingIntent intent = null;
                                try {
                                    contentResolver.delete(imageDelete, null, null);
                                    GetImagesFromSdcard(1);
                                } catch (SecurityException securityException) {
                                    // Deletion of media owned by another app needs the user's consent
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        // On API 30 and above createDeleteRequest builds the
                                        // prompt for the uri list. On API 29 only a
                                        // RecoverableSecurityException carries an action intent.
                                        // Below 29 intent stays null and the failure toast shows.
                                        ArrayList<Uri> uriArrayList = new ArrayList<Uri>();
                                        uriArrayList.add(imageDelete);
                                        intent = MediaStore.createDeleteRequest(contentResolver, uriArrayList);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        if (securityException instanceof RecoverableSecurityException) {
                                            RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) securityException;
                                            intent = recoverableSecurityException.getUserAction().getActionIntent();
                                        }
                                    }
                                    if (intent != null) {
                                        IntentSender sender = intent.getIntentSender();
                                        IntentSenderRequest senderRequest = new IntentSenderRequest.Builder(sender).build();
                                        // The outcome arrives in lunche, which reloads the list
                                        // only on RESULT_OK, so a refused prompt leaves the viewer
                                        // unchanged.
                                        lunche.launch(senderRequest);
                                    } else {
                                        alert.showAlertToast(getActivity(), getString(R.string.Picture_not_deleted));
                                    }
                                }
                            }
                        } else {
                            alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
            } else if (view == frmSetAsWallpaper) {
                GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store",
                        "Image Views", "Set As Wallpaper");
                onClickOfSetAsWallpaper();
            } else if (view == frmShare) {
                GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store",
                        "Image Views", "Share");
                onClickShare();
            }
        }
    };

    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == frm_next) {
                // Argument 0 means advance one position; 1 is reserved for the repositioning after
                // a delete.
                goToNext(0);
            } else if (view == frm_previous) {
                goToPrevious();
            }
        }
    };

    /**
     * Built while the activity is constructed on the main thread, so posted reloads run on the
     * main thread after the current call returns. In onCreate this means initTab has bound the
     * views before the first load runs.
     */
    Handler handler = new Handler();

    /**
     * Reads the DATA column of the first row the uri returns. The cursor is used as-is, with no
     * null or empty check.
     */
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Returns a content uri for imageFile. It reuses the MediaStore row whose DATA equals the
     * absolute path, inserts a new row if the file exists but has no row, and returns null if the
     * file is missing.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The id is read as an int and appended as text, giving a uri such as
            // EXTERNAL_CONTENT_URI/42.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null)
                cursor.close();
            if (imageFile.exists()) {
                // On API 29 and above, the new row gets a fresh random folder under DCIM and is
                // marked pending while the file's bytes are copied into it, then published.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getContentResolver();
                    Uri contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFile.getName());
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + UUID.randomUUID().toString());
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
                    Uri imageUri = resolver.insert(contentUri, contentValues);
                    // A failed copy is only logged, and the row is still marked not pending and
                    // returned.
                    try (OutputStream out = resolver.openOutputStream(imageUri)) {
                        Files.copy(imageFile.toPath(), out);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                    contentValues.clear();
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(imageUri, contentValues, null, null);
                    return imageUri;
                } else {
                    // Below API 29 the new row only records the existing path in DATA; no bytes
                    // are copied.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } else {
                return null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_views);
        getIntentData();
        GoogleAnalyticsUtils.sendView(getActivity(),
                "Image Views");
        initImageLoader();
        GetImagesFromSdcard(0);
        initTab();
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    /**
     * Share and delete stay disabled from the start of a load until it completes. A failed load
     * leaves them disabled.
     */
    private void disableBottomBar() {
        frmDelete.setEnabled(false);
        frmShare.setEnabled(false);
    }

    private void enableBottomBar() {
        frmDelete.setEnabled(true);
        frmShare.setEnabled(true);
    }

    /**
     * The enabled and disabled states of the arrows are only a tint: multiplying by white leaves
     * the icon unchanged, and 4D4D4D darkens it. The frames stay clickable, and goToNext and
     * goToPrevious check the bounds themselves.
     */
    private void enableNext() {
        int color = Color.parseColor(
                "#FFFFFF"
        );
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void disableNext() {
        int color = Color.parseColor(
                "#4D4D4D"
        );
        img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        int color = Color.parseColor(
                "#FFFFFF"
        );
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        int color = Color.parseColor(
                "#4D4D4D"
        );
        img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The delete button reuses the download view ids and swaps in the delete icon. If the intent
     * carried no picture, getImages usually finds frameData still empty at this point and does
     * nothing, and the posted load shows the picture later.
     */
    private void initTab() {
        img_next = (ImageView) findViewById(R.id.img_next);
        frm_next = (FrameLayout) findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);
        img_previous = (ImageView) findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        frmShare = (FrameLayout) findViewById(R.id.frmShare);
        frmShare.setOnClickListener(imageClickListener);
        imgDelete = (ImageView) findViewById(R.id.imgDownload);
        imgDelete.setImageResource(R.drawable.ic_delete);
        frmDelete = (FrameLayout) findViewById(R.id.frmDownload);
        frmDelete.setOnClickListener(imageClickListener);
        imgSetAsWallpaper = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        frmSetAsWallpaper = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);
        frmSetAsWallpaper.setOnClickListener(imageClickListener);
        imgFullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);
        mAttacher = new PhotoViewAttacher(imgFullPhoto);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        updateColorTheme();
        if (photo != null)
            loadImage();
        else
            getImages();
    }


    /**
     * Clears the previous bitmap first so the old picture is not left on screen while the new one
     * loads. The image loader comes from initImageLoader in onCreate, and the address comes from
     * DataUrls.getImageUrl for photo.
     */
    private void loadImage() {
        imgFullPhoto.setImageResource(android.R.color.transparent);
        imgFullPhoto.setImageBitmap(null);
        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), photo),
                imgFullPhoto, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgress(true);
                        disableBottomBar();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        try {
                            setProgress(false);
                            alert.showAlertToast(getActivity(), getString(R.string.Fail_to_load_image));
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        try {
                            setProgress(false);
                            // Recomputes the zoom matrix for the new drawable's size; without it,
                            // zoom and pan would keep the previous picture's bounds.
                            mAttacher.update();
                            isLoadedImage = true;
                            enableBottomBar();
                            // Only darkens the arrows at the ends. Brightening is done by goToNext
                            // and goToPrevious.
                            initNextPrevious();
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        try {
                            setProgress(false);
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }
                });
    }

    /**
     * With total 5, startPos 4 darkens next and startPos 0 darkens previous. With total 1, both
     * are darkened.
     */
    private void initNextPrevious() {
        if (startPos == total - 1) {
            disableNext();
        }
        if (startPos == 0) {
            disablePrevious();
        }
    }

    /**
     * isupdate 1 is passed after a successful delete; 0 is passed for the initial load. The
     * runnable reloads frameData and total before either branch reads them.
     */
    public void GetImagesFromSdcard(int isupdate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                frameData.clear();
                frameData.addAll(Utils.getMyWorksFromSdcard(getApplicationContext()));
                total = frameData.size();
                // Only 1 repositions the viewer; 0 loads the list and shows the picture at startPos
                // when none came with the intent.
                if (isupdate == 1)
                    updatedeleteData();
                else if (photo == null)
                    getImages();
            }

        });
    }

    /**
     * Performs the same path lookup as getImageContentUri but never inserts. It returns null when
     * no row matches, and it reads the id as a long.
     */
    public Uri getImageDeleteUri(Context context, String path) {
        Uri uri = null;
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Runs after a delete has shrunk the list by one while startPos still holds the removed
     * picture's index. If 3 pictures showed index 2, total is now 2 and equals startPos, so
     * goToPrevious shows index 1. If the list is now empty, the back handling leaves the screen.
     * When startPos is 0, the picture that slid into index 0 is shown in place. Deleting index 2
     * of 5 leaves total 4 and startPos 2, and goToPrevious moves to index 1.
     */
    private void updatedeleteData() {
        if (startPos == total) {
            if (total == 0) {
                getActivity().onBackPressed();
            } else {
                goToPrevious();
            }
        } else {
            if (total == 1 && startPos == 0) {
                getImages();
            } else if (total > 1 && startPos == 0) {
                goToNext(1);
            } else {
                goToPrevious();
            }
        }
    }

    /**
     * Clears the progress indicator that showSaveSharePhotoDialog turned on, whenever any launched
     * activity returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setProgress(false);
    }

    /**
     * Sharing needs a non-empty sdcardPath, because the file path is what is handed to the share
     * dialog.
     */
    public void onClickShare() {
        if (photo.sdcardPath != null && photo.sdcardPath.length() > 0) {
            showSaveSharePhotoDialog(getActivity(), photo.sdcardPath);
        } else {
            alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Scans the file to get a media uri, then offers an ACTION_ATTACH_DATA chooser. If that
     * throws, it falls back to a plain ACTION_VIEW. If path is not a regular file, nothing happens
     * and no toast is shown.
     */
    public void setAsWallPaper(String path) {
        try {
            File file = new File(path);
            if (file.isFile()) {
                MediaScannerConnection.scanFile(getActivity(),
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, final Uri picUri) {
                                try {
                                    // The scan callback is not on the main thread, so the progress
                                    // change and startActivity are moved onto the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setProgress(false);
                                            Debug.e(TAG, "picUri : " + String.valueOf(picUri));
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(picUri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            } catch (Exception e) {
                                                Debug.PrintException(e);
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(picUri, "image/*");
                                                    startActivity(intent);
                                                } catch (Exception e1) {
                                                    Debug.PrintException(e1);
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

    public void showSaveSharePhotoDialog(Activity activity, String imagePath) {
        // The progress indicator turned on here is cleared in onActivityResult.
        setProgress(true);
        ChangeConstants.shareImageDialog(activity, imagePath, getString(R.string.app_name));
    }

    /**
     * Resets all five icons to an untinted state. It is called from initTab only after every one
     * of them is bound. Any failure is only logged.
     */
    public void updateColorTheme() {
        try {
            int color = Color.parseColor(
                    "#FFFFFF"
            );
            img_next.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            img_previous.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            imgShare.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            imgDelete.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            imgSetAsWallpaper.setColorFilter(color, PorterDuff.Mode.MULTIPLY);


        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    private void onClickOfSetAsWallpaper() {
        if (photo.sdcardPath != null && photo.sdcardPath.length() > 0) {
            setAsWallPaper(photo.sdcardPath);
        } else {
            alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Dismisses only a showing dialog, then cancels it and drops the reference, so a repeated call
     * does nothing.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Ad cleanup failures are logged so that super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            clearAdView(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    /**
     * Does not call super: the activity finishes only when onAdsDismissed fires. updatedeleteData
     * relies on this same path when the list becomes empty.
     */
    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();
        processDirectAd(getActivity(),
                new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        getActivity().finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * "start" and "total" arrive as strings and are parsed, so a non-numeric value throws
     * NumberFormatException out of onCreate.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("start"))
                startPos = Integer.parseInt(bundle.getString("start"));
            if (bundle.containsKey("total"))
                total = Integer.parseInt(bundle.getString("total"));

            // When "FrameCategory" is absent, photo stays null and the list load posted from onCreate
            // shows frameData at startPos instead.
            if (bundle.containsKey("FrameCategory")) {
                String photoDataJson = bundle.getString("FrameCategory");
                Debug.e(TAG, "FrameCategory Image Deatails::" + photoDataJson);
                // This placeholder is immediately replaced by the object Gson parses from the
                // JSON.
                photo = new FrameData();
                photo = new Gson().fromJson(photoDataJson,
                        FrameData.class);
            }
        }
    }

    /**
     * Shows frameData at startPos only when that index exists. Otherwise photo and the view are
     * left as they were.
     */
    private void getImages() {
        try {
            if (frameData.size() > startPos) {
                photo = frameData.get(startPos);
                loadImage();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * isUpdate 1 reloads at the same index without advancing, which is used after a delete when
     * the next picture has slid into startPos. 0 advances by one. For example, with total 4 and
     * startPos 3 both paths only darken next. Either way the ad hooks run afterwards.
     */
    private void goToNext(int isUpdate) {
        if (isUpdate == 1) {
            if (startPos >= total - 1) {
                disableNext();
            } else {
                enableNext();
                enablePrevious();
                getImages();
            }
        } else {
            if (startPos >= total - 1) {
                disableNext();
            } else {
                startPos++;
                enableNext();
                enablePrevious();
                getImages();
            }
        }
        processAd();
        rotateAd();
    }

    /**
     * Steps back and reloads when startPos is above 0. At index 0 it only darkens previous and
     * keeps the current picture.
     */
    private void goToPrevious() {
        if (startPos > 0) {
            startPos--;
            enableNext();
            enablePrevious();
            getImages();
        } else {
            disablePrevious();
        }
        processAd();
        rotateAd();
    }
}
