package com.zalvafen.view;

import com.zalvafen.video.vr.beans.AuctionActivityInfo;
import com.zalvafen.video.vr.beans.BaseEntity;

import java.util.List;

/**
 * Told by a live interaction view that its activities changed (null when the update failed).
 */
public interface FragmentCallback {

    void onActivityUpdated(BaseEntity<List<AuctionActivityInfo>> entity, long lastSyncMillis);
}
