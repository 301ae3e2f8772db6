/*
 * Runs the photo editing screen: the launch intent names an image, which is letterboxed into a
 * canvas and edited with colour adjustments, lookup filters, frame overlays, stickers and text.
 * Each committed edit snapshots the canvas view to a file and passes the path to addImageArray;
 * the last entry of imageArray is the current image, and imageArrayRedo holds undone entries for
 * redo. Opening an adjustment, filter or frame panel hides the top bar (iv_alldata), and back or
 * the save icon then commits or discards what the panel shows. Frame files are copied from assets
 * into the external cache and extracted there on background tasks. onCreate must set
 * Constant.RootDirPath before initPathForFrames and initView read it.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.colorAdjustment.ColorFilterGenerator;
import com.android.colorSeekBar.ColorSeekBar;
import com.android.dialog.AlertDialogManager;
import com.android.hlistview.widget.AdapterView;
import com.android.hlistview.widget.HListView;
import com.android.objects.ResponceData;
import com.android.stickerview.StickerView;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.UriHelper;
import com.android.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pelvavex.adapter.EffectAdpater;
import com.pelvavex.adapter.PixelAdapter;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import model.FilterItem;
import model.FrameItem;

import com.bumptech.glide.request.transition.Transition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DashActivity extends LocalBaseActivity {
    private final String TAG = getClass().getSimpleName();

    private final AlertDialogManager alert = new AlertDialogManager();
    LinearLayout ll_img_crop, ll_img_add_photo, ll_img_emoji, ll_img_textplus, ll_img_effect;
    ImageView img_undo, img_redo, img_reset, img_close;
    LinearLayout ll_img_brightness, ll_img_contrast, ll_img_saturation, ll_img_exposure, ll_img_hue, ll_img_temp;
    boolean lock_Status = true;
    /**
     * Folder RootDirPath + "frames", created by initPathForFrames if absent and walked by
     * getfileSize to count the extracted frame files.
     */
    private File frameRoot;
    ImageView img_crop, img_add_photo, img_emoji, img_textplus, img_effect, img_save, img_brightness, img_contrast, img_saturation, img_exposure, img_hue, img_temp;
    private LinearLayout effects_hor;
    private HListView effects_layout;
    private LinearLayout pixel_hor;
    private HListView pixel_layout;
    FrameLayout layout_main_frame;
    RelativeLayout mContentRootView;
    private LinearLayout llFrame, llTattoo, llText, llFilter, llAdjustment;
    private String file_name;
    private String file_path;
    ImageView img_main_background;
    /**
     * original_img is the unfiltered source that ApplayFilterFilesTask always filters from, so
     * choosing a second filter replaces the first instead of stacking on it; filtered_img holds
     * the latest result. Both are reset to the same bitmap whenever a new image is loaded.
     */
    private Bitmap original_img, filtered_img;
    private TextView tvFilter, tvTattoo, tvText, tvFrame, tvAdjustment;
    private LinearLayout iv_alldata;
    private LinearLayout ll_reset_adjustment;
    private LinearLayout ll_adjustSeekbar;
    private SeekBar seekbar_adjust_color;
    /**
     * Last file chosen from the gallery; it is only replaced when a picked Uri resolves to a
     * non-empty path.
     */
    File fileUri;
    private StickerView mCurrentView;
    /**
     * Overlay view whose background drawable is the selected frame image; it is drawn into canvas
     * snapshots and cleared after a panel commit or discard.
     */
    private ImageView frame;
    /**
     * Set whenever an edit reaches the screen and cleared by SaveFilesTask after a successful
     * save; onBackPressed asks to save only while it is true.
     */
    boolean isEditChange = false;

    /**
     * Created once in onCreate and reused by every ApplayFilterFilesTask, which swaps the lookup
     * bitmap and the input image on each run.
     */
    private GPUImage gpuImage;
    private GPUImageLookupFilter filter;
    HorizontalScrollView bottom_view_color;
    /**
     * Holds the share dialog so dismissAlertDialog can close it from any of its buttons.
     */
    private AlertDialog materialDialog, materialDialog2;

    private ColorSeekBar seekbar_adjustHue;
    private PixelAdapter frameAdapter;
    private EffectAdpater effectAdpater;
    UpdateAppStatusReciever updateAppStatusReciever;

    /**
     * Select which adjustment the shared seek bar drives. Every assignment to true is preceded by
     * resetMainIndicatorView, which clears all six, so at most one is set at a time.
     */
    private boolean FromBrightness = false;
    private boolean FromContrast = false;
    private boolean FromExposure = false;
    private boolean FromHue = false;
    private boolean FromSaturation = false;
    private boolean FromTemp = false;

    /**
     * Once-per-activity guards: the filter list and the frame list are each built the first time
     * their panel opens and reused afterwards.
     */
    private boolean frames_loaded = false;
    private boolean filters_loaded = false;

    /**
     * Drives the live adjustment preview. The five centred adjustments use a 0..200 bar, so
     * progress is turned into a signed offset: 130 gives value 30, 60 gives value -40. Each call
     * replaces the whole ColorFilter, so only the active adjustment shows live; switching
     * adjustment first bakes the previous one into the bitmap. fromUser is not checked, so
     * setProgress calls from adjustSeekbarMaxAndProgress also apply a filter when they change the
     * progress.
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Debug.d(TAG, "Adjust Seekbar:- " + progress);
            isFromAdjustMent = true;
            // The stored value is kept per adjustment so the click handlers can tell whether any
            // adjustment has moved from neutral.
            if (FromBrightness) {
                Debug.v(TAG, "Brightness Adjust Seekbar");
                BrightnessValue = progress;
                int value = 0;
                if (BrightnessValue != 100) {
                    value = BrightnessValue - 100;
                }
                img_main_background.setColorFilter(ColorFilterGenerator.adjustBrightness(value));
            } else if (FromContrast) {
                Debug.v(TAG, "Contrast Adjust Seekbar");
                ContrastValue = progress;
                int value = 0;
                if (ContrastValue != 100) {
                    value = ContrastValue - 100;
                }
                img_main_background.setColorFilter(ColorFilterGenerator.adjustContrast(value));
            } else if (FromSaturation) {
                Debug.v(TAG, "Saturation Adjust Seekbar");
                SaturationValue = progress;
                int value = 0;
                if (SaturationValue != 100) {
                    value = SaturationValue - 100;
                }
                img_main_background.setColorFilter(ColorFilterGenerator.adjustSaturation(value));
            } else if (FromExposure) {
                Debug.v(TAG, "Exposure Adjust Seekbar");
                ExposureValue = progress;
                int value = 0;
                if (ExposureValue != 100) {
                    value = ExposureValue - 100;
                }
                img_main_background.setColorFilter(ColorFilterGenerator.adjustExposure(value));
            } else if (FromHue) {
                Debug.v(TAG, "Hue Adjust Seekbar");
                HueValue = progress;
                int value = 0;
                if (HueValue != 100) {
                    value = HueValue - 100;
                }
                img_main_background.setColorFilter(ColorFilterGenerator.adjustHue(value));
            } else if (FromTemp) {
                Debug.v(TAG, "Temp Adjust Seekbar");
                TempValue = progress;
                img_main_background.setColorFilter(ColorFilterGenerator.adjustTemperature(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Record which adjustment button is active; a second tap on it returns at once, so the slider
     * is not reset and the current filter is not baked again. resetRetap clears them all before a
     * new button is marked.
     */
    private boolean retapBrightness = false;
    private boolean retapContrast = false;
    private boolean retapSaturation = false;
    private boolean retapExposure = false;
    private boolean retapHue = false;
    private boolean retapTemp = false;
    /**
     * Dispatches every toolbar and adjustment button by comparing the clicked view with the stored
     * references; views with no matching branch do nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ll_img_crop opens the frame panel and ll_img_add_photo the adjustment panel,
            // whatever their names say.
            if (v == ll_img_crop) {
                ApplyFrame();
            } else if (v == ll_img_add_photo) {
                ApplyAdjustMent();
            } else if (v == ll_img_emoji) {
                ApplySticker();
            } else if (v == ll_img_textplus) {
                ApplyText();
            } else if (v == ll_img_effect) {
                // The spinner turned on here is turned off in the Glide callback that
                // ApplyEffectFilter starts when it opens the panel.
                setProgress(true);
                ApplyEffectFilter();
            } else if (v == img_save) {
                // iv_alldata is GONE only while a panel is open, so this branch commits the panel:
                // the canvas (image, colour filter and frame overlay) is snapshotted, saved under
                // the current history size and recorded; saveprebitmapdata then shows it and
                // closes the panels once processDirectAd calls back.
                if (iv_alldata.getVisibility() == View.GONE) {
                    Debug.e("TAG", "saveimag00: ");
                    Bitmap screenshort = Utils.getCacheBitMap(layout_main_frame);
                    // The file name is the entry count before adding: with three entries the
                    // snapshot is saved as "3". Names repeat after undo, which is why every load
                    // of these paths skips Glide's caches.
                    String savepath = Utils.SaveFinalEffectImage(getActivity(), screenshort, String.valueOf(imageArray.size()));
                    Debug.e(TAG, "addImageArray  onActivityResult:------------- ");
                    addImageArray(savepath);
                    Debug.d(TAG, "imageArray ==> " + imageArray.size());
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            saveprebitmapdata(savepath);
                        }
                    });
                } else {

                    // No panel open: this is a save to the gallery. The reset calls start the
                    // panel fades first.
                    resetFilterIcon();
                    resetAdjustmentIcon();
                    resetFramesIcon();

                    iv_alldata.setVisibility(View.VISIBLE);
                    img_undo.setVisibility(View.VISIBLE);
                    img_close.setVisibility(View.GONE);
                    img_redo.setVisibility(View.VISIBLE);
                    img_reset.setVisibility(View.VISIBLE);
                    try {
                        processAd();
                        rotateAd();

                        // hideView sets GONE only when its 100 ms fade ends, so these checks can
                        // still see a panel that resetFilterIcon or resetFramesIcon has just
                        // started to hide; in that case the tap only refreshes the undo and redo
                        // buttons and nothing is saved.
                        if (effects_hor.getVisibility() == View.VISIBLE) {
                            hideView(effects_hor);
                        }
                        GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Save");
                        if (effects_hor.getVisibility() == View.VISIBLE) {
                            hideView(effects_hor);
                            checkForUndoRedoImage();
                        } else if (pixel_hor.getVisibility() == View.VISIBLE) {
                            hideView(pixel_hor);
                            checkForUndoRedoImage();
                        } else {
                            processDirectAd(getActivity(), new OnAdsListner() {
                                @Override
                                public void onAdsDismissed() {
                                    // isShare true and isFinish false: the saved file is recorded
                                    // and the share dialog opens instead of the screen closing.
                                    new SaveFilesTask(true, false).execute(layout_main_frame);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }

            } else if (v == img_reset) {
                processAd();
                rotateAd();
                // The reset dialog is only reachable while checkForUndoRedoImage has left a
                // listener on img_reset, that is with history beyond the first entry or something
                // to redo.
                openResetDialog();
            } else if (v == ll_img_brightness) {
                // Same pattern for each of the six adjustment buttons: ignore a repeat tap, bake
                // any other adjustment that is away from neutral, highlight this button, set its
                // flag and recentre the bar.
                if (retapBrightness) {
                    return;
                } else {
                    resetRetap();
                    retapBrightness = true;

                    // Neutral is 100 for the five centred adjustments and 255 for temperature.
                    // Example: brightness left at 140, then contrast tapped: BrightnessValue is
                    // not 100, so the view is snapshotted with its brightness filter and shown
                    // without a filter, and contrast then starts from that brightened bitmap.
                    if (ContrastValue != 100 || SaturationValue != 100 || ExposureValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }

                    try {
                        processAd();
                        rotateAd();
                        // Scrolls the horizontal adjustment bar so the tapped button is in view.
                        bottom_view_color.requestChildFocus(ll_img_brightness, ll_img_brightness);
                        resetMainIndicatorView();
                        AdjustmentSelected(ll_img_brightness);

                        if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                            ll_adjustSeekbar.setVisibility(View.VISIBLE);
                        }
                        FromBrightness = true;
                        // Must follow the flag assignment, since adjustSeekbarMaxAndProgress picks
                        // the range from whichever flag is set.
                        adjustSeekbarMaxAndProgress();

                        if (seekbar_adjustHue.getVisibility() == View.VISIBLE) {
                            seekbar_adjustHue.setVisibility(View.GONE);
                            seekbar_adjust_color.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            } else if (v == ll_img_contrast) {
                if (retapContrast) {
                    return;
                } else {
                    resetRetap();
                    retapContrast = true;

                    if (BrightnessValue != 100 || SaturationValue != 100 || ExposureValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }

                    try {
                        processAd();
                        rotateAd();
                        bottom_view_color.requestChildFocus(ll_img_contrast, ll_img_contrast);
                        resetMainIndicatorView();
                        AdjustmentSelected(ll_img_contrast);

                        if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                            ll_adjustSeekbar.setVisibility(View.VISIBLE);
                        }
                        FromContrast = true;
                        adjustSeekbarMaxAndProgress();

                        if (seekbar_adjustHue.getVisibility() == View.VISIBLE) {
                            seekbar_adjustHue.setVisibility(View.GONE);
                            seekbar_adjust_color.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            } else if (v == ll_img_saturation) {
                if (retapSaturation) {
                    return;
                }
                // Here the bake runs before resetRetap, unlike the other buttons; the two steps
                // touch separate state, so the order does not change the result.
                if (BrightnessValue != 100 || ContrastValue != 100 || ExposureValue != 100 || HueValue != 100 || TempValue != 255) {
                    loadNewBitmaptoImageView(img_main_background);
                }
                resetRetap();
                retapSaturation = true;

                try {
                    processAd();
                    rotateAd();
                    bottom_view_color.requestChildFocus(ll_img_saturation, ll_img_saturation);
                    resetMainIndicatorView();
                    AdjustmentSelected(ll_img_saturation);

                    if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                        ll_adjustSeekbar.setVisibility(View.VISIBLE);
                    }
                    FromSaturation = true;
                    adjustSeekbarMaxAndProgress();

                    if (seekbar_adjustHue.getVisibility() == View.VISIBLE) {
                        seekbar_adjustHue.setVisibility(View.GONE);
                        seekbar_adjust_color.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (v == ll_img_exposure) {
                if (retapExposure) {
                    return;
                } else {
                    resetRetap();
                    retapExposure = true;

                    if (BrightnessValue != 100 || ContrastValue != 100 || SaturationValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }

                    try {
                        processAd();
                        rotateAd();
                        bottom_view_color.requestChildFocus(ll_img_exposure, ll_img_exposure);
                        resetMainIndicatorView();
                        AdjustmentSelected(ll_img_exposure);

                        if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                            ll_adjustSeekbar.setVisibility(View.VISIBLE);
                        }
                        FromExposure = true;
                        adjustSeekbarMaxAndProgress();

                        if (seekbar_adjustHue.getVisibility() == View.VISIBLE) {
                            seekbar_adjustHue.setVisibility(View.GONE);
                            seekbar_adjust_color.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            } else if (v == ll_img_hue) {
                if (retapHue) {
                    return;
                } else {
                    resetRetap();
                    retapHue = true;

                    if (BrightnessValue != 100 || ContrastValue != 100 || SaturationValue != 100 || ExposureValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }

                    try {
                        processAd();
                        rotateAd();
                        bottom_view_color.requestChildFocus(ll_img_hue, ll_img_hue);
                        resetMainIndicatorView();
                        AdjustmentSelected(ll_img_hue);

                        if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                            ll_adjustSeekbar.setVisibility(View.VISIBLE);
                        }
                        FromHue = true;
                        adjustSeekbarMaxAndProgress();

                        if (seekbar_adjustHue.getVisibility() == View.VISIBLE) {
                            seekbar_adjustHue.setVisibility(View.GONE);
                            seekbar_adjust_color.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            } else if (v == ll_img_temp) {
                if (retapTemp) {
                    return;
                }

                // The bar range for temperature is 0..510, set by adjustSeekbarMaxAndProgress from
                // the FromTemp flag.
                if (BrightnessValue != 100 || ContrastValue != 100 || SaturationValue != 100 || ExposureValue != 100 || HueValue != 100) {
                    loadNewBitmaptoImageView(img_main_background);
                }
                resetRetap();
                retapTemp = true;

                try {
                    processAd();
                    rotateAd();
                    bottom_view_color.requestChildFocus(ll_img_temp, ll_img_temp);
                    resetMainIndicatorView();
                    AdjustmentSelected(ll_img_temp);
                    FromTemp = true;
                    adjustSeekbarMaxAndProgress();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (v == img_undo) {
                try {
                    processAd();
                    rotateAd();
                    // The first entry is the base image and is never undone. The last path moves
                    // onto the redo stack and the new last entry is shown: history [a, b, c]
                    // becomes [a, b] with redo [c], and b is displayed.
                    if (imageArray.size() > 1) {
                        imageArrayRedo.add(imageArray.remove(imageArray.size() - 1));
                        Debug.e(TAG, "imageArray: " + imageArray.size() + " imageArrayRedo: " + imageArrayRedo.size());
                        // Loaded without disk or memory cache because history file names are
                        // reused and a cached bitmap could be a stale image with the same path.
                        Glide.with(DashActivity.this)
                                .asBitmap()
                                .load(imageArray.get(imageArray.size() - 1))
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        img_main_background.setImageBitmap(resource);
                                        setProgress(false);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }
                                });
                    } else {
                        // With a single entry there is nothing to undo, so the button is only
                        // greyed out.
                        img_undo.setImageResource(R.drawable.ic_undo_disable);
                    }
                    checkForUndoRedoImage();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (v == img_redo) {
                try {
                    processAd();
                    rotateAd();
                    // Redo is last in, first out: the most recently undone path is taken off
                    // imageArrayRedo and handed back to addImageArray, then the new last entry is
                    // displayed.
                    if (imageArrayRedo.size() > 0) {
                        addImageArray(imageArrayRedo.remove(imageArrayRedo.size() - 1));
                        Debug.e(TAG, "imageArray: " + imageArray.size() + " imageArrayRedo: " + imageArrayRedo.size());
                        Glide.with(DashActivity.this)
                                .asBitmap()
                                .load(imageArray.get(imageArray.size() - 1))
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        img_main_background.setImageBitmap(resource);
                                        setProgress(false);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }
                                });
                    } else {
                        img_redo.setImageResource(R.drawable.ic_redo_disable);
                    }
                    checkForUndoRedoImage();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (v == img_close) {
                // Close behaves exactly like the back key, including the commit-or-discard dialog
                // when a panel is open.
                onBackPressed();
            }
        }
    };
    Runnable Dummy = new Runnable() {
        @Override
        public void run() {
            setProgress(false);
        }
    };
    /**
     * Current slider positions per adjustment, starting at their neutral values; the click
     * handlers read them to decide whether a bake is needed.
     */
    private int BrightnessValue = 100;
    private int ContrastValue = 100;
    private int ExposureValue = 100;
    private int HueValue = 100;
    private int SaturationValue = 100;
    private int TempValue = 255;
    private int frameCount = 0;
    private ArrayList<String> frameUris = new ArrayList<>();
    /**
     * Items shown in the frame list; built once by addFrames when frames_loaded is false.
     */
    private ArrayList<FrameItem> frames_res = new ArrayList<>();
    ArrayList<String> fileFrameList = new ArrayList<>();
    String frameRootFolder;
    private boolean isFromFilter = false;
    private boolean isFromAdjustMent = false;
    private boolean isFromFrames = false;
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * Quality and format handed to Utils.savePicture when SaveFilesTask writes the final image.
     */
    private int image_quality = 100;
    private String photo_type = "jpg";
    /**
     * Base name for both the frame folder and the archive: RootDirPath + "frames" and RootDirPath
     * + "frames.zip".
     */
    private String filename = "frames";

    /**
     * Binds all views, wires the shared click and seek bar listeners, tints icons with the theme
     * colour, loads the launch image and then checks the frame files again. It reads file_path, so
     * onCreate must have set it first.
     */
    private void initView() {
        layout_main_frame = findViewById(R.id.layout_main_frame);
        img_main_background = findViewById(R.id.img_main_background);
        mContentRootView = findViewById(R.id.canvasView);
        llFrame = findViewById(R.id.llFrame);
        llAdjustment = findViewById(R.id.llAdjustment);
        llFilter = findViewById(R.id.llFilter);
        llText = findViewById(R.id.llText);
        llTattoo = findViewById(R.id.llTattoo);
        tvTattoo = findViewById(R.id.tvTattoo);
        tvText = findViewById(R.id.tvText);
        tvFilter = findViewById(R.id.tvFilter);
        tvAdjustment = findViewById(R.id.tvAdjustment);
        tvFrame = findViewById(R.id.tvFrame);
        frame = findViewById(R.id.frame);
        bottom_view_color = findViewById(R.id.bottom_view_color);
        img_crop = findViewById(R.id.img_crop);
        img_add_photo = findViewById(R.id.img_add_photo);
        img_emoji = findViewById(R.id.img_emoji);
        img_textplus = findViewById(R.id.img_textplus);
        img_effect = findViewById(R.id.img_effect);

        img_save = findViewById(R.id.img_save);
        img_save.setOnClickListener(mOnClickListener);
        img_redo = findViewById(R.id.img_redo);
        img_redo.setOnClickListener(mOnClickListener);
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(mOnClickListener);
        img_undo = findViewById(R.id.img_undo);
        img_undo.setOnClickListener(mOnClickListener);
        img_reset = findViewById(R.id.img_reset);
        img_reset.setOnClickListener(mOnClickListener);

        ll_img_crop = findViewById(R.id.ll_img_crop);
        ll_img_crop.setOnClickListener(mOnClickListener);

        ll_img_add_photo = findViewById(R.id.ll_img_add_photo);
        ll_img_add_photo.setOnClickListener(mOnClickListener);

        ll_img_emoji = findViewById(R.id.ll_img_emoji);
        ll_img_emoji.setOnClickListener(mOnClickListener);

        ll_img_textplus = findViewById(R.id.ll_img_textplus);
        ll_img_textplus.setOnClickListener(mOnClickListener);

        ll_img_effect = findViewById(R.id.ll_img_effect);
        ll_img_effect.setOnClickListener(mOnClickListener);

        ll_img_brightness = findViewById(R.id.ll_img_brightness);
        ll_img_contrast = findViewById(R.id.ll_img_contrast);
        ll_img_saturation = findViewById(R.id.ll_img_saturation);
        ll_img_exposure = findViewById(R.id.ll_img_exposure);
        ll_img_hue = findViewById(R.id.ll_img_hue);
        ll_img_temp = findViewById(R.id.ll_img_temp);

        img_brightness = findViewById(R.id.img_brightness);
        img_contrast = findViewById(R.id.img_contrast);
        img_saturation = findViewById(R.id.img_saturation);
        img_exposure = findViewById(R.id.img_exposure);
        img_hue = findViewById(R.id.img_hue);
        img_temp = findViewById(R.id.img_temp);

        pixel_hor = (LinearLayout) findViewById(R.id.pixel_hor);
        pixel_layout = (HListView) findViewById(R.id.pixel_layout);
        frameAdapter = new PixelAdapter(getActivity());
        pixel_layout.setAdapter(frameAdapter);
        pixel_layout.setOnItemClickListener(monItemClickListener);

        ll_img_brightness.setOnClickListener(mOnClickListener);
        ll_img_contrast.setOnClickListener(mOnClickListener);
        ll_img_saturation.setOnClickListener(mOnClickListener);
        ll_img_exposure.setOnClickListener(mOnClickListener);
        ll_img_hue.setOnClickListener(mOnClickListener);
        ll_img_temp.setOnClickListener(mOnClickListener);

        ll_adjustSeekbar = findViewById(R.id.ll_adjustSeekbar);
        ll_reset_adjustment = findViewById(R.id.ll_reset_adjustment);
        // The reset button acts only when the bar is off centre (max / 2 is 100 for a 0..200 bar
        // and 255 for temperature). Recentring fires onProgressChanged, which stores the neutral
        // value and applies a neutral filter; the filter is cleared after that, so the clear is
        // not overwritten.
        ll_reset_adjustment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processAd();
                rotateAd();
                if ((seekbar_adjust_color.getMax() / 2) != seekbar_adjust_color.getProgress()) {
                    adjustSeekbarMaxAndProgress();
                    img_main_background.setColorFilter(null);
                }
            }
        });
        seekbar_adjust_color = findViewById(R.id.seekbar_adjust);
        seekbar_adjust_color.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        try {
            // The theme colour comes from a preference with "#212121" as default; Color.parseColor
            // throws on an invalid string, which lands in the catch and leaves the remaining icons
            // untinted.
            int iUnselectedColor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
            img_reset.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_crop.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_add_photo.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_emoji.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_brightness.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_contrast.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_saturation.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_exposure.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_hue.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_temp.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_textplus.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_effect.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_save.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_undo.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_redo.setColorFilter(iUnselectedColor, PorterDuff.Mode.MULTIPLY);
            img_main_background.setOnTouchListener(null);
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        // Clears all adjustment highlights and flags so the bar drives nothing until an adjustment
        // is chosen.
        resetMainIndicatorView();

        // Effects View

        effects_hor = (LinearLayout) findViewById(R.id.effects_hor);
        // Filter list; its item clicks go to the same monItemClickListener as the frame list,
        // which tells them apart by parent.
        effects_layout = (HListView) findViewById(R.id.effects_layout);

        effectAdpater = new EffectAdpater(getActivity());
        effects_layout.setAdapter(effectAdpater);
        effects_layout.setOnItemClickListener(monItemClickListener);

        // The bottom tabs open the same panels as the toolbar and also mark themselves as the
        // selected tab.
        llFrame.setOnClickListener(v -> {
            ApplyFrame();
            setBottomViewSelected("frame");
        });
        llAdjustment.setOnClickListener(v -> {
            ApplyAdjustMent();
            setBottomViewSelected("adjustment");
        });
        llFilter.setOnClickListener(v -> {
            ApplyEffectFilter();
            setBottomViewSelected("filter");
        });
        llText.setOnClickListener(v -> {
            ApplyText();
            setBottomViewSelected("text");
        });
        llTattoo.setOnClickListener(v -> {
            ApplySticker();
            setBottomViewSelected("tattoo");
        });

        // The launch image goes through displayImage, whose callback fits it to the canvas and
        // records it as the first history entry.
        displayImage(file_path, false);

        // Ads are only requested when Utils reports a connection; the same check guards each later
        // startLoadAdd call.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }

        checkForUndoRedoImage();

        // Second call after the one in onCreate; it only copies and extracts again if the file
        // count still does not match the stored count.
        initPathForFrames();
    }

    /**
     * Shows the label of the chosen tab only and dims the other tabs to half opacity; an unknown
     * type changes nothing.
     */
    private void setBottomViewSelected(String type) {
        switch (type) {
            case "tattoo":
                tvTattoo.setVisibility(View.VISIBLE);
                tvText.setVisibility(View.GONE);
                tvFilter.setVisibility(View.GONE);
                tvAdjustment.setVisibility(View.GONE);
                tvFrame.setVisibility(View.GONE);
                llTattoo.setAlpha(1f);
                llText.setAlpha(0.5f);
                llFilter.setAlpha(0.5f);
                llAdjustment.setAlpha(0.5f);
                llFrame.setAlpha(0.5f);
                break;
            case "text":
                tvText.setVisibility(View.VISIBLE);
                tvTattoo.setVisibility(View.GONE);
                tvFilter.setVisibility(View.GONE);
                tvAdjustment.setVisibility(View.GONE);
                tvFrame.setVisibility(View.GONE);

                llText.setAlpha(1f);
                llTattoo.setAlpha(0.5f);
                llFilter.setAlpha(0.5f);
                llAdjustment.setAlpha(0.5f);
                llFrame.setAlpha(0.5f);
                break;
            case "filter":
                tvFilter.setVisibility(View.VISIBLE);
                tvTattoo.setVisibility(View.GONE);
                tvText.setVisibility(View.GONE);
                tvAdjustment.setVisibility(View.GONE);
                tvFrame.setVisibility(View.GONE);

                llFilter.setAlpha(1f);
                llTattoo.setAlpha(0.5f);
                llText.setAlpha(0.5f);
                llAdjustment.setAlpha(0.5f);
                llFrame.setAlpha(0.5f);
                break;
            case "adjustment":
                tvAdjustment.setVisibility(View.VISIBLE);
                tvTattoo.setVisibility(View.GONE);
                tvText.setVisibility(View.GONE);
                tvFilter.setVisibility(View.GONE);
                tvFrame.setVisibility(View.GONE);

                llAdjustment.setAlpha(1f);
                llTattoo.setAlpha(0.5f);
                llText.setAlpha(0.5f);
                llFilter.setAlpha(0.5f);
                llFrame.setAlpha(0.5f);
                break;
            case "frame":
                tvFrame.setVisibility(View.VISIBLE);
                tvTattoo.setVisibility(View.GONE);
                tvText.setVisibility(View.GONE);
                tvFilter.setVisibility(View.GONE);
                tvAdjustment.setVisibility(View.GONE);

                llFrame.setAlpha(1f);
                llTattoo.setAlpha(0.5f);
                llText.setAlpha(0.5f);
                llFilter.setAlpha(0.5f);
                llAdjustment.setAlpha(0.5f);
                break;
        }
    }

    /**
     * Toggles the adjustment panel. resetAdjustmentIcon only starts a fade, and bottom_view_color
     * stays VISIBLE until it ends, so the check below still sees whether the panel was open and
     * the method acts as a toggle.
     */
    private void ApplyAdjustMent() {
        processAd();
        rotateAd();
        resetFilterIcon();
        resetAdjustmentIcon();
        resetFramesIcon();

        // Closing: the top bar and undo, redo and reset buttons come back. Any live colour filter
        // stays on the view, uncommitted, until a later bake or commit.
        if (bottom_view_color.getVisibility() == View.VISIBLE) {
            hideView(bottom_view_color);
            hideView(ll_adjustSeekbar);
            iv_alldata.setVisibility(View.VISIBLE);
            img_undo.setVisibility(View.VISIBLE);
            img_close.setVisibility(View.GONE);
            img_redo.setVisibility(View.VISIBLE);
            img_reset.setVisibility(View.VISIBLE);
            try {
                ll_img_add_photo.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } else {
            // Opening: the top bar hides, close replaces undo, and brightness is preselected with
            // its bar centred at 100.
            showView(bottom_view_color);
            showView(ll_adjustSeekbar);
            iv_alldata.setVisibility(View.GONE);
            img_undo.setVisibility(View.GONE);
            img_close.setVisibility(View.VISIBLE);
            img_redo.setVisibility(View.INVISIBLE);
            img_reset.setVisibility(View.INVISIBLE);
            try {
                ll_img_add_photo.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                    ll_adjustSeekbar.setVisibility(View.VISIBLE);
                }
                resetRetap();
                resetMainIndicatorView();
                AdjustmentSelected(ll_img_brightness);
                bottom_view_color.requestChildFocus(ll_img_brightness, ll_img_brightness);
                FromBrightness = true;
                adjustSeekbarMaxAndProgress();

                if (seekbar_adjustHue.getVisibility() == View.VISIBLE) {
                    seekbar_adjustHue.setVisibility(View.GONE);
                    seekbar_adjust_color.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
        checkForUndoRedoImage();
    }

    /**
     * Toggles the filter panel. The filter list is built on first use only. Opening loads the last
     * history file into original_img as the filter source; closing through this method commits the
     * shown filter as a new history entry.
     */
    private void ApplyEffectFilter() {
        try {
            processAd();
            rotateAd();
            resetAdjustmentIcon();
            try {
                if (!filters_loaded) {
                    showFilters();
                    filters_loaded = true;
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }

            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
                iv_alldata.setVisibility(View.VISIBLE);
                img_undo.setVisibility(View.VISIBLE);
                img_close.setVisibility(View.GONE);
                img_redo.setVisibility(View.VISIBLE);
                img_reset.setVisibility(View.VISIBLE);
                try {
                    // The ImageView is snapshotted with whatever filtered bitmap it shows and
                    // saved as the next entry.
                    loadPrevBitmap(img_main_background);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else {
                try {
                    if (pixel_hor.getVisibility() == View.VISIBLE) {
                        hideView(pixel_hor);
                    }
                    // Null entries are dropped first: SaveImageBitmapFromBitmapTask passes null to
                    // addImageArray when saving fails, and reading that as the last entry would
                    // fail.
                    imageArray.removeAll(Collections.singleton(null));
                    Glide.with(DashActivity.this)
                            .asBitmap()
                            .load(new File(imageArray.get(imageArray.size() - 1)))
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(Drawable arg0) {
                                }

                                @Override
                                public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                                    // Both fields point at the same bitmap, so filter index 0
                                    // shows the image unchanged.
                                    original_img = loadedImage;
                                    filtered_img = loadedImage;
                                    setProgress(false);
                                }
                            });
                    showView(effects_hor);
                    iv_alldata.setVisibility(View.GONE);
                    img_undo.setVisibility(View.GONE);
                    img_close.setVisibility(View.VISIBLE);
                    img_redo.setVisibility(View.INVISIBLE);
                    img_reset.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }

            checkForUndoRedoImage();
        } catch (Exception localException) {
            Debug.PrintException(localException);
        }
    }

    /**
     * Toggles the frame panel. isFromFrames is set so a later loadPrevBitmap hides the frame view
     * after committing.
     */
    private void ApplyFrame() {
        processAd();
        rotateAd();
        resetFilterIcon();
        resetAdjustmentIcon();
        isFromFrames = true;
        try {
            if (pixel_hor.getVisibility() == View.VISIBLE) {
                hideView(pixel_hor);
                iv_alldata.setVisibility(View.VISIBLE);
                img_undo.setVisibility(View.VISIBLE);
                img_close.setVisibility(View.GONE);
                img_redo.setVisibility(View.VISIBLE);
                img_reset.setVisibility(View.VISIBLE);
                try {
                    ll_img_crop.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else {
                try {
                    // After the first call to getfile, frameUris and fileFrameList are the
                    // same list object. This clear() therefore also empties fileFrameList before
                    // getfile refills it, so entries from earlier calls do not pile up.
                    frameUris.clear();
                    // Lists the frames folder in the external cache, the one extractFolder writes
                    // into.
                    frameUris = getfile(new File(Constant.RootDirPath + "frames/"));
                    frameCount = frameUris.size();
                    Log.e(TAG, "ApplyFrame: :::::" + frameUris.size());
                    for (int i = 0; i < frameUris.size(); i++) {
                        Debug.e(TAG, "frameUris " + i + " ==> " + frameUris.get(i));
                    }

                    // The panel opens only when at least one frame entry exists; with an empty
                    // folder nothing visible changes apart from the undo and redo refresh.
                    if (frameUris.size() != 0) {
                        ll_img_crop.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
                        showView(pixel_hor);
                        frame.setVisibility(View.VISIBLE);
                        iv_alldata.setVisibility(View.GONE);
                        img_undo.setVisibility(View.GONE);
                        img_close.setVisibility(View.VISIBLE);
                        img_redo.setVisibility(View.INVISIBLE);
                        img_reset.setVisibility(View.INVISIBLE);

                        try {
                            showFrames();
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
            checkForUndoRedoImage();
        } catch (Exception es) {
            Debug.PrintException(es);
        }
    }

    /**
     * Closes any open panel and hands the current image path to the sticker screen.
     */
    private void ApplySticker() {
        processAd();
        rotateAd();
        resetFramesIcon();
        resetFilterIcon();
        resetAdjustmentIcon();

        iv_alldata.setVisibility(View.VISIBLE);
        img_undo.setVisibility(View.VISIBLE);
        img_close.setVisibility(View.GONE);
        img_redo.setVisibility(View.VISIBLE);
        img_reset.setVisibility(View.VISIBLE);

        try {
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
            }

            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Emojo");
            clearAdView(false);

            final Intent intent = new Intent(getActivity(), SelectTattooActivity.class);
            // The current image is always the last history entry; an empty history would throw
            // here and be caught below.
            intent.putExtra("image_path", imageArray.get(imageArray.size() - 1));
            // When online, the launch waits until processDirectAd calls onAdsDismissed; offline it
            // starts at once. onActivityResult has no branch for 333, and the class takes sticker
            // results only from the ACTION_DASH broadcast carrying sticker_path.
            if (Utils.isInternetConnected(getActivity())) {
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        startActivityForResult(intent, 333);
                    }
                });
            } else {
                startActivityForResult(intent, 333);
            }
            checkForUndoRedoImage();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Closes any open panel and hands the current image path to the text screen; the result
     * returns under request 444 with a "text_path" extra.
     */
    private void ApplyText() {
        iv_alldata.setVisibility(View.VISIBLE);
        img_undo.setVisibility(View.VISIBLE);
        img_close.setVisibility(View.GONE);
        img_redo.setVisibility(View.VISIBLE);
        img_reset.setVisibility(View.VISIBLE);

        processAd();
        rotateAd();
        resetFilterIcon();
        resetAdjustmentIcon();
        resetFramesIcon();

        try {
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
            }

            GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Dashboard", "Text");
            clearAdView(false);

            final Intent intent = new Intent(getActivity(), TextActivity.class);
            intent.putExtra("image_path", imageArray.get(imageArray.size() - 1));

            if (Utils.isInternetConnected(getActivity())) {
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        startActivityForResult(intent, 444);
                    }
                });
            } else {
                startActivityForResult(intent, 444);
            }
            checkForUndoRedoImage();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Crops the current image, the last history entry; with an empty list it shows a toast
     * instead.
     */
    public void Crop_Image() {
        if (imageArray.size() > 0 && imageArray != null) {
            String ImagePath = imageArray.get(imageArray.size() - 1);
            Debug.e(TAG, "file_path:: " + ImagePath);
            Normal_Crop_Image(ImagePath);
        } else {
            alert.showAlertToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Brings up crop screen
     */
    private void Normal_Crop_Image(final String _intput) {
        // Request 393 has no branch in onActivityResult.
        clearAdView(false);
        final Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("image_path", _intput);
        if (Utils.isInternetConnected(getActivity())) {
            processDirectAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    startActivityForResult(intent, 393);
                }
            });
        } else {
            startActivityForResult(intent, 393);
        }
    }

    /**
     * Brings up image browser from phone
     */
    public void Image_From_Gallery() {
        // Opens the system picker for any image type under request 292; the spinner turned on here
        // is turned off at the top of onActivityResult.
        try {
            clearAdView(false);
            setProgress(true);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 292);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setProgress(false);
        Debug.e(TAG, "requestCode: " + requestCode);
        Debug.e(TAG, "resultCode : " + resultCode);
        if (requestCode == 444) { // Text
            if (Utils.isInternetConnected(getActivity())) {
                startLoadAdd(R.id.adLayout);
            }
            if (resultCode == Activity.RESULT_OK) {
                // The text screen's output is used only with RESULT_OK and a non-empty
                // "text_path"; it becomes the next history entry and is shown unscaled.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("text_path")) {
                    String text_path = data.getStringExtra("text_path");
                    if (text_path != null && text_path.length() != 0) {
                        try {
                            addImageArray(text_path);
                            Debug.d(TAG, "imageArray ==> " + imageArray.size());
                            Glide.with(this)
                                    .asBitmap()
                                    .load(new File(text_path))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onLoadCleared(Drawable arg0) {
                                        }

                                        @Override
                                        public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                                            img_main_background.setImageBitmap(bmp);
                                            isEditChange = true;
                                            setProgress(false);
                                        }
                                    });
                            checkForUndoRedoImage();
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }
                }
            }
        } else if (requestCode == 292) { // Gallery
            if (Utils.isInternetConnected(getActivity())) {
                startLoadAdd(R.id.adLayout);
            }
            if (resultCode == Activity.RESULT_OK) {
                processAd();
                rotateAd();
                if (data != null && data.getData() != null) {
                    // The content Uri is resolved to a file path through UriHelper; when that
                    // yields null or an empty string fileUri keeps its earlier value.
                    Uri tmp_fileUri = data.getData();
                    Debug.e(TAG, "tmp_fileUri : " + tmp_fileUri.getPath());
                    String selectedImagePath = UriHelper.getPath(getActivity(), tmp_fileUri);
                    if (selectedImagePath != null && selectedImagePath.length() != 0) {
                        Debug.e(TAG, "selectedImagePath : " + selectedImagePath);
                        fileUri = new File(selectedImagePath);
                        Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
                    }
                }

                if (fileUri != null && fileUri.exists()) {
                    file_path = fileUri.getAbsolutePath();
                    Debug.e(TAG, "file_path::" + file_path);
                    // displayImage fits the picture to the canvas and records it, so a gallery
                    // pick adds a history entry rather than replacing the history.
                    displayImage(file_path, false);
                }

                checkForUndoRedoImage();
            }
        }
    }

    /**
     * Each reset helper unhighlights one toolbar button and starts the fade of its panel; the
     * panel stays VISIBLE until the fade ends.
     */
    private void resetFramesIcon() {
        try {
            ll_img_crop.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            hideView(pixel_hor);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    private void resetFilterIcon() {
        try {
            ll_img_effect.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            hideView(effects_hor);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    private void resetAdjustmentIcon() {
        try {
            ll_img_add_photo.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            hideView(bottom_view_color);
            hideView(ll_adjustSeekbar);
        } catch (Exception localException) {
            Debug.PrintException(localException);
        }
    }

    /**
     * Highlights the given adjustment button; resetMainIndicatorView clears these highlights.
     */
    public void AdjustmentSelected(LinearLayout view) {
        view.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
    }

    /**
     * Confirms a full reset. The dialog is built and shown only if it has a window.
     */
    private void openResetDialog() {
        Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            View view = getLayoutInflater().inflate(R.layout.dialog_reset_change, null);

            TextView tvTitleText = view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getBold(getActivity()));

            TextView txt_save = view.findViewById(R.id.txt_save);
            TextView txt_exit = view.findViewById(R.id.txt_exit);

            dialogspinner.setContentView(view);
            dialogspinner.show();

            txt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    // The path of the first entry is read now, before the list is trimmed, so the
                    // load still shows the base image.
                    Glide.with(DashActivity.this)
                            .asBitmap()
                            .load(imageArray.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .into(img_main_background);
                    // keep only the original image
                    imageArray.subList(1, imageArray.size()).clear();
                    // After the trim only the base image remains, so undo, redo and reset are
                    // disabled and their listeners removed until checkForUndoRedoImage finds
                    // history again.
                    imageArrayRedo.clear();
                    frame.setVisibility(View.GONE);
                    img_undo.setImageResource(R.drawable.ic_undo_disable);
                    img_undo.setOnClickListener(null);
                    img_redo.setImageResource(R.drawable.ic_redo_disable);
                    img_redo.setOnClickListener(null);
                    img_reset.setImageResource(R.drawable.ic_reset_disable);
                    img_reset.setOnClickListener(null);
                    dialogspinner.dismiss();
                }
            });

            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                }
            });
        }
    }

    /**
     * Shown on back when edits are unsaved. Save counts the save in a preference (for example 4
     * becomes 5) and runs SaveFilesTask with isFinish true, so the screen closes after a
     * successful write; exit returns to StartActivity with the back stack cleared.
     */
    public void ShowSaveChangesDialog() {
        Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            View view = getLayoutInflater().inflate(R.layout.dialog_save_change, null);

            TextView tvTitleText = view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getBold(getActivity()));

            TextView save_txt = view.findViewById(R.id.txt_save);
            TextView exit_txt = view.findViewById(R.id.txt_exit);

            dialogspinner.setContentView(view);
            dialogspinner.show();

            save_txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    int iCount = Utils.getPref(getActivity(), "save_image_count", 0);
                    Utils.setPref(getActivity(), "save_image_count", ++iCount);
                    dialogspinner.dismiss();
                    new SaveFilesTask(true, true).execute(layout_main_frame);
                }
            });

            exit_txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                    GoogleAnalyticsUtils.sendEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.discard));
                    final Intent intent = new Intent(DashActivity.this, StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (Utils.isInternetConnected(getActivity())) {
                        processDirectAd(getActivity(), new OnAdsListner() {
                            @Override
                            public void onAdsDismissed() {
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                    } else {
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Shown when back or close is pressed with a panel open: save commits the canvas as a new
     * entry, exit throws away what the panel shows. Both act only after processDirectAd calls
     * onAdsDismissed.
     */
    public void ShowPanelChangesDialog() {
        Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = dialogspinner.getWindow();

            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.copyFrom(window.getAttributes());

            window.setAttributes(layoutParams);

            View view = getLayoutInflater().inflate(R.layout.dialog_save_change, null);

            TextView tvTitleText = view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getBold(getActivity()));

            TextView txt_save = view.findViewById(R.id.txt_save);
            TextView txt_exit = view.findViewById(R.id.txt_exit);

            dialogspinner.setContentView(view);
            dialogspinner.show();

            txt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            // The canvas snapshot includes the colour filter and the frame
                            // overlay, so both are baked into the saved file.
                            Bitmap screenshort = Utils.getCacheBitMap(layout_main_frame);
                            String savepath = Utils.SaveFinalEffectImage(getApplicationContext(), screenshort, String.valueOf(imageArray.size()));
                            addImageArray(savepath);
                            // Shown as it is: it already has the canvas size, and displayImage
                            // would append a second history entry for it.
                            Glide.with(DashActivity.this)
                                    .asBitmap()
                                    .load(savepath)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                    .into(img_main_background);
                            // After the commit the live filter and frame overlay are cleared,
                            // since they are now part of the saved image and would otherwise be
                            // applied twice.
                            isEditChange = true;
                            if (effects_hor.getVisibility() == View.VISIBLE) {
                                hideView(effects_hor);
                                checkForUndoRedoImage();
                            } else if (pixel_hor.getVisibility() == View.VISIBLE) {
                                hideView(pixel_hor);
                                checkForUndoRedoImage();
                            }
                            resetAdjustmentIcon();
                            Debug.e("TAG", "saveimag33: " + screenshort);
                            iv_alldata.setVisibility(View.VISIBLE);
                            img_undo.setVisibility(View.VISIBLE);
                            img_close.setVisibility(View.GONE);
                            img_redo.setVisibility(View.VISIBLE);
                            img_reset.setVisibility(View.VISIBLE);

                            img_main_background.setColorFilter(null);
                            frame.setBackgroundDrawable(null);
                            dialogspinner.dismiss();
                        }
                    });
                }
            });

            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {

                            // Panels are hidden and the top bar restored in the same way for save
                            // and exit.
                            if (effects_hor.getVisibility() == View.VISIBLE) {
                                hideView(effects_hor);
                                checkForUndoRedoImage();
                            } else if (pixel_hor.getVisibility() == View.VISIBLE) {
                                hideView(pixel_hor);
                                checkForUndoRedoImage();
                            }
                            resetAdjustmentIcon();

                            iv_alldata.setVisibility(View.VISIBLE);
                            img_undo.setVisibility(View.VISIBLE);
                            img_close.setVisibility(View.GONE);
                            img_redo.setVisibility(View.VISIBLE);
                            img_reset.setVisibility(View.VISIBLE);

                            // Discard reloads the last history entry, dropping whatever the panel
                            // showed but never committed. It is shown as it is, without adding it to
                            // history again.
                            Glide.with(DashActivity.this)
                                    .asBitmap()
                                    .load(imageArray.get(imageArray.size() - 1))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                    .into(img_main_background);
                            isEditChange = true;

                            img_main_background.setColorFilter(null);
                            frame.setBackgroundDrawable(null);
                            dialogspinner.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Unhighlights all six adjustment buttons and clears every From flag; callers set one flag
     * again afterwards.
     */
    public void resetMainIndicatorView() {
        ll_img_brightness.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_contrast.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_exposure.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_hue.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_saturation.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_temp.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        FromBrightness = false;
        FromContrast = false;
        FromExposure = false;
        FromHue = false;
        FromSaturation = false;
        FromTemp = false;
    }

    /**
     * Not exported: from API 33 through the flag overload, below it through ContextCompat, so only
     * this app's broadcasts reach dashReceiver. The priority matters only for ordered broadcasts.
     */
    private void initBC() {

        try {

            // Only intents with this exact action string reach dashReceiver.
            IntentFilter intFilter = new IntentFilter("ACTION_DASH");
            intFilter.setPriority(Integer.MAX_VALUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(dashReceiver, intFilter, RECEIVER_NOT_EXPORTED);
            } else
                ContextCompat.registerReceiver(this, dashReceiver, intFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onDestroy; unregistering a receiver that is not registered throws, which is
     * caught and logged.
     */
    private void destroyBC() {
        try {
            unregisterReceiver(dashReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives sticker results: the "sticker_path" extra is recorded as the next history entry and
     * shown, and the undo and redo buttons are refreshed. Broadcasts without that extra are
     * ignored.
     */
    BroadcastReceiver dashReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    if (extras.containsKey("sticker_path")) {
                        // The image loader is initialised before use, since the broadcast can
                        // arrive while the activity is in the background.
                        initImageLoader();
                        String stickerPath = extras.getString("sticker_path");
                        Debug.e(TAG, "sticker_path:--NEW " + stickerPath);
                        addImageArray(stickerPath);
                        isEditChange = true;
                        Debug.d(TAG, "imageArray ==> " + imageArray.size());
                        Glide.with(DashActivity.this)
                                .asBitmap()
                                .load(new File(stickerPath))
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(img_main_background);
                        checkForUndoRedoImage();
                    }
                }
            }
        }
    };

    /***
     * Loading bitmap of photo recevied by broadcast
     */
    public void loadBitmapofStickerPhoto(String stickerPath) {
        Debug.e(TAG, "sticker_path OLD:" + stickerPath);

        String imageUri = "file://" + stickerPath;
        MemoryCacheUtils.removeFromCache(imageUri, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(imageUri, imageLoader.getDiskCache());

        imageLoader.loadImage(imageUri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    Debug.e(TAG, " photoImg.getHeight():" + loadedImage.getHeight());
                    Debug.e(TAG, "photoImg.getWidth():" + loadedImage.getWidth());
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                setProgress(false);
            }
        });
    }

    /**
     * Fits the drawable into the measured ImageView keeping its aspect ratio. Example: view
     * 1080x1400, image 2000x1000: 1400/1000 = 1.4 is more than 1080/2000 = 0.54, so width stays
     * 1080 and height = 1000 * 1080 / 2000 = 540. The canvas is resized to that box and the image
     * is letterboxed into it and recorded.
     */
    public void getBitmapSize(ImageView imageView) {
        int height = imageView.getMeasuredHeight();
        int width = imageView.getMeasuredWidth();
        // Requires a drawable on the view; updateUiheight sets one just before calling this.
        int intrinsicHeight = imageView.getDrawable().getIntrinsicHeight();
        int intrinsicWidth = imageView.getDrawable().getIntrinsicWidth();
        // The smaller ratio decides which side limits the fit; the other side is derived with
        // integer division, which truncates.
        if ((float) height / intrinsicHeight <= (float) width / intrinsicWidth) {
            width = intrinsicWidth * height / intrinsicHeight;
        } else {
            height = intrinsicHeight * width / intrinsicWidth;
        }
        Debug.e(TAG, "New Width => " + width + " Height => " + height);
        resizeAllImageView(width, height);

        // original_img becomes the canvas-sized version, so filters later run on exactly the
        // pixels the canvas shows.
        original_img = scaleBitmap(original_img, width, height);
        SaveImageBitmapFromBitmapTask(original_img);
    }

    /**
     * Sizes the canvas container to the fitted box and centres it in its parent.
     */
    public void resizeAllImageView(int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        layout_main_frame.setLayoutParams(lp);
    }

    /**
     * Saves the bitmap on the calling thread under the current entry count as file name, passes
     * the path (null on failure) to addImageArray, and displays the newest entry.
     */
    public void SaveImageBitmapFromBitmapTask(Bitmap bmp) {
        String savepath;
        try {
            String file_name = String.valueOf(imageArray.size());
            Debug.e(TAG, "file_name --> " + file_name);
            savepath = Utils.SaveFinalEffectImage(getActivity(), bmp, file_name);
        } catch (Exception e) {
            Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            savepath = null;
        }
        addImageArray(savepath);

        Glide.with(DashActivity.this)
                .asBitmap()
                .load(imageArray.get(imageArray.size() - 1))
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(img_main_background);
    }

    /**
     * Scales the bitmap to fit newWidth x newHeight and centres it on a black background of
     * exactly that size. Example: 1000x1000 into 1080x540: width scale 1.08 gives 1080x1080,
     * taller than 540, so height scale 0.54 gives 540x540, drawn at left (1080 - 540) / 2 = 270,
     * top 0.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Debug.v(TAG, "MaxWidth and MaxHeight are " + newWidth + "--" + newHeight);

        if (newWidth > 0 && newHeight > 0 && bitmapToScale != null) {

            final int width = bitmapToScale.getWidth();
            final int height = bitmapToScale.getHeight();

            final float widthScale = newWidth / (float) width;
            final float heightScale = newHeight / (float) height;

            int new_width = (int) Math.floor(width * widthScale);
            int new_height = (int) Math.floor(height * widthScale);

            // Width scaling is tried first; if either side overflows the box, height scaling is
            // used instead.
            if (new_width > newWidth || new_height > newHeight) {
                new_width = (int) Math.floor(width * heightScale);
                new_height = (int) Math.floor(height * heightScale);
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapToScale, new_width, new_height, true);

            Bitmap background = Bitmap.createBitmap(newWidth, newHeight,
                    Bitmap.Config.ARGB_8888);

            float originalWidth = new_width;
            float originalHeight = new_height;
            Canvas canvas = new Canvas(background);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            float left = 0, top = 0;
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            // A scaled image relatively wider than the box is centred vertically, otherwise
            // horizontally; the axis it already fills gets offset 0.
            if (originalWidth / originalHeight >= newWidth / (float) newHeight) {
                left = 0;
                top = (newHeight - originalHeight) / 2;
            } else {
                top = 0;
                left = (newWidth - originalWidth) / 2;
            }
            canvas.drawBitmap(scaledBitmap, left, top, null);
            return background;
        }

        // A zero or negative box or a null bitmap is returned unchanged, with no letterbox.
        return bitmapToScale;
    }

    /**
     * Loads a file, optionally scales it to the screen width, and passes it to updateUiheight,
     * which fits and records it.
     */
    private void displayImage(String filePath, boolean isCrop) {
        Debug.e(TAG, "file_path:" + filePath);
        Glide.with(this)
                .asBitmap()
                .load(new File(filePath))
                // Uncached like the other loads: history names are reused, and a memory-cache hit
                // would arrive before the first layout, when the canvas still measures 0x0.
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap bitmap = resource;
                        // displayImage is private and both calls in this class pass false, so this
                        // scaling branch is not taken.
                        if (isCrop) {
                            float scalingFactor = getBitmapScalingFactor(bitmap);
                            bitmap = ScaleBitmap(bitmap, scalingFactor);
                        } else {
                            Log.e(TAG, "onResourceReady: " + bitmap.toString());
                        }
                        updateUiheight(bitmap);
                        setProgress(false);
                    }
                });
    }

    /**
     * Sets the new image as both filter source and result, shows it, then fits and records it;
     * getBitmapSize reads the drawable set just before. A null bitmap is ignored.
     */
    private void updateUiheight(Bitmap bitmap) {
        if (bitmap != null) {
            isEditChange = true;
            original_img = bitmap;
            filtered_img = bitmap;
            img_main_background.setImageBitmap(bitmap);
            getBitmapSize(img_main_background);
        }
    }

    /**
     * Scale that makes the bitmap as wide as the display minus the image view's horizontal
     * margins. Example: display 1080, margins 20 and 20, bitmap 2080 wide: 1040 / 2080 = 0.5.
     */
    private float getBitmapScalingFactor(Bitmap bitmap) {
        int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams backgroundPhotoParams = (FrameLayout.LayoutParams) img_main_background
                .getLayoutParams();
        int backgroundPhotoWidth = deviceWidth - (backgroundPhotoParams.leftMargin + backgroundPhotoParams.rightMargin);
        return (float) backgroundPhotoWidth / (float) bitmap.getWidth();

    }

    /**
     * The scaled size is truncated to whole pixels: factor 0.5 on 1001x751 gives 500x375.
     */
    public Bitmap ScaleBitmap(Bitmap bmp, float scalingFactor) {
        int height = (int) ((scalingFactor) * bmp.getHeight());
        int width = (int) ((scalingFactor) * bmp.getWidth());
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    /**
     * Reads the server status JSON sent with packageName + ".UPDATE_ACTION" into ResponceData.
     * Status 1 or 2 re-enables the account, stores the ad flag and may offer an update when the
     * server version code is higher than the installed one; status 3 disables the account and
     * shows an alert. Other statuses, empty strings and unparsable replies do nothing.
     */
    private class UpdateAppStatusReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Debug.e(TAG, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            if (intent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                Debug.e(TAG, "UpdateAppData UPDATE_ACTION Call:");
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                    String jsonStr = bundle.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                    if (jsonStr != null && jsonStr.length() > 0) {
                        Debug.e(TAG, "UpdateAppData response:" + jsonStr);
                        Type type = new TypeToken<ResponceData>() {
                        }.getType();
                        ResponceData responceData = new Gson().fromJson(jsonStr, type);

                        if (responceData != null && (responceData.statuscode == 1 || responceData.statuscode == 2)) {
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
                            if (responceData.disabled_ad == 1) {
                                Utils.setPref(getActivity(), Constant.DISABLE_AD, true);
                                removeAd();
                            } else {
                                Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
                            }
                            if (responceData.meta_values != null) {
                                if (responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2) {
                                    if (responceData.meta_values.current_version_code > Utils
                                            .getAppVersionCode(getActivity())) {
                                        alert.updateAPKDialog(getActivity(), responceData.meta_values.update_app,
                                                responceData.meta_values.update_url);
                                    }
                                }
                            }
                        } else if (responceData != null && responceData.statuscode == 3) {
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                            alert.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds and shows the share dialog for a saved image: preview, share buttons, set-as, done
     * (return to StartActivity) and back (stay editing). Any previous share dialog is dismissed
     * first.
     */
    public void showSaveSharePhotoDialog(final Activity activity, final String image_path) {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity));
            LayoutInflater inflater = activity.getLayoutInflater();
            View convertView = inflater.inflate(R.layout.dialog_share_photo_layout, null);
            builder.setView(convertView);

            // Both image loader caches are emptied before the preview so an image rewritten under
            // a reused name is not shown stale.
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            ImageView imgPrv = (ImageView) convertView.findViewById(R.id.crop_photo);
            if (image_path.startsWith("file://")) {
                MemoryCacheUtils.removeFromCache(image_path, imageLoader.getMemoryCache());
                DiskCacheUtils.removeFromCache(image_path, imageLoader.getDiskCache());
                imageLoader.displayImage(image_path, imgPrv);
            } else {
                Glide.with(DashActivity.this)
                        .asBitmap()
                        .load(new File(image_path))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                imgPrv.setImageBitmap(resource);
                            }
                        });
            }

            ImageView img_fb = (ImageView) convertView.findViewById(R.id.share_facebook);
            img_fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(activity, "Google Play Store", "Share", "Facebook");
                        setProgress(true);
                        // Each share icon passes a fixed package name to
                        // ChangeConstants.shareImageDialog; further down each icon is hidden
                        // unless Utils.isAppInstalled finds that package.
                        ChangeConstants.shareImageDialog(activity, image_path, getString(R.string.app_name),
                                "com.facebook.katana");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView img_wp = (ImageView) convertView.findViewById(R.id.share_whatup);
            img_wp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(activity, "Google Play Store", "Share", "Whatsup");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(activity, image_path, getString(R.string.app_name),
                                "com.whatsapp");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });


            ImageView img_inst = (ImageView) convertView.findViewById(R.id.share_instagram);
            img_inst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(activity, "Google Play Store", "Share", "Instagram");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(activity, image_path, getString(R.string.app_name),
                                "com.instagram.android");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView img_gplus = (ImageView) convertView.findViewById(R.id.share_gplus);
            img_gplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(activity, "Google Play Store", "Share", "G plus");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(activity, image_path, getString(R.string.app_name),
                                "com.google.android.apps.plus");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView img_twitter = (ImageView) convertView.findViewById(R.id.share_twitter);
            img_twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(activity, "Google Play Store", "Share", "Twitter");
                        setProgress(true);
                        ChangeConstants.shareImageDialog(activity, image_path, getString(R.string.app_name),
                                "com.twitter.android");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });

            ImageView img_other = (ImageView) convertView.findViewById(R.id.share_other);
            img_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        GoogleAnalyticsUtils.sendEvent(activity, "Google Play Store", "Share", "All Share apps");
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                    setProgress(true);
                    // The overload without a package name is used for the generic share option.
                    ChangeConstants.shareImageDialog(activity, image_path, getString(R.string.app_name));
                }
            });
            // ------------------------------------------------------------
            ImageView iv_done = (ImageView) convertView.findViewById(R.id.iv_close_dialog_ss);
            // Done counts the save in the same "save_image_count" preference as
            // ShowSaveChangesDialog and returns to StartActivity with the task cleared.
            iv_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                    int iCount = Utils.getPref(getActivity(), "save_image_count", 0);
                    Utils.setPref(getActivity(), "save_image_count", ++iCount);
                    Debug.e(TAG, "!!! SAVE_IMAGE_COUNT: " + Utils.getPref(getActivity(), "save_image_count", 0));
                    final Intent intent = new Intent(DashActivity.this, StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (Utils.isInternetConnected(getActivity())) {
                        processDirectAd(getActivity(), new OnAdsListner() {
                            @Override
                            public void onAdsDismissed() {
                                startActivity(intent);
                                activity.finish();
                            }
                        });
                    } else {
                        startActivity(intent);
                        activity.finish();
                    }
                }
            });
            // ---------------------------------------------------------------
            ImageView ivback = (ImageView) convertView.findViewById(R.id.iv_back_dialog_ss);
            // Back closes the dialog and reloads the last history entry into the view and into
            // both filter fields, so editing resumes from the saved image.
            ivback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageLoader.loadImage("file://" + imageArray.get(imageArray.size() - 1), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            setProgress(true);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            setProgress(false);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            img_main_background.setImageBitmap(loadedImage);
                            original_img = loadedImage;
                            filtered_img = loadedImage;
                            setProgress(false);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            setProgress(false);
                        }
                    });


                    dismissAlertDialog();
                }
            });
            Button btn_set_as = (Button) convertView.findViewById(R.id.btn_setAs);
            btn_set_as.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "file://" + image_path);
                    setAsWallPaper(image_path);
                }
            });

            TextView txt_set_as = (TextView) convertView.findViewById(R.id.txt_setAs);
            txt_set_as.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "file://" + image_path);
                    setAsWallPaper(image_path);
                }
            });

            // Icons for share targets whose package is not installed are removed from the layout.
            if (Utils.isAppInstalled(activity, "com.facebook.katana"))
                img_fb.setVisibility(View.VISIBLE);
            else
                img_fb.setVisibility(View.GONE);
            if (Utils.isAppInstalled(activity, "com.whatsapp"))
                img_wp.setVisibility(View.VISIBLE);
            else
                img_wp.setVisibility(View.GONE);
            if (Utils.isAppInstalled(activity, "com.instagram.android"))
                img_inst.setVisibility(View.VISIBLE);
            else
                img_inst.setVisibility(View.GONE);
            if (Utils.isAppInstalled(activity, "com.google.android.apps.plus"))
                img_gplus.setVisibility(View.VISIBLE);
            else
                img_gplus.setVisibility(View.GONE);
            if (Utils.isAppInstalled(activity, "com.twitter.android"))
                img_twitter.setVisibility(View.VISIBLE);
            else
                img_twitter.setVisibility(View.GONE);

            materialDialog = builder.create();
            materialDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            materialDialog.show();

            int iUnselectedColor = Color.parseColor(Utils.getPref(activity, "APP_COLOR_THEME", "#212121"));
            Button btnNegative = materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnNegative.setTextColor(iUnselectedColor);

            Button btnPositive = materialDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnPositive.setTextColor(iUnselectedColor);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Scans the saved file into the media store to get a content Uri, then offers it through an
     * ACTION_ATTACH_DATA chooser; if that start fails, the image is opened with ACTION_VIEW
     * instead. A path that is not an existing file does nothing.
     */
    public void setAsWallPaper(final String savedPath) {
        try {
            File imagefile = new File(savedPath);
            if (imagefile.isFile()) {
                MediaScannerConnection.scanFile(getActivity(), new String[]{imagefile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, final Uri picUri) {
                                try {
                                    // The scan callback arrives off the main thread, so the
                                    // activity start is posted to the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Debug.e(TAG, "picUri : " + picUri);
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(picUri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            } catch (Exception e) {
                                                Debug.PrintException(e);
                                                try {
                                                    Intent viewIntent = new Intent();
                                                    viewIntent.setAction(Intent.ACTION_VIEW);
                                                    viewIntent.setDataAndType(picUri, "image/*");
                                                    startActivity(viewIntent);
                                                } catch (Exception e2) {
                                                    Debug.PrintException(e2);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Debug.PrintException(e);
                                    alert.showAlertToast(getActivity(), getString(R.string.Fail_to_load_image));
                                }
                            }
                        });
            }
        } catch (Exception e) {
            Debug.PrintException(e);
            alert.showAlertToast(getActivity(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Fades a view out over 100 ms and sets GONE only when the animation ends; until then
     * getVisibility still reports the old state, which several toggles depend on.
     */
    public void hideView(View v) {
        v.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fades a view in over 100 ms; VISIBLE is set when the animation ends.
     */
    public void showView(View v) {
        v.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Syncs the three history buttons with the lists: undo needs more than one entry, since the
     * base image cannot be undone; redo needs an undone entry; reset needs either. Example: [a]
     * with empty redo disables all three, [a, b] enables undo and reset. Disabled buttons also
     * lose their listener, so taps on them do nothing.
     */
    public void checkForUndoRedoImage() {
        Log.e(TAG, "imageArray.size()==> " + imageArray.size());
        Log.e(TAG, "imageArrayRedo.size()==> " + imageArrayRedo.size());

        if (imageArray.size() > 1) {
            img_undo.setImageResource(R.drawable.ic_undo);
            img_undo.setOnClickListener(mOnClickListener);
        } else {
            img_undo.setImageResource(R.drawable.ic_undo_disable);
            img_undo.setOnClickListener(null);
        }

        if (imageArrayRedo.size() > 0) {
            img_redo.setImageResource(R.drawable.ic_redo);
            img_redo.setOnClickListener(mOnClickListener);
        } else {
            img_redo.setImageResource(R.drawable.ic_redo_disable);
            img_redo.setOnClickListener(null);
        }

        if (imageArrayRedo.size() == 0) {
            img_redo.setImageResource(R.drawable.ic_redo_disable);
            img_redo.setOnClickListener(null);
        }

        if (imageArray.size() > 1 || imageArrayRedo.size() > 0) {
            img_reset.setImageResource(R.drawable.ic_reset);
            img_reset.setOnClickListener(mOnClickListener);
        } else {
            img_reset.setImageResource(R.drawable.ic_reset_disable);
            img_reset.setOnClickListener(null);
        }
        Debug.d(TAG, "imageArray.size()==> " + imageArray.size());
        Debug.d(TAG, "imageArrayRedo.size()==> " + imageArrayRedo.size());
    }

    /**
     * Dismisses, cancels and forgets the share dialog so the next showSaveSharePhotoDialog builds
     * a fresh one; with no dialog it does nothing.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing())
                    materialDialog.dismiss();
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    private void dismissAlertDialog2() {
        try {
            if (materialDialog2 != null) {
                if (materialDialog2.isShowing())
                    materialDialog2.dismiss();
                materialDialog2.cancel();
                materialDialog2 = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Writes the canvas to a permanent picture file off the main thread, then records it and
     * either finishes the activity (isFinish) or opens the share dialog (isShare).
     */
    private class SaveFilesTask extends AsyncTask<FrameLayout, Void, String> {
        final boolean isShare;
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(FrameLayout... params) {
            String savedPath = null;
            try {
                // Name is a fixed prefix plus whole seconds since the epoch, so two saves within
                // the same second get the same name.
                file_name = "Tattoo design apps for men" + "_" + (System.currentTimeMillis() / 1000);
                Bitmap file_processing_bitmap = Utils.getCacheBitMap(params[0]);
                if (file_processing_bitmap != null) {
                    savedPath = Utils.savePicture(getActivity(), file_processing_bitmap, file_name, image_quality,
                            photo_type);
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return savedPath;
        }

        @Override
        protected void onPostExecute(String savedPath) {
            super.onPostExecute(savedPath);
            try {
                setProgress(false);
                if (savedPath != null && savedPath.length() != 0) {
                    isEditChange = false;
                    addImageArray(savedPath);
                    // isFinish takes precedence: when both flags are true the activity closes and
                    // the share dialog is not shown.
                    if (isFinish) {
                        if (Utils.isInternetConnected(getActivity())) {
                            processDirectAd(getActivity(), new OnAdsListner() {
                                @Override
                                public void onAdsDismissed() {
                                    getActivity().finish();
                                }
                            });
                        } else {
                            getActivity().finish();
                        }
                    } else {
                        if (isShare)
                            showSaveSharePhotoDialog(getActivity(), savedPath);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Bakes the live colour filter into the bitmap: the view is snapshotted while the filter is
     * still drawn, then the filter is cleared and the snapshot shown. Reversing these steps would
     * lose the adjustment. Only the activity's own image view is handled.
     */
    public void loadNewBitmaptoImageView(ImageView img_main_background) {
        if (img_main_background == this.img_main_background) {
            Bitmap _img = Utils.getCacheBitMap(this.img_main_background);
            img_main_background.setColorFilter(null);
            img_main_background.setImageBitmap(_img);
        }
    }

    /**
     * Commits the given container as a new history entry: it is snapshotted, saved under the
     * current count, recorded and reloaded, the live filter is cleared, and the frame view is
     * hidden when isFromFrames is set.
     */
    public void loadPrevBitmap(FrameLayout img_main_background) {
        isFromFilter = false;
        isFromAdjustMent = false;
        Bitmap _img = Utils.getCacheBitMap(img_main_background);
        String savepath = Utils.SaveFinalEffectImage(getActivity(), _img, String.valueOf(imageArray.size()));
        addImageArray(savepath);

        // runOnUiThread runs at once when already on the main thread and posts otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Glide.with(DashActivity.this)
                        .asBitmap()
                        .load(new File((imageArray.get(imageArray.size() - 1))))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(DashActivity.this.img_main_background);
                DashActivity.this.img_main_background.setColorFilter(null);
                if (isFromFrames)
                    frame.setVisibility(View.GONE);
            }
        });
        Debug.d(TAG, "ImageArrayUndo Size ==> " + imageArray.size());
    }

    /**
     * Same commit as the FrameLayout overload, taking the snapshot from the image view alone, so
     * the frame overlay is not part of it.
     */
    public void loadPrevBitmap(ImageView img_main_background) {
        isFromFilter = false;
        isFromAdjustMent = false;

        Bitmap _img = Utils.getCacheBitMap(img_main_background);
        String savepath = Utils.SaveFinalEffectImage(getActivity(), _img, String.valueOf(imageArray.size()));
        addImageArray(savepath);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Glide.with(DashActivity.this)
                        .asBitmap()
                        .load(new File((imageArray.get(imageArray.size() - 1))))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(DashActivity.this.img_main_background);
                DashActivity.this.img_main_background.setColorFilter(null);
                if (isFromFrames)
                    frame.setVisibility(View.GONE);
            }
        });
        Debug.d(TAG, "ImageArrayUndo Size ==> " + imageArray.size());
    }

    /**
     * With a panel open, back offers commit or discard; otherwise it closes the panels and asks to
     * save unsaved edits, or finishes once processDirectAd calls back.
     */
    @Override
    public void onBackPressed() {
        if (iv_alldata.getVisibility() == View.GONE) {
            ShowPanelChangesDialog();
        } else {

            resetAdjustmentIcon();
            resetFilterIcon();
            resetFramesIcon();
            processAd();
            rotateAd();

            if (isEditChange) {
                ShowSaveChangesDialog();
            } else {
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        getActivity().finish();
                    }
                });
            }
        }
    }

    /**
     * The image path arrives in the "image_uri" extra; without it the activity finishes. The order
     * below matters: RootDirPath is set before receivers and frame paths use it, history is
     * cleared before initView records the first entry, and the GPU filter objects exist before any
     * filter task runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);
        iv_alldata = findViewById(R.id.iv_alldata);
        Constant.RootDirPath = getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/";
        initBC();
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            file_path = getIntent().getExtras().getString("image_uri");
            Debug.d(TAG, "file_path==> " + file_path);
            if (file_path.startsWith("file://"))
                file_path = file_path.replace("file://", "");
            setProgress(true);
        } else {
            // finish() only schedules the close, so the setup below is skipped: it needs file_path.
            finish();
            return;
        }
        // History starts empty so the launch image becomes entry 0, the base that undo and reset
        // keep.
        imageArray.clear();
        imageArrayRedo.clear();
        initImageLoader();
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();

        initBroadcastReceiver();
        filter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(getActivity());
        initPathForFrames();
        initView();
    }

    /**
     * Registers the status receiver for packageName + ".UPDATE_ACTION" with the in-process
     * broadcast manager; destoryBroadcastReceiver unregisters it in onDestroy.
     */
    private void initBroadcastReceiver() {
        try {
            updateAppStatusReciever = new UpdateAppStatusReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            // StartActivity sends the server status through LocalBroadcastManager.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateAppStatusReciever, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destoryBroadcastReceiver() {
        try {
            if (updateAppStatusReciever != null)
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateAppStatusReciever);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Twenty-one filter items, whose positions are the indices ApplayFilterFilesTask maps to
     * lookup drawables.
     */
    private ArrayList<FilterItem> filters_res = new ArrayList<>();

    /**
     * Applies one lookup filter to original_img off the main thread and shows the result. Index 0
     * means no filter and shows the source unchanged.
     */
    private class ApplayFilterFilesTask extends AsyncTask<Void, Void, Bitmap> {
        int filterIndex;
        Bitmap bm;

        public ApplayFilterFilesTask(int filter) {
            filterIndex = filter;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // Other indices use drawable "lookup" + (index - 1): index 3 decodes lookup2. The
                // result always starts from original_img, so picking another filter replaces the
                // previous one.
                if (filterIndex == 0)
                    filtered_img = original_img;
                else {
                    // lookup drawables are numbered from 0 for filter index 1
                    filter.setBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("lookup" + (filterIndex - 1), "drawable", getPackageName())));
                    gpuImage.setImage(original_img);
                    gpuImage.setFilter(filter);
                    filtered_img = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
            // If filtering throws, the previous filtered_img is returned and shown again.
            return filtered_img;
        }

        @Override
        protected void onPostExecute(Bitmap loadedImage) {
            super.onPostExecute(loadedImage);
            setProgress(false);
            // A null result leaves the current image in place.
            if (loadedImage != null)
                img_main_background.setImageBitmap(loadedImage);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

    }

    /**
     * Decides whether the frame files must be installed: the folder's current file count is
     * compared with the count stored after the last extraction, and copying starts only if they
     * differ or both are zero, and no "stickers" folder exists yet.
     */
    private void initPathForFrames() {
        frameRootFolder = Constant.RootDirPath + filename;
        UnZiproot = Constant.RootDirPath;
        Ziproot = Constant.RootDirPath + filename + ".zip";

        frameRoot = new File(frameRootFolder);
        if (!frameRoot.exists()) {
            frameRoot.mkdirs();
        }

        fileList.clear();
        TotalFileCount = getfileSize(frameRoot);
        // The default is the current count, so when nothing has been stored the two counts match
        // and only the both-zero case can trigger a copy: a first launch with an empty folder
        // gives 0 and 0.
        TotalFileCountFromPref = Utils.getPref(this, "FRAME_FILE_TOTAL_COUNT", TotalFileCount);
        Debug.e(TAG, "TotalFileCount==>" + TotalFileCount);
        if ((TotalFileCountFromPref != TotalFileCount) || (TotalFileCount == 0 && TotalFileCountFromPref == 0)) {
            if (!new File(frameRoot + "/" + "stickers").exists())
                COPYAZIP();
        }
    }

    /**
     * Folder file count from getfileSize, and the count stored after the last extraction. Ziproot
     * is the archive path and UnZiproot the folder it is extracted into.
     */
    int TotalFileCount = -1, TotalFileCountFromPref = 0;
    String Ziproot, UnZiproot;

    /**
     * Copies the assets in the background, then extractZIP runs from the main-thread callback and
     * starts the extraction task, so copying always finishes before extraction begins.
     */
    private void COPYAZIP() {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    CopyAssets();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // File.delete only removes an empty directory, so a frames folder that already
                // holds files is left in place.
                frameRoot.delete();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                extractZIP();
            }
        }.execute();
    }

    /**
     * Copies every file in the assets folder "frames" flat into RootDirPath, so frames.zip lands
     * at the path Ziproot names. A failing file is logged and the loop continues with the next.
     */
    private void CopyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("frames");
        } catch (IOException e) {
            Debug.e("tag", e.getMessage());
        }
        for (String filename : files) {
            System.out.println("File name => " + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("frames/" + filename);
                Debug.e(TAG, "assets Path : frames/" + filename);
                // create a file in the destination
                out = new FileOutputStream(Constant.RootDirPath + filename);
                Debug.e(TAG, "Storage Path: " + Constant.RootDirPath + filename);
                copyFile(in, out);
                in.close();
                in = null;
                out.flush();

                out.close();
                out = null;
            } catch (Exception e) {
                Debug.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; closing both streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Extracts frames.zip into RootDirPath in the background, then stores the resulting file count
     * for initPathForFrames and deletes the archive.
     */
    public void extractZIP() {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    extractFolder(Ziproot, UnZiproot);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(String... values) {
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The recorded count is the one initPathForFrames compares against on the next
                // launch. fileList is shared, so it is emptied first to count only what is on disk.
                fileList.clear();
                Utils.setPref(getActivity(), "FRAME_FILE_TOTAL_COUNT", getfileSize(frameRoot));
                File fdelete = new File(Ziproot);
                fdelete.delete();

                // If the plain delete leaves the file, the canonical path is tried, then
                // Context.deleteFile, which removes a file with that name from the app's private
                // files directory.
                if (fdelete.exists()) {
                    try {
                        fdelete.getCanonicalFile().delete();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    if (fdelete.exists()) {
                        getApplicationContext().deleteFile(fdelete.getName());
                    }
                }

            }

        }.execute();
    }

    /**
     * Unpacks every entry of the archive under extractFolder, creating parent folders as needed
     * and copying file entries in 2 KB blocks; directory entries only create folders. The first
     * exception ends the loop, leaving entries already written on disk.
     */
    public void extractFolder(String zipFile, String extractFolder) {
        ZipFile zip = null;
        try {
            int BUFFER = 2048;
            File file = new File(zipFile);

            zip = new ZipFile(file);
            new File(extractFolder).mkdir();
            Enumeration zipFileEntries = zip.entries();
            // Process each entry
            while (zipFileEntries.hasMoreElements()) {
                // grab a zip file entry
                ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                // The check below resolves the entry name under the archive's own path and keeps
                // it only if the canonical result still starts with that path: "a.data" gives
                // .../frames.zip/a.data and is kept, "../x" resolves beside the archive and is
                // skipped.
                String currentEntry = entry.getName();

                if (!new File(file, currentEntry).getCanonicalPath().startsWith(String.valueOf(file)))
                    continue;

                File destFile = new File(extractFolder, currentEntry);
                File destinationParent = destFile.getParentFile();

                // create the parent directory structure if needed
                destinationParent.mkdirs();

                // Entries are written under extractFolder, not under the archive path used in the
                // check above.
                if (!entry.isDirectory()) {
                    BufferedInputStream is = new BufferedInputStream(
                            zip.getInputStream(entry));
                    int currentByte;
                    // establish buffer for writing file
                    byte data[] = new byte[BUFFER];

                    // write the current file to disk
                    FileOutputStream fos = new FileOutputStream(destFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos,
                            BUFFER);

                    // read and write until last byte is encountered
                    while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, currentByte);
                    }
                    dest.flush();
                    dest.close();
                    is.close();
                }
            }
        } catch (Exception e) {
            Debug.e(TAG, "ERROR: " + e.getMessage());
        } finally {
            // Closing the zip also closes any entry stream still open.
            try {
                if (zip != null)
                    zip.close();
            } catch (IOException e) {
                Debug.e(TAG, "ERROR: " + e.getMessage());
            }
        }
    }

    /**
     * Finishes a commit made with the save icon while a panel was open: the saved file is shown,
     * panels close, the top bar returns, and the live filter and frame overlay are cleared, since
     * both are now in the saved image.
     */
    private void saveprebitmapdata(String path) {
        Glide.with(DashActivity.this)
                .asBitmap()
                .load(new File((path)))
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable arg0) {
                    }

                    @Override
                    public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                        img_main_background.setImageBitmap(loadedImage);
                        isEditChange = true;
                        setProgress(false);
                    }
                });

        // Runs before the Glide load completes; it depends only on the list sizes, which
        // addImageArray already updated.
        checkForUndoRedoImage();

        if (effects_hor.getVisibility() == View.VISIBLE) {
            hideView(effects_hor);
            checkForUndoRedoImage();
        } else if (pixel_hor.getVisibility() == View.VISIBLE) {
            hideView(pixel_hor);
            checkForUndoRedoImage();
        }
        resetAdjustmentIcon();

        iv_alldata.setVisibility(View.VISIBLE);
        img_undo.setVisibility(View.VISIBLE);
        img_close.setVisibility(View.GONE);
        img_redo.setVisibility(View.VISIBLE);
        img_reset.setVisibility(View.VISIBLE);

        img_main_background.setColorFilter(null);
        frame.setBackgroundDrawable(null);
    }

    /**
     * Walks dir recursively and adds every subdirectory and every ".data" file to the field
     * fileList. It returns fileList.size(), and fileList is not cleared here, so callers that
     * count empty it first.
     */
    public int getfileSize(File dir) {
        // A folder with no entries, or a path that is not a folder (listFiles returns null), adds
        // nothing.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    fileList.add(files[i]);
                    getfileSize(files[i]);
                } else {
                    if (files[i].getName().endsWith(".data")) {
                        fileList.add(files[i]);
                    }
                }
            }
        }
        return fileList.size();
    }

    /**
     * Shared accumulator for getfileSize and getfile; its size is the count initPathForFrames and
     * extractZIP compare and store.
     */
    ArrayList<File> fileList = new ArrayList<File>();

    public ArrayList<String> getfile(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    fileFrameList.add(listFile[i].getAbsolutePath());
                    // Subdirectory contents go to fileList through getfileSize, not to
                    // fileFrameList, so only top-level files become frame entries.
                    getfileSize(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".data")) {

                        if (!listFile[i].getName().endsWith("down.data")) {
                            if (!listFile[i].getName().endsWith("thumb.data")) {
                                fileFrameList.add("file://" + listFile[i].getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        return fileFrameList;
    }

    /**
     * Clears every repeat-tap guard so the next adjustment button tapped is handled in full.
     */
    private void resetRetap() {
        retapBrightness = false;
        retapContrast = false;
        retapSaturation = false;
        retapExposure = false;
        retapHue = false;
        retapTemp = false;
    }

    /**
     * Five adjustments use 0..200 centred at 100; temperature uses 0..510 centred at 255. With no
     * flag set the bar is left as it is.
     */
    private void adjustSeekbarMaxAndProgress() {
        if (FromBrightness || FromContrast || FromExposure || FromHue || FromSaturation) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromTemp) {
            seekbar_adjust_color.setMax(510);
            seekbar_adjust_color.setProgress(255);
        }
    }

    /**
     * Item names "filter_0" to "filter_20"; item 0 means no filter and items 1 to 20 map to
     * lookup0 to lookup19 in ApplayFilterFilesTask.
     */
    private void addFilters() {
        filters_res.clear();
        for (int i = 0; i < 21; i++) {
            filters_res.add(new FilterItem("filter_" + i, false));
        }
    }

    /**
     * One unselected item per frame entry, in the order getfile listed them.
     */
    private void addFrames() {
        frames_res.clear();
        for (int i = 0; i < frameUris.size(); i++) {
            frames_res.add(new FrameItem(frameUris.get(i), false));
            Log.e("b", "clicked" + frames_res);
        }
    }

    /**
     * Builds the filter items in the background, then on the main thread marks item 0, the
     * unfiltered image, as selected and hands the list to the adapter.
     */
    private void showFilters() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    addFilters();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgress(true);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (filters_res.size() > 0)
                    filters_res.get(0).selected = true;
                effectAdpater.addAll(filters_res);
                setProgress(false);
            }
        }.execute();
    }

    /**
     * Builds the frame items once, then on each opening clears all selections before marking item
     * 1, so the highlight does not carry over from the last visit.
     */
    private void showFrames() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The frame list is built only once per activity. Later openings reuse
                    // frames_res even if the files on disk have changed.
                    if (!frames_loaded) {
                        addFrames();
                        frames_loaded = true;
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                setProgress(true);
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void result) {
                Log.e("b", "clickedpost");
                super.onPostExecute(result);
                for (int i = 0; i < frames_res.size(); i++) {
                    frames_res.get(i).selected = false;
                }
                // With two frames or more, item 1 is preselected and its image is loaded as the
                // frame overlay; the list view is scrolled to it.
                if (frames_res.size() > 1)
                    frames_res.get(1).selected = true;

                // Scrolls to position 1 even when the list is shorter; the overlay load below is
                // guarded by the size check.
                frameAdapter.addAll(frames_res);
                pixel_layout.smoothScrollToPosition(1);
                if (!frames_res.isEmpty()) {
                    // Item 1's image is loaded asynchronously and becomes the frame overlay when
                    // it arrives.
                    if (frames_res.size() > 1)
                        imageLoader.loadImage(frames_res.get(1).frameUri, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                frame.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                }
                setProgress(false);
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Debug.e(TAG, "onResume");
    }

    /**
     * Unregisters both receivers, deletes the temporary history files through Utils, releases the
     * ad view, then removes the temp image folder. If the first block throws, super.onDestroy
     * still runs before returning.
     */
    @Override
    public void onDestroy() {
        try {
            destroyBC();
            Utils.DeleteTempImageArray();
            clearAdView(true);
            destoryBroadcastReceiver();
        } catch (Exception e) {
            Debug.PrintException(e);
            super.onDestroy();
            return;
        }
        try {
            String path = Constant.RootDirPath + "Temp/TempImage/";
            File file = new File(path);
            // File.delete removes the folder only when it is empty.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception EE) {
        }
        super.onDestroy();
    }

    /**
     * Handles taps in both horizontal lists, telling them apart by parent view.
     */
    AdapterView.OnItemClickListener monItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            if (parent == effects_layout) {
                // The tapped filter becomes the only selected item and the adapter is refilled
                // with the whole list; the position doubles as the filter index, so list order
                // must match addFilters.
                for (int i = 0; i < filters_res.size(); i++) {
                    filters_res.get(i).selected = false;
                }
                filters_res.get(position).selected = true;
                effectAdpater.addAll(filters_res);
                Log.e(TAG, "onItemClick: position effect filter---" + position);
                isEditChange = true;
                new ApplayFilterFilesTask(position).execute();
                isFromFilter = true;
            } else if (parent == pixel_layout) {
                processAd();
                rotateAd();
                // Frame taps select the tapped item the same way and scroll it into view.
                for (int i = 0; i < frames_res.size(); i++) {
                    frames_res.get(i).selected = false;
                }
                frames_res.get(position).selected = true;
                frameAdapter.addAll(frames_res);
                isEditChange = true;
                pixel_layout.smoothScrollToPosition(position);
                Debug.v(TAG, "frames_res.get(position).Pixel==> " + frames_res.get(position).frameUri);
                // The entry whose URI contains "texture_00.9.data" means no frame: the overlay is
                // removed and isFromFrames cleared, so committing does not hide the frame view.
                if (frames_res.get(position).frameUri.contains("texture_00.9.data")) {
                    frame.setBackgroundDrawable(null);
                    isFromFrames = false;
                } else {
                    // Other frames load through the image loader and replace the overlay when
                    // ready; isFromFrames is set at once, before the load completes.
                    imageLoader.loadImage(frames_res.get(position).frameUri, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            frame.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    isFromFrames = true;
                }
            }
        }
    };
}
