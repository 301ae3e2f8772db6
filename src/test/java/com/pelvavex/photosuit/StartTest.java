/*
 * Robolectric tests drive the app from the splash screen to home and through home's buttons,
 * against a stub server whose reply each test sets through config or the server's setters. Each
 * screen is reached by waiting for the intent the previous one started and building that activity
 * from it, so a test follows the path a user takes. launch leaves photo access ungranted, while
 * home grants it first. editorFromGallery goes on from home through the Start dialog and a gallery
 * pick. Frames stay paused during each test, and reset restores the frames, the server and the
 * uncaught-exception handler, since the server is shared by every test.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** The launcher through to home, and home's buttons. */
public class StartTest extends AppTestCase {
    /**
     * Captured when the test is built, so reset can restore it and a handler set during one test
     * does not carry into the next.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /** Home's strip scrolls for ever: frames run only as waitFor advances the clock. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void reset() {
        ShadowChoreographer.setPaused(false);
        // The server stub outlives each test, so its reply and failure flag go back to their
        // defaults here.
        server.setConfig(null);
        server.setFailing(false);
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /** Serves config.json with each pair (from, to) replaced. */
    private static void config(String... pairs) throws IOException {
        // Each call reads the bundled config fresh, so replacements never pile up across calls.
        String json = Files.readString(new File("stubs/server/data/config.json").toPath());
        // Pairs must come in an even count: each from at i is followed by its to at i + 1, and
        // every occurrence of from is replaced.
        for (int i = 0; i < pairs.length; i += 2) json = json.replace(pairs[i], pairs[i + 1]);
        server.setConfig(json);
    }

    private static Intent nextIntent(Activity from) {
        // Peeking leaves the intent queued; the get below removes it, so successive calls return
        // started screens in order.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = nextIntent(from);
        // Fails the test unless the started screen is exactly the expected class.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Launched, without photo access. */
    private static StartActivity launch() {
        // Setting up the splash starts home, and next builds home from that very intent.
        return next(Robolectric.buildActivity(SplashActivty2.class).setup().get(), StartActivity.class);
    }

    private static StartActivity home() {
        // Granted on the application before home is built, so home starts with photo access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return launch();
    }

    /** Start, then Gallery, with a photo picked there: the editor that home opens. */
    private static DashActivity editorFromGallery(StartActivity home) throws IOException {
        // The Start button opens a dialog whose gallery row sends a GET_CONTENT pick.
        home.findViewById(R.id.lyStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_gallery).performClick();
        Intent pick = nextIntent(home);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(home.getCacheDir(), "picked.png");
        // The picked file is a bundled drawable copied into the cache, so the editor gets a real
        // image.
        Files.copy(new File("src/main/res/drawable/app_image_1.png").toPath(), photo.toPath());
        // The pick comes back as a file uri, as a gallery would return it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return next(home, DashActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchStoresSettingsAndHomeShowsServedApps() throws IOException {
        config("Sample App", "Served App");
        StartActivity home = home();
        // Launch stores these settings from the served config: flickr_img 0 and rate_us_count 3.
        assertEquals(0, Utils.getPref(home, "flickr_img", 1));
        assertEquals(3, Utils.getPref(home, "rate_us_count", 0));
        waitFor(() -> text(home, R.id.txt_moreapps_3).equals("Served App 3"));
        waitFor(() -> ((ImageView) home.findViewById(R.id.img_moreapps_1)).getDrawable() != null);
        // The whole served reply is kept in preferences, statuscode included.
        waitFor(() -> Utils.getPref(home, "category_json_data", "").contains("statuscode"));
        // Four entries: the scrolling strip shows them too.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_ads).getVisibility());
        RecyclerView strip = home.findViewById(R.id.list_ads);
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 300);
        View first = strip.getChildAt(0);
        // This is whichever served entry the strip shows first, not necessarily the first one.
        String name = ((TextView) first.findViewById(R.id.tv_ad_name)).getText().toString();
        assertTrue(name.startsWith("Served App "));
        float x = first.getLeft() + 10, y = first.getTop() + 10;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // "Served App " is 11 characters, so for "Served App 4" the substring is "4" and the link
        // must end in id=com.example.sample4.
        assertTrue(nextIntent(home).getDataString().endsWith("id=com.example.sample" + name.substring(11)));

        home.findViewById(R.id.img_moreapps_2).performClick();
        // The second fixed slot opens its own store page.
        assertTrue(nextIntent(home).getDataString().endsWith("id=com.example.sample2"));
    }

