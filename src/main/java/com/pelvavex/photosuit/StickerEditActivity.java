/*
 * Lets the user lay one sticker image over a photo, tint it with preset swatch colours, change its
 * opacity with a seek bar, and then flatten the result into a new image file. onCreate loads the
 * last path in the inherited imageArray as the base photo via Glide, and the "sticker_path" extra
 * via Universal Image Loader, which becomes drawableSticker. A second after the photo arrives,
 * getBitmapSize shrinks the frame, photo and sticker views to the photo's aspect ratio. Swatch
 * clicks and seek bar moves act on drawableSticker, which stays null until the sticker loads.
 * Saving captures layout_main_frame, stores it, sends the "ACTION_STICKER_FINISH" and
 * "ACTION_DASH" broadcasts, and finishes; leaving goes through onBackPressed, where isEditChange
 * decides between a save prompt and a direct exit.
 */
package com.pelvavex.photosuit;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.stickerview.DrawableSticker;
import com.android.stickerview.Sticker;
import com.android.stickerview.StickerView;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.Debug;
import com.android.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

public class StickerEditActivity extends LocalBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
    /**
     * Shows the base photo; its measured size and drawable size drive the layout fitting in
     * getBitmapSize.
     */
    private ImageView img_sticker;
    ImageLoader imageLoader;
    ImageView img_save_sticker;
    private SeekBar seekbar_adjust;
    private FrameLayout layout_main_frame;
    Bitmap color_bitmap;
    /**
     * Keeps the bitmap Universal Image Loader returned for the sticker, the same one wrapped into
     * drawableSticker.
     */
    Bitmap sticker_bitmap;
    Bitmap transBitmap;
    /**
     * Set by storeImage to the fixed file returned by getOutputMediaFile, or null when its
     * directory cannot be made.
     */
    File pictureFile;
    ImageView img_default;
    /**
     * The eleven tappable swatches; each one is filled in onCreate with the matching csN colour.
     */
    ImageView c1;
    ImageView c2;
    ImageView c3;
    ImageView c4;
    ImageView c5;
    ImageView c6;
    ImageView c7;
    ImageView c8;
    ImageView c9;
    ImageView c10;
    ImageView c11;
    ImageView img_close;
    String stiker_path;
    /**
     * The last non-null entry of imageArray, used as the base photo.
     */
    private String image_path;
    /**
     * The fully transparent colour applied to the sticker by the default swatch.
     */
    String color;
    /**
     * Hex colours for swatches c1 to c11, assigned in onCreate and parsed on each swatch click.
     */
    String cs1;
    String cs2;
    String cs3;
    String cs4;
    String cs5;
    String cs6;
    String cs7;
    String cs8;
    String cs9;
    String cs10;
    String cs11;
    String flag;
    /**
     * Starts at "0" in onCreate and becomes "1" once the seek bar moves or the save icon is
     * tapped.
     */
    String flagsave;
    /**
     * Swatch rows, shown only when the STICKER_EDIT_COLOR_SHOW preference is true.
     */
    LinearLayout ll_color_row_1, ll_color_row_2;
    File sdCardDirectory;
    private StickerView stickerView;
    /**
     * The one sticker on stickerView; null until the sticker image finishes loading, so tint and
     * opacity changes depend on it.
     */
    DrawableSticker drawableSticker;
    /**
     * Holds the opacity seek bar; hidden while the sticker is being touched or zoomed and shown
     * again afterwards.
     */
    private LinearLayout frm_seekbar_hue;
    /**
     * Selection markers paired with the swatches; is_seletedvisibility hides them all, then the
     * caller shows the one for the chosen colour.
     */
    ImageView img_default_r;
    ImageView c1_r;
    ImageView c2_r;
    ImageView c3_r;
    ImageView c4_r;
    ImageView c5_r;
    ImageView c6_r;
    ImageView c7_r;
    ImageView c8_r;
    ImageView c9_r;
    ImageView c10_r;
    ImageView c11_r;
    /**
     * Written only by changeBackgroundColor.
     */
    private int currentBackgroundColor = Color.WHITE;
    /**
     * True until the sticker is deleted; onBackPressed shows the save prompt only while it is
     * true.
     */
    private boolean isEditChange=true;
    /**
     * Saves last down touch position.
     */
    private float[] lastTouchDownXY;

    /**
     * Returns a new ARGB_8888 bitmap the size of the source. It draws the source through a
     * SRC_ATOP colour filter, so the output keeps each pixel's alpha but takes on the given
     * colour. For example, opaque red turns an opaque sticker into a red silhouette, and
     * transparent areas stay transparent.
     */
    public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color){

        Paint paint = new Paint();

        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY);
        paint.setColorFilter(filter);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        Bitmap changedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas2 = new Canvas(changedBitmap);

            // The returned bitmap comes from this second pass, drawn with the same paint after its
            // filter is swapped to SRC_ATOP.
            ColorFilter filter2 = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            paint.setColorFilter(filter2);
            canvas2.drawBitmap(sourceBitmap, 0, 0, paint);
            return changedBitmap;
    }

    /**
     * Copies src into a new ARGB_8888 bitmap, drawn with paint alpha value. Value runs from 0
     * (invisible) to 255 (unchanged), so 128 gives about half opacity. The local transBitmap
     * shadows the field of the same name and leaves the field untouched.
     */
    public Bitmap makeTransparent(Bitmap src, int value) {
        int width =  src.getWidth();
        int height = src.getHeight();
        Bitmap transBitmap = Bitmap.createBitmap( width , height, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(transBitmap);

        myCanvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();        
        paint.setAlpha(value);
        myCanvas.drawBitmap(src, 0, 0, paint);
        
        return transBitmap;
    }
    /**
     * Only records the colour; nothing in the shown code reads currentBackgroundColor back.
     */
    private void changeBackgroundColor(int color) {
        currentBackgroundColor = color;
    }
    /**
     * Records the x and y of each ACTION_DOWN into lastTouchDownXY. It returns false so the view's
     * own touch handling still receives the event.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:

                    lastTouchDownXY[0] = event.getX();
                    lastTouchDownXY[1] = event.getY();

                    break;
            }
            return false;
        }
    };

    /**
     * Builds the screen in a fixed order: start loading the base photo, set up stickerView, start
     * loading the sticker, then set swatch colours, markers, listeners and palette visibility. The
     * image loads finish later through callbacks, so nothing below can assume drawableSticker is
     * set yet.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_edit);
        GoogleAnalyticsUtils.sendView(getActivity(), "Sticker Edit");
        imageLoader = ImageLoader.getInstance();
        img_sticker = findViewById(R.id.img_sticker);
        Intent intent = getIntent();
        // Strips null entries so that the last index points at a real path; with an empty list,
        // get(-1) throws and the catch leaves the base photo unloaded.
        imageArray.removeAll(Collections.singleton(null));
        try {
            image_path = imageArray.get(imageArray.size() - 1);
            // Skipping both Glide caches makes a file rewritten at the same path decode fresh from
            // disk each time.
            Glide.with(this)
                    .asBitmap()
                    .load(new File(image_path))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            img_sticker.setImageBitmap(resource);
                            // The one-second delay gives img_sticker time to lay out with its new
                            // bitmap, so getBitmapSize reads non-zero measured sizes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getBitmapSize(img_sticker);
                                }
                            }, 1000);
                        }
                    });
        } catch (Exception e) {
        }
        frm_seekbar_hue = findViewById(R.id.frm_seekbar_hue);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked( false);
        stickerView.setConstrained( false);
        stickerView.configStickerIcons();

        stickerView.setOnStickerOperationListener(mStickerOperationListener);
        // Routes every touch on the sticker view through hideAllViewTouch, which also forwards it
        // to the view's own handling.
        stickerView.setOnTouchListener(hideAllViewTouch);
        // The sticker loads only when the "sticker_path" extra exists; without it drawableSticker
        // stays null and swatch clicks return early.
        if (intent.getExtras().containsKey("sticker_path")) {
            stiker_path = intent.getStringExtra("sticker_path");
            Debug.e(TAG, "stiker_path: " + stiker_path);

            if (!stiker_path.startsWith("file://"))
                stiker_path = "file://" + stiker_path;

            Debug.e(TAG, "stiker_path: " + stiker_path);
            imageLoader.loadImage(stiker_path, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // The bitmap is kept in a field and also handed to initBitmapofStiker, which
                    // turns it into the on-screen sticker.
                    sticker_bitmap = loadedImage;

                    initBitmapofStiker(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }

        seekbar_adjust = findViewById(R.id.seekbar_adjust);
        seekbar_adjust.setOnSeekBarChangeListener(this);

        flag = "0";
        flagsave = "0";
        sdCardDirectory = Environment.getExternalStorageDirectory();
        color = "#00000000";
        cs1 = "#2C4A49";
        cs2 = "#4B2A2E";
        cs3 = "#4B2A41";
        cs4 = "#402B4A";
        cs5 = "#2B2B4B";
        cs6 = "#000000";
        cs7 = "#2B3B4A";
        cs8 = "#2C444A";
        cs9 = "#2B4A42";
        cs10 = "#493C2A";
        cs11 = "#470000";
        img_save_sticker = findViewById(R.id.img_save_sticker);
        img_close = findViewById(R.id.img_close);
        layout_main_frame = findViewById(R.id.layout_main_frame);
        ll_color_row_1 = findViewById(R.id.ll_color_row_1);
        ll_color_row_2 = findViewById(R.id.ll_color_row_2);
        img_default = findViewById(R.id.img_default);
        // The default swatch shows the alpha_checkered resource with corners rounded at radius 50
        // instead of a flat colour.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alpha_checkered);
        RoundedBitmapDrawable
                drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCornerRadius(50);
        drawable.setAntiAlias(true);
        img_default.setImageDrawable(drawable);

        c1 = findViewById(R.id.c1);
        c2 = findViewById(R.id.c2);
        c3 = findViewById(R.id.c3);
        c4 = findViewById(R.id.c4);
        c5 = findViewById(R.id.c5);
        c6 = findViewById(R.id.c6);
        c7 = findViewById(R.id.c7);
        c8 = findViewById(R.id.c8);
        c9 = findViewById(R.id.c9);
        c10 = findViewById(R.id.c10);
        c11 = findViewById(R.id.c11);

        img_default_r = findViewById(R.id.img_default_r);
        c1_r = findViewById(R.id.c1_r);
        c2_r = findViewById(R.id.c2_r);
        c3_r = findViewById(R.id.c3_r);
        c4_r = findViewById(R.id.c4_r);
        c5_r = findViewById(R.id.c5_r);
        c6_r = findViewById(R.id.c6_r);
        c7_r = findViewById(R.id.c7_r);
        c8_r = findViewById(R.id.c8_r);
        c9_r = findViewById(R.id.c9_r);
        c10_r = findViewById(R.id.c10_r);
        c11_r = findViewById(R.id.c11_r);

        // Hides every marker, then shows the default one, so the untinted option starts out as the
        // selected one.
        is_seletedvisibility();
        img_default_r.setVisibility(View.VISIBLE);

        try {
            // The save icon is tinted with the theme colour from preferences (default "#212121")
            // using MULTIPLY. A colour that fails to parse is logged and leaves the icon untinted.
            String themeColor = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121");
            int color = Color.parseColor(themeColor);
            img_save_sticker.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }catch(Exception e){
        	Debug.PrintException(e);
        }
        
        // Each swatch gets its own GradientDrawable filled with its csN colour; corner radius 80
        // rounds the small swatch into a pill or circle.
        GradientDrawable bc1 = new GradientDrawable(); // create new object programatically
        bc1.setColor(Color.parseColor(cs1)); // set fill-color

        bc1.setCornerRadius(80);
        c1.setImageDrawable(bc1);
        GradientDrawable bc2 = new GradientDrawable(); // create new object programatically
        bc2.setColor(Color.parseColor(cs2)); // set fill-color

        bc2.setCornerRadius(80);
        c2.setImageDrawable(bc2);
        GradientDrawable bc3 = new GradientDrawable(); // create new object programatically
        bc3.setColor(Color.parseColor(cs3)); // set fill-color

        bc3.setCornerRadius(80);
        c3.setImageDrawable(bc3);
        GradientDrawable bc4 = new GradientDrawable(); // create new object programatically
        bc4.setColor(Color.parseColor(cs4)); // set fill-color

        bc4.setCornerRadius(80);
        c4.setImageDrawable(bc4);
        GradientDrawable bc5 = new GradientDrawable(); // create new object programatically
        bc5.setColor(Color.parseColor(cs5)); // set fill-color

        bc5.setCornerRadius(80);
        c5.setImageDrawable(bc5);
        GradientDrawable bc6 = new GradientDrawable(); // create new object programatically
        bc6.setColor(Color.parseColor(cs6)); // set fill-color

        bc6.setCornerRadius(80);
        c6.setImageDrawable(bc6);
        GradientDrawable bc7 = new GradientDrawable(); // create new object programatically
        bc7.setColor(Color.parseColor(cs7)); // set fill-color

        bc7.setCornerRadius(80);
        c7.setImageDrawable(bc7);
        GradientDrawable bc8 = new GradientDrawable(); // create new object programatically
        bc8.setColor(Color.parseColor(cs8)); // set fill-color

        bc8.setCornerRadius(80);
        c8.setImageDrawable(bc8);
        GradientDrawable bc9 = new GradientDrawable(); // create new object programatically
        bc9.setColor(Color.parseColor(cs9)); // set fill-color

        bc9.setCornerRadius(80);
        c9.setImageDrawable(bc9);
        GradientDrawable bc10 = new GradientDrawable(); // create new object programatically
        bc10.setColor(Color.parseColor(cs10)); // set fill-color

        bc10.setCornerRadius(80);
        c10.setImageDrawable(bc10);
        GradientDrawable bc11 = new GradientDrawable(); // create new object programatically
        bc11.setColor(Color.parseColor(cs11)); // set fill-color

        bc11.setCornerRadius(80);
        c11.setImageDrawable(bc11);

        // This one handler serves every swatch plus the save and close icons; onClick tells them
        // apart by view id.
        img_default.setOnClickListener(this);
        c1.setOnClickListener(this);
        c2.setOnClickListener(this);
        c3.setOnClickListener(this);
        c4.setOnClickListener(this);
        c5.setOnClickListener(this);
        c6.setOnClickListener(this);
        c7.setOnClickListener(this);
        c8.setOnClickListener(this);
        c9.setOnClickListener(this);
        c10.setOnClickListener(this);
        c11.setOnClickListener(this);
        img_save_sticker.setOnClickListener(this);
        img_close.setOnClickListener(this);
        // The preference defaults to false, which hides both swatch rows.
        if (Utils.getPref(getActivity(), "STICKER_EDIT_COLOR_SHOW", false)) {
            ll_color_row_1.setVisibility(View.VISIBLE);
            ll_color_row_2.setVisibility(View.VISIBLE);
        }else{
            ll_color_row_1.setVisibility(View.GONE);
            ll_color_row_2.setVisibility(View.GONE);
        }
        // The ad is loaded only when a network connection is present.
        if (Utils.isInternetConnected(getActivity()))
            startLoadAdd(R.id.adLayout);
	}

    /**
     * Reacts to sticker gestures. Clicks and zoom ends hide the opacity controls, and drag ends
     * show them again. Deleting the sticker leaves the screen.
     */
    StickerView.OnStickerOperationListener mStickerOperationListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onStickerClicked(Sticker sticker) {
            frm_seekbar_hue.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            // Must be cleared before onBackPressed runs, so that it takes the direct-exit branch
            // instead of offering to save an empty edit.
            isEditChange = false;
            onBackPressed();

        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {
            frm_seekbar_hue.setVisibility(View.VISIBLE);

        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {

        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {
            frm_seekbar_hue.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {

        }

        @Override
        public void onStickerEditClick(Sticker sticker) {

        }
    };
    /**
     * Wraps the bitmap in a DrawableSticker at alpha 170 of 255, about two thirds opaque, and adds
     * it to stickerView. A null bitmap adds nothing, and failures are logged rather than thrown.
     */
    public void initBitmapofStiker(Bitmap finalBitmap){
        if(finalBitmap!=null){
            try {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), finalBitmap);
                stickerView.setVisibility(View.VISIBLE);
                drawableSticker = new DrawableSticker(bitmapDrawable);
                drawableSticker.setAlpha(170);
                stickerView.addSticker(drawableSticker);
                stickerView.invalidate();

            }catch (Exception e){
                Debug.PrintException(e);
            }
        }
    }


    /**
     * Hides all twelve selection markers; each caller then shows only the marker for the choice
     * just made.
     */
    public void is_seletedvisibility(){
        img_default_r.setVisibility(View.GONE);
        c1_r.setVisibility(View.GONE);
        c2_r.setVisibility(View.GONE);
        c3_r.setVisibility(View.GONE);
        c4_r.setVisibility(View.GONE);
        c5_r.setVisibility(View.GONE);
        c6_r.setVisibility(View.GONE);
        c7_r.setVisibility(View.GONE);
        c8_r.setVisibility(View.GONE);
        c9_r.setVisibility(View.GONE);
        c10_r.setVisibility(View.GONE);
        c11_r.setVisibility(View.GONE);
    }

    /**
     * Returns the fixed file ".TEMP/img.png" under external storage, creating the directory when
     * needed. The name never changes, so each call points at the same file and a later write
     * replaces the earlier one. It returns null only when the directory cannot be created.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/.TEMP");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "img.png");

        return mediaFile;
    }
    /**
     * Writes the bitmap as PNG to the file from getOutputMediaFile. PNG is lossless, so the
     * quality argument of 100 has no effect. Open and write errors are logged and not passed to
     * the caller.
     */
    private void storeImage(Bitmap image) {
         pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Debug.e(TAG,
                    "Error creating media file, check storage permissions: ");
            return;
        }

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Debug.e(TAG, "File not found: " + e.getMessage());
            } catch (IOException e) {
                Debug.e(TAG, "Error accessing file: " + e.getMessage());
            }

    }

 	/**
 	 * Sets the sticker's alpha straight from the seek bar progress and redraws it. This also runs
 	 * for progress set in code, since fromUser is not checked. Before the sticker loads,
 	 * drawableSticker is null and the exception from it is caught here.
 	 */
 	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
			flagsave = "1";
			drawableSticker.setAlpha(progress);
            stickerView.replace(drawableSticker);
            stickerView.invalidate();
		} catch (Exception e) {
		}
    	

    }

    @Override
    protected void onResume() {
    	super.onResume();
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    	//do Nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    	//do Nothing
    }
    /**
     * Shows a full-screen, untitled dialog with a transparent background that offers to save or to
     * exit. When the dialog has no window, nothing is shown.
     */
    public void ShowSaveChangesDialog(){
        final Dialog dialog = new Dialog(Utils.GetDialogContext(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            View view = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);
            TextView tvTitleText = view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getBold(getActivity()));
            TextView txt_save_new = view.findViewById(R.id.txt_save);
            TextView txt_exit_new = view.findViewById(R.id.txt_exit);
            dialog.setContentView(view);
            dialog.show();

            // Saving follows the same steps as the save icon in onClick. It locks the sticker
            // view, captures layout_main_frame as a bitmap, and stores it under the current
            // imageArray size. It then sends "ACTION_STICKER_FINISH" and "ACTION_DASH" with the
            // saved path under the "sticker_path" key, and finishes.
            txt_save_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setProgress(true);
                    stickerView.setLocked(true);
                    Bitmap b = Utils.getCacheBitMap(layout_main_frame);

                    String filePath = Utils.SaveFinalEffectImage(getActivity(), b, String.valueOf(imageArray.size()));
                    Intent refresh = new Intent();
                    refresh.setAction("ACTION_STICKER_FINISH");
                    sendBroadcast(refresh);
                    Intent refresh_dash = new Intent();
                    refresh_dash.setAction("ACTION_DASH");
                    Bundle data = new Bundle();
                    data.putString("sticker_path", filePath);
                    refresh_dash.putExtras(data);
                    setProgress(false);
                    sendBroadcast(refresh_dash);
                    finish();
                }
            });
            // Exiting saves nothing. When online it finishes only once the ad is dismissed;
            // offline it finishes straight away.
            txt_exit_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (Utils.isInternetConnected(getActivity())) {
                        processDirectAd(getActivity(), new OnAdsListner() {
                            @Override
                            public void onAdsDismissed() {
                                setProgress(false);
                                finish();
                            }
                        });
                    }else {
                        setProgress(false);
                        finish();
                    }
                }
            });
        }
    }
    /**
     * The ad hooks run on every back press, before the choice between the save prompt (edits live)
     * and an ad-gated finish (sticker deleted).
     */
    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();
        if(isEditChange) {
            ShowSaveChangesDialog();
        }else {
            processDirectAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    getActivity().finish();
                }
            });
        }
    }
    /**
     * Fits the photo inside the measured view while keeping its aspect ratio, using integer
     * arithmetic. For a 1080x1500 view and a 2000x1000 image, hi is 1.5 and wi is 0.54, so height
     * becomes 1000*1080/2000 = 540 and the frame is 1080x540. The result resizes all three views,
     * and then the progress indicator is hidden.
     */
    public void getBitmapSize(ImageView imageView) {
        int height = imageView.getMeasuredHeight();
        int width = imageView.getMeasuredWidth();
        int h  = imageView.getDrawable().getIntrinsicHeight();
        int w = imageView.getDrawable().getIntrinsicWidth();
        float hi=(float)height/h;
        float wi=(float)width/w;
        // Fit the image's aspect ratio inside the measured view
        if (hi <= wi ) {
              width = (w * height / h);
        } else {
            height = (h * width / w);
        }
        Debug.e(TAG, "New Width => " + width + " Height => " + height);
        resizeAllImageView(width, height);
        setProgress(false);
    }


	/**
	 * Gives the frame, the photo and the sticker view one shared, centred LayoutParams of the same
	 * size. The sticker canvas therefore lies exactly over the photo, and the captured frame has
	 * the photo's proportions.
	 */
	public void resizeAllImageView(int reducedWidth,int reducedHeight){
		
         FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(reducedWidth, reducedHeight);
         layoutParams.gravity = Gravity.CENTER;
         layout_main_frame.setLayoutParams(layoutParams);
      

         img_sticker.setLayoutParams(layoutParams);
         
        stickerView.setLayoutParams(layoutParams);

	}


    /**
     * Because this listener returns true, Android would not call stickerView's own onTouchEvent.
     * The event is therefore forwarded by hand first, so dragging and zooming still work. Down and
     * move hide the opacity controls, and up shows them again.
     */
    View.OnTouchListener hideAllViewTouch=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if(view==stickerView){
                view.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:{
                        hideAllView();
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        showAllView();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        hideAllView();
                        break;
                    }
                }
            }
            return true;
        }
    };

    public void showAllView(){
        frm_seekbar_hue.setVisibility(View.VISIBLE);
    }
    public void hideAllView(){
        frm_seekbar_hue.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets "Common_Counter" to zero and then increments it, and runs the ad hooks, before any
     * action for the tapped view.
     */
    @Override
    public void onClick(View v) {
        try {
            Utils.setPref(getActivity(), "Common_Counter", 0);
            Utils.incrementCommonCounter(getActivity());
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        processAd();
        rotateAd();
        // The swatches tint the sticker, so they do nothing while no sticker has loaded.
        if (drawableSticker == null && v.getId() != R.id.img_close && v.getId() != R.id.img_save_sticker)
            return;
        switch (v.getId()) {
            case R.id.img_default:
                // The default swatch applies the fully transparent colour, then moves the marker
                // to img_default_r.
                drawableSticker.setColor(Color.parseColor(color));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                img_default_r.setVisibility(View.VISIBLE);
                break;

            // Returns instead of breaking, so nothing after the switch runs once the back flow has
            // started.
            case R.id.img_close:
                onBackPressed();
                return;

            // Saves straight away without the dialog. It captures the locked frame, stores it
            // under the imageArray size, broadcasts "ACTION_STICKER_FINISH" and then "ACTION_DASH"
            // with the new path, and finishes.
            case R.id.img_save_sticker:
                flagsave = "1";

                    setProgress(true);
                    stickerView.setLocked(true);
                    Bitmap b = Utils.getCacheBitMap(layout_main_frame);

                    String filePath = Utils.SaveFinalEffectImage(getActivity(), b, String.valueOf(imageArray.size()));
                    Intent refresh = new Intent();
                    refresh.setAction("ACTION_STICKER_FINISH");
                    sendBroadcast(refresh);
                    Intent refresh_dash = new Intent();
                    refresh_dash.setAction("ACTION_DASH");
                    Bundle data = new Bundle();
                    data.putString("sticker_path", filePath);
                    refresh_dash.putExtras(data);
                    sendBroadcast(refresh_dash);
                    finish();

                return;

            // Every colour case follows the same pattern: tint drawableSticker with its csN
            // colour, replace and redraw it on stickerView, then show only that swatch's marker.
            // The cases are not in numeric order, which has no effect on the switch.
            case R.id.c1: {
                drawableSticker.setColor(Color.parseColor(cs1));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c1_r.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.c10:{
                drawableSticker.setColor(Color.parseColor(cs10));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c10_r.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.c11:{
                drawableSticker.setColor(Color.parseColor(cs11));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c11_r.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.c2:{
                drawableSticker.setColor(Color.parseColor(cs2));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c2_r.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.c3:{
                drawableSticker.setColor(Color.parseColor(cs3));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c3_r.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.c4:{
                drawableSticker.setColor(Color.parseColor(cs4));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c4_r.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.c5:{
                drawableSticker.setColor(Color.parseColor(cs5));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c5_r.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.c6:{
                drawableSticker.setColor(Color.parseColor(cs6));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c6_r.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.c7:{
                drawableSticker.setColor(Color.parseColor(cs7));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c7_r.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.c8:{
                drawableSticker.setColor(Color.parseColor(cs8));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c8_r.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.c9:{
                drawableSticker.setColor(Color.parseColor(cs9));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c9_r.setVisibility(View.VISIBLE);
                break;
            }

            // Any other view id does nothing beyond the counter and ad steps already run above.
            default:
                break;
        }
    }
    
}
