/*
 * Robolectric tests of the Found tab in LoadingActivity against the stub ContentServer. They cover
 * the rows built in found_parent_ll, where each row opens, the page saved through StaticDataDao,
 * the nearby row's permission and GPS flow, and the error view's retry. setUp starts the server
 * and launches the activity for each test; tearDown cancels requests before stopping the server.
 * Waits are loops of at most 100 sleeps of 50 ms, each followed by idling the main looper so that
 * posted results are delivered. After about five seconds a loop gives up and the assertions run
 * anyway.
 */
package com.zalvafen.video.vr.fragment.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.AccountTestSupport;
import com.zalvafen.video.vr.FoundAboutActivity;
import com.zalvafen.video.vr.ShakeShakeActivity;
import com.zalvafen.video.vr.SubscriptionActivity;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.db.StaticDataDao;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundNewFragmentTest {

    private ContentServer server;
    private LoadingActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        activity = Robolectric.setupActivity(LoadingActivity.class);
    }

    @After
    public void tearDown() {
        AccountTestSupport.cancelRequests();
        server.stop();
    }

    /**
     * Tapping the tab brings up the fragment. Rows appear only after the page loads, so the loop
     * stops at the first child or after 100 tries.
     */
    private LinearLayout openFoundTab() throws InterruptedException {
        activity.findViewById(R.id.tab_found).performClick();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.found_parent_ll);
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return rows;
    }

    /**
     * Lists the visible rows in order. A row with a text view gives its text; one without gives
     * "near" if it is a ViewGroup and "separator" otherwise. Hidden rows are skipped.
     */
    private static List<String> visibleTitles(LinearLayout rows) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.text);
            if (row.getVisibility() == View.VISIBLE) {
                titles.add(text != null ? text.getText().toString() : row instanceof ViewGroup ? "near" : "separator");
            }
        }
        return titles;
    }

    /**
     * Finds a row by its text whatever its visibility, so hidden rows can be checked too. A title
     * that isn't found fails the test.
     */
    private View row(LinearLayout rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.text);
            if (text != null && title.equals(text.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * The page from the server is grouped by block: the activity row is added in front, closed rows
     * are hidden, a block without an open row is left out, shake is always open, and blocks after
     * the first get a separator. The fresh page is saved for offline use, and the cached page is
     * shown without the server.
     */
    @Test
    public void loadsAndGroupsTheRows() throws Exception {
        LinearLayout rows = openFoundTab();
        // Expected order: the activity row first, the nearby row, then the blocks split by
        // separators, with shake last. The hidden "热门专题" row is not listed.
        assertEquals(java.util.Arrays.asList("活动专区", "near", "separator", "排行榜", "猜你喜欢",
                "separator", "我的订阅", "separator", "摇一摇"), visibleTitles(rows));
        assertEquals(View.GONE, row(rows, "热门专题").getVisibility());
        // getCreatedFromResId tells which drawable resource the image was built from.
        assertEquals(R.drawable.icon_found_rank, shadowOf(((android.widget.ImageView) row(rows, "排行榜")
                .findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_shake_found, shadowOf(((android.widget.ImageView) row(rows, "摇一摇")
                .findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        String saved = null;
        StaticDataDao dao = new StaticDataDao(OpenHelperManager.getHelper(activity, RichMediaDbHelper.class));
        // The page is saved after it is shown, so the DAO is polled under the type "found".
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            saved = dao.getByType("found");
        }
        assertTrue(saved.contains("摇一摇"));

        // With the server stopped, a new activity must build the same number of rows from the
        // saved page.
        server.stop();
        activity = Robolectric.setupActivity(LoadingActivity.class);
        assertEquals(rows.getChildCount(), openFoundTab().getChildCount());
    }

    /** Guess-you-like, subscriptions and shake open their screens; other rows their click type. */
    @Test
    public void rowTapsOpenTheirScreens() throws Exception {
        LinearLayout rows = openFoundTab();
        row(rows, "猜你喜欢").performClick();
        Intent guess = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoundAboutActivity.class.getName(), guess.getComponent().getClassName());
        // Guess-you-like passes its page path and found_type 1.
        assertEquals("/clt4/4G/2015ak4g/fx/cnxhzhy/index.json", guess.getStringExtra("path"));
        assertEquals(1, guess.getIntExtra("found_type", -1));

        row(rows, "我的订阅").performClick();
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(rows, "摇一摇").performClick();
        assertEquals(ShakeShakeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(rows, "排行榜").performClick();
        // The rank row opens the url given in its data.
        assertEquals("http://wap.video.example/rank", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    /** An entry of a page opened from the Found tab opens its detail screen. */
    @Test
    public void aFoundPageEntryOpensItsDetail() throws Exception {
        row(openFoundTab(), "猜你喜欢").performClick();
        // The started intent is passed to a real FoundAboutActivity, so its list loads from the
        // stub.
        FoundAboutActivity page = Robolectric.buildActivity(FoundAboutActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.found_about_list);
        AccountTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the second entry, whose detail is jp-4.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("com.zalvafen.video.vr.VideoDetailNewActivity", detail.getComponent().getClassName());
        assertEquals("jp-4", detail.getStringExtra("contentId"));
    }

    /**
     * Nearby asks for the location permission; its result (and only for code 105) goes on to the
     * GPS check. With GPS off the dialog offers the settings, and coming back opens the page.
     */
    @Test
    public void nearbyAsksPermissionThenChecksGps() throws Exception {
        LinearLayout rows = openFoundTab();
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Child 1 is the nearby row, right after the activity row.
        rows.getChildAt(1).performClick();
        assertEquals(105, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears what that click started, so the later checks see only what follows.
        shadowOf(activity).clearNextStartedActivities();

        // A result with another request code, even one that grants the permission, must not reach
        // the GPS check.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertNull(ShadowDialog.getLatestDialog());
        // Code 105 goes on to the GPS check even when denied (-1); with GPS off, that check shows
        // the dialog.
        activity.onRequestPermissionsResult(105, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's settings button opens the system location settings and starts nothing else.
        AccountTestSupport.findByText(dialog.getWindow().getDecorView(), activity.getString(R.string.found_gps_settings)).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Object found = activity.getSupportFragmentManager().findFragmentByTag("tab" + LoadingActivity.TAB_FOUND);
        ((FoundNewFragment) found).onActivityResult(16, 0, null);
        Intent near = shadowOf(activity).getNextStartedActivity();
        assertEquals("/clt4/4G/ak4goct/sywhq/sy/4Gmf/djdzk/index.json", near.getStringExtra("path"));
        assertEquals(0, near.getIntExtra("found_type", -1));

        // With the permission granted and GPS on, a tap goes straight to the page.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        rows.getChildAt(1).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
    }

    /** A failed load shows the error view; tapping it loads again. */
    @Test
    public void errorViewRetries() throws Exception {
        server.stop();
        activity.findViewById(R.id.tab_found).performClick();
        // The error view is searched for by tag only inside the Found fragment's view.
        View root = activity.getSupportFragmentManager().findFragmentByTag("tab" + LoadingActivity.TAB_FOUND).getView();
        View error = null;
        for (int i = 0; i < 100 && error == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            error = root.findViewWithTag("status_error");
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        server = ContentServer.start();
        error.performClick();
        // The retry refills the rows and hides the error view.
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.found_parent_ll);
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(rows.getChildCount() > 0);
        assertEquals(View.GONE, error.getVisibility());
    }
}
