/*
 * Loads the file named by the "image_path" extra, lets the user choose a rectangle on it, and
 * saves that area as a new file. The activity only wires the buttons. CropView keeps two
 * rectangles in view coordinates: image, where the picture is drawn fitted and centred, and crop,
 * kept inside image. A touch-down picks a corner or move mode, each move changes crop, and
 * getCroppedBitmap maps crop back to picture pixels through the fit scale. A missing or unreadable
 * file shows a toast and closes without a result.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.utils.Debug;
import com.android.utils.Utils;

/**
 * Crops the picture given as "image_path": the finger moves the rectangle or drags a corner to
 * resize it; done saves the part inside and returns its path as "crop_path" with RESULT_OK.
 */
public class CropActivity extends LocalBaseActivity {
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.crop_view);
        String path = getIntent().getStringExtra("image_path");
        // decodeFile returns null for a file it cannot read, so a missing extra and a bad file
        // take the same exit.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Toast.makeText(this, R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView.setImageBitmap(bitmap);
        findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cropPath = null;
                try {
                    // A failure while cutting or saving leaves cropPath null and keeps the screen
                    // open for another try; the millisecond suffix gives each save a new name.
                    cropPath = Utils.SaveFinalEffectImage(getActivity(), cropView.getCroppedBitmap(), "crop_" + System.currentTimeMillis());
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                if (cropPath == null) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(Activity.RESULT_OK, new Intent().putExtra("crop_path", cropPath));
                finish();
            }
        });
    }

    /**
     * The picture fitted into the view with the crop rectangle over it, first the whole picture.
     */
    public static class CropView extends View {
        /**
         * Touch modes chosen on ACTION_DOWN: which corner is dragged, the whole rectangle moved,
         * or nothing.
         */
        private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shade = new Paint();
        /**
         * handle is the touch radius around a corner (24 dp); minSize is the smallest side a
         * corner drag may leave (32 dp).
         */
        private final float handle, minSize;
        private Bitmap bitmap;
        /**
         * Where the picture is drawn, in view coordinates; crop below always stays within it.
         */
        private final RectF image = new RectF();
        private final RectF crop = new RectF();
        private int mode = NONE;
        /**
         * Previous touch point, so each move applies only the change since the last event.
         */
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            float density = getResources().getDisplayMetrics().density;
            handle = 24 * density;
            minSize = 32 * density;
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3 * density);
            border.setColor(Color.WHITE);
            shade.setColor(0x99000000);
        }

        public void setImageBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // fit does nothing while the view has no size yet; onSizeChanged fits the picture once
            // layout gives it one.
            fit();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit();
        }

        /**
         * Each call resets crop to the whole picture, so a size change drops any adjustment the
         * user made.
         */
        private void fit() {
            if (bitmap == null || getWidth() == 0 || getHeight() == 0)
                return;
            // A 2000×1000 picture in a 1000×1000 view gets scale min(0.5, 1) = 0.5, so it is drawn
            // 1000×500 from y 250 to y 750.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            crop.set(image);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null)
                return;
            // A null source rectangle draws the whole bitmap scaled into image.
            canvas.drawBitmap(bitmap, null, image, null);
            // Four shade bands cover image outside crop: full width above and below, then left and
            // right strips only between crop's top and bottom, so no area is shaded twice.
            canvas.drawRect(image.left, image.top, image.right, crop.top, shade);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shade);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shade);
            canvas.drawRect(crop, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Corners are tested before the inside, so a touch near a corner resizes
                    // instead of moving. If two corners are within handle of the touch, the first
                    // in this order wins.
                    mode = near(x, crop.left) && near(y, crop.top) ? LEFT_TOP
                            : near(x, crop.right) && near(y, crop.top) ? RIGHT_TOP
                            : near(x, crop.left) && near(y, crop.bottom) ? LEFT_BOTTOM
                            : near(x, crop.right) && near(y, crop.bottom) ? RIGHT_BOTTOM
                            : crop.contains(x, y) ? MOVE : NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    drag(x - lastX, y - lastY);
                    invalidate();
                    break;
                // Up, cancel and every other action end the drag.
                default:
                    mode = NONE;
            }
            // Stored on every event, including down, so the first move measures from the
            // touch-down point.
            lastX = x;
            lastY = y;
            return true;
        }

        private boolean near(float a, float b) {
            return Math.abs(a - b) <= handle;
        }

        private void drag(float dx, float dy) {
            if (mode == MOVE) {
                // The shift is clamped so the rectangle stays inside image: with crop.left 10
                // right of image.left, a dx of -25 becomes max(-10, …) = -10 and stops at the
                // edge.
                dx = Math.max(image.left - crop.left, Math.min(image.right - crop.right, dx));
                dy = Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, dy));
                crop.offset(dx, dy);
                return;
            }
            // Each dragged edge stays between the image border and minSize from the opposite edge.
            // For a crop spanning 100 to 300 with minSize 32, the left edge can move no further
            // right than 268.
            if (mode == LEFT_TOP || mode == LEFT_BOTTOM)
                crop.left = Math.max(image.left, Math.min(crop.right - minSize, crop.left + dx));
            if (mode == RIGHT_TOP || mode == RIGHT_BOTTOM)
                crop.right = Math.min(image.right, Math.max(crop.left + minSize, crop.right + dx));
            if (mode == LEFT_TOP || mode == RIGHT_TOP)
                crop.top = Math.max(image.top, Math.min(crop.bottom - minSize, crop.top + dy));
            if (mode == LEFT_BOTTOM || mode == RIGHT_BOTTOM)
                crop.bottom = Math.min(image.bottom, Math.max(crop.top + minSize, crop.bottom + dy));
        }

        /** The part of the picture inside the rectangle, at the picture's own resolution. */
        public Bitmap getCroppedBitmap() {
            // Picture pixels per view pixel, the same on both axes because fit keeps the aspect
            // ratio. A 2000-pixel-wide picture drawn 1000 wide gives 2, so a crop starting 100
            // right of image.left starts at column 200.
            float scale = bitmap.getWidth() / image.width();
            int left = Math.round((crop.left - image.left) * scale), top = Math.round((crop.top - image.top) * scale);
            // Rounding can push left + width one past the picture's edge; min keeps the rectangle
            // inside, as createBitmap requires.
            int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width() * scale));
            int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height() * scale));
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }
}
