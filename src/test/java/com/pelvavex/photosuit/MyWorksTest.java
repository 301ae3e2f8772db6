/*
 * Tests the My works screen and its two full-screen viewers. Saved works are written with
 * Utils.savePicture and designs are written as JPEGs into the folder from CreateDir(..., true),
 * each with a set modification time. The home activity lists them newest first, and tapping the
 * first thumbnail yields the intent that builds each viewer. Deleting goes through a confirm
 * dialog. When the file is already gone, the viewers go through MediaStore, answered here by the
 * MediaRows provider, including a consent request when deletes are refused. The finishing result
 * code and the path returned in pick mode are also checked.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorksTest extends AppTestCase {

    /** A saved work, as the editor saves it, with its age fixing the list order (newest first). */
    private static File work(String name, int colour, long modified) {
        // The modification time fixes the list order; for example, red at 3,000,000 ms sorts
        // before green at 2,000,000 ms.
        File file = new File(Utils.savePicture(RuntimeEnvironment.getApplication(), solid(colour), name, 100, "png"));
        file.setLastModified(modified);
        return file;
    }

    /** A downloaded design, named by its id in the download folder. */
    private static File design(String id, int colour, long modified) throws Exception {
        File file = new File(Utils.CreateDir(RuntimeEnvironment.getApplication(), true), id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the JPEG colours close, and waitShows still allows 16 per channel.
            solid(colour).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    private static Bitmap solid(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static RecyclerView list(Activity home, int id) {
        RecyclerView list = home.findViewById(id);
        // Laying the list out by hand at 480x800 gives it child views to click, which
        // getChildAt(0) in open depends on.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Taps the first thumbnail of a My works list and starts the viewer it asked for. */
    private static <T extends Activity> T open(Activity home, int listId, Class<T> type) {
        list(home, listId).getChildAt(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The viewer is built from the exact intent that was started, so it gets the extras the
        // list sent.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void waitShows(Activity viewer, int colour) {
        ImageView photo = viewer.findViewById(R.id.imgFullPhoto);
        // Polls until the shown drawable is a bitmap whose pixel at 8,8 is within 16 of the colour
        // on each channel.
        waitFor(() -> {
            Drawable shown = photo.getDrawable();
            if (!(shown instanceof BitmapDrawable) || ((BitmapDrawable) shown).getBitmap() == null) return false;
            int pixel = ((BitmapDrawable) shown).getBitmap().getPixel(8, 8);
            return Math.abs(Color.red(pixel) - Color.red(colour)) < 16 && Math.abs(Color.green(pixel) - Color.green(colour)) < 16
                    && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16;
        });
    }

    private static void answerDelete(Activity viewer, int button) {
        // Taps delete and answers the latest alert dialog with the given button. It then idles the
        // main looper so the answer's work runs before the assertions.
        viewer.findViewById(R.id.frmDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void worksListedThenViewedPagedSharedAndDeleted() {
        File red = work("red", Color.RED, 3_000_000), green = work("green", Color.GREEN, 2_000_000);
        work("blue", Color.BLUE, 1_000_000);
        ActivityController<MyWorksActivity> home = Robolectric.buildActivity(MyWorksActivity.class, new Intent()).setup();
        // Three works with falling times give the list order red, green, blue.
        assertEquals(3, list(home.get(), R.id.rvWorks).getAdapter().getItemCount());

        ImageViewsActivity viewer = open(home.get(), R.id.rvWorks, ImageViewsActivity.class);
        waitShows(viewer, Color.RED);
        viewer.findViewById(R.id.frm_next).performClick();
        waitShows(viewer, Color.GREEN);

        viewer.findViewById(R.id.frmShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.pelvavex.photosuit.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/green.png"));
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, null);

        // Answering no keeps the file.
        answerDelete(viewer, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(green.exists());

        viewer.findViewById(R.id.frm_previous).performClick();
        waitShows(viewer, Color.RED);
        // Deleting red at index 0 leaves the viewer on green, the next picture that remains.
        answerDelete(viewer, DialogInterface.BUTTON_POSITIVE);
        assertFalse(red.exists());
        waitShows(viewer, Color.GREEN);

        // Pausing and resuming the home activity rereads the list, which now holds two works.
        home.pause().resume();
        assertEquals(2, list(home.get(), R.id.rvWorks).getAdapter().getItemCount());
    }

    @Test
    public void designViewedAndDeletedUntilNoneLeftThenBackWith9854() throws Exception {
        File red = design("101", Color.RED, 2_000_000), blue = design("102", Color.BLUE, 1_000_000);
        MyWorksActivity home = Robolectric.buildActivity(MyWorksActivity.class, new Intent()).setup().get();
        ImageDetailsGalleryActivity viewer = open(home, R.id.rvDesigns, ImageDetailsGalleryActivity.class);
        waitShows(viewer, Color.RED);
        answerDelete(viewer, DialogInterface.BUTTON_POSITIVE);
        assertFalse(red.exists());
        waitShows(viewer, Color.BLUE);

        // Deleting the last design finishes the viewer, and the test expects result code 9854.
        answerDelete(viewer, DialogInterface.BUTTON_POSITIVE);
        assertFalse(blue.exists());
        waitFor(viewer::isFinishing);
        assertEquals(9854, shadowOf(viewer).getResultCode());
    }

    /** MediaStore as far as the viewers use it: one row for any path; deletes it or asks for consent. */
    public static class MediaRows extends ContentProvider {
        /**
         * When true, delete throws SecurityException, as it would for a row owned by another app.
         */
        boolean ownedByOtherApp;
        /**
         * Counts successful deletes; delete returns the running count.
         */
        int deleted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row with _id 7 whatever the path, so any lookup finds a row.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{7});
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            if (ownedByOtherApp) throw new SecurityException("owned by another app");
            return ++deleted;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // For any method, returns a Bundle holding an immutable PendingIntent under "result".
            // The test answers the resulting intent sender request by hand.
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent("consent"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public String getType(Uri uri) {
            // The operations the viewers do not use return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture whose file is already gone is deleted through its MediaStore row; the list is reread. */
    @Test
    public void mediaStoreDeleteAndConsentedDeleteShowTheNextPicture() throws Exception {
        // Registered under the authority "media", so lookups made through that authority reach
        // this provider.
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, "media");
        File red = work("red", Color.RED, 3_000_000), green = work("green", Color.GREEN, 2_000_000);
        work("blue", Color.BLUE, 1_000_000);
        File design = design("201", Color.RED, 2_000_000);
        design("202", Color.BLUE, 1_000_000);
        MyWorksActivity home = Robolectric.buildActivity(MyWorksActivity.class, new Intent()).setup().get();

        ImageViewsActivity works = open(home, R.id.rvWorks, ImageViewsActivity.class);
        waitShows(works, Color.RED);
        // With the file removed first, the delete has to go through the MediaStore row, which the
        // provider counts once.
        red.delete();
        answerDelete(works, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, media.deleted);
        waitShows(works, Color.GREEN);

        media.ownedByOtherApp = true;
        green.delete();
        answerDelete(works, DialogInterface.BUTTON_POSITIVE);
        // With deletes refused, the viewer launches an intent sender. Feeding RESULT_OK back under
        // its request code completes the delete and shows blue.
        ShadowActivity.IntentSenderRequest consent = shadowOf(works).getLastIntentSenderRequest();
        shadowOf(works).callOnActivityResult(consent.requestCode, Activity.RESULT_OK, null);
        waitShows(works, Color.BLUE);

        media.ownedByOtherApp = false;
        ImageDetailsGalleryActivity designs = open(home, R.id.rvDesigns, ImageDetailsGalleryActivity.class);
        waitShows(designs, Color.RED);
        // The designs viewer takes the same row-based path when its file is missing.
        design.delete();
        answerDelete(designs, DialogInterface.BUTTON_POSITIVE);
        waitShows(designs, Color.BLUE);
    }

    /** No file left and no MediaStore row: the viewers say the picture could not be deleted, and stay. */
    @Test
    public void pictureWithNeitherFileNorMediaRowIsReportedNotDeleted() throws Exception {
        File red = work("red", Color.RED, 2_000_000), design = design("301", Color.RED, 2_000_000);
        MyWorksActivity home = Robolectric.buildActivity(MyWorksActivity.class, new Intent()).setup().get();
        ImageViewsActivity works = open(home, R.id.rvWorks, ImageViewsActivity.class);
        ImageDetailsGalleryActivity designs = open(home, R.id.rvDesigns, ImageDetailsGalleryActivity.class);
        // Both viewers are tried in turn. The first pass deletes both files and no provider is
        // registered, so every delete finds neither a file nor a row.
        for (Activity viewer : new Activity[]{works, designs}) {
            waitShows(viewer, Color.RED);
            ShadowToast.reset();
            red.delete();
            design.delete();
            answerDelete(viewer, DialogInterface.BUTTON_POSITIVE);
            assertEquals("The picture could not be deleted", ShadowToast.getTextOfLatestToast());
            assertFalse(viewer.isFinishing());
        }
    }

    /** Opened with a start index alone, each viewer shows the picture there; in pick mode the tick returns it. */
    @Test
    public void viewersOpenedWithAStartIndexOnlyShowItAndPickModeReturnsIt() throws Exception {
        work("red", Color.RED, 2_000_000);
        work("green", Color.GREEN, 1_000_000);
        design("401", Color.RED, 2_000_000);
        File blue = design("402", Color.BLUE, 1_000_000);
        // The start index is passed as the string "1", which selects the second picture newest
        // first: green for works and blue for designs.
        Intent start = new Intent().putExtra("start", "1");
        waitShows(Robolectric.buildActivity(ImageViewsActivity.class, start).setup().get(), Color.GREEN);
        ImageDetailsGalleryActivity picker = Robolectric.buildActivity(ImageDetailsGalleryActivity.class,
                new Intent(start).putExtra("isHandleimage", true)).setup().get();
        waitShows(picker, Color.BLUE);
        picker.findViewById(R.id.frmDownload).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(blue.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("sdcardPath"));
        // Picking leaves the file in place.
        assertTrue(blue.exists());
    }
}
