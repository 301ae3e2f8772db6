/*
 * Lets the user type a caption, style it as a draggable text sticker over an image named by the
 * "image_path" extra, and return a flattened copy of the result. onCreate loads the image, builds
 * the font and colour galleries from resource arrays, creates one TextSticker and opens a
 * full-screen text-entry dialog. Confirming that dialog puts the sticker on the StickerView. The
 * bottom-bar tabs and button row toggle three panels (fonts, colours, size/opacity/shadow) and a
 * font-style dialog. Each gallery, seek bar and style-dialog handler edits the shared textSticker,
 * then resizes, replaces and redraws it. Saving draws layout_main_frame into a bitmap, stores it
 * through Utils and returns its path as the "text_path" extra with RESULT_OK, while isEditChange
 * and textString decide which dialog back navigation shows before finishing.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.stickerview.Sticker;
import com.android.stickerview.StickerView;
import com.android.stickerview.TextSticker;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.pelvavex.adapter.ColorAdapter;
import com.pelvavex.adapter.FontAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import model.ColorItem;
import model.FontItem;

/**
 * Holds a single TextSticker for its whole life; every edit mutates that same object and swaps it
 * back into stickerView with replace.
 */
public class TextActivity extends LocalBaseActivity {

    ImageView img_save_sticker, img_close, img_font, img_textColor, img_textStyle, img_normal_bold_font;

    private StickerView stickerView;

    LinearLayout allLayout, fontLayout, colorLayout, textStyleLayout, ll_img_font, ll_img_textColor, ll_img_textStyle, ll_img_normal_bold_font;

    private FrameLayout layout_main_frame;
    private ImageView img_sticker;
    ImageView img_singleColor, img_singleColor_seleted, img_multiColor, img_multiColor_seleted;

    Gallery fontGallery, colorGallery, shadowcolorGallery;
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter, shadowcolorAdapter;

    SeekBar seekBar, textOpacitySeekBar, shadwoXYSeekBar, shadowRadiosSeekBar;

    CheckBox colorCheckBox;
    String textString;
    File tempFile;
    Dialog editDialog;
    /**
     * Upper size limit handed to the sticker; the size seek bar sets it to progress + 5, while the
     * lower limit stays fixed at 20.
     */
    private int textSize = 30;
    /**
     * Shadow offset, passed as both dx and dy on every setShadowLayer call, so the shadow only
     * moves diagonally; the offset seek bar maps progress p to p / 5 - 10.
     */
    private int shadowOffset = 0;
    /**
     * Shadow blur radius; onCreate raises it to 10 before the first shadow is drawn, and the
     * radius seek bar sets it to progress / 5.
     */
    private int shadowRadius = 0;
    /**
     * Colours are kept as strings from the colour resource array and parsed with Color.parseColor
     * at each use, which throws on a string it can't read.
     */
    private String image_path, textColor, multiColor, shadowColor;
    private Typeface fontTypeface;
    /**
     * fontTypeface is the face loaded from the chosen font asset; textTypeface is a styled face
     * derived from it with Typeface.create.
     */
    private Typeface textTypeface;
    private ImageLoader imageLoader;
    private TextSticker textSticker;
    private String TAG = getClass().getSimpleName();

    /**
     * Which swatch the next colour pick edits: true writes textColor, false writes multiColor.
     * Tapping img_singleColor or img_multiColor flips it.
     */
    private boolean singleColorSelected = true;
    /**
     * Whether the text is drawn in one colour or as the textColor plus multiColor pair; it follows
     * colorCheckBox, unchecked meaning one colour.
     */
    private boolean singleColorMode = true;
    private AlertDialog materialDialog;
    /**
     * Backing lists for the three galleries; their items carry the selected flag that each adapter
     * is refilled from after a tap.
     */
    ArrayList<FontItem> font_data = new ArrayList<>();
    ArrayList<ColorItem> color_data = new ArrayList<>();
    ArrayList<ColorItem> shadow_color_data = new ArrayList<>();

    private Dialog dialog;
    /**
     * Lets the first tab_font event from either bottom-bar listener pass without toggling the font
     * panel; later tab_font events toggle it.
     */
    private boolean isFirstTime = true;
    /**
     * Chooses what back does: true (the starting value, and set again when text is confirmed)
     * shows the save-changes dialog; false (after cancel, the dialog back key or sticker deletion)
     * leaves the choice to textString.
     */
    private boolean isEditChange = true;


