package com.android.colorAdjustment;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the editor's adjustment slider. Values run from -100 to +100 with 0 neutral;
 * temperature takes the slider's raw 0..510 with 255 neutral.
 */
public final class ColorFilterGenerator {
    private static final float LUM_R = 0.213f, LUM_G = 0.715f, LUM_B = 0.072f;

    private ColorFilterGenerator() {
    }

    /** Adds value to each of R, G and B. */
    public static ColorFilter adjustBrightness(int value) {
        return scaleAndShift(1, 1, 1, value, value, value);
    }

    /** Scales around mid-grey by (100 + value) %. */
    public static ColorFilter adjustContrast(int value) {
        float scale = (100 + value) / 100f;
        float shift = 128 * (1 - scale);
        return scaleAndShift(scale, scale, scale, shift, shift, shift);
    }

    /** Saturation (100 + value) %: -100 is grey. */
    public static ColorFilter adjustSaturation(int value) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation((100 + value) / 100f);
        return new ColorMatrixColorFilter(cm);
    }

    /** Multiplies R, G and B by 2^(value/100): one stop darker at -100, one brighter at +100. */
    public static ColorFilter adjustExposure(int value) {
        float scale = (float) Math.pow(2, value / 100f);
        return scaleAndShift(scale, scale, scale, 0, 0, 0);
    }

    /** Turns the hue round the grey axis by value * 1.8 degrees, keeping luminance. */
    public static ColorFilter adjustHue(int value) {
        double angle = Math.toRadians(value * 1.8);
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        return new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                LUM_R + c * (1 - LUM_R) - s * LUM_R, LUM_G - c * LUM_G - s * LUM_G, LUM_B - c * LUM_B + s * (1 - LUM_B), 0, 0,
                LUM_R - c * LUM_R + s * 0.143f, LUM_G + c * (1 - LUM_G) + s * 0.140f, LUM_B - c * LUM_B - s * 0.283f, 0, 0,
                LUM_R - c * LUM_R - s * (1 - LUM_R), LUM_G - c * LUM_G + s * LUM_G, LUM_B + c * (1 - LUM_B) + s * LUM_B, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Above 255 warmer (more red, less blue), below cooler, by up to 50 levels. */
    public static ColorFilter adjustTemperature(int progress) {
        float shift = (progress - 255) * 50f / 255f;
        return scaleAndShift(1, 1, 1, shift, 0, -shift);
    }

    private static ColorFilter scaleAndShift(float r, float g, float b, float dr, float dg, float db) {
        return new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                r, 0, 0, 0, dr,
                0, g, 0, 0, dg,
                0, 0, b, 0, db,
                0, 0, 0, 1, 0}));
    }
}
