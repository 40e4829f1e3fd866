/*
 * Checks two request rules with Robolectric: how a URL becomes a cache key, and how the JSON
 * "code" decides between success and failure. The second test never contacts a server. It feeds
 * hand-built NetworkResponse bodies straight to parseNetworkResponse, and when a parse fails it
 * hands the failure to deliverError, so the listener records what a caller would get.
 */
package com.zalvafen.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * Filled in by the listener's responseError when deliverError runs.
     */
    private Response failure;

    /** The cache key is the url's path, without base url, with every "/" turned into "_", then its query. */
    @Test
    public void cacheKeyIsThePathWithSlashesTurnedIntoUnderscoresThenTheQuery() {
        String path = "/clt4/2015/jsonfx/index.json";
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("path", path);
        params.put("page", "2");
        String url = HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(params);
        Request<String> request = new CacheableRequest<String>(null).buildRequest(url);

        // For this path, the expected key is "_clt4_2015_jsonfx_index.json?page=2".
        assertEquals(path.replace("/", "_") + "?page=2", request.getCacheKey());
        assertTrue(request.shouldCache());
        // The host and port are dropped whatever they are, so the key does not depend on the base
        // URL.
        assertEquals("_a_b.json", ApiRequest.cacheKeyOf("http://elsewhere:1/a/b.json"));
        assertEquals("_a_b.json?x=2", ApiRequest.cacheKeyOf("http://elsewhere:1/a/b.json?x=2"));
    }

    /** An answer with a "code" other than 0 is a failure with its code and message; 0 parses. */
    @Test
    public void answerCodeDecidesFailure() {
        CacheableRequest.ResponseListener<Object> listener = new CacheableRequest.ResponseListener<Object>() {
            @Override
            public void responseSuccess(Object response) {
            }

            @Override
            public void responseError(Response response) {
                failure = response;
            }
        };
        // The URL is never requested; it is only needed to build the request.
        ApiRequest<BaseEntity<List<String>>> request = new ApiRequest<BaseEntity<List<String>>>(Request.Method.GET,
                "http://127.0.0.1:1/x", new TypeToken<BaseEntity<List<String>>>() {
                }.getType(), null, listener);

        com.android.volley.Response<BaseEntity<List<String>>> failed = request.parseNetworkResponse(
                answer("{\"code\":707002,\"msg\":\"token error\"}"));
        assertFalse(failed.isSuccess());
        // The listener's responseError must receive a Response whose code and msg are copied from
        // the JSON.
        request.deliverError(failed.error);
        assertEquals(707002, failure.getCode());
        assertEquals("token error", failure.getMsg());

        com.android.volley.Response<BaseEntity<List<String>>> parsed = request.parseNetworkResponse(
                answer("{\"code\":0,\"info\":[\"a\",\"b\"]}"));
        assertTrue(parsed.isSuccess());
        // The "info" array is parsed into the entity's typed list.
        assertEquals(new ArrayList<String>(java.util.Arrays.asList("a", "b")), parsed.result.getInfo());

        // Text that is not JSON gives a failed response rather than throwing.
        assertFalse(request.parseNetworkResponse(answer("not json")).isSuccess());
    }

    private static NetworkResponse answer(String text) {
        // Only the body is set, encoded as UTF-8.
        return new NetworkResponse(text.getBytes(StandardCharsets.UTF_8));
    }
}
