package com.android.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One item of a StickerView: drawn in its own box of getWidth() x getHeight(), placed on the view
 * by its matrix.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    Matrix getMatrix() {
        return matrix;
    }

    /** Draws the sticker in its own box; the view applies the matrix. */
    abstract void draw(Canvas canvas);

    abstract int getWidth();

    abstract int getHeight();

    /** 0 transparent to 255 opaque. */
    public abstract Sticker setAlpha(int alpha);

    /** The four corners on the view: left-top, right-top, left-bottom, right-bottom (x, y pairs). */
    float[] getCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    float[] getCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
