package com.zalvafen.video.vr.fragment.view;

import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.datasource.DefaultDataSource;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.ResponseInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An item view that shows one row of a page, and the interaction requests the live views send.
 */
public interface InteractApi {

    void setItem(ItemData item);

    /** A page of the user's interaction records: ResponseInfo&lt;InteractRecordInfo&gt;. */
    static void getInteractRecords(int page, int size, ResponseCallback callback) {
        new DefaultDataSource().queryRecords(page, size, callback);
    }

    /** Counts an interaction event (109: a guess is committed). */
    static void recordEvent(int eventId) {
        new RequestSenderImpl().get(HttpRequestBuilder.PATH_INTERACT_EVENT, ResponseInfo.class, null,
                new BasicNameValuePair("eventId", String.valueOf(eventId)));
    }

    /**
     * Commits the user's part in an activity (a guess, a bid) with the commodity it is for; the
     * extra parameters carry the guess itself.
     */
    static void commitInteract(String activityId, int type, String price, String count, String commodityId,
                               String commodityName, ResponseCallback callback, NameValuePair... extra) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(Arrays.asList(extra));
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("price", price));
        params.add(new BasicNameValuePair("count", count));
        params.add(new BasicNameValuePair("commodityId", commodityId));
        params.add(new BasicNameValuePair("commodityName", commodityName));
        new RequestSenderImpl().post(HttpRequestBuilder.PATH_INTERACT_COMMIT, ResponseInfo.class, callback,
                params.toArray(new NameValuePair[params.size()]));
    }
}
