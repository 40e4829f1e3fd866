/*
 * Stores FreeLiveChannel rows keyed by a String id in an ORMLite table. It offers
 * insert-or-update, an existence check, single and full reads, and deletion of a given list. Every
 * method catches SQLException and returns false or null instead of throwing.
 */
package com.zalvafen.video.vr.db;

import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.video.vr.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class FreeLiveChannelDao {
    private static final String TAG = "FreeLiveChannelDao";
    /**
     * Null if getDao fails in the constructor, while every method here dereferences it.
     */
    Dao<FreeLiveChannel, String> freeLiveChannelDao;

    public FreeLiveChannelDao(OrmLiteSqliteOpenHelper helper) {
        try {
            this.freeLiveChannelDao = helper.getDao(FreeLiveChannel.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "init FreeLiveChannelDao fail");
        }
    }

    /**
     * True only when createOrUpdate reports a changed row; null input returns false without a
     * query.
     */
    public boolean saveFreeLiveChannel(FreeLiveChannel liveChannel) {
        if (liveChannel != null) {
            try {
                if (this.freeLiveChannelDao.createOrUpdate(liveChannel).getNumLinesChanged() > 0) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, e, "add freeLiveChannel fail");
            }
        }
        return false;
    }

    /**
     * productId is looked up as the primary key; empty input, no row and a query error all give
     * false.
     */
    public boolean hasFreeLiveChannel(String productId) {
        if (!StringUtils.isEmpty(productId)) {
            try {
                if (this.freeLiveChannelDao.queryForId(productId) != null) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, e, "query freeLiveChannel fail");
            }
        }
        return false;
    }

    /**
     * Same id lookup as hasFreeLiveChannel but returns the row; empty input, no match and errors
     * give null, and the error is printed but not logged.
     */
    public FreeLiveChannel getFreeLiveChannel(String orderId) {
        try {
            if (!TextUtils.isEmpty(orderId)) {
                return this.freeLiveChannelDao.queryForId(orderId);
            }
            return null;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<FreeLiveChannel> getAllFreeLiveChannels() {
        try {
            // An empty table gives an empty list; null means the query threw.
            return this.freeLiveChannelDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "query AllfreeLiveChannels fail");
            return null;
        }
    }

    public boolean deleteFreeLiveChannels(List<FreeLiveChannel> freeLiveChannelList) {
        try {
            // Rows are removed by the ids of the given objects; true when at least one was
            // deleted.
            if (this.freeLiveChannelDao.delete(freeLiveChannelList) > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "delete AllfreeLiveChannels fail");
            return false;
        }
    }
}