    /**
     * Checking the box switches to two-colour text from textColor and multiColor; unchecking
     * redraws with textColor for both, keeping multiColor for a later switch back.
     */
    View.OnClickListener mOnColorCheckBoxClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (((CheckBox) view).isChecked()) {
                singleColorMode = false;
                applyTextColors(textColor, multiColor);
            } else {
                singleColorMode = true;
                applyTextColors(textColor, textColor);
            }
        }
    };

    AdapterView.OnItemClickListener mOnFontItemClickListener = new AdapterView.OnItemClickListener() {

        // Marks only the tapped font as selected and pushes the list back into the adapter so the
        // highlight moves, then loads that font's asset as fontTypeface and applies it to the
        // sticker.
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            for (int i = 0; i < font_data.size(); i++) {
                font_data.get(i).selected = false;
            }
            font_data.get(position).selected = true;

            fontAdapter.addAll(font_data);
            fontTypeface = Typeface.createFromAsset(
                    getActivity().getAssets(), fontAdapter.getItem(position).fontPath);
            textSticker.setTypeface(fontTypeface);
            textSticker.resizeText();
            stickerView.replace(textSticker);
            stickerView.invalidate();

        }
    };

    AdapterView.OnItemClickListener mOnColorItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Debug.e("check", "in textcolor text" + position);
            // The selected flags live on the ColorItem objects in color_data; the shadow colour
            // gallery has its own items in shadow_color_data.
            for (int i = 0; i < color_data.size(); i++) {
                color_data.get(i).selected = false;
            }
            color_data.get(position).selected = true;

            colorAdapter.addAll(color_data);
            // The tapped colour goes to whichever swatch singleColorSelected points at. Example:
            // after tapping img_multiColor the flag is false, so the pick replaces multiColor and
            // textColor is left as it was.
            if (singleColorSelected) {
                textColor = colorAdapter.getItem(position).colorCode;
            } else {
                multiColor = colorAdapter.getItem(position).colorCode;
            }
            // In one-colour mode applyTextColors draws only textColor, so a pick stored into
            // multiColor shows on its swatch but not on the text until the box is checked.
            applyTextColors(textColor, multiColor);
            try {
                // Tints both swatch icons with the current pair so they show the colours in use.
                img_singleColor.setColorFilter(Color.parseColor(textColor));
                img_multiColor.setColorFilter(Color.parseColor(multiColor));
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    };

    AdapterView.OnItemClickListener mOnShadowColorItemClickListener = new AdapterView.OnItemClickListener() {

        // Same selection update as the text-colour gallery, on the separate shadow list; the
        // shadow is redrawn in the picked colour with the current radius and offset.
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            for (int i = 0; i < shadow_color_data.size(); i++) {
                shadow_color_data.get(i).selected = false;
            }
            shadow_color_data.get(position).selected = true;

            shadowcolorAdapter.addAll(shadow_color_data);
            shadowColor = shadowcolorAdapter.getItem(position).colorCode;
            textSticker.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
            textSticker.resizeText();
            stickerView.replace(textSticker);
            stickerView.invalidate();

        }
    };

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // One listener serves all four seek bars and branches on the view id. It also runs when
        // code calls setProgress with a different value, which several methods rely on to push a
        // value into the sticker.
        public void onProgressChanged(SeekBar v, int progress, boolean fromUser) {

            switch (v.getId()) {
                case R.id.seekBar:
                    // Example: progress 25 gives a maximum of 30, the field's starting value;
                    // progress 0 gives 5.
                    textSize = progress + 5;
                    textSticker.setMaxTextSize(textSize);
                    textSticker.setMinTextSize(20);
                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;
                case R.id.shadwoXYSeekBar:
                    // Integer division works in steps of 5: progress 0 gives -10, 49 gives -1, 50
                    // gives 0 and 75 gives 5.
                    shadowOffset = (progress / 5) - 10;
                    textSticker.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;
                case R.id.shadowRadiosSeekBar:
                    // Progress 50 gives radius 10; progress 0 to 4 gives 0, i.e. no blur.
                    shadowRadius = (progress / 5);
                    textSticker.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;
                case R.id.textOpacitySeekBar:
                    try {
                        // Progress is used directly as the alpha value; the entry dialog sets this
                        // bar's maximum to 255 so the whole 0 to 255 alpha range can be reached.
                        textSticker.setAlpha(progress);
                        textSticker.resizeText();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                    break;
            }

        }

        public void onStartTrackingTouch(SeekBar v) {
        }

        public void onStopTrackingTouch(SeekBar v) {
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        // Each button tap first resets and bumps the shared counter through Utils and runs the ad
        // hooks, before the branch for the tapped view runs.
        public void onClick(View v) {
            try {
                Utils.setPref(getActivity(), "Common_Counter", 0);
                Utils.incrementCommonCounter(getActivity());
            } catch (Exception e) {
                Debug.PrintException(e);
            }

            processAd();
            rotateAd();

            if (v == img_close) {
                TextActivity.this.onBackPressed();
            } else if (v == img_save_sticker) {
                setProgress(true);
                // Locks the sticker view before layout_main_frame is drawn into the bitmap that
                // gets saved.
                stickerView.setLocked(true);

                Bitmap resultBitmap = Utils.getCacheBitMap(layout_main_frame);

                // The name argument is the current size of imageArray as a string; the returned
                // path goes back to the caller in the "text_path" extra.
                String path = Utils.SaveFinalEffectImage(getActivity(), resultBitmap, String.valueOf(imageArray.size()));

                Intent intent = new Intent();
                intent.putExtra("text_path", path);
                // When online, setResult and finish wait for the onAdsDismissed callback; offline
                // they run at once. Either way the caller gets RESULT_OK with the path.
                if (Utils.isInternetConnected(getActivity())) {
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (v == ll_img_font) {
                ApplyFont();
            } else if (v == ll_img_textColor) {
                ApplyTextColor();
            } else if (v == ll_img_textStyle) {
                ApplyTextStyle();
            } else if (v == ll_img_normal_bold_font) {
                ApplyFontStyle();
            } else if (v == img_singleColor) {
                img_singleColor_seleted.setVisibility(View.VISIBLE);
                img_multiColor_seleted.setVisibility(View.GONE);
                singleColorSelected = true;
            } else if (v == img_multiColor) {
                Debug.e("22", "22222222--");
                img_multiColor_seleted.setVisibility(View.VISIBLE);
                img_singleColor_seleted.setVisibility(View.GONE);
                singleColorSelected = false;
            }
        }
    };

    /**
     * Closes the colour and style panels, then toggles the font panel and its button highlight.
     * The panel fades over 100 ms and only changes visibility when the fade ends.
     */
    private void ApplyFont() {
        resetColorLayout();
        resetTextStyleLayout();

        // hideView leaves the panel INVISIBLE rather than GONE, so the next call sees it as not
        // VISIBLE and opens it again.
        if (fontLayout.getVisibility() == View.VISIBLE) {
            hideView(fontLayout);
            ll_img_font.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        } else {
            showView(fontLayout);
            ll_img_font.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
        }
    }

    /**
     * Closes the font and style panels and toggles the colour panel, then shows the tick for the
     * swatch being edited; hiding the other tick is left to the swatch click branches.
     */
    private void ApplyTextColor() {
        resetFontLayout();
        resetTextStyleLayout();
        if (colorLayout.getVisibility() == View.VISIBLE) {
            hideView(colorLayout);
            ll_img_textColor.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));

        } else {
            showView(colorLayout);
            ll_img_textColor.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));

        }
        (singleColorSelected ? img_singleColor_seleted : img_multiColor_seleted).setVisibility(View.VISIBLE);
    }

    private void ApplyTextStyle() {
        resetFontLayout();
        resetColorLayout();
        // The shadow colour row is hidden while two-colour mode is on and shown otherwise.
        shadowcolorGallery.setVisibility(colorCheckBox.isChecked() ? View.GONE : View.VISIBLE);

        if (textStyleLayout.getVisibility() == View.VISIBLE) {
            hideView(textStyleLayout);
            ll_img_textStyle.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        } else {
            showView(textStyleLayout);
            ll_img_textStyle.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));

            // On opening with the radius bar at 0, setting it to 50 runs the radius case of the
            // seek bar listener, giving shadowRadius 10; the sticker is then redrawn with that
            // shadow.
            if (shadowRadiosSeekBar.getProgress() == 0) {
                shadowRadiosSeekBar.setProgress(50);
                textSticker.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                textSticker.resizeText();
                stickerView.replace(textSticker);
                stickerView.invalidate();
            }
        }
    }

    /**
     * Row chosen in the font-style dialog, equal to the Typeface style constant: 0 normal, 1 bold,
     * 2 italic, 3 bold italic. It also preselects that row when the dialog opens again.
     */
    private int currentStyle = 0;

    /**
     * Closes all three panels before showing the font-style dialog, so only one control is open at
     * a time.
     */
    private void ApplyFontStyle() {
        resetFontLayout();
        resetColorLayout();
        resetTextStyleLayout();
        showFontStyleDialog();
    }

    private void resetFontLayout() {
        fontLayout.setVisibility(View.GONE);
        ll_img_font.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
    }

    private void resetColorLayout() {
        colorLayout.setVisibility(View.GONE);
        ll_img_textColor.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
    }

    private void resetTextStyleLayout() {
        textStyleLayout.setVisibility(View.GONE);
        ll_img_textStyle.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
    }

    StickerView.OnStickerOperationListener mStickerOperationListener = new StickerView.OnStickerOperationListener() {

        @Override
        public void onStickerAdded(@NonNull Sticker sticker) {

        }

        @Override
        public void onStickerClicked(@NonNull Sticker sticker) {
        }


        // Deleting the sticker counts as a discard: with isEditChange false, onBackPressed offers
        // to add the typed text back, or leaves if nothing was typed.
        @Override
        public void onStickerDeleted(@NonNull Sticker sticker) {
            isEditChange = false;
            onBackPressed();
        }


        @Override
        public void onStickerDragFinished(@NonNull Sticker sticker) {
        }

        @Override
        public void onStickerEditClick(@NonNull Sticker sticker) {
        }

        @Override
        public void onStickerTouchedDown(@NonNull Sticker sticker) {
        }

        @Override
        public void onStickerZoomFinished(@NonNull Sticker sticker) {
        }

        @Override
        public void onStickerFlipped(@NonNull Sticker sticker) {
        }

        @Override
        public void onStickerDoubleTapped(@NonNull Sticker sticker) {

        }

    };

    /**
     * Replaces any open style dialog with a single-choice list from the FontStyle array. Picking a
     * row applies that style to the loaded font, redraws the sticker and closes the dialog.
     */
    private void showFontStyleDialog() {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            builder.setTitle(R.string.titlefontstyle);

            builder.setSingleChoiceItems(R.array.FontStyle,
                    currentStyle,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int position) {
                            // Rows map one to one onto Typeface style constants; any row past 3
                            // falls back to normal.
                            switch (position) {
                                case 3: // bold italic
                                    currentStyle = 3;
                                    break;
                                case 2: // italic
                                    currentStyle = 2;
                                    break;
                                case 1: // Bold
                                    currentStyle = 1;
                                    break;
                                default:
                                    currentStyle = 0;
                                    break;
                            }

                            // Typeface.create derives the styled face from the currently loaded
                            // font; with a null fontTypeface it uses the default family in that
                            // style.
                            textTypeface = Typeface.create(fontTypeface, currentStyle);
                            textSticker.setTypeface(textTypeface);
                            textSticker.resizeText();
                            stickerView.replace(textSticker);
                            stickerView.invalidate();
                            dismissAlertDialog();
                        }
                    });

            materialDialog = builder.create();
            materialDialog.show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    /**
     * Dismisses if showing, cancels, and clears the field, so a second call does nothing; any
     * failure is logged.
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
     * Runs the ad hooks, then: while isEditChange is true, asks whether to save; otherwise, with
     * typed text, offers to add it; with no text, waits for the ad callback, closes the entry
     * dialog and finishes.
     */
    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();
        if (isEditChange) {
            ShowSaveChangesDialog();
        } else {
            if (textString != null && !textString.isEmpty()) {
                showEditDialogClose();
            } else {
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        editDialog.dismiss();
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        GoogleAnalyticsUtils.sendView(getActivity(), "TextView");
        imageLoader = ImageLoader.getInstance();

        img_sticker = (ImageView) findViewById(R.id.img_sticker);

        // The background image is optional; without the image_path extra nothing is loaded and
        // getBitmapSize is never scheduled.
        Intent intent = getIntent();
        if (intent.hasExtra("image_path")) {
            image_path = intent.getStringExtra("image_path");
            // Memory and disk caching are both skipped, so the file is decoded afresh on each
            // load.
            Glide.with(this)
                    .asBitmap()
                    .load(new File(image_path))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                    img_sticker.setImageBitmap(bmp);

                    // Measure once the image view has been laid out
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getBitmapSize(img_sticker);
                        }
                    }, 1000);
                }
            });
        }

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.configStickerIcons();
        stickerView.setOnStickerOperationListener(mStickerOperationListener);
        // Touches on the sticker view go through hideAllViewTouch, which hides allLayout while a
        // finger is on the picture.
        stickerView.setOnTouchListener(hideAllViewTouch);

        layout_main_frame = (FrameLayout) findViewById(R.id.layout_main_frame);
        allLayout = (LinearLayout) findViewById(R.id.allLayout);
        img_save_sticker = (ImageView) findViewById(R.id.img_save_sticker);
        img_close = (ImageView) findViewById(R.id.img_close);


        img_font = (ImageView) findViewById(R.id.img_font);
        img_textColor = (ImageView) findViewById(R.id.img_textColor);
        img_textStyle = (ImageView) findViewById(R.id.img_textStyle);
        fontLayout = (LinearLayout) findViewById(R.id.fontLayout);
        colorLayout = (LinearLayout) findViewById(R.id.colorLayout);
        textStyleLayout = (LinearLayout) findViewById(R.id.textStyleLayout);

        img_normal_bold_font = (ImageView) findViewById(R.id.img_normal_bold_font);

        ll_img_font = (LinearLayout) findViewById(R.id.ll_img_font);
        ll_img_textColor = (LinearLayout) findViewById(R.id.ll_img_textColor);
        ll_img_textStyle = (LinearLayout) findViewById(R.id.ll_img_textStyle);
        ll_img_normal_bold_font = (LinearLayout) findViewById(R.id.ll_img_normal_bold_font);

        img_singleColor = (ImageView) findViewById(R.id.img_singleColor);
        img_singleColor_seleted = (ImageView) findViewById(R.id.img_singleColor_seleted);

        img_multiColor = (ImageView) findViewById(R.id.img_multiColor);
        img_multiColor_seleted = (ImageView) findViewById(R.id.img_multiColor_seleted);

        img_save_sticker.setOnClickListener(mOnClickListener);
        img_close.setOnClickListener(mOnClickListener);

        ll_img_font.setOnClickListener(mOnClickListener);
        ll_img_textColor.setOnClickListener(mOnClickListener);
        ll_img_textStyle.setOnClickListener(mOnClickListener);
        ll_img_normal_bold_font.setOnClickListener(mOnClickListener);

        img_singleColor.setOnClickListener(mOnClickListener);
        img_multiColor.setOnClickListener(mOnClickListener);

        // Builds one FontItem per FontFamily resource entry, all unselected until the first is
        // marked below.
        font_data.clear();
        final String[] font_style_list = getResources().getStringArray(R.array.FontFamily);
        for (int i = 0; i < font_style_list.length; i++) {
            font_data.add(new FontItem(font_style_list[i], false));
            Debug.e(TAG, "font_style_list:- " + font_style_list[i]);
        }

        color_data.clear();
        final String[] colorArray = getResources().getStringArray(R.array.colorArray);
        for (int i = 0; i < colorArray.length; i++) {
            color_data.add(new ColorItem(colorArray[i], false));
            // Each colour gets two separate ColorItem objects, one per gallery, so selecting in
            // one gallery leaves the other gallery's flags alone.
            shadow_color_data.add(new ColorItem(colorArray[i], false));
        }

        fontAdapter = new FontAdapter(getActivity());
        fontGallery = (Gallery) findViewById(R.id.fontGallery);
        fontGallery.setAdapter(fontAdapter);
        // The first entry of each list starts selected, which is also the entry used for the
        // initial font and colours.
        if (font_data.size() > 0) {
            font_data.get(0).selected = true;
        }
        fontAdapter.addAll(font_data);
        fontGallery.setOnItemClickListener(mOnFontItemClickListener);

        colorAdapter = new ColorAdapter(getActivity());
        colorGallery = (Gallery) findViewById(R.id.colorGallery);
        colorGallery.setAdapter(colorAdapter);
        if (color_data.size() > 0) {
            color_data.get(0).selected = true;
        }
        colorAdapter.addAll(color_data);
        colorGallery.setOnItemClickListener(mOnColorItemClickListener);

        // The initial pair is the first two colour entries, so colorArray needs at least two
        // items.
        textColor = colorAdapter.getItem(0).colorCode;
        multiColor = colorAdapter.getItem(1).colorCode;

        try {
            img_singleColor.setColorFilter(Color.parseColor(textColor));
            img_multiColor.setColorFilter(Color.parseColor(multiColor));
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        shadowcolorAdapter = new ColorAdapter(getActivity());
        shadowcolorGallery = (Gallery) findViewById(R.id.shadowcolorGallery);
        shadowcolorGallery.setAdapter(shadowcolorAdapter);
        if (shadow_color_data.size() > 0) {
            shadow_color_data.get(0).selected = true;
        }
        shadowcolorAdapter.addAll(shadow_color_data);
        shadowcolorGallery.setOnItemClickListener(mOnShadowColorItemClickListener);

        // The shadow starts in the first colour; get(0) throws if the colour array is empty.
        shadowColor = shadow_color_data.get(0).colorCode;

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        // text opacity seekbar

        textOpacitySeekBar = (SeekBar) findViewById(R.id.textOpacitySeekBar);
        textOpacitySeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        shadwoXYSeekBar = (SeekBar) findViewById(R.id.shadwoXYSeekBar);
        shadwoXYSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        shadowRadiosSeekBar = (SeekBar) findViewById(R.id.shadowRadiosSeekBar);
        shadowRadiosSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        colorCheckBox = (CheckBox) findViewById(R.id.colorCheckBox);
        colorCheckBox.setOnClickListener(mOnColorCheckBoxClickListener);

        // Starts the shadow blurred at radius 10 with no offset, before either shadow seek bar has
        // been moved.
        shadowRadius = 10;
        textSticker = new TextSticker(this);

        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.sticker_transparent_background));
        // Placeholder text only; confirming the entry dialog replaces it with the typed text.
        textSticker.setText("Tattoo design apps for men");
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);

        textSticker.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
        textSticker.resizeText();
        try {
            // The theme colour from preferences, defaulting to #212121, tints the toolbar and menu
            // icons by multiplication; a stored value parseColor rejects is caught and leaves them
            // untinted.
            int actionBrColor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
            img_save_sticker.setColorFilter(actionBrColor, PorterDuff.Mode.MULTIPLY);
            img_close.setColorFilter(actionBrColor, PorterDuff.Mode.MULTIPLY);
            img_normal_bold_font.setColorFilter(actionBrColor, PorterDuff.Mode.MULTIPLY);
            img_textColor.setColorFilter(actionBrColor, PorterDuff.Mode.MULTIPLY);
            img_textStyle.setColorFilter(actionBrColor, PorterDuff.Mode.MULTIPLY);
            img_font.setColorFilter(actionBrColor, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        // The font load and the first colour application share one try, so a font asset that fails
        // to load also skips applyTextColors.
        try {
            fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), fontAdapter.getItem(0).fontPath);
            if (singleColorMode) {
                applyTextColors(textColor, textColor);
            } else {
                applyTextColors(textColor, multiColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBar_text);

        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {

                processAd();
                rotateAd();
                // Both bar listeners route the same way; the first tab_font event clears
                // isFirstTime instead of toggling the panel.
                if (tabId == R.id.tab_font) {
                    if (isFirstTime) {
                        isFirstTime = false;
                    } else {
                        ApplyFont();
                    }
                } else if (tabId == R.id.tab_textColor) {
                    ApplyTextColor();
                } else if (tabId == R.id.tab_textStyle) {
                    ApplyTextStyle();
                } else if (tabId == R.id.tab_normal_bold_font) {
                    ApplyFontStyle();
                }

            }
        });

        // Reselecting the open tab calls the same toggling method, which closes its panel again.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {

                processAd();
                rotateAd();
                if (tabId == R.id.tab_font) {
                    if (isFirstTime) {
                        isFirstTime = false;
                    } else {
                        ApplyFont();
                    }
                } else if (tabId == R.id.tab_textColor) {

                    ApplyTextColor();
                } else if (tabId == R.id.tab_textStyle) {
                    ApplyTextStyle();
                } else if (tabId == R.id.tab_normal_bold_font) {
                    ApplyFontStyle();
                }

            }
        });
        // The banner is only requested when a connection is present.
        if (Utils.isInternetConnected(getActivity()))
            startLoadAdd(R.id.adLayout);
        // Opens the text-entry dialog last, once textSticker, the galleries and the seek bars
        // exist, since its handlers use them.
        openEditTextDialog(stickerView, textSticker);
    }

    /**
     * Works out the box the image fills when scaled to fit the view with its aspect ratio kept,
     * then gives the frame, image view and sticker view exactly that size so the sticker area
     * matches the picture.
     */
    public void getBitmapSize(ImageView imgv) {
        int height = imgv.getMeasuredHeight();
        int width = imgv.getMeasuredWidth();

        int mHeight = imgv.getDrawable().getIntrinsicHeight();
        int mWidth = imgv.getDrawable().getIntrinsicWidth();
        // Compares the two scale factors as floats and keeps the smaller. Example: view 1080x1500,
        // image 2000x1000: 1.5 is not <= 0.54, so height becomes 1000*1080/2000 = 540 and the box
        // is 1080x540.
        if ((float) height / mHeight <= (float) width / mWidth) {
            // Example: view 1080x1500, image 1000x2000: 0.75 <= 1.08, so width becomes
            // 1000*1500/2000 = 750 and the box is 750x1500. Multiplying before dividing keeps the
            // integer result exact to the pixel.
            width = mWidth * height / mHeight;
        } else {
            height = mHeight * width / mWidth;
        }
        Debug.e(TAG, "New Width => " + width + " Height => " + height);

        resizeAllImageView(width, height);
        setProgress(false);
    }

    /**
     * Puts the colour, or the two colours in two-colour mode, on the text. It also resets opacity to
     * fully opaque: when the value changes, setProgress runs the opacity case of the seek bar
     * listener, which applies alpha 255.
     */
    public void applyTextColors(String textColor, String multiColor) {
        if (singleColorMode) {
            textSticker.setTextColor(Color.parseColor(textColor));
        } else {
            textSticker.setTextColor(Color.parseColor(textColor), Color.parseColor(multiColor));
        }
        textSticker.resizeText();
        stickerView.replace(textSticker);
        stickerView.invalidate();
        textOpacitySeekBar.setProgress(255);
    }

    @Override
    public void onDestroy() {
        // Ad cleanup is guarded so a failure there still lets super.onDestroy run.
        try {
            clearAdView(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Forwards each touch to the sticker view itself and hides the bottom controls while a finger
     * is down or moving, showing them again when it lifts.
     */
    View.OnTouchListener hideAllViewTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == stickerView) {
                // Needed because returning true below stops Android from calling the view's own
                // onTouchEvent, which would otherwise never see the event.
                v.onTouchEvent(event);
                final int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    // ACTION_DOWN has no break and falls through to the hide branch.
                    case MotionEvent.ACTION_DOWN:

                    case MotionEvent.ACTION_MOVE:
                        hideAllView(v);
                        break;

                    case MotionEvent.ACTION_UP:
                        showAllView(v);
                        break;
                }
            }
            return true;
        }
    };

    /**
     * One centred FrameLayout.LayoutParams instance is set on all three views so they share the
     * same size and position.
     */
    public void resizeAllImageView(int width, int height) {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        layout_main_frame.setLayoutParams(layoutParams);
        img_sticker.setLayoutParams(layoutParams);
        stickerView.setLayoutParams(layoutParams);
    }

    public void hideAllView(View v) {
        allLayout.setVisibility(View.INVISIBLE);
    }

    public void showAllView(View v) {
        allLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fades to transparent over 100 ms, then marks the view INVISIBLE, so it keeps its layout
     * space.
     */
    public void hideView(final View v) {
        v.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Fades back to opaque over 100 ms; the view becomes VISIBLE only when the fade ends.
     */
    public void showView(final View v) {
        v.animate().alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds and shows the full-screen text-entry dialog. Its keyboard Done action and Done button
     * put the typed text on the sticker and add it to the sticker view; Cancel and the back key
     * mark the edit discarded and hand over to onBackPressed.
     */
    private void openEditTextDialog(StickerView stickerView, TextSticker textSticker) {
        dismissAlertDialog2();
        try {
            editDialog = new Dialog(stickerView.getContext(), R.style.MyAlertDialogStyle);
            editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editDialog.setContentView(R.layout.edit_text_dialog);
            editDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Asks for the soft keyboard to be shown when the dialog window takes focus.
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(editDialog.getWindow().getAttributes());

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            editDialog.getWindow().setAttributes(lp);
            // Not cancelable, so outside taps and default back handling can't close it; the key
            // listener below handles back itself.
            editDialog.setCancelable(false);

            ImageView cancel = (ImageView) editDialog.findViewById(R.id.cancel);
            ImageView done = (ImageView) editDialog.findViewById(R.id.done);

            final EditText text = (EditText) editDialog.findViewById(R.id.text);
            text.setHint("Enter Your Text");
            text.setHintTextColor(Color.WHITE);
            text.setTextColor(Color.WHITE);
            text.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);

            text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            // Empty input only shows a toast and leaves the dialog open. Returning
                            // true for Done in either case tells the editor the action was
                            // handled.
                            if (!text.getText().toString().equals("")) {
                                try {
                                    isEditChange = true;
                                    textString = text.getText().toString();
                                    textSticker.setText(textString);
                                    textSticker.setTextColor(Color.BLACK);
                                    // Builds the face from fontTypeface with textStyle rather than
                                    // currentStyle; with a null fontTypeface Typeface.create uses
                                    // the default family.
                                    textTypeface = Typeface.create(fontTypeface, textStyle);
                                    textSticker.setTypeface(textTypeface);
                                    // The sticker starts at alpha 200, slightly see-through,
                                    // matching the opacity bar set just below.
                                    textSticker.setAlpha(200);
                                    textSticker.resizeText();
                                    stickerView.setConstrained(true);
                                    stickerView.configTextIcons();
                                    stickerView.addSticker(textSticker);
                                    stickerView.transformSticker(textSticker);
                                    stickerView.invalidate();
                                    // The maximum is set first: with the default maximum of 100,
                                    // progress 200 would be clamped. Setting 200 then re-runs the
                                    // opacity case if the value changed.
                                    textOpacitySeekBar.setMax(255);
                                    textOpacitySeekBar.setProgress(200);
                                    stickerView.setVisibility(View.VISIBLE);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (editDialog != null) {
                                    editDialog.dismiss();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please Enter Text", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Copies the text on each edit, so textString is current even when the dialog is left
            // without confirming; onBackPressed and closeEditTextDialog both read it.
            text.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textString = text.getText().toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            done.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {

                    processAd();
                    rotateAd();
                    try {
                        // Done only proceeds with non-empty text; closeEditTextDialog then takes
                        // the text from textString, not from the EditText.
                        if (!text.getText().toString().equals("")) {
                            closeEditTextDialog();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter Text", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    try {
                        // Marking the edit discarded makes onBackPressed offer to keep typed text
                        // or, with none, close this dialog and finish after the ad callback.
                        isEditChange = false;
                        getActivity().onBackPressed();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            editDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts on key release only, so one press isn't handled twice; the dialog is
                    // dismissed before onBackPressed chooses what to show.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        Debug.e("Check", "onKey Back listener is working!!!");
                        dialog.dismiss();
                        isEditChange = false;
                        getActivity().onBackPressed();
                        return true;
                    } else {
                        return false; // pass on to be processed as normal
                    }
                }
            });

            editDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sticker setup as the keyboard Done path, using the text already stored in textString,
     * then dismisses the entry dialog. The Save button of showEditDialogClose calls it too.
     */
    private void closeEditTextDialog() {
        try {
            isEditChange = true;
            textSticker.setText(textString);
            textSticker.setTextColor(Color.BLACK);
            textTypeface = Typeface.create(fontTypeface, textStyle);
            textSticker.setTypeface(textTypeface);
            textSticker.setAlpha(200);
            textSticker.resizeText();
            stickerView.configTextIcons();
            stickerView.addSticker(textSticker, 7);
            stickerView.transformSticker(textSticker);
            stickerView.setConstrained(true);
            stickerView.invalidate();

            textOpacitySeekBar.setMax(255);
            textOpacitySeekBar.setProgress(200);
            stickerView.setVisibility(View.VISIBLE);

            editDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to Typeface.create whenever typed text is applied; it is kept apart from
     * currentStyle, which only the font-style dialog uses.
     */
    private int textStyle = 0; // normal

    /**
     * Asks whether to keep the edited result. Save flattens and returns the image in the same way
     * as the toolbar save button; Exit finishes without setting a result.
     */
    public void ShowSaveChangesDialog() {

        final Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // All setup, the button listeners included, runs only when the dialog has a window;
        // otherwise the dialog is never shown.
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            View view = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);

            TextView tvTitleText = (TextView) view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getBold(getActivity()));

            TextView save = (TextView) view.findViewById(R.id.txt_save);
            TextView exit = (TextView) view.findViewById(R.id.txt_exit);
            dialogspinner.setContentView(view);
            dialogspinner.show();


            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                    setProgress(true);
                    stickerView.setLocked(true);

                    Bitmap resultBitmap = Utils.getCacheBitMap(layout_main_frame);

                    String path = Utils.SaveFinalEffectImage(getActivity(), resultBitmap, String.valueOf(imageArray.size()));
                    Intent intent = new Intent();
                    intent.putExtra("text_path", path);

                    if (Utils.isInternetConnected(getActivity())) {
                        processDirectAd(getActivity(), new OnAdsListner() {
                            @Override
                            public void onAdsDismissed() {
                                setResult(RESULT_OK, intent);
                                getActivity().finish();
                            }
                        });
                    } else {
                        setResult(RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            });
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    // Exit dismisses first, then finishes from the ad callback when online or at
                    // once when offline.
                    dialogspinner.dismiss();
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
                }
            });
        }
    }

    /**
     * Same dismiss, cancel and clear sequence as dismissAlertDialog, applied to the dialog field
     * before a new entry dialog is built.
     */
    private void dismissAlertDialog2() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown on back after a discard when text was typed. Save adds the typed text to the sticker
     * view and keeps the activity open; Exit leaves the same way as the save-changes dialog's
     * Exit.
     */
    public void showEditDialogClose() {

        final Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            View view = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);

            TextView tvTitleText = (TextView) view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getBold(getActivity()));

            TextView save = (TextView) view.findViewById(R.id.txt_save);
            TextView exit = (TextView) view.findViewById(R.id.txt_exit);
            dialogspinner.setContentView(view);
            dialogspinner.show();


            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    // Adds the sticker and dismisses the entry dialog before this dialog closes,
                    // so editing carries on over the image.
                    closeEditTextDialog();
                    dialogspinner.dismiss();
                }
            });
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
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
                }
            });
        }
    }
}
