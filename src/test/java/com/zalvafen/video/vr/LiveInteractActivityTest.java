/*
 * Drives the live interaction screen under Robolectric against a local content server. Opening it
 * for a content id runs the auth flow, which starts the player for a free live, opens an order
 * dialog for a paid one, or retries and shows the error when play info fails. The same screen
 * hosts the auction waiting page and the guessing game that the server's data selects. open builds
 * the screen with the extras a router passes, and interactView waits for the page added under
 * live_interact_view. Some tests set package fields of the activity (contentRequester,
 * waitingAuth) and the static BaseApplication.authRetryPending to set up a case directly.
 */
package com.zalvafen.video.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.auth.ResultDispatcher;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.stubs.pay.BillingService;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.fragment.update.OrderDialogNewFragment;
import com.zalvafen.video.vr.fragment.view.LiveStockGuessView;
import com.zalvafen.video.vr.fragment.view.TempItemWebView;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveInteractActivityTest {

    /**
     * Started before each test and stopped after it.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen as the router opens it for a live item. */
    static LiveInteractActivity open(String contentId, String authAction) {
        // contentId selects the server's item: live-1 is the free live in these tests and live-2
        // the paid one.
        Intent intent = new Intent().putExtra("contentId", contentId).putExtra("ptype", "3")
                .putExtra("auth_action", authAction);
        return Robolectric.buildActivity(LiveInteractActivity.class, intent).setup().get();
    }

    private static View interactView(LiveInteractActivity activity) throws Exception {
        final ViewGroup host = (ViewGroup) activity.findViewById(R.id.live_interact_view);
        // The page is added only after the server answers, so the wait polls the host for its
        // first child.
        AccountTestSupport.waitFor(() -> host.getChildCount() > 0);
        return host.getChildAt(0);
    }

    /** A free live: the auth answer gives a token, its play info opens the player with the videos. */
    @Test
    public void authFlowOpensThePlayer() throws Exception {
        LiveInteractActivity activity = open("live-1", "play_video");
        final Intent[] player = new Intent[1];
        // Polls until the activity has started something, keeping that intent in the array for the
        // checks.
        AccountTestSupport.waitFor(() -> (player[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LiveInteractActivity.PLAYER, player[0].getComponent().getClassName());
        assertNotNull(player[0].getParcelableArrayExtra("VideoPlayArray"));
        // The length, 7200, and the title come from the play info the server returns for live-1.
        assertEquals(7200, player[0].getIntExtra("length", -1));
        assertEquals("球场全景直播", player[0].getStringExtra("title"));
    }

    /**
     * A paid live opens the order dialog instead of the player; confirming the chosen product
     * charges its channel through the billing stand-in, which answers unpaid.
     */
    @Test
    public void paidLiveOpensTheOrderAndChargesUnpaid() throws Exception {
        // Charges are kept in static state across tests, so resetting before and after makes
        // get(0) this test's charge.
        BillingService.reset();
        LiveInteractActivity paid = open("live-2", "play_video");
        AccountTestSupport.waitFor(() -> paid.getSupportFragmentManager().findFragmentByTag("order") != null);
        // One more looper pass before the confirm button in the dialog's view is looked up and
        // clicked.
        ShadowLooper.idleMainLooper();
        ((OrderDialogNewFragment) paid.getSupportFragmentManager().findFragmentByTag("order")).getView()
                .findViewById(R.id.fragment_neworderdialog_layout_confirm).performClick();
        AccountTestSupport.waitFor(() -> paid.getString(R.string.order_not_paid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(paid.getString(R.string.order_not_paid), ShadowToast.getTextOfLatestToast());
        // The first recorded charge goes through the weixin channel and names the paid content.
        assertEquals("weixin", BillingService.getCharges().get(0).channel);
        assertEquals("live-2", BillingService.getCharges().get(0).contentId);
        // After the unpaid answer no player starts and the screen stays open.
        assertNull(shadowOf(paid).getNextStartedActivity());
        assertFalse(paid.isFinishing());
        BillingService.reset();
    }

    /** Records the play-info requests and fails them. */
    private static class FailingRequester extends ContentRequesterImpl {
        /**
         * One entry per call, in call order, holding that call's isPush flag.
         */
        final List<Boolean> pushes = new ArrayList<Boolean>();

        @Override
        public void requestPlayInfo(String authToken, String contentId, String verifyCode, boolean isPush,
                                    ResponseCallback callback, NameValuePair... params) {
            pushes.add(isPush);
            // Fails at once on the calling thread, so the whole retry runs inside onAuthResult.
            callback.onRequestFail(1, new Response(500, "down"));
        }
    }

    /**
     * A push request that fails is asked once more as a regular one, whose failure shows the
     * error. An offer to buy opens the order dialog once, only when both flags are set.
     */
    @Test
    public void authRetriesOnce() throws Exception {
        LiveInteractActivity activity = Robolectric.buildActivity(LiveInteractActivity.class).setup().get();
        FailingRequester requester = new FailingRequester();
        // Swapping the requester means every play-info request in this test fails without reaching
        // the server.
        activity.contentRequester = requester;
        Bundle bundle = new Bundle();
        bundle.putString("auth_action", "push");
        // The auth flow, built from the activity and a bundle asking for a push.
        LiveInteractActivity$13 flow = new LiveInteractActivity$13(activity, bundle);
        flow.onAuthResult(1, "a1", "live-2", "");
        // The failed push request was followed by exactly one regular request, and that request's
        // error text became the toast.
        assertEquals(java.util.Arrays.asList(true, false), requester.pushes);
        assertEquals("down", ShadowToast.getTextOfLatestToast());

        final List<String> calls = new ArrayList<String>();
        // Records each dispatch with its result code instead of running it.
        ResultDispatcher dispatcher = new ResultDispatcher(flow) {
            @Override
            public void dispatch(AuthBean authBean, int resultCode, String orderVerifyCode) {
                calls.add("dispatch " + resultCode);
            }
        };
        // With both flags set, the first auth request opens the order dialog.
        BaseApplication.authRetryPending = true;
        activity.waitingAuth = true;
        flow.onAuthRequest(new AuthBean(), dispatcher);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("order"));
        flow.onAuthRequest(new AuthBean(), dispatcher);
        // Across both requests exactly one dispatch was made, with code 1, and the retry flag ends
        // cleared.
        assertEquals(java.util.Arrays.asList("dispatch 1"), calls);
        assertFalse(BaseApplication.authRetryPending);
    }

    /**
     * The auction's waiting page counts down to the next session (12:00, or 20:00 from noon,
     * or tomorrow's 12:00 from 20:00) and shows the session's products; the records list reloads
     * from its refresh button. A running auction (play type 0) switches to the auction tabs.
     */
    @Test
    public void auctionWaitingPageThenTheAuction() throws Exception {
        LiveInteractActivity activity = open("live-2", "play_video");
        View page = interactView(activity);
        assertTrue(page instanceof TempItemWebView);
        assertEquals(LiveInteractActivity.PageType.AUCTION, activity.pageType);

        Calendar next = Calendar.getInstance();
        int hour = next.get(Calendar.HOUR_OF_DAY);
        // Next session: before noon it is today's 12:00, from noon to 20:00 today's 20:00, and
        // from 20:00 tomorrow's 12:00. For example, at 13:30 the target is 20:00, 390 minutes
        // away.
        next.set(Calendar.HOUR_OF_DAY, hour < 12 || hour >= 20 ? 12 : 20);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        if (hour >= 20) {
            next.add(Calendar.DATE, 1);
        }
        // Whole minutes to the session, rounded down by the integer division.
        int expected = (int) ((next.getTimeInMillis() - System.currentTimeMillis()) / 60000);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_auciton_product_count_time_one, R.id.tv_auciton_product_count_time_two,
                R.id.tv_auciton_product_count_time_three, R.id.tv_auciton_product_count_time_four}) {
            shown.append(((TextView) page.findViewById(id)).getText());
        }
        // The four digit views read as HHMM, so "0630" gives 6 * 60 + 30 = 390 minutes.
        int minutes = Integer.parseInt(shown.substring(0, 2)) * 60 + Integer.parseInt(shown.substring(2, 4));
        // One minute of slack covers a minute boundary passing between the page's count and this
        // one.
        assertTrue(minutes + " vs " + expected, Math.abs(minutes - expected) <= 1);

        final GridView products = (GridView) page.findViewById(R.id.free_gridview);
        AccountTestSupport.waitFor(() -> products.getAdapter() != null);
        // The product count depends on which session is next: one for the session after 20:00, two
        // otherwise.
        assertEquals(hour >= 20 ? 1 : 2, products.getAdapter().getCount());

        final ListView records = (ListView) page.findViewById(R.id.interact_wait_list);
        // Waits for the list's first footer; then the user signs in and the refresh button reloads
        // the records.
        AccountTestSupport.waitFor(() -> records.getFooterViewsCount() > 0);
        AccountTestSupport.login("13800000001", "123456");
        page.findViewById(R.id.refresh_img).performClick();
        // After the refresh the list must have exactly one footer and an adapter.
        AccountTestSupport.waitFor(() -> records.getFooterViewsCount() == 1 && records.getAdapter() != null);
        assertTrue(records.getFooterViewsCount() > 0);

        // A running auction parsed from JSON: playType 0, with an end time far past the server
        // time.
        com.zalvafen.video.vr.beans.BaseEntity<List<com.zalvafen.video.vr.beans.AuctionActivityInfo>> running =
                new com.google.gson.Gson().fromJson("{\"code\":0,\"info\":[{\"activityId\":\"a2\",\"type\":3,\"playType\":0,"
                        + "\"serverTime\":\"2026-01-01 10:00:00\",\"endTime\":\"2099-01-01 10:00:00\",\"ext\":{}}]}",
                        new com.google.gson.reflect.TypeToken<com.zalvafen.video.vr.beans.BaseEntity<
                                List<com.zalvafen.video.vr.beans.AuctionActivityInfo>>>() {
                        }.getType());
        // Passing this info to updateAuction shows the auction container and adds its fragment.
        activity.updateAuction(running, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_auction_container).getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.live_auction_container));
        // each rules tab loads its rules page: 2 rules and 1 coupon entry, under each grid's header row
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.live_auction_container).findViewById(R.id.viewpager);
        List<Integer> rows = new ArrayList<Integer>();
        // Clears and collects each tab's grid size on every poll, until two tabs have grids with
        // adapters.
        AccountTestSupport.waitFor(() -> {
            rows.clear();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                GridView grid = (GridView) tabs.getChildAt(i).findViewById(R.id.freeview_grid);
                if (grid != null && grid.getAdapter() != null) {
                    rows.add(grid.getAdapter().getCount());
                }
            }
            return rows.size() == 2;
        });
        // The tabs may load in either order, so the sizes are sorted before the check.
        java.util.Collections.sort(rows);
        assertEquals(java.util.Arrays.asList(2, 3), rows);
    }

    /** A product page left before its answer comes takes the answer without showing it. */
    @Test
    public void aProductPageLeftBeforeItsAnswerStaysQuiet() throws Exception {
        // A plain BaseActivity hosts the page, which is added and removed at once, before its JSON
        // answer can arrive.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        com.zalvafen.video.vr.fragment.update.AuctionProductInFragment page =
                new com.zalvafen.video.vr.fragment.update.AuctionProductInFragment();
        page.setJsonPath("/clt4/4G/2015xzym/none/index.json");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // About 2 s of sleeping and idling lets the answer come back while the page is detached;
        // any exception thrown in that time fails the test.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(page.isAdded());
    }

    private static Button button(View view, int id) {
        return (Button) view.findViewById(id);
    }

    /**
     * The guessing game counts down to the end of the commit window. A block with options needs
     * one chosen; a user who isn't logged in is asked to log in; a logged-in commit shows the
     * success dialog and the record; a second commit is refused by the server.
     */
    @Test
    public void guessingGameCommits() throws Exception {
        LiveInteractActivity activity = open("live-1", "play_video");
        View game = interactView(activity);
        assertTrue(game instanceof LiveStockGuessView);
        assertEquals(LiveInteractActivity.PageType.GAME, activity.pageType);
        TextView minutes = (TextView) game.findViewById(R.id.tv_auciton_product_count_time_one);
        // The commit window shows 5 minutes when the page opens; one second of looper time later,
        // the two seconds digits read 5 and 8.
        assertEquals("5", minutes.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("58", ((TextView) game.findViewById(R.id.tv_auciton_product_count_time_three)).getText().toString()
                + ((TextView) game.findViewById(R.id.tv_auciton_product_count_time_four)).getText());

        GridView blocks = (GridView) game.findViewById(R.id.pointArea_GV);
        assertTrue(blocks.isEnabled());
        // Two blocks; clicking the first opens the option panel, and committing before an option
        // is picked only shows a toast.
        assertEquals(2, blocks.getAdapter().getCount());
        assertEquals("上涨", ((TextView) blocks.getAdapter().getView(0, null, blocks)).getText().toString());
        blocks.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, game.findViewById(R.id.areaPanel_linLyt).getVisibility());
        button(game, R.id.areaPanel_commit_btn).performClick();
        assertEquals(activity.getString(R.string.plsSelectAreaValue), ShadowToast.getTextOfLatestToast());

        GridView options = (GridView) game.findViewById(R.id.areaPanelPointArea_GV);
        assertEquals("涨1%以内", ((TextView) options.getAdapter().getView(0, null, options)).getText().toString());
        // Option 1 is picked; with no user signed in, the commit opens a login dialog and disables
        // the commit button.
        options.performItemClick(null, 1, 1);
        button(game, R.id.areaPanel_commit_btn).performClick();
        AccountTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        assertTrue(loginDialog.isShowing());
        assertFalse(button(game, R.id.areaPanel_commit_btn).isEnabled());
        loginDialog.dismiss();

        AccountTestSupport.login("13800000001", "123456");
        // The commit button is still disabled from the login prompt, so it is enabled again by
        // hand.
        button(game, R.id.areaPanel_commit_btn).setEnabled(true);
        button(game, R.id.areaPanel_commit_btn).performClick();
        // Waits for a dialog other than the login one: the success dialog.
        AccountTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != loginDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        assertFalse(blocks.isEnabled());
        assertEquals(View.GONE, game.findViewById(R.id.areaPanel_linLyt).getVisibility());
        // Confirming the success dialog sets RESULT_OK on the activity.
        AccountTestSupport.findByText(success.getWindow().getDecorView(), activity.getString(R.string.live_ok)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The record list shows the single commit once the server answers.
        AccountTestSupport.waitFor(() -> {
            ListView list = (ListView) game.findViewById(R.id.interact_record_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        ListView recordList = (ListView) game.findViewById(R.id.interact_record_list);
        View record = recordList.getAdapter().getView(0, null, recordList);
        assertEquals("涨1%以上", ((TextView) record.findViewById(R.id.record_detail)).getText().toString());

        // The second commit goes through the other block's panel, and the server refuses it with a
        // toast.
        blocks.setEnabled(true);
        blocks.performItemClick(null, 1, 1);
        button(game, R.id.otherPanel_commit_btn).performClick();
        AccountTestSupport.waitFor(() -> "您已经竞猜过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已经竞猜过了", ShadowToast.getTextOfLatestToast());
    }
}
