package com.zalvafen.callback.content.request;

import com.zalvafen.callback.ResponseCallback;

import org.apache.http.NameValuePair;

/**
 * Requests about contents: their series, their details.
 */
public interface ContentRequester {

    /** The series (episodes) of the contents whose ids are given joined by ",": ResponseInfo&lt;SearchSeriesBean&gt;. */
    void searchSeries(String sortType, int start, int count, String ids, String[] fields, ResponseCallback callback);

    /** The episodes of a content: ResponseInfo&lt;SeriesBean&gt;. */
    void requestSeries(String sortType, int start, int count, String parentContentId, String[] fields,
                       ResponseCallback callback, NameValuePair... params);

    /** The details of a content: ResponseInfo&lt;VideoDetailItem&gt;. */
    void requestDetail(String contentId, String[] fields, String recommendId, ResponseCallback callback,
                       NameValuePair... params);
}
