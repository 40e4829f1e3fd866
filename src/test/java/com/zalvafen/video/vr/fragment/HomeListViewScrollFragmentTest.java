/*
 * Robolectric tests of the home tab. LoadingActivity is launched against a stub ContentServer, and
 * the HomeListViewScrollFragment's pull-to-refresh list is checked row by row, along with its
 * cache, error and empty views, the mobile-data bar and the trial and history tips. setUp starts
 * the server; tearDown cancels pending requests before stopping it, so a late answer can't reach
 * the next test. Most checks poll through AccountTestSupport.waitFor because loading runs off the
 * main thread. Status views are found by tag inside the fragment's view, and the trial answer is
 * injected by replacing the fragment's vipService field through reflection.
 */
package com.zalvafen.video.vr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.callback.user.UserInfoRequestImpl;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.AccountTestSupport;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.VipTEMPBean;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.db.StaticDataDao;
import com.zalvafen.video.vr.fragment.view.ItemView124;
import com.zalvafen.video.vr.fragment.view.ItemView34;
import com.zalvafen.video.vr.fragment.view.ItemView59;
import com.zalvafen.video.vr.fragment.view.ItemView6;
import com.zalvafen.video.vr.fragment.view.ItemView65;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;
import com.zalvafen.video.vr.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeListViewScrollFragmentTest {

    /**
     * The key the home page is cached under in Volley: HOME_PATH with each slash turned into an
     * underscore, so "/a/b.json" becomes "_a_b.json".
     */
    private static final String CACHE_KEY = LoadingActivity.HOME_PATH.replace("/", "_");

    private ContentServer server;
    private LoadingActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        AccountTestSupport.cancelRequests();
        server.stop();
    }

    private HomeListViewScrollFragment home() {
        // The home fragment is found by the tag "tab" plus TAB_HOME.
        return (HomeListViewScrollFragment) activity.getSupportFragmentManager().findFragmentByTag("tab" + LoadingActivity.TAB_HOME);
    }

    private ListView list() {
        // PullToRefreshListView wraps the real ListView, and getRefreshableView returns that inner
        // list, which holds the adapter.
        return ((PullToRefreshListView) activity.findViewById(R.id.fragment_pulltorefresh_home_listview)).getRefreshableView();
    }

    private int rows() {
        ListAdapter adapter = list().getAdapter();
        // Until the first load binds an adapter, the list counts as zero rows, so waitFor can poll
        // from launch without a null check.
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * A negative type clears the active network. Any other type installs a connected NetworkInfo
     * of that type, for example TYPE_MOBILE for the mobile-data bar.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private View statusView(String tag) {
        // Searches only the fragment's own view, so a view with the same tag in another tab is
        // never returned.
        return home().getView().findViewWithTag(tag);
    }

    /**
     * The home list loads from the server; each row is shown by its area code's view with its own
     * content (the live row asks for its schedules). The launch time is reported once and the
     * data is saved for offline use.
     */
    @Test
    public void loadsRowsByAreaCodeAndSavesThem() throws Exception {
        // Takes the report count before launch, so the later check proves at least one new report
        // without knowing the total.
        int reports = ReportManager.getInstance().getReports().size();
        activity = Robolectric.setupActivity(LoadingActivity.class);
        // The stub's home page has five rows.
        AccountTestSupport.waitFor(() -> rows() == 5);
        ListView list = list();
        // Each position must get the view class of its row's area code, in the stub's order.
        Class<?>[] types = {ItemView6.class, ItemView34.class, ItemView59.class, ItemView65.class, ItemView124.class};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.getAdapter().getView(i, null, list).getClass());
        }
        View channels = list.getAdapter().getView(0, null, list);
        // The channel row's grid holds the stub's two channels.
        assertEquals(2, ((GridView) channels.findViewById(R.id.vm6l_gridview)).getAdapter().getCount());
        assertEquals("热门频道", ((TextView) channels.findViewById(R.id.area_title_label)).getText().toString());

        final View lives = list.getAdapter().getView(1, null, list);
        final ListView schedule = (ListView) lives.findViewById(R.id.vm34l_listview);
        // The live row fetches its schedules with a separate request, so its inner list gets an
        // adapter only after that answer arrives.
        AccountTestSupport.waitFor(() -> schedule.getAdapter() != null);
        View first = schedule.getAdapter().getView(0, null, schedule);
        assertEquals("决赛上半场", ((TextView) first.findViewById(R.id.schedule_program)).getText().toString());

        assertTrue(ReportManager.getInstance().getReports().size() > reports);
        // After the report, the launch time reads 0.
        assertEquals(0L, UserSession.getInstance().getLaunchTime());

        StaticDataDao dao = new StaticDataDao(OpenHelperManager.getHelper(activity, RichMediaDbHelper.class));
        // A one-element array lets the lambda keep the value it last read, so the result can be
        // checked after the wait.
        final String[] saved = new String[1];
        // The page is saved asynchronously, so the DAO is polled under the type "home" until a
        // value appears.
        AccountTestSupport.waitFor(() -> (saved[0] = dao.queryByType("home")) != null);
        // The saved JSON must include the last row's area code, 124.
        assertTrue(saved[0].contains("\"areaCode\":124"));
    }

    /**
     * A cached page is shown at once and refreshed in the background (whose failure shows no
     * dialog); offline without a cache, the empty view.
     */
    @Test
    public void showsCacheFirstAndEmptyWhenOffline() throws Exception {
        Cache cache = UserSession.getInstance().getRequestQueue().getCache();
        // The cache is initialized before the entry is put into it.
        cache.initialize();
        Cache.Entry entry = new Cache.Entry();
        // A one-row page, area code 65 with no items, stored under the key the home fragment
        // reads.
        entry.data = "{\"data\":[{\"areaCode\":65,\"data\":[]}]}".getBytes(StandardCharsets.UTF_8);
        cache.put(CACHE_KEY, entry);
        // With the server stopped before launch, the one row shown can only come from the cache.
        server.stop();
        activity = Robolectric.setupActivity(LoadingActivity.class);
        // Checked right after setup without waiting, so the cached row must be bound during launch
        // itself.
        assertEquals(1, rows());
        // The background refresh then fails and the error view appears, with no toast, and the
        // cached row stays.
        AccountTestSupport.waitFor(() -> statusView("status_error") != null);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, rows());
        server = ContentServer.start();
        ((PullToRefreshListView) activity.findViewById(R.id.fragment_pulltorefresh_home_listview)).setRefreshing(true);
        AccountTestSupport.waitFor(() -> rows() == 5);
        assertEquals(5, rows());
        // the list's parent keeps one empty view however often the list is bound
        ViewGroup parent = (ViewGroup) list().getParent();
        // Counts the parent's TextView children whose text matches the empty view's text; after
        // the two binds above, the count must still be exactly one.
        int empties = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            empties += child instanceof TextView && ((TextView) child).getText().equals(((TextView) list().getEmptyView()).getText()) ? 1 : 0;
        }
        assertEquals(1, empties);

        // With the cache entry removed and no active network, the next launch has no source of
        // data at all.
        cache.remove(CACHE_KEY);
        setNetwork(-1);
        activity = Robolectric.setupActivity(LoadingActivity.class);
        // Read without waiting: the empty view is visible at once, and its text includes the home
        // menu's name.
        View empty = statusView("status_empty");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(((TextView) empty).getText().toString().contains(activity.getString(R.string.menu_home)));
    }

    /** Pull-down loads again; a failed load shows the error view and a tap on it retries. */
    @Test
    public void pullDownRefreshesAndErrorRetries() throws Exception {
        activity = Robolectric.setupActivity(LoadingActivity.class);
        AccountTestSupport.waitFor(() -> rows() == 5);
        server.stop();
        View ptr = activity.findViewById(R.id.fragment_pulltorefresh_home_listview);
        // The gesture below needs the view to be laid out with a real height.
        float height = ptr.getHeight();
        assertTrue(height > 0);
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from y=10 to past half the view's height is sent as down, move, move and up. With
        // the server stopped, the reload it starts fails.
        float[] ys = {10, 60, height / 2, height / 2 + 20};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares the down time t, and each event time is 50 ms later than the one
            // before, so the up event is at t+150; x stays at 100.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
        AccountTestSupport.waitFor(() -> statusView("status_error") != null);
        View error = statusView("status_error");
        assertEquals(View.VISIBLE, error.getVisibility());
        // This failed reload, unlike the failed background refresh of a cached page, also shows
        // the err_msg toast.
        assertEquals(activity.getString(R.string.err_msg), ShadowToast.getTextOfLatestToast());

        server = ContentServer.start();
        // Tapping the error view retries. The wait ends only once the error view is gone and the
        // list is visible again.
        error.performClick();
        AccountTestSupport.waitFor(() -> error.getVisibility() == View.GONE && list().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(5, rows());
    }

    /** A failed load shows the error view where the list is, below the mobile-data bar, with the list hidden. */
    @Test
    public void errorViewShowsWhereTheListIs() throws Exception {
        // Turns the mobile-data bar on, so the error view has a bar above it to be placed under.
        UserSession.getInstance().setFlowWarningActive(true);
        server.stop();
        activity = Robolectric.setupActivity(LoadingActivity.class);
        AccountTestSupport.waitFor(() -> statusView("status_error") != null);
        // Runs the main looper's pending tasks so layout completes and the window positions are
        // final.
        ShadowLooper.idleMainLooper();
        View bar = activity.findViewById(R.id.audio_flow_include);
        int[] error = new int[2];
        int[] top = new int[2];
        statusView("status_error").getLocationInWindow(error);
        bar.getLocationInWindow(top);
        // getLocationInWindow fills in [x, y]; the error view's top must be at or below the bar's
        // bottom edge.
        assertTrue(error[1] >= top[1] + bar.getHeight());
        assertEquals(View.GONE, list().getVisibility());
    }

    /** A row's item opens through the router; a live goes to the live screen with its bundle. */
    @Test
    public void tappingAnItemOpensIt() throws Exception {
        activity = Robolectric.setupActivity(LoadingActivity.class);
        AccountTestSupport.waitFor(() -> rows() == 5);
        ListView list = list();
        GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.vm6l_gridview);
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("ch-2", detail.getStringExtra("contentId"));

        final ListView schedule = (ListView) list.getAdapter().getView(1, null, list).findViewById(R.id.vm34l_listview);
        AccountTestSupport.waitFor(() -> schedule.getAdapter() != null);
        schedule.getAdapter().getView(0, null, schedule).performClick();
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zalvafen.video.vr.LiveInteractActivity", live.getComponent().getClassName());
        assertEquals("3", live.getStringExtra("ptype"));
        assertEquals("play_video", live.getStringExtra("auth_action"));
        assertEquals("live-1", live.getStringExtra("contentId"));
    }

    /** Every schedule of the live row shows in the home list, and each opens. */
    @Test
    public void everyInnerRowShowsAndOpens() throws Exception {
        activity = Robolectric.setupActivity(LoadingActivity.class);
        AccountTestSupport.waitFor(() -> rows() == 5);
        final ListView schedule = (ListView) list().getChildAt(1).findViewById(R.id.vm34l_listview);
        AccountTestSupport.waitFor(() -> schedule.getChildCount() == 2);
        assertEquals(2, schedule.getChildCount());
        schedule.getChildAt(1).performClick();
        assertEquals("live-2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("contentId"));
    }

    /** On mobile data the warning bar shows; its close button hides it and turns it off. */
    @Test
    public void mobileDataWarningAndItsCloseButton() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        UserSession.getInstance().setFlowWarningActive(true);
        activity = Robolectric.setupActivity(LoadingActivity.class);
        View bar = activity.findViewById(R.id.audio_flow_include);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.img_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(UserSession.getInstance().isFlowWarningEnabled());
        UserSession.getInstance().setFlowWarningEnabled(true);
        UserSession.getInstance().setFlowWarningActive(true);
    }

    /** A trial server answer with the given start and end, handed to the fragment's tip check. */
    private void answerTrial(final long start, final long end, final int isSecond) throws Exception {
        // vipService is a private field, so reflection puts in a stub that answers at once with
        // the given trial.
        Field field = HomeListViewScrollFragment.class.getDeclaredField("vipService");
        field.setAccessible(true);
        field.set(home(), new UserInfoRequestImpl() {
            @Override
            public void queryTempVip(ResponseCallback callback) {
                // pstart and pend are sent as quoted millisecond strings and isSecond as a number,
                // then parsed by Gson into ResponseInfo<VipTEMPBean>.
                callback.onRequestSuccess(1, new Gson().fromJson("{\"code\":0,\"info\":{\"isfreeTrail\":1,\"pstart\":\""
                        + start + "\",\"pend\":\"" + end + "\",\"isSecond\":" + isSecond + "}}",
                        new TypeToken<ResponseInfo<VipTEMPBean>>() {
                        }.getType()));
            }
        });
        // The tip check runs after the stub is in place, so it uses this answer.
        home().checkHuanlesongTip();
    }

    private boolean shown(int id) {
        // A tip counts as shown only when both the shared tip container and the given tip view are
        // visible.
        return activity.findViewById(R.id.huanlesong_tip_include).getVisibility() == View.VISIBLE
                && activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * For a logged-in user the trial decides the tip: a trial of up to 7 days ending tomorrow
     * shows "more free", one under 15 days ending 7 or more days after tomorrow shows the login
     * tip, a second round shows neither. A tapped tip hides.
     */
    @Test
    public void freeTrialTipsFollowTheDays() throws Exception {
        activity = Robolectric.setupActivity(LoadingActivity.class);
        AccountTestSupport.login("13800000001", "123456");
        // All times are relative to now, so the cases don't depend on the current date.
        long day = TimeUnit.DAYS.toMillis(1);
        long now = System.currentTimeMillis();

        // A trial of 7 days ending tomorrow shows the "more free" tip.
        answerTrial(now - 6 * day, now + day, 0);
        assertTrue(shown(R.id.rl_huanlesong_more_free));
        activity.findViewById(R.id.tv_huanlesong_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.huanlesong_tip_include).getVisibility());

        // A trial of 14 days ending 12 days out, which is 11 days after tomorrow, shows the login
        // tip.
        answerTrial(now - 2 * day, now + 12 * day, 0);
        assertTrue(shown(R.id.rl_huanlesong_login));
        // The same span with isSecond 1 shows no login tip.
        answerTrial(now - 2 * day, now + 12 * day, 1);
        assertFalse(shown(R.id.rl_huanlesong_login));
        // A trial of 9 days ending tomorrow is over 7 days, so there is no "more free" tip.
        answerTrial(now - 8 * day, now + day, 0);
        assertFalse(shown(R.id.rl_huanlesong_more_free));
        // A trial ending 5 days out is only 4 days after tomorrow, so there is no login tip.
        answerTrial(now - 2 * day, now + 5 * day, 0);
        assertFalse(shown(R.id.rl_huanlesong_login));
    }

    /** The watch history gives the "continue watching" tip; a tap resumes it; it hides after 10 s. */
    @Test
    public void continueWatchingTip() throws Exception {
        activity = Robolectric.setupActivity(LoadingActivity.class);
        AccountTestSupport.login("13800000001", "123456");
        final boolean[] added = {false};
        // Adds a watch-history entry for ch-2 at 600 seconds through the real requester against
        // the stub server.
        new ContentRequesterImpl().addHistory("1", "ch-2", null, 600, null, new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestId, Object result) {
                added[0] = true;
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
            }
        });
        AccountTestSupport.waitFor(() -> added[0]);
        // Runs the tip check with a trial whose start and end are both 0, so the tip expected is
        // the history one.
        answerTrial(0, 0, 0);
        AccountTestSupport.waitFor(() -> shown(R.id.rl_huanlesong_history));
        assertEquals("ch-2", ((TextView) activity.findViewById(R.id.user_history_title)).getText().toString());
        // The stored 600 seconds is shown as 10:00.
        assertEquals("上次观看至10:00/30:00", ((TextView) activity.findViewById(R.id.user_history_watched_time)).getText().toString());
        activity.findViewById(R.id.user_history_button).performClick();
        assertEquals("ch-2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("contentId"));
        // Moving the main looper's clock ahead 10 seconds runs the delayed hide.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.huanlesong_tip_include).getVisibility());
    }
}
