package com.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a picture in which the user draws round the tattoo with a finger. The drawn line is closed
 * into a path, and getImageBitmap cuts out what lies inside it, leaving the rest transparent.
 */
public class TattooMakerEraser extends AppCompatImageView {
    private final Path path = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean isDown = false;

    public TattooMakerEraser(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // White dashes on a black line show on light and dark pictures alike.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setColor(Color.BLACK);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2 * density);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 6 * density}, 0));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        path.reset();
        isDown = false;
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new selection.
                path.reset();
                path.moveTo(x, y);
                isDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                path.close();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, linePaint);
        canvas.drawPath(path, dashPaint);
    }

    /** True once the user has touched the picture. */
    public boolean isDownTrue() {
        return isDown;
    }

    /**
     * The part of the picture inside the drawn path, at the picture's own scale and cut to the
     * path's bounds; everything outside the path is transparent.
     */
    public Bitmap getImageBitmap() {
        if (bitmap == null)
            return null;
        // Touches are in view coordinates: undo the padding and the image matrix.
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        toBitmap.preTranslate(-getPaddingLeft(), -getPaddingTop());
        Path cut = new Path(path);
        cut.close();
        cut.transform(toBitmap);
        RectF bounds = new RectF();
        cut.computeBounds(bounds, true);
        if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
            bounds.set(0, 0, 1, 1);
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(bounds.width())),
                Math.max(1, Math.round(bounds.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-bounds.left, -bounds.top);
        canvas.clipPath(cut);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