    @Test
    public void offlineHomeComesWithBundledApps() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes home behave as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity home = home();
        waitFor(() -> text(home, R.id.txt_moreapps_1).equals(home.getString(R.string.moreapps_1)));
        // With no reply, nothing is stored under updateappdata and home falls back to the bundled
        // app names and packages.
        assertEquals("", Utils.getPref(home, "updateappdata", ""));
        assertEquals(home.getString(R.string.moreapps_package_3), home.findViewById(R.id.img_moreapps_3).getTag());
        // Without served entries the scrolling strip stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.ll_ads).getVisibility());
    }

    @Test
    public void splashGoesHomeOnEveryReplyAndFinishes() throws IOException {
        // A missing reply, non-JSON, an empty string and a bare status 1 must each still lead
        // home.
        for (String reply : new String[]{null, "not json", "", "{\"statuscode\": 1}"}) {
            server.setConfig(reply);
            goesHome();
        }
        // The ad id block becomes null, and its old contents move under an unrelated key.
        config("\"admob_ad_id\": {", "\"admob_ad_id\": null, \"unused\": {");
        goesHome();
    }

    private static void goesHome() {
        SplashActivty2 splash = Robolectric.buildActivity(SplashActivty2.class).setup().get();
        // The splash must both start home and finish, so back does not return to it.
        assertEquals(StartActivity.class.getName(), nextIntent(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Runs of the strip's auto-scroll waiting in the main queue: one per chain. */
    private static int scrollChains(StartActivity home) {
        int chains = 0;
        // Walks the main queue's private linked list of pending messages by reflection, counting
        // those that run home.runnable.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
            if (m.getCallback() == home.runnable) chains++;
        return chains;
    }

    @Test
    public void stripFillsOnceAndScrollsInOneChainUntilDestroyed() throws IOException {
        config("Sample App", "Served App");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class,
                nextIntent(Robolectric.buildActivity(SplashActivty2.class).setup().get())).setup();
        StartActivity home = controller.get();
        waitFor(() -> text(home, R.id.txt_moreapps_3).equals("Served App 3"));
        assertEquals(4, home.adData.size());
        // After filling, exactly one auto-scroll run is pending.
        assertEquals(1, scrollChains(home));
        // Smooth scrolls that run to their end go back to idle: the auto-scroll goes on in one chain.
        RecyclerView strip = home.findViewById(R.id.list_ads);
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 300);
        // Each smooth scroll gets 400 ms to finish and go back to idle; the count must stay at one
        // chain afterwards.
        for (int i = 0; i < 2; i++) {
            strip.smoothScrollBy(20, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        assertEquals(1, scrollChains(home));
        // A scroll is still running when home is destroyed, and no auto-scroll run may stay queued
        // after destroy.
        strip.smoothScrollBy(20, 0);
        controller.destroy();
        assertEquals(0, scrollChains(home));
    }

    @Test
    public void exitDialogAdAsksEachNetworkOnceWhenBothFail() {
        Context app = RuntimeEnvironment.getApplication();
        // A ratio of 100 for both networks, with no ad loading in tests, makes both requests fail.
        Utils.setPref(app, "google_ad_ratio", 100);
        Utils.setPref(app, "facebook_ad_ratio", 100);
        new LocalBaseExitDialog().loadAdonExit(new LinearLayout(app), app);
        // At most ten tasks run, so the test ends even if the loader keeps posting; the queue must
        // be empty by then.
        for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void noServiceDialogOnStatus3() throws IOException {
        // Status 3 blocks the app: a dialog appears, the account is marked disabled, and no screen
        // is started.
        config("\"statuscode\": 1", "\"statuscode\": 3");
        SplashActivty2 splash = Robolectric.buildActivity(SplashActivty2.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(splash.getString(R.string.no_service_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Utils.IsAccountDisabled(splash));
        assertFalse(shadowOf(splash).peekNextStartedActivity() != null);
    }

    @Test
    public void updateDialogForNewerVersion() throws IOException {
        // A newer served version together with is_update 1 brings the update dialog.
        config("\"current_app_version\": 1", "\"current_app_version\": 2", "\"is_update\": 0", "\"is_update\": 1");
        home();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Update available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void serverNoticeReachesTheOpenEditor() throws IOException {
        editorFromGallery(home());
        // The config changes only after the editor is open, so the dialog must come from a request
        // made while the editor shows.
        config("\"current_app_version\": 1", "\"current_app_version\": 2", "\"is_update\": 0", "\"is_update\": 1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Update available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void grantingPhotoAccessGoesOnWithTheTap() {
        StartActivity home = launch();
        home.findViewById(R.id.lymywork).performClick();
        // The first tap asks for photo access instead of opening the screen.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The result carries the same request code, so home resumes the tapped action.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        next(home, MyWorksActivity.class);
    }

    @Test
    public void buttonsOpenTheirScreens() {
        StartActivity home = home();
        home.findViewById(R.id.lyIdeas).performClick();
        next(home, com.app.wallpaper.DashboardActivity.class);
        home.findViewById(R.id.lymywork).performClick();
        next(home, MyWorksActivity.class);
        home.findViewById(R.id.imgshare).performClick();
        next(home, com.pelvavex.howtodraw.MainActivity.class);

        home.findViewById(R.id.tvpolicy).performClick();
        PrivacyPolicy policy = next(home, PrivacyPolicy.class);
        assertEquals(home.getString(R.string.privacy_policy_text), text(policy, R.id.tv_privacy_policy));
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void failedRequestGoesHomeAndIdeasOpenFlickerGrid() {
        // A first launch with the server up stores flickr_img 0.
        assertEquals(0, Utils.getPref(home(), "flickr_img", 1));
        server.setFailing(true);
        StartActivity home = home();
        home.findViewById(R.id.lyIdeas).performClick();
        // With the request failing, Ideas opens FlickerGrid, where with the server up it opens the
        // wallpaper dashboard.
        next(home, com.app.wallpaper.FlickerGrid.class);
    }

    @Test
    public void galleryAndPracticePhotosOpenTheEditor() throws IOException {
        StartActivity home = home();
        DashActivity editor = editorFromGallery(home);
        // The editor gets the picked file's path, not its uri.
        assertEquals(new File(home.getCacheDir(), "picked.png").getPath(), editor.getIntent().getStringExtra("image_uri"));

        home.findViewById(R.id.lyStart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_select_from_practice).performClick();
        // Choosing practice closes the dialog before the practice screen opens.
        assertFalse(dialog.isShowing());
        PracticeImageActivity practice = next(home, PracticeImageActivity.class);
        RecyclerView grid = practice.findViewById(R.id.rv_practice);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // The second of the three practice images must reach the editor as a real file whose path
        // ends in body_2.png.
        grid.getChildAt(1).performClick();
        String practicePhoto = next(practice, DashActivity.class).getIntent().getStringExtra("image_uri");
        assertTrue(practicePhoto.endsWith("practice/body_2.png") && new File(practicePhoto).isFile());
    }

    @Test
    public void rateFeedbackAndMoreAppsSendTheirIntents() {
        StartActivity home = home();
        home.findViewById(R.id.imgrate).performClick();
        assertTrue(nextIntent(home).getDataString().endsWith("id=" + home.getPackageName()));
        // Rating sets the open counter to -1.
        assertEquals(-1, Utils.getPref(home, "app_open_count", 0));

        home.findViewById(R.id.imgfeedback).performClick();
        Intent mail = nextIntent(home);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(home.getString(R.string.support_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        home.findViewById(R.id.tv_moreapps).performClick();
        // The more-apps link carries the developer name, with the space encoded as %20.
        assertTrue(nextIntent(home).getDataString().contains("Example%20Developer"));
    }

    @Test
    public void backTwiceExits() {
        StartActivity home = home();
        // One back press does not exit; a second one does.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
