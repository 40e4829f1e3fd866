/*
 * Builds the search requests: the hot words of a static page, the search-word suggestions, a paged
 * search, and the raw JSON of an index page. The first three go through the inherited get, with a
 * Gson TypeToken or a class telling it what type to parse the answer into. requestJson instead
 * adds a CacheableRequest straight to the session's request queue, with no request id.
 */
package com.zalvafen.callback.search;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.HotWordInfo;
import com.zalvafen.video.vr.beans.SearchWord;
import com.zalvafen.video.vr.beans.VideoEntity;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.UserSession;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search requests, sent to the content server through the app's Volley queue.
 */
public class SearchRequesterImpl extends RequestSenderImpl implements SearchRequester {

    /** The hot words of the static page at the path: BaseEntity&lt;ArrayList&lt;HotWordInfo&gt;&gt;. */
    public void request(String path, ResponseCallback callback) {
        get(path, new TypeToken<BaseEntity<ArrayList<HotWordInfo>>>() {
        }.getType(), callback);
    }

    @Override
    public void requestSearchWords(String word, int length, String productId, ResponseCallback callback) {
        // Stops any pending suggestion request with the same id first, so the answer for an
        // earlier word is dropped and only the latest word's suggestions reach the callback.
        cancel(REQUEST_SEARCH_WORDS);
        get(REQUEST_SEARCH_WORDS, HttpRequestBuilder.PATH_SEARCH_WORDS,
                new TypeToken<BaseEntity<ArrayList<SearchWord.SearchInfo>>>() {
                }.getType(), callback,
                new BasicNameValuePair("word", word), new BasicNameValuePair("length", String.valueOf(length)),
                new BasicNameValuePair("productId", productId));
    }

    @Override
    public void search(String keyword, int pageSize, int pageNo, String productId, int searchType,
                       List<NameValuePair> params, String[] otherAttrs, ResponseCallback callback) {
        // The fixed pairs go first, in this order. The caller's params are appended after them, so
        // a caller key equal to a fixed one adds a second pair rather than replacing it.
        List<NameValuePair> all = new ArrayList<NameValuePair>();
        all.add(new BasicNameValuePair("keyword", keyword));
        all.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        all.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        all.add(new BasicNameValuePair("productId", productId));
        all.add(new BasicNameValuePair("searchType", String.valueOf(searchType)));
        // A null array leaves out otherAttr. An empty array still adds the pair.
        if (otherAttrs != null) {
            all.add(new BasicNameValuePair("otherAttr", StringUtils.join(otherAttrs)));
        }
        if (params != null) {
            all.addAll(params);
        }
        get(HttpRequestBuilder.PATH_SEARCH, VideoEntity.class, callback, all.toArray(new NameValuePair[all.size()]));
    }

    /**
     * The path is sent as the "path" parameter of the default index page URL. With no request id,
     * cancel cannot stop this request.
     */
    @Override
    public void requestJson(String path, CacheableRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        UserSession.getInstance().getRequestQueue().add(new CacheableRequest<String>(listener)
                .buildRequest(HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(params)));
    }
}
