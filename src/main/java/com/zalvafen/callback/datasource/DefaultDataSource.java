/*
 * Asks the content server, through the inherited get, for a live's interaction activities and for
 * the user's interaction records. Each answer is parsed into the type given here unless the
 * callback names its own.
 */
package com.zalvafen.callback.datasource;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.AuctionActivityInfo;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.InteractRecordInfo;
import com.zalvafen.video.vr.beans.ResponseInfo;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * The data source of the live interaction screens on the content server.
 */
public class DefaultDataSource extends RequestSenderImpl implements DataSource {

    /**
     * Only args[0] is read, as sourceId; with args null or empty the pair's value is null. page
     * goes as decimal text.
     */
    @Override
    public void requestData(String[] args, int page, ResponseCallback callback) {
        get(HttpRequestBuilder.PATH_INTERACT_ACTIVITIES, new TypeToken<BaseEntity<List<AuctionActivityInfo>>>() {
                }.getType(), callback,
                new BasicNameValuePair("sourceId", args != null && args.length > 0 ? args[0] : null),
                new BasicNameValuePair("page", String.valueOf(page)));
    }

    /**
     * Paged by page and size as decimal text; get adds the session token when a user is logged in.
     */
    @Override
    public void queryRecords(int page, int size, ResponseCallback callback) {
        get(HttpRequestBuilder.PATH_INTERACT_RECORDS, new TypeToken<ResponseInfo<InteractRecordInfo>>() {
                }.getType(), callback,
                new BasicNameValuePair("page", String.valueOf(page)), new BasicNameValuePair("size", String.valueOf(size)));
    }
}
