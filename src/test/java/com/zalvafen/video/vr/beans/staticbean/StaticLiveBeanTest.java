/*
 * Builds StaticLiveBean instances whose start and end times are offsets from the current clock.
 * The tests check how those times decide the live state, and how a click routes by click type,
 * click param, login state and free live id. The session is logged out before each test, so the
 * routes that depend on login all start from the same state.
 */
package com.zalvafen.video.vr.beans.staticbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalvafen.video.vr.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StaticLiveBeanTest {

    private static final long HOUR = 3600000L;

    /**
     * Formats now plus offset milliseconds in the default time zone, so at(-HOUR) is one hour ago
     * and at(2 * HOUR) two hours ahead.
     */
    private static String at(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
    }

    /**
     * Fixed content and product ids let the tests check the extras; start and end are offsets from
     * now, so bean(7, null, -2 * HOUR, -HOUR) ended an hour ago.
     */
    private static StaticLiveBean bean(int clickType, String clickParam, long start, long end) {
        StaticLiveBean bean = new StaticLiveBean();
        bean.setContentId("live-9");
        bean.setProductId("p9");
        bean.setClickType(clickType);
        bean.setClickParam(clickParam);
        bean.setStartTime(at(start));
        bean.setEndTime(at(end));
        return bean;
    }

    private static Intent open(StaticLiveBean bean) {
        Application app = RuntimeEnvironment.getApplication();
        bean.dealWithClickType(app, null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Before
    public void setUp() {
        // UserSession is a shared singleton; without this reset, a login left over from another
        // test would change the routes seen here.
        UserSession.getInstance().setLoggedIn(false);
    }

    /** A missing time makes the live invalid; then the start ahead is a trailer, the end past a record. */
    @Test
    public void liveStateFollowsTheTimes() {
        StaticLiveBean bean = new StaticLiveBean();
        bean.setStartTime(at(-HOUR));
        assertEquals(StaticLiveBean.LIVE_TYPE_INVALID, bean.getLiveType());
        // With the start an hour ago and the end an hour ahead, now lies between the two times, so
        // the live counts as living.
        bean.setEndtime(at(HOUR));
        assertEquals(StaticLiveBean.LIVE_TYPE_LIVING, bean.getLiveType());
        assertEquals("直播中", bean.getLiveTypeName());
        assertEquals(StaticLiveBean.LIVE_TYPE_TRAILER, bean(7, null, HOUR, 2 * HOUR).getLiveType());
        assertEquals(StaticLiveBean.LIVE_TYPE_RECORD, bean(7, null, -2 * HOUR, -HOUR).getLiveType());
    }

    /**
     * Logged out, a live in a content slot (param "1") that isn't free asks for login; one with a
     * free live id plays. A live channel (type 7) needs no login. The bundle carries the live's
     * state, play type and times.
     */
    @Test
    public void loginRulesAndTheBundle() {
        // Logged out, a content slot with param "1" goes to login whether the live is running or
        // already over, while param "x" starts nothing at all.
        Intent login = open(bean(0, "1", -HOUR, HOUR));
        assertEquals("com.zalvafen.video.vr.LoginAndRegisterActivity", login.getComponent().getClassName());
        login = open(bean(0, "1", -2 * HOUR, -HOUR));
        assertEquals("com.zalvafen.video.vr.LoginAndRegisterActivity", login.getComponent().getClassName());
        assertNull(open(bean(0, "x", -HOUR, HOUR)));

        // With a free live id, the same logged-out click opens the live screen with play type "3"
        // rather than "2".
        StaticLiveBean free = bean(0, "1", -HOUR, HOUR);
        free.setFreeLiveId("f1");
        Intent live = open(free);
        assertEquals("com.zalvafen.video.vr.LiveInteractActivity", live.getComponent().getClassName());
        assertEquals("3", live.getStringExtra("ptype"));
        assertEquals("f1", live.getStringExtra("freeliveId"));
        assertEquals(StaticLiveBean.LIVE_TYPE_LIVING, live.getIntExtra("liveType", -1));

        Intent channel = open(bean(7, null, -2 * HOUR, -HOUR));
        assertEquals("2", channel.getStringExtra("ptype"));
        assertEquals("play_video", channel.getStringExtra("auth_action"));
        assertEquals("live-9", channel.getStringExtra("contentId"));

        // After login, the same ended content-slot live that asked for login before now opens with
        // play type "2".
        UserSession.getInstance().setLoggedIn(true);
        Intent record = open(bean(0, "1", -2 * HOUR, -HOUR));
        assertEquals("2", record.getStringExtra("ptype"));
    }
}
