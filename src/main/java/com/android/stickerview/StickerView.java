/*
 * Keeps an ordered list of stickers, drawn first to last so that later ones lie on top, each
 * through its own matrix. handlingSticker is the one that gets the border and icons and that
 * touches change. ACTION_DOWN picks a corner icon of the current sticker, or else the topmost
 * sticker under the finger, and records downMatrix with the starting distance and angle. Each move
 * rebuilds the matrix from downMatrix instead of adding to it. When a gesture ends, onUp reports
 * what it was. The icons array, set by configStickerIcons or configTextIcons, maps each corner to
 * an icon kind.
 */
package com.android.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pelvavex.photosuit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over whatever lies below it, each by its own matrix. The last touched sticker
 * gets a border and corner icons: delete, flip (pictures only), and a handle that zooms and
 * rotates it around its centre. One finger drags a sticker, two fingers zoom and rotate it.
 * A locked view draws no border and takes no touches.
 */
public class StickerView extends View {

    /**
     * onStickerAdded fires from addSticker and onStickerTouchedDown on each touch-down on a
     * sticker; the click, double-tap, drag, zoom, flip and delete callbacks fire when a gesture
     * ends.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void onStickerEditClick(@NonNull Sticker sticker);
    }

    /**
     * The current gesture: ICON means it began on a corner icon of the current sticker.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM_WITH_TWO_FINGER = 2, ICON = 3;
    /**
     * Indexes into iconDrawables, which holds the drawables in this order.
     */
    private static final int ICON_DELETE = 0, ICON_ZOOM = 1, ICON_FLIP = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Drawable[] iconDrawables;
    /** The icon kind at each corner (left-top, right-top, left-bottom, right-bottom), -1 for none. */
    private int[] icons = {-1, -1, -1, -1};
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half the side of each icon square, 12 dp; touches count as hitting an icon within 1.5 times
     * this, or 18 dp, of its corner.
     */
    private final float iconRadius;
    /**
     * Once a finger moves farther than this from its down point, the gesture counts as a drag
     * rather than a tap.
     */
    private final int touchSlop;
    /**
     * The sticker's matrix when the gesture began; each move sets the matrix to this plus the
     * total change so far.
     */
    private final Matrix downMatrix = new Matrix();
    private Sticker handlingSticker;
    private OnStickerOperationListener onStickerOperationListener;
    private boolean locked;
    private boolean constrained;
    private int mode = NONE;
    private int currentIcon = -1;
    private boolean moved;
    /**
     * midX and midY are the pivot: the sticker's centre for the zoom icon, or the midpoint of the
     * two fingers for a pinch; oldDistance and oldRotation are the starting distance and angle
     * about that pivot.
     */
    private float downX, downY, midX, midY, oldDistance, oldRotation;
    /**
     * Event time of the last tap, used to detect a double tap.
     */
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconDrawables = new Drawable[]{
                ContextCompat.getDrawable(context, R.drawable.sticker_ic_close),
                ContextCompat.getDrawable(context, R.drawable.sticker_ic_scale),
                ContextCompat.getDrawable(context, R.drawable.sticker_ic_flip)};
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** A constrained sticker keeps its centre on the view while dragged. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void configStickerIcons() {
        // Delete sits at the left-top corner, flip at the right-top and zoom at the right-bottom;
        // text icons leave out flip.
        icons = new int[]{ICON_DELETE, ICON_FLIP, -1, ICON_ZOOM};
    }

