package com.zalvafen.callback.search;

import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.ResponseCallback;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * The search requests: suggestions while typing, the search itself and its static pages.
 */
public interface SearchRequester {

    /** The id of the suggestion requests, by which a new word cancels the last one. */
    int REQUEST_SEARCH_WORDS = 62;

    /** The suggestions for a typed word: BaseEntity&lt;ArrayList&lt;SearchWord.SearchInfo&gt;&gt;. */
    void requestSearchWords(String word, int length, String productId, ResponseCallback callback);

    /** A page of the search: VideoEntity. */
    void search(String keyword, int pageSize, int pageNo, String productId, int searchType,
                List<NameValuePair> params, String[] otherAttrs, ResponseCallback callback);

    /** The static page at the path, as text. */
    void requestJson(String path, CacheableRequest.ResponseListener listener);

    void cancel(int requestId);
}
