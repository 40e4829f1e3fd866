/*
 * Parses list items from JSON with Gson, runs their click handling against the Robolectric
 * application and reads back the activity that was started. Each case checks which screen a click
 * type leads to and which extras it carries, and a null result means no activity was started.
 */
package com.zalvafen.video.vr.beans.staticbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.zalvafen.video.vr.beans.RecommendData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StaticBeanTest {

    /**
     * The second argument of dealWithClickType is passed as null; getNextStartedActivity returns
     * null when nothing was started, which the unknown-type case relies on.
     */
    private Intent open(String json) {
        Application app = RuntimeEnvironment.getApplication();
        new Gson().fromJson(json, RecommendData.class).dealWithClickType(app, null);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** A list item opens its screen by click type, with the item in the extras. */
    @Test
    public void itemOpensTheScreenOfItsClickType() {
        Intent web = open("{\"clickType\":2,\"clickParam\":\"http://127.0.0.1/page.html\",\"title\":\"Gift\"}");
        assertEquals(StaticBean.SCREEN_WEB, web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page.html", web.getStringExtra("url"));
        assertEquals("Gift", web.getStringExtra("title"));
        // The item is started from the application context rather than an activity, and Android
        // needs FLAG_ACTIVITY_NEW_TASK for that, so the web screen's intent must carry it.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent detail = open("{\"clickType\":0,\"clickParam\":\"0\",\"contentId\":\"v1\",\"productId\":\"p1\"}");
        assertEquals(StaticBean.SCREEN_DETAIL, detail.getComponent().getClassName());
        assertEquals("v1", detail.getStringExtra("contentId"));
        assertEquals("p1", detail.getStringExtra("productId"));
        assertEquals("play_video", detail.getStringExtra("auth_action"));

        // Click type 7 with both times long past reaches the live screen with play type "2", the
        // same value an ended live channel gets in StaticLiveBeanTest.
        Intent live = open("{\"clickType\":7,\"contentId\":\"l1\",\"startTime\":\"2000-01-01 10:00:00\","
                + "\"endTime\":\"2000-01-01 11:00:00\"}");
        assertEquals(StaticBean.SCREEN_LIVE, live.getComponent().getClassName());
        assertEquals("2", live.getStringExtra("ptype"));
    }

    /** A live item of click type 0 goes to the live screen only when it is a live (click param 1 or 2). */
    @Test
    public void contentItemIsLiveOnlyWithItsLiveParam() {
        Intent replay = open("{\"clickType\":0,\"clickParam\":\"2\",\"contentId\":\"l2\"}");
        assertEquals(StaticBean.SCREEN_LIVE, replay.getComponent().getClassName());

        // An unmapped click type such as 99 starts no activity, so the helper returns null.
        Intent unknown = open("{\"clickType\":99,\"contentId\":\"x\"}");
        assertNull(unknown);
    }
}
