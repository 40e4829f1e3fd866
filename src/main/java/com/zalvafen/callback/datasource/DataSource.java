package com.zalvafen.callback.datasource;

import com.zalvafen.callback.ResponseCallback;

/**
 * The data of the live interaction screens: the activities of a live and the user's records.
 */
public interface DataSource {

    /**
     * The page of interaction activities of the live whose id is args[0]:
     * BaseEntity&lt;List&lt;AuctionActivityInfo&gt;&gt;.
     */
    void requestData(String[] args, int page, ResponseCallback callback);

    /** A page of the user's interaction records: ResponseInfo&lt;InteractRecordInfo&gt;. */
    void queryRecords(int page, int size, ResponseCallback callback);
}
