/*
 * Robolectric tests, with native graphics, that drive the text editor and the sticker editor and
 * judge them by pixels. Each test writes a white 200×300 PNG as the only entry of
 * LocalBaseActivity.imageArray, starts an activity with an intent extra, waits for the picture and
 * lets the delayed fitting run. Input goes through clicks, gallery picks and whichever dialog
 * ShadowDialog recorded last, so steps must follow the order in which the screens open dialogs.
 * Results are pixel counts and row extents of colour predicates, read from a capture of the frame
 * or from the PNG the activity saves and returns by result intent or broadcast.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.android.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.IntPredicate;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAndStickerEditTest extends AppTestCase {
    /**
     * Loose thresholds let tinted and antialiased pixels match; red and blue exclude each other,
     * because each needs the other channel below 100.
     */
    private static final IntPredicate RED = c -> Color.red(c) > 180 && Color.blue(c) < 100;
    private static final IntPredicate BLUE = c -> Color.blue(c) > 180 && Color.red(c) < 100;
    /**
     * Any pixel that is not exactly opaque white counts, antialiased edges included.
     */
    private static final IntPredicate INK = c -> c != Color.WHITE;

    /**
     * A fixed name in the cache directory means a second call with that name overwrites the file;
     * PNG ignores the quality of 100.
     */
    private static String png(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The current picture of the editor: white, the last history entry. */
    private static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        String path = png("photo.png", bitmap);
        // Clearing first leaves this path as the only entry, and so the last, whatever earlier
        // calls put in the static list.
        LocalBaseActivity.imageArray.clear();
        LocalBaseActivity.imageArray.add(path);
        return path;
    }

    private static void idle(long ms) {
        // Runs each main-looper task due within ms of simulated time; posted and delayed work
        // waits for such an idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Loads the picture and waits out the 1 s before the frame is fitted to it. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        waitFor(() -> ((ImageView) activity.findViewById(R.id.img_sticker)).getDrawable() != null);
        // 1100 ms leaves 100 ms beyond that delay, so the fitting has run before any capture.
        idle(1100);
        return activity;
    }

    /** As the editor starts it (request 444), with the text typed and confirmed when given. */
    private static TextActivity text(String typed) throws Exception {
        TextActivity activity = start(TextActivity.class, new Intent().putExtra("image_path", photo()));
        if (typed != null) {
            // Relies on the editor showing its text dialog on start, so the latest dialog is that
            // one.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.text)).setText(typed);
            dialog.findViewById(R.id.done).performClick();
        }
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(200);
    }

    /**
     * Selects by position with a null view and the position as id, and, unlike click, does not
     * idle afterwards.
     */
    private static void pick(Activity activity, int gallery, int position) {
        ((Gallery) activity.findViewById(gallery)).performItemClick(null, position, position);
    }

    /** The picture with its sticker, as saved: a tap beside the sticker first takes its border and icons off. */
    private static Bitmap frame(Activity activity) {
        View view = activity.findViewById(R.id.sticker_view);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        return Utils.getCacheBitMap(activity.findViewById(R.id.layout_main_frame));
    }

    /** How many pixels match, and the first and last row holding one. */
    private static int[] find(Bitmap bitmap, IntPredicate match) {
        // Slots are {count, first row, last row}; the rows stay -1 when nothing matches, which
        // gives an extent of 0. Example: matches on rows 40 to 70 give {n, 40, 70}, an extent of
        // 30.
        int[] found = {0, -1, -1};
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (match.test(bitmap.getPixel(x, y))) {
                    found[0]++;
                    if (found[1] < 0) found[1] = y;
                    found[2] = y;
                }
            }
        }
        return found;
    }

    private static Bitmap saved(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void dialogButton(int id) {
        // Always targets the latest dialog, so call it before anything else opens one.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(200);
    }

    @Test
    public void textPlacedRecolouredResizedAndSaved() throws Exception {
        // With no text given, the edit dialog stays open for the empty-input check.
        TextActivity activity = text(null);
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.done).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.text)).setText("Hi");
        edit.findViewById(R.id.done).performClick();
        assertFalse(edit.isShowing());

        click(activity, R.id.tab_textColor);
        // Swatch 2 becomes the first colour, then img_multiColor switches to the second colour,
        // which takes swatch 3; the checks read them as red and blue.
        pick(activity, R.id.colorGallery, 2);
        click(activity, R.id.img_multiColor);
        pick(activity, R.id.colorGallery, 3);
        click(activity, R.id.colorCheckBox);
        click(activity, R.id.tab_textStyle);
        int[] before = find(frame(activity), INK);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(60);
        click(activity, R.id.img_save_sticker);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = saved(shadowOf(activity).getResultIntent().getStringExtra("text_path"));
        // A white corner shows the text was saved onto the white picture rather than onto a
        // transparent ground.
        assertEquals(Color.WHITE, saved.getPixel(0, 0));
        int[] ink = find(saved, INK), red = find(saved, RED), blue = find(saved, BLUE);
        // Example: ink rows 120 to 140 before resizing (an extent of 20) need a saved extent above
        // 30, such as rows 110 to 160.
        assertTrue(ink[2] - ink[1] > 1.5 * (before[2] - before[1]));
        // the first colour at the top of the text, the second at its bottom
        assertTrue(red[0] > 20 && blue[0] > 20);
        assertTrue(red[1] < blue[1] && red[2] < blue[2]);
    }

    @Test
    public void stickerTintedFadedAndSavedIsSentToTheEditor() throws Exception {
        List<Intent> received = broadcasts("ACTION_DASH");
        StickerEditActivity activity = sticker();
        // c1 tints the disc and 128 on the adjust bar sets its alpha, giving the blend checked at
        // the centre.
        click(activity, R.id.c1);
        ((SeekBar) activity.findViewById(R.id.seekbar_adjust)).setProgress(128);
        click(activity, R.id.img_save_sticker);

        assertTrue(activity.isFinishing());
        // Exactly one broadcast must arrive, and its sticker_path extra names the saved file.
        assertEquals(1, received.size());
        Bitmap saved = saved(received.get(0).getStringExtra("sticker_path"));
        int[] disc = find(saved, INK);
        // x is the centre column, y the middle of the disc rows and r half their span: rows 60 to
        // 140 give y 100 and r 40. The corner probe lies 0.9r along each axis, 1.27r from the
        // centre, so it is outside the disc yet inside the square, whose half-side is 1.25r.
        int x = saved.getWidth() / 2, y = (disc[1] + disc[2]) / 2, r = (disc[2] - disc[1]) / 2;
        // #2C4A49 at alpha 128 over white
        assertColor(Color.rgb(149, 164, 164), saved.getPixel(x, y));
        // the sticker's transparent corner leaves the picture as it was
        assertEquals(Color.WHITE, saved.getPixel(x - r * 9 / 10, y - r * 9 / 10));
        assertEquals(0, find(saved, RED)[0]);
    }

    /**
     * Each channel must be within 4 of the expected value; alpha is not compared, and the failure
     * message is the actual colour in hex.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 5
                && Math.abs(Color.green(expected) - Color.green(actual)) < 5
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 5);
    }

    /** A red disc on a transparent square over the last picture, the palette shown as the home screen sets it. */
    private static StickerEditActivity sticker() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // new Paint() has no antialiasing, so the disc edge is hard and every drawn pixel is pure
        // red.
        new Canvas(bitmap).drawCircle(50, 50, 40, paint);
        String path = png("tattoo.png", bitmap);
        photo();
        Utils.setPref(RuntimeEnvironment.getApplication(), "STICKER_EDIT_COLOR_SHOW", true);
        StickerEditActivity activity = start(StickerEditActivity.class, new Intent().putExtra("sticker_path", path));
        // start waits only for the picture, so the sticker drawable is awaited here.
        waitFor(() -> activity.drawableSticker != null);
        return activity;
    }

    @Test
    public void swatchesWaitForTheSticker() throws Exception {
        photo();
        // Nothing is ever written at this path, so the sticker never loads and both clicks find no
        // sticker to act on.
        String gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath();
        StickerEditActivity activity = start(StickerEditActivity.class, new Intent().putExtra("sticker_path", gone));
        click(activity, R.id.c1);
        click(activity, R.id.img_default);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void oneColourOrTwoAndTheSwatchMarkers() throws Exception {
        TextActivity activity = text("Hi");
        click(activity, R.id.tab_textColor);
        pick(activity, R.id.colorGallery, 2);
        click(activity, R.id.img_multiColor);
        pick(activity, R.id.colorGallery, 3);
        // one-colour mode: the second colour waits for the box
        assertTrue(find(frame(activity), RED)[0] > 0);
        assertEquals(0, find(frame(activity), BLUE)[0]);
        // Ticking shows the second colour; unticking hides it again while the first colour stays.
        click(activity, R.id.colorCheckBox);
        assertTrue(find(frame(activity), BLUE)[0] > 0);
        click(activity, R.id.colorCheckBox);
        assertEquals(0, find(frame(activity), BLUE)[0]);
        assertTrue(find(frame(activity), RED)[0] > 0);

        // closing and opening the panel keeps the marker on the swatch being edited
        click(activity, R.id.tab_textColor);
        click(activity, R.id.tab_textColor);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.colorLayout).getVisibility());
        // The second swatch was the last one edited, so its marker stays on across the box toggles
        // and the reopening of the panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_multiColor_seleted).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_singleColor_seleted).getVisibility());

        // the default swatch takes the sticker's tint off
        StickerEditActivity sticker = sticker();
        click(sticker, R.id.c6);
        assertEquals(0, find(frame(sticker), RED)[0]);
        click(sticker, R.id.img_default);
        assertTrue(find(frame(sticker), RED)[0] > 0);
    }

    @Test
    public void fontAndBoldItalicChoices() throws Exception {
        TextActivity activity = text("Hi");
        // Ink pixel counts measure stroke weight: bold text covers more pixels than normal text.
        int normal = find(frame(activity), INK)[0];
        click(activity, R.id.tab_normal_bold_font);
        AlertDialog styles = (AlertDialog) ShadowDialog.getLatestDialog();
        // Four style choices; item 1 raises the ink count, so it is the bold one.
        assertEquals(4, styles.getListView().getCount());
        styles.getListView().performItemClick(null, 1, 1);
        assertFalse(styles.isShowing());
        int bold = find(frame(activity), INK)[0];
        assertTrue(bold > normal);
        click(activity, R.id.tab_textColor);
        click(activity, R.id.tab_normal_bold_font);
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());

        click(activity, R.id.tab_font);
        pick(activity, R.id.fontGallery, 1);
        // The style stays bold, so comparing with the bold count isolates the change of font.
        assertTrue(find(frame(activity), INK)[0] != bold);
    }

    @Test
    public void leaveDialogSavesOrExits() throws Exception {
        TextActivity exit = text("Hi");
        exit.onBackPressed();
        dialogButton(R.id.txt_exit);
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());

        TextActivity save = text("Hi");
        save.onBackPressed();
        dialogButton(R.id.txt_save);
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        assertTrue(new File(shadowOf(save).getResultIntent().getStringExtra("text_path")).exists());

        // text typed, then the edit cancelled: Save places it and stays
        TextActivity typed = text(null);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.text)).setText("Hi");
        // Cancelling the edit is what brings up the leave dialog, so dialogButton finds txt_save
        // on it without a back press.
        edit.findViewById(R.id.cancel).performClick();
        dialogButton(R.id.txt_save);
        assertFalse(edit.isShowing());
        assertFalse(typed.isFinishing());
        assertTrue(find(frame(typed), INK)[0] > 0);

        StickerEditActivity sticker = sticker();
        sticker.onBackPressed();
        dialogButton(R.id.txt_exit);
        assertTrue(sticker.isFinishing());
    }
}
