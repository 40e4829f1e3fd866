/*
 * Stores ChannelFilter.Channel rows through an ORMLite Dao keyed by a String id, which is fetched
 * from the helper passed to the constructor. Callers save single channels with insert-or-update,
 * read one by id or all of them, and clear the table with a raw delete. Each method logs a
 * SQLException and reports it as false or null rather than throwing it.
 */
package com.zalvafen.video.vr.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.video.vr.beans.staticbean.ChannelFilter;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class ChannelFilterDao {
    private static final String TAG = "ChannelFilterDao";
    /**
     * Stays null after the no-argument constructor or a failed getDao, yet every data method
     * dereferences it, so it must be set before any of them runs.
     */
    private Dao<ChannelFilter.Channel, String> channelDao;

    public ChannelFilterDao() {
    }

    public ChannelFilterDao(OrmLiteSqliteOpenHelper helper) {
        try {
            this.channelDao = helper.getDao(ChannelFilter.Channel.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "init ChangeChannelDao fail");
        }
    }

    /**
     * createOrUpdate updates the row whose id already exists or inserts a new one; the result is
     * true only when at least one row changed, and a null channel returns false without a query.
     */
    public boolean saveChannel(ChannelFilter.Channel channel) {
        if (channel != null) {
            try {
                if (this.channelDao.createOrUpdate(channel).getNumLinesChanged() > 0) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, e, "add ChangeChannelDao fail");
            }
        }
        return false;
    }

    /**
     * productId is used as the primary key; a null or empty id returns null without touching the
     * database.
     */
    public ChannelFilter.Channel getChannelByProductId(String productId) {
        if (!StringUtils.isEmpty(productId)) {
            try {
                ChannelFilter.Channel channel = this.channelDao.queryForId(productId);
                if (channel != null) {
                    return channel;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, e, "getChannelByProductId fail ");
            }
        }
        return null;
    }

    public List<ChannelFilter.Channel> getAllChannels() {
        try {
            List<ChannelFilter.Channel> queryForAll = this.channelDao.queryForAll();
            if (queryForAll != null) {
                return queryForAll;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "getChannelByProductId fail ");
        }
        return null;
    }

    public boolean deleteAllChannels() {
        try {
            // True only when the statement reports rows removed, so clearing a table that is
            // already empty yields false.
            if (this.channelDao.executeRawNoArgs("delete from ChannelFilterPath") > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
