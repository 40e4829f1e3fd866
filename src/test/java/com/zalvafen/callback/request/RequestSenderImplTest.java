/*
 * Runs RequestSenderImpl against a local ContentServer stub that is started before each test and
 * stopped after it. Each test sends a request, then calls waitForAnswer, which polls while idling
 * the Robolectric main looper so that answers posted there get delivered. The tests check four
 * things: delivery on the main thread and the cache entry, parsing into a callback's generic type,
 * cancellation by request id and by tag, and the failure codes for a missing page and for a
 * stopped server.
 */
package com.zalvafen.callback.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.android.volley.Cache;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalvafen.callback.RequestListeners;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.vr.beans.staticbean.StaticArea;
import com.zalvafen.video.vr.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderImplTest {

    /** The home tab's page (LoadingActivity.HOME_PATH). */
    private static final String HOME_PATH = "/clt4/2015/jsonsy/index.json";

    /**
     * Started fresh for each test in setUp.
     */
    private ContentServer server;
    /**
     * JUnit makes a new instance per test, so these start as null and false.
     */
    private Object result;
    private Response failure;
    private boolean onMainThread;
    /**
     * Shared by the cancel and failure tests; it only records whichever answer arrives.
     */
    private final ResponseCallback<Object> callback = new ResponseCallback<Object>() {
        @Override
        public void onRequestSuccess(int requestId, Object answer) {
            result = answer;
        }

        @Override
        public void onRequestFail(int requestId, Response response) {
            failure = response;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitForAnswer() throws InterruptedException {
        // Polls for at most 100 rounds of 50 ms, about 5 seconds, and stops early once either
        // field is set; if nothing arrives, the assertions that follow fail.
        for (int i = 0; i < 100 && result == null && failure == null; i++) {
            Thread.sleep(50);
            // Answers posted to the main looper only run when it is idled here.
            ShadowLooper.idleMainLooper();
        }
    }

    /** The home page, asked for as the home tab does, arrives as its text and is kept in the cache. */
    @Test
    public void homeDataReachesListenerOnMainThreadAndIsCached() throws Exception {
        RequestSenderImpl sender = new RequestSenderImpl();
        sender.setRequestTag(1011);
        sender.requestHomeData(true, 1000, HOME_PATH, null, new RequestListeners.ResponseListener() {
            @Override
            public void responseSuccess(Object response) {
                // Records whether delivery happened on the main thread.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result = response;
            }

            @Override
            public void handleResponse(String data) {
            }

            @Override
            public void responseError(Response response) {
                failure = response;
            }
        });
        waitForAnswer();

        // The exact text the stub serves for this path.
        String page = ContentServer.readData(HOME_PATH);
        assertEquals(page, result);
        assertEquals(true, onMainThread);
        // The key is HOME_PATH with slashes as underscores and no query, since no parameters were
        // passed: "_clt4_2015_jsonsy_index.json".
        Cache.Entry entry = UserSession.getInstance().getRequestQueue().getCache()
                .get(HOME_PATH.replace("/", "_"));
        assertNotNull(entry);
        // The cache must hold the page as its UTF-8 bytes.
        assertArrayEquals(page.getBytes(StandardCharsets.UTF_8), entry.data);
    }

    /** A typed callback gets the page parsed into the type it names. */
    @Test
    public void staticDataIsParsedIntoTheCallbacksType() throws Exception {
        new RequestSenderImpl().requestStaticData(HOME_PATH, new ResponseCallback<DataStaticEntity<List<StaticArea>>>() {
            @Override
            public void onRequestSuccess(int requestId, DataStaticEntity<List<StaticArea>> page) {
                result = page.getData();
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
                failure = response;
            }
        });
        waitForAnswer();

        JsonArray rows = JsonParser.parseString(ContentServer.readData(HOME_PATH)).getAsJsonObject()
                .getAsJsonArray("data");
        List<?> areas = (List<?>) result;
        // The parsed list must match the raw "data" array in length and in the first row's
        // areaCode.
        assertEquals(rows.size(), areas.size());
        assertEquals(rows.get(0).getAsJsonObject().get("areaCode").getAsInt(), ((StaticArea) areas.get(0)).getAreaCode());
    }

    /** A cancelled request never reaches its callback, whatever its id. */
    @Test
    public void cancelledRequestIsNotAnswered() throws Exception {
        RequestSenderImpl sender = new RequestSenderImpl();
        // Cancels by the id that get returns.
        sender.cancel(sender.get(HOME_PATH, null, callback));
        // The tag is set before the request, so cancel(62) can reach it.
        sender.setRequestTag(62);
        sender.requestStaticData(HOME_PATH, callback);
        sender.cancel(62);
        waitForAnswer();
        // After the full wait, neither field is set, so no callback ran.
        assertNull(result);
        assertNull(failure);
    }

    /** A page the server doesn't have fails with the server's code and message; no server fails with -1. */
    @Test
    public void failedRequestsGiveCodeAndMessage() throws Exception {
        new RequestSenderImpl().requestStaticData("/no/such/page.json", callback);
        waitForAnswer();
        // The stub's own status and message reach the callback.
        assertEquals(404, failure.getCode());
        assertEquals("not found", failure.getMsg());

        server.stop();
        // Cleared so that waitForAnswer waits for the new answer instead of returning at once.
        failure = null;
        new RequestSenderImpl().requestStaticData("/no/such/page.json", callback);
        waitForAnswer();
        // With no server to answer, the code is -1, though a message is still given.
        assertEquals(-1, failure.getCode());
        assertNotNull(failure.getMsg());
        assertNull(result);
        // Restarted so tearDown has a running server to stop.
        server = ContentServer.start();
    }
}
