/*
 * Drives DashboardActivity of the wallpaper app against the test server. The tests cover paging
 * the home grid six ideas at a time, opening an idea's details, downloading an idea into Pictures
 * and deleting it, sending it to a wallpaper chooser, and falling back to FlickerGrid when ideas
 * fail. They also cover server status codes and starting offline. The helpers read the ImageData
 * tag of a grid slot, the colour filter of an arrow and the resource the download icon was created
 * from. start waits for the first idea, so each test acts on a loaded page.
 */
package com.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.objects.ImageData;
import com.android.utils.Constant;
import com.android.utils.Utils;
import com.pelvavex.photosuit.AppTestCase;
import com.pelvavex.photosuit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.dashboard.DashboardFragment;

public class IdeasTest extends AppTestCase {
    /**
     * The filter the arrows are expected to carry while disabled. dimmed compares an ImageView's
     * filter with it by equals, so both its colour and its mode must match.
     */
    private static final PorterDuffColorFilter DIM = new PorterDuffColorFilter(Color.parseColor("#77777777"), PorterDuff.Mode.MULTIPLY);

    /** The media scanner answers with the file's Uri, as a device's does. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener callback) {
            // Only the first path is answered, and only when a callback is given. This is enough
            // for the wallpaper test, which expects the file Uri of the downloaded image.
            if (callback != null) callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void grantStorage() {
        // Home opens the ideas only with photo access (READ_MEDIA_IMAGES on SDK 35).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void resetServer() {
        // Tests set the status and failure flags, and the static server outlives each test, so
        // both are undone here.
        server.setImagesStatus(null);
        server.setFailing(false);
    }

    /**
     * Returns the id of the ImageData tagged on a slot, or null when the slot has no tag, as with
     * the empty slots of a short last page.
     */
    private static String slot(Activity a, int id) {
        ImageData data = (ImageData) a.findViewById(id).getTag();
        return data == null ? null : data.id;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static boolean dimmed(Activity a, int id) {
        return DIM.equals(((ImageView) a.findViewById(id)).getColorFilter());
    }

    /**
     * The resource the download button's drawable was created from tells download (ic_down_white)
     * apart from delete (ic_delete).
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.imgDownload)).getDrawable()).getCreatedFromResId();
    }

    /** As home starts it: no extras. */
    private static DashboardActivity start(Intent intent, String firstIdea) {
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        // Blocks until slot image01 holds firstIdea, so the page has arrived before the test acts.
        // A null intent builds the activity with no extras.
        waitFor(() -> firstIdea.equals(slot(a, R.id.image01)));
        return a;
    }

    private static DashboardActivity start() {
        return start(null, "idea01");
    }

    private static void openDetails(DashboardActivity a, int slot) {
        click(a, slot);
        // frmDownload may not exist until the details screen is shown, hence the null check before
        // isEnabled.
        waitFor(() -> a.findViewById(R.id.frmDownload) != null && a.findViewById(R.id.frmDownload).isEnabled()
                && ((ImageView) a.findViewById(R.id.imgFullPhoto)).getDrawable() != null);
    }

    private static File downloaded(String id) {
        // The download path lies under the public Pictures directory, which AppTestCase points at
        // a freshly emptied folder for each test.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tattoo design apps for men/" + id + ".jpg");
    }

    @Test
    public void ideasPagedThenOpenedAndBackToTheSamePage() {
        DashboardActivity a = start();
        assertEquals("idea06", slot(a, R.id.image06));
        // Waits until image01 shows something other than home_bg, so the arrow state is checked
        // after the page's images have loaded.
        waitFor(() -> shadowOf(((ImageView) a.findViewById(R.id.image01)).getDrawable()).getCreatedFromResId() != R.drawable.home_bg);
        assertTrue(dimmed(a, R.id.img_previous));
        // The previous arrow is dimmed on the first page, and a tap on it leaves idea01 in place.
        click(a, R.id.frm_previous);
        assertEquals("idea01", slot(a, R.id.image01));

        click(a, R.id.frm_next);
        waitFor(() -> "idea07".equals(slot(a, R.id.image01)));
        assertEquals("idea12", slot(a, R.id.image06));
        openDetails(a, R.id.image02);

        // Back from the details returns to DashboardFragment on the page that was left (idea07),
        // and a second back finishes the activity.
        a.onBackPressed();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DashboardFragment
                && "idea07".equals(slot(a, R.id.image01)));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void lastIdeaShownThenDownloadedAndDeleted() {
        DashboardActivity a = start();
        click(a, R.id.frm_next);
        waitFor(() -> "idea07".equals(slot(a, R.id.image01)));
        click(a, R.id.frm_next);
        waitFor(() -> "idea13".equals(slot(a, R.id.image01)));
        // With six per page, pages start at idea01, idea07 and idea13. The third slot of this page
        // is empty, so no idea comes after idea14.
        assertNull(slot(a, R.id.image03));
        assertTrue(dimmed(a, R.id.img_next));
        // Next on the last page changes nothing.
        click(a, R.id.frm_next);
        assertEquals("idea13", slot(a, R.id.image01));

        openDetails(a, R.id.image01);
        // In the details, next steps from idea13 to idea14, the last idea, so its next arrow is
        // dimmed as well.
        click(a, R.id.frm_next);
        waitFor(() -> a.findViewById(R.id.frmDownload).isEnabled());
        assertTrue(dimmed(a, R.id.img_next));
        assertEquals(R.drawable.ic_down_white, icon(a));

        click(a, R.id.frmDownload);
        waitFor(() -> downloaded("idea14").isFile());
        // Once the file exists, the same button turns into delete. A second tap removes the file
        // and brings back the download icon.
        waitFor(() -> icon(a) == R.drawable.ic_delete);
        click(a, R.id.frmDownload);
        assertFalse(downloaded("idea14").exists());
        assertEquals(R.drawable.ic_down_white, icon(a));
    }

    @Test
    public void detailsOfADownloadedIdeaOfferDelete() throws IOException {
        // A file that is already at idea02's download path before the activity starts is enough
        // for its details to offer delete.
        downloaded("idea02").getParentFile().mkdirs();
        Files.write(downloaded("idea02").toPath(), new byte[]{1});
        DashboardActivity a = start();
        openDetails(a, R.id.image02);
        assertEquals(R.drawable.ic_delete, icon(a));
    }

    @Test
    @Config(shadows = ScannerShadow.class)
    public void setAsWallpaperSendsTheChooser() {
        DashboardActivity a = start();
        openDetails(a, R.id.image01);
        click(a, R.id.frmSetAsWallpaper);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser wraps an ATTACH_DATA intent whose data is the file Uri of idea01's download
        // path, so the image is saved before the chooser is sent.
        assertEquals(Uri.fromFile(downloaded("idea01")), attach.getData());
    }

    @Test
    public void failingIdeasOpenTheFlickrGridWhichShowsAPhoto() {
        server.setFailing(true);
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // When the ideas request fails, the dashboard finishes and starts FlickerGrid.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The failure is cleared once FlickerGrid has been started, so the grid can load its 14
        // photos.
        server.setFailing(false);
        assertTrue(a.isFinishing());
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(FlickerGrid.class.getName(), started.getComponent().getClassName());

        FlickerGrid flickr = Robolectric.buildActivity(FlickerGrid.class, started).setup().get();
        GridView grid = flickr.findViewById(R.id.gridPhotos);
        waitFor(() -> grid.getAdapter().getCount() == 14);
        // Position 2 and id 2 are passed with no view.
        grid.performItemClick(null, 2, 2);
        ImageView photo = flickr.findViewById(R.id.imgFullPhoto);
        waitFor(() -> photo.getDrawable() != null);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // Back first hides the full photo rather than leaving the grid.
        flickr.onBackPressed();
        assertEquals(View.GONE, photo.getVisibility());
    }

    @Test
    public void serverStatusCodes() {
        server.setImagesStatus(3);
        DashboardActivity disabled = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> disabled.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        // Each preference is read with the default opposite to the expected value, so a check
        // passes only if the app stored that value.
        assertTrue(Utils.getPref(disabled, Constant.DISABLE_ACCOUNT, false));
        assertEquals(disabled.getString(R.string.no_service_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        server.setImagesStatus(2);
        // Status 2 still delivers ideas (start waits for idea01), stores DISABLE_AD as true and
        // leaves the account enabled.
        DashboardActivity a = start();
        assertFalse(Utils.getPref(a, Constant.DISABLE_ACCOUNT, true));
        assertTrue(Utils.getPref(a, Constant.DISABLE_AD, false));

        // No data for the next page: the step is undone.
        server.setImagesStatus(0);
        click(a, R.id.frm_next);
        waitFor(() -> a.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        // Status 0 on the next page shows imgNoMedia, and the grid keeps idea01 rather than moving
        // on.
        assertEquals("idea01", slot(a, R.id.image01));

        server.setImagesStatus(1);
        click(a, R.id.frm_next);
        waitFor(() -> "idea07".equals(slot(a, R.id.image01)));
        // Status 1 loads the next page, hides imgNoMedia again and stores DISABLE_AD as false.
        assertEquals(View.GONE, a.findViewById(R.id.imgNoMedia).getVisibility());
        assertFalse(Utils.getPref(a, Constant.DISABLE_AD, true));
    }

    @Test
    public void detailsKeepTheirPlaceWhenNoIdeasCome() {
        DashboardActivity a = start();
        openDetails(a, R.id.image06);
        // Status 4 while the details are shown produces the No_images_found toast, and the current
        // photo remains a loaded bitmap.
        server.setImagesStatus(4);
        click(a, R.id.frm_next);
        waitFor(() -> a.getString(R.string.No_images_found).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ((ImageView) a.findViewById(R.id.imgFullPhoto)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void offlineAsksForAConnectionThenLoadsTheFirstPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be put back later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Sets a disconnected wifi network as the active one, so the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals(a.getString(R.string.connection_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(a, R.id.frm_next);
        // Next while offline shows the connection dialog again and loads nothing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(slot(a, R.id.image01));

        // Nothing loaded yet: a tap on either arrow loads the first page.
        shadowOf(cm).setActiveNetworkInfo(online);
        click(a, R.id.frm_next);
        waitFor(() -> "idea01".equals(slot(a, R.id.image01)));
    }
}
