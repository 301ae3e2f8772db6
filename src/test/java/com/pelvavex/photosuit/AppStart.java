package com.pelvavex.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README), not part of plain "mvn test": runs the app from the launcher that the
 * manifest names against the replacement server, writes a PNG of each screen reached to
 * target/screens/, then taps the views named by -Dtaps=id1,id2,... in turn (in the open dialog, else
 * in the current screen), following the app's activities they start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTestCase {
    private final File dir = new File("target/screens");
    private Activity current;
    private int shots;

    @Test
    public void run() throws Exception {
        ShadowChoreographer.setPaused(true); // home's strip scrolls for ever: frames follow the clock
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        dir.mkdirs();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (String id : System.getProperty("taps", "").split(",")) {
            if (id.isBlank()) continue;
            int res = app.getResources().getIdentifier(id.trim(), "id", app.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(res) : null;
            if (view == null) view = current.findViewById(res);
            if (view == null) throw new AssertionError("no view '" + id + "' on " + current.getLocalClassName());
            view.performClick();
            settle("tap-" + id.trim());
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(type, intent).setup().get();
        settle(type.getSimpleName());
    }

    /** Runs the app for up to 3 s, writes the screen, then opens the app activity started meanwhile. */
    private void settle(String step) throws Exception {
        for (int i = 0; i < 60 && shadowOf(current).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Bitmap screen = draw(current.getWindow().getDecorView(), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) draw(dialog.getWindow().getDecorView(), screen);
        File png = new File(dir, String.format("%02d-%s.png", ++shots, step));
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: " + current.getLocalClassName() + " -> " + png);
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
            open(next);
        } else if (next != null) {
            System.out.println("AppStart: started outside the app: " + next);
        }
    }

    /** Draws the view (laid out to the screen's size if it is not yet) centred onto the screen bitmap. */
    private Bitmap draw(View view, Bitmap screen) {
        int w = current.getResources().getDisplayMetrics().widthPixels;
        int h = current.getResources().getDisplayMetrics().heightPixels;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        if (screen == null) screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.translate((w - view.getWidth()) / 2f, (h - view.getHeight()) / 2f);
        view.draw(canvas);
        return screen;
    }
}
