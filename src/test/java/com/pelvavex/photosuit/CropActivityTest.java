/*
 * Tests the crop screen under Robolectric with native graphics. A generated four-colour PNG is
 * passed to the activity by path, and the crop view is laid out by hand at 400x400. Two simulated
 * drags then reshape and move the selection, and the result intent from the done button must name
 * a file holding exactly the blue quarter. The picture is written before the activity is built
 * because the intent carries its path.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest extends AppTestCase {
    /**
     * Fill order of the four 100x50 quarters: indexes 0 and 1 form the top row, 2 and 3 the bottom
     * row.
     */
    private static final int[] QUARTERS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /** A 200x100 PNG: red, green on top, blue, yellow below. */
    static String quarteredPicture() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(QUARTERS[i]);
            // The column is i % 2 and the row is i / 2. For i = 3 (yellow) this gives the
            // rectangle 100,50 to 200,100, the bottom-right quarter.
            canvas.drawRect(i % 2 * 100, i / 2 * 50, i % 2 * 100 + 100, i / 2 * 50 + 50, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quartered.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Sends a down, a midpoint move, an end move and an up, all sharing down time t and spaced
        // 10 ms apart, so the view sees one continuous gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void cornerDraggedAndRectangleMovedGiveTheCroppedFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image_path", quarteredPicture());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        View view = crop.findViewById(R.id.crop_view);
        // Measuring and laying out by hand fixes the view at 400x400, so the drag coordinates
        // below map onto a known fit of the picture.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // The picture is fitted at 400x200, from y=100 to 300: the top-left corner to the middle...
        drag(view, 0, 100, 200, 200);
        // ... and the rectangle, now the yellow quarter, moved left onto the blue one.
        drag(view, 300, 250, 50, 250);
        crop.findViewById(R.id.txt_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("crop_path");
        Bitmap cropped = BitmapFactory.decodeFile(path);
        // The blue quarter is 100x50 in the 200x100 source, so the saved crop must be at source
        // resolution rather than the 400x200 on-screen size.
        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        // Pixels near two opposite corners are both blue, so the crop lies wholly inside the
        // bottom-left quarter.
        assertEquals(Color.BLUE, cropped.getPixel(5, 5));
        assertEquals(Color.BLUE, cropped.getPixel(95, 45));
    }
}
