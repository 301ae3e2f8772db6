/*
 * Drives the drawing app's screens against the test server. MainActivity lists the main category's
 * subjects, AllCategoryListActivity lists the other categories, CategoryListActivity lists one
 * category's subjects, and DashboardActivity pages a subject's steps behind an "n/total" label.
 * The tests also cover the category JSON cached in preferences (category_json_data, with its time
 * in seconds under category_time), starting offline, and the status broadcasts that MainActivity
 * reacts to. listed waits for rows and lays the list out so that its children exist. next builds
 * the activity that the previous screen started.
 */
package com.pelvavex.howtodraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.utils.Utils;
import com.pelvavex.photosuit.AppTestCase;
import com.pelvavex.photosuit.R;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.utils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HowToDrawTest extends AppTestCase {

    /**
     * A RecyclerView creates child views only during layout. After the adapter has rows, the list
     * is measured (0 is an unspecified spec) and laid out at 480x1600 so getChildAt returns rows.
     */
    private static RecyclerView listed(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.lstlist);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * Takes the intent the activity started, checks its target class, then builds that activity
     * through setup so it is created, started and resumed.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void subjectsListedThenStepsPagedAndResumedFromReturnBar() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = listed(main);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("Anchor", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Medium", ((TextView) row.findViewById(R.id.tv_level)).getText().toString());
        waitFor(() -> ((ImageView) row.findViewById(R.id.iv_thumb)).getDrawable() != null);

        row.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        DashboardActivity steps = next(main, DashboardActivity.class);
        TextView label = steps.findViewById(R.id.tv_pagenumber);
        assertEquals("1/4", label.getText().toString());
        // On the first step the previous arrow is faded to alpha 0.3.
        assertEquals(0.3f, steps.findViewById(R.id.iv_prev).getAlpha(), 0.01);
        // Three taps would reach 4/4. The fourth tap shows that the label stops at the last step
        // instead of reaching 5/4.
        for (int i = 0; i < 4; i++) steps.findViewById(R.id.iv_next).performClick();
        assertEquals("4/4", label.getText().toString());
        assertEquals(0.3f, steps.findViewById(R.id.iv_next).getAlpha(), 0.01);
        steps.findViewById(R.id.iv_prev).performClick();
        assertEquals("3/4", label.getText().toString());
        steps.onBackPressed();
        waitFor(steps::isFinishing);

        // A pause and resume of MainActivity makes the return bar visible, and the bar reopens the
        // subject at the step last shown, 3/4.
        controller.pause().resume();
        View returnBar = main.findViewById(R.id.rl_return);
        assertEquals(View.VISIBLE, returnBar.getVisibility());
        returnBar.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        DashboardActivity resumed = next(main, DashboardActivity.class);
        waitFor(() -> "3/4".contentEquals(((TextView) resumed.findViewById(R.id.tv_pagenumber)).getText()));
    }

    @Test
    public void otherCategoriesListSubjectsThenSteps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_all_categories).performClick();
        AllCategoryListActivity all = next(main, AllCategoryListActivity.class);
        RecyclerView categories = listed(all);
        // The main category and the empty one are left out.
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Animals", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        categories.getChildAt(0).performClick();
        waitFor(() -> shadowOf(all).peekNextStartedActivity() != null);
        CategoryListActivity subjects = next(all, CategoryListActivity.class);
        RecyclerView list = listed(subjects);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Big Cat", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(1).performClick();
        waitFor(() -> shadowOf(subjects).peekNextStartedActivity() != null);
        DashboardActivity steps = next(subjects, DashboardActivity.class);
        assertTrue(((TextView) steps.findViewById(R.id.tv_pagenumber)).getText().toString().startsWith("1/"));
    }

    /**
     * Five category entries, of which the tests expect only rose, big_cat and wolf to be listed,
     * as Rose/Easy, Big Cat/Easy and Wolf/Hard. wolf has two steps in its images array.
     */
    private static final String CACHED = "{\"statuscode\":1,\"data\":{\"categories\":["
            + "{\"name\":\"1-rose\",\"sub_dir\":{\"thumb\":\"thumb.png\",\"images\":[\"step1.png\"]}},"
            + "{\"name\":\"4-big_cat\",\"sub_dir\":{\"thumb\":\"thumb.png\",\"images\":[\"step1.png\"]}},"
            + "{\"name\":\"nodash\"},{\"name\":\"1-a-b\"},"
            + "{\"name\":\"3-wolf\",\"sub_dir\":{\"thumb\":\"thumb.png\",\"images\":[\"step1.png\",\"step2.png\"]}}]}}";

    /**
     * Joins a row's title and level text, for example "Rose/Easy".
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText() + "/"
                + ((TextView) list.getChildAt(row).findViewById(R.id.tv_level)).getText();
    }

    @Test
    public void dayOldCacheIsUsedAndOnlyLevelNamesAreListed() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.setPref(context, "category_json_data", CACHED);
        // The time is stored in seconds, and subtracting 3600 makes the cache one hour old. With
        // the server failing, the three rows can come only from CACHED.
        Utils.setPref(context, "category_time", System.currentTimeMillis() / 1000 - 3600);
        server.setFailing(true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = listed(main);
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals("Rose/Easy", title(list, 0));
            assertEquals("Big Cat/Easy", title(list, 1));
            assertEquals("Wolf/Hard", title(list, 2));
            // The Wolf subject loses its last step.
            list.getChildAt(2).performClick();
            assertEquals("1/1", ((TextView) next(main, DashboardActivity.class).findViewById(R.id.tv_pagenumber)).getText().toString());
        } finally {
            server.setFailing(false);
        }
    }

    @Test
    public void staleCacheIsFetchedAgainAndAFailingServerListsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // Two days back is 2 × 24 × 3600 = 172800 seconds. A cache this old is fetched again: the
        // stored time moves forward and the stored JSON becomes the server's, which contains
        // anchor.
        long stale = System.currentTimeMillis() / 1000 - 2 * 24 * 3600;
        Utils.setPref(context, "category_json_data", CACHED);
        Utils.setPref(context, "category_time", stale);
        assertEquals(3, listed(Robolectric.buildActivity(MainActivity.class).setup().get()).getAdapter().getItemCount());
        assertTrue(Utils.getPref(context, "category_time", 0L) > stale);
        assertTrue(Utils.getPref(context, "category_json_data", "").contains("anchor"));

        // Only the time is made stale again; the JSON now stored is the server's.
        Utils.setPref(context, "category_time", stale);
        server.setFailing(true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The progress dialog is taken at once, so the wait can see it close once the failed
            // fetch ends.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            // With a stale cache and a failing server, nothing is listed: the old JSON is not
            // shown.
            assertEquals(0, ((RecyclerView) main.findViewById(R.id.lstlist)).getAdapter().getItemCount());
        } finally {
            server.setFailing(false);
        }
    }

    @Test
    public void offlineShowsTheSettingsDialogAndListsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network leaves the app offline, so it shows a dialog with
        // connection_not_available and lists no rows.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.connection_not_available),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.lstlist)).getAdapter().getItemCount());
    }

    @Test
    public void serverStatusBroadcastShowsUpdateOrNoServiceDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The action and the extra key are the package name plus a suffix. The extra carries the
        // status JSON as a string.
        String action = main.getPackageName() + ".UPDATE_ACTION", extra = main.getPackageName() + ".SPLASH_DATA";
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(action).putExtra(extra,
                "{\"statuscode\":1,\"disabled_ad\":1,\"meta_values\":{\"is_update\":1,\"current_app_version\":99,\"update_app_url\":\"\"}}"));
        // Status 1 with is_update set shows a dialog, and disabled_ad 1 is stored as DISABLE_AD.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Utils.getPref(main, Constant.DISABLE_AD, false));
        // The first dialog is dismissed so that the next isShowing check can pass only on the
        // dialog raised by the second broadcast.
        ShadowDialog.getLatestDialog().dismiss();

        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(action).putExtra(extra, "{\"statuscode\":3}"));
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.no_service_available),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Status 3 shows no_service_available and stores DISABLE_ACCOUNT as true.
        assertTrue(Utils.getPref(main, Constant.DISABLE_ACCOUNT, false));
    }
}
