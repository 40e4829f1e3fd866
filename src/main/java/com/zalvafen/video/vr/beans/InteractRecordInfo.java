package com.zalvafen.video.vr.beans;

import java.util.List;

/**
 * A page of the user's interaction records and their total count.
 */
public class InteractRecordInfo {

    private List<InteractRecordEntity> data;
    private int total;

    public List<InteractRecordEntity> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
