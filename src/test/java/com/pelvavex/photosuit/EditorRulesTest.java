/*
 * Checks ColorFilterGenerator's filters by drawing a flat 4x4 bitmap through each one and reading
 * back a single pixel. At neutral input every filter must leave the colour within 1 per channel.
 * Moved inputs must shift it in the direction of that slider. Temperature is neutral at 255 rather
 * than 0, with 0 and 510 as its two ends.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;

import com.android.colorAdjustment.ColorFilterGenerator;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The adjustment slider's colour filters, as the editor's ImageView draws them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest extends AppTestCase {
    private static final int PIXEL = Color.rgb(120, 90, 60);

    private static int draw(ColorFilter filter) {
        // Draws a flat source into a fresh transparent bitmap through the filter. Every pixel
        // comes out the same, so pixel 1,1 stands for the whole result.
        Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        src.eraseColor(PIXEL);
        Bitmap out = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out.getPixel(1, 1);
    }

    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 1);
        assertEquals(Color.green(expected), Color.green(actual), 1);
        assertEquals(Color.blue(expected), Color.blue(actual), 1);
    }

    @Test
    public void neutralSliderPositionsChangeNothing() {
        assertColor(PIXEL, draw(ColorFilterGenerator.adjustBrightness(0)));
        assertColor(PIXEL, draw(ColorFilterGenerator.adjustContrast(0)));
        assertColor(PIXEL, draw(ColorFilterGenerator.adjustSaturation(0)));
        assertColor(PIXEL, draw(ColorFilterGenerator.adjustExposure(0)));
        assertColor(PIXEL, draw(ColorFilterGenerator.adjustHue(0)));
        assertColor(PIXEL, draw(ColorFilterGenerator.adjustTemperature(255)));
    }

    @Test
    public void eachSliderMovesThePixelsItsWay() {
        int brighter = draw(ColorFilterGenerator.adjustBrightness(50));
        // Brightness 50 adds 50 to each channel, so 120,90,60 becomes 170,140,110.
        assertColor(Color.rgb(170, 140, 110), brighter);
        int darker = draw(ColorFilterGenerator.adjustExposure(-100));
        // Exposure -100 halves each channel: 120 becomes 60, 90 becomes 45 and 60 becomes 30.
        assertColor(Color.rgb(60, 45, 30), darker);
        int flat = draw(ColorFilterGenerator.adjustContrast(-100));
        // Contrast -100 collapses every channel to mid grey, 128.
        assertColor(Color.rgb(128, 128, 128), flat);
        int grey = draw(ColorFilterGenerator.adjustSaturation(-100));
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) <= 1);
        int warm = draw(ColorFilterGenerator.adjustTemperature(510)), cool = draw(ColorFilterGenerator.adjustTemperature(0));
        // The warm end raises red above the original 120 and lowers blue below 60; the cool end
        // does the opposite.
        assertTrue(Color.red(warm) > 120 && Color.blue(warm) < 60);
        assertTrue(Color.red(cool) < 120 && Color.blue(cool) > 60);
        int turned = draw(ColorFilterGenerator.adjustHue(100));
        assertTrue(Color.blue(turned) > Color.red(turned));
    }
}
