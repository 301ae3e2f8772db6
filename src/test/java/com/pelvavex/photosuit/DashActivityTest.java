/*
 * Runs the photo editor end to end under Robolectric. Each test writes a flat or banded PNG to the
 * files folder and starts the editor with that path. It then waits until the static history list
 * on LocalBaseActivity holds one entry and the main ImageView shows a bitmap. Tools are driven by
 * clicking their views, and a commit is detected by the history growing by one; the saved file is
 * then decoded and its pixels compared. The editor fills the history lists and views
 * asynchronously, so each step is guarded by a waitFor condition before anything is asserted.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.utils.Constant;
import com.android.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The editor started as home starts it, on a picture the test makes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashActivityTest extends AppTestCase {
    private static final int PHOTO = Color.rgb(100, 120, 140);

    private static String picture(String name, int color) throws Exception {
        // At 240x180 the picture is 4:3, the shape the first test checks survives fitting into the
        // canvas.
        Bitmap bmp = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return picture(name, bmp);
    }

    private static String picture(String name, Bitmap bmp) throws Exception {
        // Not in the cache folder: the editor clears UIL's disk cache there when it opens.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static DashActivity open() throws Exception {
        return open(picture("photo", PHOTO));
    }

    /**
     * Passes the path under "image_uri" and blocks until the first history entry exists and the
     * main image holds a bitmap; the later helpers rely on both.
     */
    private static DashActivity open(String photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashActivity.class)
                .putExtra("image_uri", photo);
        DashActivity dash = Robolectric.buildActivity(DashActivity.class, intent).setup().get();
        waitFor(() -> LocalBaseActivity.imageArray.size() == 1 && shown(dash) != null);
        return dash;
    }

    /**
     * Decodes the whole file and samples its middle pixel; for a flat picture this is the colour
     * of the entire image.
     */
    private static int centre(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
    }

    /**
     * Returns the newest history entry, a file path. The list must not be empty, because get(size
     * - 1) on an empty list throws.
     */
    private static String last() {
        return LocalBaseActivity.imageArray.get(LocalBaseActivity.imageArray.size() - 1);
    }

    /**
     * Returns null while the ImageView has no drawable or a non-bitmap one, which is how the wait
     * conditions tell that loading has not finished.
     */
    private static Bitmap shown(Activity dash) {
        ImageView img = dash.findViewById(R.id.img_main_background);
        return img.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) img.getDrawable()).getBitmap() : null;
    }

    private static int shownCentre(Activity dash) {
        Bitmap bmp = shown(dash);
        // Returns 0 when nothing is shown, so a condition like shownCentre(dash) != 0 simply waits
        // for any picture.
        return bmp == null ? 0 : bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
    }

    /**
     * Compares red, green and blue each within 2 and leaves alpha unchecked, which absorbs
     * rounding from encoding and filters.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 2);
        assertEquals(Color.green(expected), Color.green(actual), 2);
        assertEquals(Color.blue(expected), Color.blue(actual), 2);
    }

    /** The showing dialog that holds the view, once there is one. */
    private static Dialog dialogWith(int id) {
        waitFor(() -> find(id) != null);
        return find(id);
    }

    private static Dialog find(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs newest first and returns the first one still showing that
        // contains the view. An earlier dismissed dialog with the same layout is therefore
        // skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null)
                return dialogs.get(i);
        return null;
    }

    /** The tick while a tool is open: the tool's look becomes the next history entry. */
    private static String commit(DashActivity dash) {
        // The size is read before the click, so the wait detects exactly one new entry.
        int size = LocalBaseActivity.imageArray.size();
        dash.findViewById(R.id.img_save).performClick();
        waitFor(() -> LocalBaseActivity.imageArray.size() == size + 1);
        return last();
    }

    private static ViewGroup strip(Activity dash, int id, int count) {
        // The strip's first child is the row that holds the items. It fills asynchronously, so the
        // helper waits for the expected count.
        ViewGroup row = (ViewGroup) ((ViewGroup) dash.findViewById(id)).getChildAt(0);
        waitFor(() -> row.getChildCount() == count);
        return row;
    }

    private static File[] gallery() {
        // listFiles returns null when the folder is missing; that case becomes an empty array, so
        // counts start at zero.
        File[] files = new File(Utils.CreateDir(RuntimeEnvironment.getApplication(), false)).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void frameLaidAndCommittedChangesTheSavedPixels() throws Exception {
        DashActivity dash = open();
        // The photo, fitted into the canvas at its 4:3, is history entry 0.
        Bitmap base = BitmapFactory.decodeFile(last());
        // Width times 3 must equal height times 4 within 8. For example, an entry 400 wide should
        // be about 300 high.
        assertEquals(base.getWidth() * 3, base.getHeight() * 4, 8);
        // The entry is as wide as the frame layout, so the photo was scaled to the canvas width.
        assertEquals(base.getWidth(), dash.findViewById(R.id.layout_main_frame).getWidth());
        assertColor(PHOTO, centre(last()));
        File frames = new File(Constant.RootDirPath + "frames");
        // Five files in the frames folder and no zip beside it means unpacking has finished.
        waitFor(() -> frames.list() != null && frames.list().length == 5 && !new File(frames + ".zip").exists());
        // The position of texture_00.9.data in the folder listing is the strip item the test
        // treats as no frame.
        int none = Arrays.asList(frames.list()).indexOf("texture_00.9.data");
        dash.findViewById(R.id.llFrame).performClick();
        ViewGroup row = strip(dash, R.id.pixel_layout, 5);
        ImageView frame = dash.findViewById(R.id.frame);
        waitFor(() -> frame.getBackground() != null);
        // Choosing that item clears the frame's background. Any other item (index 1 if the
        // no-frame item is first, otherwise 0) sets a background again.
        row.getChildAt(none).performClick();
        assertNull(frame.getBackground());
        row.getChildAt(none == 0 ? 1 : 0).performClick();
        waitFor(() -> frame.getBackground() != null);
        // The committed entry's centre is no longer PHOTO, so the frame is drawn into the saved
        // pixels and not only overlaid on screen.
        assertNotEquals(PHOTO, centre(commit(dash)));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.iv_alldata).getVisibility());
    }

    @Test
    public void brightnessUpRaisesTheSavedPixels() throws Exception {
        DashActivity dash = open();
        dash.findViewById(R.id.llAdjustment).performClick();
        ((SeekBar) dash.findViewById(R.id.seekbar_adjust)).setProgress(150);
        // rgb(150, 170, 190) is PHOTO raised by 50 on each channel, the shift the test expects
        // from slider progress 150.
        assertColor(Color.rgb(150, 170, 190), centre(commit(dash)));
    }

    @Test
    public void greyFilterKeepsTwoColoursApart() throws Exception {
        // Filter 1 is lookup0, grey: the left half, yellow, becomes grey 190, the right half, dark blue, grey 65.
        Bitmap bands = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bands.eraseColor(Color.rgb(220, 200, 60));
        Canvas right = new Canvas(bands);
        right.clipRect(120, 0, 240, 180);
        right.drawColor(Color.rgb(40, 60, 160));
        DashActivity dash = open(picture("bands", bands));
        dash.findViewById(R.id.llFilter).performClick();
        // The filter strip is expected to hold 21 items, and item 1 is the grey filter.
        ViewGroup row = strip(dash, R.id.effects_layout, 21);
        row.getChildAt(1).performClick();
        // Waits until a pixel on the left edge has red equal to blue, the sign that the grey
        // filter has reached the displayed bitmap.
        waitFor(() -> shownCentre(dash) != 0 && Color.red(shown(dash).getPixel(10, 90)) == Color.blue(shown(dash).getPixel(10, 90)));
        Bitmap saved = BitmapFactory.decodeFile(commit(dash));
        // Samples the middle of each half, at one quarter and three quarters of the width.
        int left = saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2);
        int dark = saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2);
        assertEquals(190, Color.red(left), 4);
        assertEquals(65, Color.red(dark), 4);
        // Both samples must be neutral grey, with green and blue each within 2 of red.
        for (int colour : new int[]{left, dark}) {
            assertEquals(Color.red(colour), Color.green(colour), 2);
            assertEquals(Color.red(colour), Color.blue(colour), 2);
        }
    }

    @Test
    public void undoRedoAndResetMoveThroughTheHistory() throws Exception {
        DashActivity dash = open();
        String base = last();
        // A sticker broadcast carrying a red image adds history entry 2 without any tool being
        // opened.
        dash.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", picture("red", Color.RED)));
        waitFor(() -> LocalBaseActivity.imageArray.size() == 2 && shownCentre(dash) == Color.RED);
        View undo = dash.findViewById(R.id.img_undo), redo = dash.findViewById(R.id.img_redo);
        // Redo has no click listener while the redo list is empty, so the button does nothing.
        assertFalse(redo.hasOnClickListeners());
        undo.performClick();
        waitFor(() -> shownCentre(dash) != Color.RED);
        assertEquals(base, last());
        assertEquals(1, LocalBaseActivity.imageArrayRedo.size());
        // Once undo has returned to the single base entry, the undo button loses its listener too.
        assertFalse(undo.hasOnClickListeners());
        redo.performClick();
        waitFor(() -> shownCentre(dash) == Color.RED);
        assertEquals(2, LocalBaseActivity.imageArray.size());

        dash.findViewById(R.id.img_reset).performClick();
        // Reset asks first. Its txt_save button confirms, which leaves only the base entry and
        // clears redo.
        dialogWith(R.id.txt_save).findViewById(R.id.txt_save).performClick();
        waitFor(() -> shownCentre(dash) != Color.RED);
        assertEquals(1, LocalBaseActivity.imageArray.size());
        assertTrue(LocalBaseActivity.imageArrayRedo.isEmpty());
        assertFalse(dash.findViewById(R.id.img_reset).hasOnClickListeners());
    }

    @Test
    public void textResultAndTattooBroadcastEachAddToTheHistory() throws Exception {
        DashActivity dash = open();
        dash.findViewById(R.id.llText).performClick();
        Intent text = shadowOf(dash).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        // The text tool receives the current newest entry as image_path.
        assertEquals(last(), text.getStringExtra("image_path"));
        String blue = picture("blue", Color.BLUE);
        shadowOf(dash).receiveResult(text, Activity.RESULT_OK, new Intent().putExtra("text_path", blue));
        waitFor(() -> shownCentre(dash) == Color.BLUE);
        // The returned text_path is appended to the history unchanged, not copied to a new path.
        assertEquals(blue, last());

        dash.findViewById(R.id.llTattoo).performClick();
        Intent tattoo = shadowOf(dash).getNextStartedActivity();
        assertEquals(SelectTattooActivity.class.getName(), tattoo.getComponent().getClassName());
        String green = picture("green", Color.GREEN);
        // The tattoo picker is not run. Its outcome is simulated with the same ACTION_DASH
        // broadcast used for stickers.
        dash.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", green));
        waitFor(() -> shownCentre(dash) == Color.GREEN);
        assertEquals(3, LocalBaseActivity.imageArray.size());
        assertEquals(green, last());
    }

    @Test
    public void saveWritesAJpegToTheGalleryAndTheShareDialogCarriesIt() throws Exception {
        DashActivity dash = open();
        dash.findViewById(R.id.img_save).performClick();
        Dialog share = dialogWith(R.id.share_other);
        // The save click also appends the saved JPEG to the history, so last() is the file in the
        // gallery folder.
        String saved = last();
        assertEquals(new File(saved).getParent(), Utils.CreateDir(dash, false));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            in.read(head);
        }
        // The first two bytes must be the JPEG start-of-image marker, 0xFFD8.
        assertEquals(0xFFD8, (head[0] & 0xff) << 8 | head[1] & 0xff);
        assertColor(PHOTO, centre(saved));

        share.findViewById(R.id.btn_setAs).performClick();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        // Back to editing reloads the last picture into the editor.
        ((ImageView) dash.findViewById(R.id.img_main_background)).setImageDrawable(null);
        // The image was cleared just before, so a non-zero centre after going back proves the
        // picture was reloaded.
        share.findViewById(R.id.iv_back_dialog_ss).performClick();
        waitFor(() -> shownCentre(dash) != 0);
        assertFalse(share.isShowing());

        dash.findViewById(R.id.img_save).performClick();
        dialogWith(R.id.share_other).findViewById(R.id.share_other).performClick();
        Intent chooser = shadowOf(dash).getNextStartedActivity();
        // The chooser wraps the send intent, whose stream is a content URI ending in the saved
        // file's name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(new File(last()).getName(), stream.getLastPathSegment());

        dash.findViewById(R.id.img_save).performClick();
        dialogWith(R.id.iv_close_dialog_ss).findViewById(R.id.iv_close_dialog_ss).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        // Closing starts only the home activity and finishes the editor.
        assertNull(shadowOf(dash).getNextStartedActivity());
        assertTrue(dash.isFinishing());
    }

    @Test
    public void discardKeepsThePicture() throws Exception {
        DashActivity dash = open();
        dash.findViewById(R.id.llAdjustment).performClick();
        ((SeekBar) dash.findViewById(R.id.seekbar_adjust)).setProgress(200);
        ImageView img = dash.findViewById(R.id.img_main_background);
        Drawable adjusted = img.getDrawable();
        dash.findViewById(R.id.img_close).performClick();
        dialogWith(R.id.txt_exit).findViewById(R.id.txt_exit).performClick();
        // Waiting for a drawable other than the adjusted one proves the original picture was put
        // back.
        waitFor(() -> img.getDrawable() != null && img.getDrawable() != adjusted);
        assertEquals(1, LocalBaseActivity.imageArray.size());
        // The slider's colour filter is cleared and the history still holds just the base entry.
        assertNull(((ImageView) dash.findViewById(R.id.img_main_background)).getColorFilter());
        assertColor(PHOTO, centre(last()));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.iv_alldata).getVisibility());
    }

    @Test
    public void framesPanelOpensWithASingleFrame() throws Exception {
        DashActivity dash = open();
        File frames = new File(Constant.RootDirPath + "frames");
        waitFor(() -> frames.list() != null && frames.list().length == 5 && !new File(frames + ".zip").exists());
        for (File frame : frames.listFiles())
            if (!frame.getName().equals("frame_01.data")) frame.delete();
        dash.findViewById(R.id.llFrame).performClick();
        strip(dash, R.id.pixel_layout, 1);
        assertEquals(View.GONE, dash.findViewById(R.id.iv_alldata).getVisibility());
    }

    @Test
    public void openedWithoutAPictureJustCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashActivity.class);
        // Without an image_uri extra, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(DashActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void exitDialogSavesAndClosesOrGoesHomeWithoutSaving() throws Exception {
        DashActivity saving = open();
        // Counting first shows that saving through the dialog adds exactly one file and that
        // exiting adds none.
        int before = gallery().length;
        saving.onBackPressed();
        dialogWith(R.id.txt_save).findViewById(R.id.txt_save).performClick();
        waitFor(saving::isFinishing);
        assertEquals(before + 1, gallery().length);
        // The save-and-close path finishes without showing the share dialog.
        assertNull(find(R.id.share_other));

        DashActivity leaving = open();
        leaving.onBackPressed();
        dialogWith(R.id.txt_exit).findViewById(R.id.txt_exit).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(leaving).getNextStartedActivity().getComponent().getClassName());
        assertTrue(leaving.isFinishing());
        assertEquals(before + 1, gallery().length);
    }

    @Test
    public void serverStatusRelayedByLocalBroadcastReachesTheEditor() throws Exception {
        DashActivity dash = open();
        String pkg = dash.getPackageName();
        // Both the action and the extra key carry the package name as prefix. A statuscode of 3 in
        // the JSON must end up setting DISABLE_ACCOUNT in preferences.
        LocalBroadcastManager.getInstance(dash).sendBroadcast(new Intent(pkg + ".UPDATE_ACTION")
                .putExtra(pkg + ".SPLASH_DATA", "{\"statuscode\":3}"));
        waitFor(() -> Utils.getPref(dash, Constant.DISABLE_ACCOUNT, false));
    }
}
