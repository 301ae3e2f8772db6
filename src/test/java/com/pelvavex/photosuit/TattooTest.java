/*
 * Robolectric tests follow the tattoo flow from the editor's Tattoo tab: the design list paged
 * four to a screen, the detail screen and its download, the crop, eraser and sticker screens, and
 * the camera and gallery entries. Native graphics mode gives real pixels, so the test draws
 * pictures with png, decodes what each screen writes and checks colours with red. Helpers wait on
 * what a screen shows, whether a slot's ImageData tag, a bitmap or a started intent, rather than
 * on fixed delays. The server's image status and failure flag are shared by all tests and cleared
 * after each one.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.objects.ImageData;
import com.android.utils.Constant;
import com.android.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics makes getPixel read drawn pixels, which the eraser and sticker checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TattooTest extends AppTestCase {
    /**
     * An arrow counts as dimmed when its colour filter equals this one.
     */
    private static final PorterDuffColorFilter DIM = new PorterDuffColorFilter(Color.parseColor("#77777777"), PorterDuff.Mode.MULTIPLY);

    @After
    public void resetServer() {
        server.setImagesStatus(null);
        server.setFailing(false);
    }

    /**
     * Writes a solid w by h PNG into the cache and returns its absolute path; the same name
     * overwrites the earlier file.
     */
    private static String png(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The picture being edited, white: the editor's last history entry. */
    private static String editing() throws Exception {
        String photo = png("photo.png", 200, 300, Color.WHITE);
        // The history is static, so it is cleared and left holding only this picture.
        LocalBaseActivity.imageArray.clear();
        LocalBaseActivity.imageArray.add(photo);
        return photo;
    }

    /** As the editor's Tattoo tab starts it (request 333). */
    private static SelectTattooActivity tattooTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectTattooActivity.class).putExtra("image_path", editing());
        return Robolectric.buildActivity(SelectTattooActivity.class, intent).setup().get();
    }

    private static SelectTattooActivity listed() throws Exception {
        SelectTattooActivity a = tattooTab();
        // The first slot holding tattoo01 marks the first page as loaded from the server.
        waitFor(() -> "tattoo01".equals(slot(a, R.id.image01)));
        return a;
    }

    private static String slot(Activity a, int id) {
        ImageData data = (ImageData) a.findViewById(id).getTag();
        // An empty slot has no tag and gives null.
        return data == null ? null : data.id;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void page(Activity a, int arrow, String first) {
        click(a, arrow);
        // The arrow's click is done once the first slot shows the expected design.
        waitFor(() -> first.equals(slot(a, R.id.image01)));
    }

    private static boolean dimmed(Activity a, int id) {
        return DIM.equals(((ImageView) a.findViewById(id)).getColorFilter());
    }

    /** The screen the given one started, checked and built from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static Bitmap photo(Activity a) {
        ImageView view = a.findViewById(R.id.imgFullPhoto);
        // Null until the full photo is a bitmap, so callers can wait on it.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static DetailTattooActivity details(SelectTattooActivity a, int slot) {
        click(a, slot);
        DetailTattooActivity d = next(a, DetailTattooActivity.class);
        // The detail screen is ready once its photo shows and download is enabled.
        waitFor(() -> photo(d) != null && d.findViewById(R.id.frmDownload).isEnabled());
        return d;
    }

    @Test
    public void designsListedFromTheServerPagedAndKept() throws Exception {
        SelectTattooActivity a = listed();
        assertEquals("tattoo04", slot(a, R.id.image04));
        // The slot's image must stop being the home_bg placeholder.
        waitFor(() -> shadowOf(((ImageView) a.findViewById(R.id.image01)).getDrawable()).getCreatedFromResId() != R.drawable.home_bg);
        assertTrue(dimmed(a, R.id.img_previous));
        page(a, R.id.frm_next, "tattoo05");
        assertEquals("tattoo08", slot(a, R.id.image04));
        page(a, R.id.frm_next, "tattoo09");
        assertEquals("tattoo10", slot(a, R.id.image02));
        // Ten designs at four per page leave the third page with only slots one and two.
        assertEquals(null, slot(a, R.id.image03));
        assertTrue(dimmed(a, R.id.img_next));
        // On the last page next does nothing, so no wait is needed.
        click(a, R.id.frm_next);
        assertEquals("tattoo09", slot(a, R.id.image01));
        page(a, R.id.frm_previous, "tattoo05");

        // Opened again, the screen pages from the list it keeps, without the server.
        server.setFailing(true);
        SelectTattooActivity again = tattooTab();
        assertEquals("tattoo01", slot(again, R.id.image01));
        page(again, R.id.frm_next, "tattoo05");
    }

    @Test
    public void lastDesignShownThenDownloadedIntoTheFolderOpensTheCropScreen() throws Exception {
        SelectTattooActivity a = listed();
        page(a, R.id.frm_next, "tattoo05");
        page(a, R.id.frm_next, "tattoo09");
        DetailTattooActivity d = details(a, R.id.image01);
        // The list screen finishes once details open.
        assertTrue(a.isFinishing());
        Bitmap before = photo(d);
        click(d, R.id.frm_next);
        // A different bitmap object means the next design has loaded.
        waitFor(() -> photo(d) != null && photo(d) != before);
        assertTrue(dimmed(d, R.id.img_next));

        click(d, R.id.frmDownload);
        // Downloads go to a named folder under the public Pictures directory, named by the design
        // id.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tattoo design apps for men/tattoo10.jpg");
        TattooCropActivity crop = next(d, TattooCropActivity.class);
        assertTrue(file.isFile());
        assertEquals(file.getAbsolutePath(), crop.getIntent().getStringExtra("tattoo_crop_path"));
        assertEquals(d.getString(R.string.Downloaded_successfully), ShadowToast.getTextOfLatestToast());
        // The detail screen finishes after handing the file to the crop screen.
        assertTrue(d.isFinishing());
    }

    @Test
    public void galleryRowLeadsToTheCropScreenWhichHelpsOnlyOnce() throws Exception {
        String picked = png("picked.png", 100, 100, Color.RED);
        SelectTattooActivity a = listed();
        click(a, R.id.ll_select_from_gallery);
        // Gallery is started for a result, unlike the plain starts that next follows.
        ShadowActivity.IntentForResult get = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, get.intent.getAction());
        shadowOf(a).receiveResult(get.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        TattooCropActivity crop = next(a, TattooCropActivity.class);
        assertEquals(picked, crop.getIntent().getStringExtra("tattoo_crop_path"));

        View help = crop.findViewById(R.id.helpscreen);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        // A second crop screen on the same intent keeps help hidden, so the first tap was stored.
        TattooCropActivity second = Robolectric.buildActivity(TattooCropActivity.class, crop.getIntent()).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.helpscreen).getVisibility());
    }

    /** Touches the view along the given picture points, mapped to the view as it shows the picture. */
    private static void stroke(ImageView view, float... points) {
        // Maps picture coordinates to view coordinates in place, using the scaling the view shows.
        view.getImageMatrix().mapPoints(points);
        for (int i = 0; i < points.length; i += 2) {
            // The first pair is DOWN, the last UP and the rest MOVE: five points give DOWN, three
            // MOVEs and UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, points[i], points[i + 1], 0));
        }
    }

    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static boolean red(int c) {
        // Opaque and mostly red, with slack for smoothing at edges.
        return Color.alpha(c) == 255 && Color.red(c) > 180 && Color.green(c) < 140 && Color.blue(c) < 140;
    }

    @Test
    public void selectionCutOutErasedAndPlacedReachesTheEditor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The test base gathers ACTION_DASH broadcasts into received; the sticker's save must send
        // one.
        List<Intent> received = broadcasts("ACTION_DASH");
        editing();
        String design = png("design.png", 200, 200, Color.RED);
        TattooCropActivity crop = Robolectric.buildActivity(TattooCropActivity.class,
                new Intent(app, TattooCropActivity.class).putExtra("tattoo_crop_path", design)).setup().get();
        crop.findViewById(R.id.helpscreen).performClick();
        ImageView picture = crop.findViewById(R.id.tattooMakerEraser);
        waitFor(() -> picture.getDrawable() != null);

        click(crop, R.id.btn);
        // Without a drawn selection the button only shows a toast and neither finishes nor starts
        // a screen.
        assertEquals("Please Select Tattoo", ShadowToast.getTextOfLatestToast());
        assertTrue(!crop.isFinishing() && shadowOf(crop).peekNextStartedActivity() == null);

        // A diamond round the middle of the design.
        stroke(picture, 100, 40, 160, 100, 100, 160, 40, 100, 100, 40);
        click(crop, R.id.btn);
        TattooEraserActivity eraser = next(crop, TattooEraserActivity.class);
        Bitmap cut = decode(eraser.getIntent().getStringExtra("tattoo_crop_path"));
        // The cut is cropped to the diamond's bounds, about 120 pixels wide within 2.
        assertEquals(120, cut.getWidth(), 2);
        // The corner near 3,3 lies outside the diamond and must be transparent, while the centre
        // keeps the design's red.
        assertEquals(0, Color.alpha(cut.getPixel(3, 3)));
        assertTrue(red(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));

        ImageView erased = eraser.findViewById(R.id.img_eraser);
        waitFor(() -> erased.getDrawable() != null);
        int w = cut.getWidth(), h = cut.getHeight();
        // One horizontal stroke across the middle row of the cut, from edge to edge.
        stroke(erased, 0, h / 2f, w / 2f, h / 2f, w, h / 2f);
        click(eraser, R.id.btn_done);
        StickerEditActivity sticker = next(eraser, StickerEditActivity.class);
        Bitmap placed = decode(sticker.getIntent().getStringExtra("sticker_path"));
        // The erased middle is transparent, while a point a quarter down stays red.
        assertEquals(0, Color.alpha(placed.getPixel(w / 2, h / 2)));
        assertTrue(red(placed.getPixel(w / 2, h / 4)));

        // Placed over the picture once both have loaded and the frame is fitted (1 s).
        waitFor(() -> ((ImageView) sticker.findViewById(R.id.img_sticker)).getDrawable() != null && sticker.drawableSticker != null);
        // Past the one second the frame needs before the sticker can be saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        click(sticker, R.id.img_save_sticker);
        waitFor(() -> received.size() == 1);
        Bitmap saved = decode(received.get(0).getStringExtra("sticker_path"));
        // first and last end as the top and bottom rows holding any red pixel, or -1 if none.
        int first = -1, last = -1;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                if (red(saved.getPixel(x, y))) {
                    if (first < 0) first = y;
                    last = y;
                }
            }
        }
        // More than 20 red rows show the tattoo was drawn onto the saved picture.
        assertTrue(last - first > 20);
        // The erased band through the middle of the tattoo shows the white picture below.
        int mid = (first + last) / 2;
        for (int x = 0; x < saved.getWidth(); x++) {
            // The erased band leaves no red on the row halfway between those rows.
            assertTrue(!red(saved.getPixel(x, mid)));
        }
        assertEquals(Color.WHITE, saved.getPixel(saved.getWidth() / 2, mid));
    }

    @Test
    public void detailsFetchDesignsPastTheKeptList() throws Exception {
        SelectTattooActivity a = listed();
        DetailTattooActivity d = details(a, R.id.image04);
        Bitmap fourth = photo(d);
        MyApplication app = (MyApplication) d.getApplication();
        // Listing keeps only the first page's four designs.
        assertEquals(4, app.getTattooImageData().size());
        click(d, R.id.frm_next);
        // Going past the fourth fetches more, and the kept list grows to all ten.
        waitFor(() -> app.getTattooImageData().size() == 10 && photo(d) != null && photo(d) != fourth);
        assertTrue(!dimmed(d, R.id.img_next) && !dimmed(d, R.id.img_previous));
    }

    @Test
    public void serverStatusesUndoThePageOrDisableTheService() throws Exception {
        SelectTattooActivity a = listed();
        // Status 0 undoes the page: the first slot stays on tattoo01.
        server.setImagesStatus(0);
        click(a, R.id.frm_next);
        waitFor(() -> "tattoo01".equals(slot(a, R.id.image01)));
        server.setImagesStatus(2);
        page(a, R.id.frm_next, "tattoo05");
        // Status 2 still pages but turns ads off.
        assertTrue(Utils.getPref(a, Constant.DISABLE_AD, false));

        server.setImagesStatus(3);
        click(a, R.id.frm_next);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(a.getString(R.string.no_service_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Utils.getPref(a, Constant.DISABLE_ACCOUNT, false));
        // Status 3 shows the no-service dialog, marks the account disabled and leaves the page on
        // tattoo05.
        waitFor(() -> "tattoo05".equals(slot(a, R.id.image01)));
    }

    @Test
    public void failedOrEmptyRequestsKeepThePlace() throws Exception {
        SelectTattooActivity a = listed();
        server.setFailing(true);
        click(a, R.id.frm_next);
        // A failed request leaves the page where it was.
        waitFor(() -> "tattoo01".equals(slot(a, R.id.image01)));
        server.setFailing(false);
        page(a, R.id.frm_next, "tattoo05");

        DetailTattooActivity d = details(a, R.id.image04);
        server.setImagesStatus(4);
        click(d, R.id.frm_next);
        // Status 4 shows a toast, and the detail photo stays.
        waitFor(() -> d.getString(R.string.No_images_found).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> photo(d) != null);
    }

    @Test
    public void nextStopsAtTheLastOfEightDesigns() throws Exception {
        ArrayList<ImageData> eight = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            ImageData design = new ImageData();
            design.id = "tattoo0" + i;
            eight.add(design);
        }
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setTattooImageData(eight);
        // Eight kept designs with a total of eight make the second page the last, with no server
        // call.
        app.settotalTattooImages(8);
        SelectTattooActivity a = tattooTab();
        page(a, R.id.frm_next, "tattoo05");
        assertTrue(dimmed(a, R.id.img_next));
        click(a, R.id.frm_next);
        // next on the last page leaves tattoo05 in place.
        assertEquals("tattoo05", slot(a, R.id.image01));
    }

    @Test
    public void cameraPictureCropsOnlyOnceWritten() throws Exception {
        SelectTattooActivity a = listed();
        click(a, R.id.ll_select_from_camera);
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // With no picture written, a toast shows and the screen stays open.
        assertEquals(a.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());

        click(a, R.id.ll_select_from_camera);
        shot = shadowOf(a).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes where the output uri points.
        File written = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external_files/", ""));
        // A real PNG is written where the camera's output uri points.
        try (OutputStream out = new FileOutputStream(written)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        TattooCropActivity crop = next(a, TattooCropActivity.class);
        // The crop screen receives the file's path, not the uri.
        assertEquals(written.getAbsolutePath(), crop.getIntent().getStringExtra("tattoo_crop_path"));
    }
}