    public void configTextIcons() {
        icons = new int[]{ICON_DELETE, -1, -1, ICON_ZOOM};
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, stickers.size());
    }

    /** Adds the sticker at the given drawing position (later ones are drawn on top), centred. */
    public void addSticker(Sticker sticker, int position) {
        // The position is clamped to the list size, so for example 10 with 3 stickers appends at
        // index 3.
        stickers.add(Math.min(position, stickers.size()), sticker);
        // The new sticker becomes the current one, so it is drawn with its border and icons.
        handlingSticker = sticker;
        transformSticker(sticker);
        if (onStickerOperationListener != null)
            onStickerOperationListener.onStickerAdded(sticker);
    }

    /** Centres the sticker with its longer side half the view's shorter side (once the view has a size). */
    public void transformSticker(final Sticker sticker) {
        // Before layout the size is 0, so the placement is posted and retried until the view has a
        // size.
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    transformSticker(sticker);
                }
            });
            return;
        }
        // For example, a 1080x1920 view and a 200x100 sticker give scale 540 / 200 = 2.7; the
        // translate puts the sticker's top-left at (440, 910), and scaling about the view centre
        // (540, 960) keeps it centred at 540 px wide.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        Matrix matrix = sticker.getMatrix();
        matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    /** Puts the sticker in the place of the current one, or just redraws when it is the current one. */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null)
            return false;
        if (handlingSticker != sticker) {
            // The new sticker takes over the current matrix, so it appears with the same position,
            // scale, rotation and flip, measured on its own size.
            sticker.getMatrix().set(handlingSticker.getMatrix());
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stickers keep their place relative to the centre when the view is resized.
        if (oldw > 0 && oldh > 0) {
            for (Sticker sticker : stickers)
                sticker.getMatrix().postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            // Concatenating the matrix lets each sticker draw in its own box coordinates.
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
        }
        // A locked view draws the stickers but no border or icons.
        if (locked || handlingSticker == null)
            return;
        // Corners come as left-top, right-top, left-bottom, right-bottom, so the four lines are
        // the top, left, right and bottom edges.
        float[] c = handlingSticker.getCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
        for (int i = 0; i < 4; i++) {
            if (icons[i] < 0)
                continue;
            Drawable icon = iconDrawables[icons[i]];
            // Corner i is at c[2i], c[2i + 1]; the icon square is centred there and stays
            // axis-aligned even when the sticker is rotated.
            icon.setBounds((int) (c[2 * i] - iconRadius), (int) (c[2 * i + 1] - iconRadius),
                    (int) (c[2 * i] + iconRadius), (int) (c[2 * i + 1] + iconRadius));
            icon.draw(canvas);
        }
    }

    /** The corner whose icon is under the point, or -1. */
    private int findIcon(float x, float y) {
        if (handlingSticker == null)
            return -1;
        float[] c = handlingSticker.getCorners();
        for (int i = 0; i < 4; i++) {
            // Corners are tested in order, so where two hit areas overlap the earlier corner wins.
            if (icons[i] >= 0 && Math.hypot(x - c[2 * i], y - c[2 * i + 1]) <= iconRadius * 1.5f)
                return i;
        }
        return -1;
    }

    private Sticker findSticker(float x, float y) {
        // The search runs from the end, so the sticker drawn on top wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y))
                return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view leaves the touch to default View handling, so no sticker moves.
        if (locked)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                currentIcon = findIcon(downX, downY);
                // A touch on an icon keeps the current sticker; a touch on empty space sets it to
                // null, which hides the border and icons.
                if (currentIcon < 0)
                    handlingSticker = findSticker(downX, downY);
                mode = handlingSticker == null ? NONE : currentIcon >= 0 ? ICON : DRAG;
                if (handlingSticker != null) {
                    downMatrix.set(handlingSticker.getMatrix());
                    float[] center = handlingSticker.getCenter();
                    midX = center[0];
                    midY = center[1];
                    // The distance and angle from the centre to the finger are used only by the
                    // zoom icon; a drag uses only downX and downY.
                    oldDistance = distance(midX, midY, downX, downY);
                    oldRotation = rotation(midX, midY, downX, downY);
                    if (onStickerOperationListener != null)
                        onStickerOperationListener.onStickerTouchedDown(handlingSticker);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger switches to a pinch, with the pivot at the fingers'
                // midpoint; a third finger changes nothing.
                if (handlingSticker != null && event.getPointerCount() == 2) {
                    mode = ZOOM_WITH_TWO_FINGER;
                    downMatrix.set(handlingSticker.getMatrix());
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // moved stays true once the finger has passed the slop, even if it comes back to
                // the down point.
                if (distance(downX, downY, event.getX(), event.getY()) > touchSlop)
                    moved = true;
                if (mode == DRAG) {
                    Matrix matrix = handlingSticker.getMatrix();
                    matrix.set(downMatrix);
                    matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) {
                        float[] center = handlingSticker.getCenter();
                        // The centre is clamped into the view; for example, a centre at x = -30
                        // shifts the sticker 30 px right.
                        matrix.postTranslate(Math.max(0, Math.min(getWidth(), center[0])) - center[0],
                                Math.max(0, Math.min(getHeight(), center[1])) - center[1]);
                    }
                } else if (mode == ZOOM_WITH_TWO_FINGER && event.getPointerCount() >= 2) {
                    zoomAndRotate(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                } else if (mode == ICON && icons[currentIcon] == ICON_ZOOM) {
                    zoomAndRotate(distance(midX, midY, event.getX(), event.getY()),
                            rotation(midX, midY, event.getX(), event.getY()));
                }
                break;
            // Lifting one of two fingers also ends the gesture: the zoom is reported and mode
            // becomes NONE, so the remaining finger does nothing until a new touch-down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Without a listener onUp is skipped entirely, so delete and flip also do nothing.
                if (handlingSticker != null && onStickerOperationListener != null)
                    onUp(event.getEventTime());
                mode = NONE;
                break;
        }
        // Every event redraws, so borders and icons follow each change at once.
        invalidate();
        return true;
    }

    private void onUp(long time) {
        Sticker sticker = handlingSticker;
        if (mode == ZOOM_WITH_TWO_FINGER) {
            onStickerOperationListener.onStickerZoomFinished(sticker);
        } else if (mode == DRAG) {
            if (moved) {
                onStickerOperationListener.onStickerDragFinished(sticker);
            } else {
                onStickerOperationListener.onStickerClicked(sticker);
                // Two taps without movement count as a double tap when their event times differ by
                // less than the system double-tap timeout; if it were 300 ms, taps at 1000 and
                // 1200 would both click, and the second would also double-tap.
                if (time - lastClickTime < ViewConfiguration.getDoubleTapTimeout())
                    onStickerOperationListener.onStickerDoubleTapped(sticker);
                lastClickTime = time;
            }
        } else if (mode == ICON) {
            int icon = icons[currentIcon];
            if (icon == ICON_ZOOM) {
                onStickerOperationListener.onStickerZoomFinished(sticker);
            } else if (icon == ICON_DELETE) {
                // The sticker leaves the list and stops being current before the listener hears of
                // it.
                stickers.remove(sticker);
                handlingSticker = null;
                onStickerOperationListener.onStickerDeleted(sticker);
            } else if (icon == ICON_FLIP) {
                // preScale works in the sticker's own coordinates about its centre, so the picture
                // mirrors in place and keeps its position, size and rotation.
                sticker.getMatrix().preScale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
                onStickerOperationListener.onStickerFlipped(sticker);
            }
        }
    }

    private void zoomAndRotate(float distance, float rotation) {
        Matrix matrix = handlingSticker.getMatrix();
        matrix.set(downMatrix);
        // For example, a start distance of 100 px and a current one of 150 px scales downMatrix by
        // 1.5 about the pivot; the change in angle rotates it about the same point.
        matrix.postScale(distance / oldDistance, distance / oldDistance, midX, midY);
        matrix.postRotate(rotation - oldRotation, midX, midY);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // atan2 gives -180 to 180 degrees, so crossing the boundary from 170 to -170 yields -340,
        // which turns the sticker the same as +20.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
