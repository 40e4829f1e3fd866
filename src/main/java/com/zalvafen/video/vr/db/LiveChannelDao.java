/*
 * Wraps an ORMLite Dao for LiveChannel rows keyed by a String id, logging each SQLException and
 * returning false or null instead of throwing. The constructor fetches the Dao from the helper,
 * and every method works through that single field. The methods save a channel by insert or
 * update, read all rows or one by liveId, and delete a given list.
 */
package com.zalvafen.video.vr.db;

import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.video.vr.beans.staticbean.LiveChannel;
import com.zalvafen.video.vr.utils.Logger;

import java.sql.SQLException;
import java.util.List;

public class LiveChannelDao
{
    private static final String TAG = "LiveChannelDao";

    Dao<LiveChannel, String> dao;

    public LiveChannelDao(OrmLiteSqliteOpenHelper helper)
    {
        try {
            dao = helper.getDao(LiveChannel.class);
        } catch (java.sql.SQLException e)
        {
            e.printStackTrace();
            Logger.debug(TAG, e, "init LiveChannelDao fail");
        }
    }

    public boolean saveLiveChannel(LiveChannel channel)
    {
        if(channel != null)
        {
            try {
                // createOrUpdate inserts or updates by the entity's id and gives true when a line
                // changed; a null channel gives false.
                int ret = dao.createOrUpdate(channel).getNumLinesChanged();
                return ret > 0;
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
                Logger.debug(TAG, e, "add freeproduct fail");
            }
        }

        return  false;
    }

    public List<LiveChannel> getAllLiveChannels()
    {
        List<LiveChannel> list = null;

        try {
            // Null rather than empty when the query fails.
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.debug(TAG, e, "query all livechannel fail");
        }

        return list;
    }

    public LiveChannel getLiveChannel(String id)
    {
        try {

            if (!TextUtils.isEmpty(id)) {
                // Matches the "liveId" column by name and returns the first match; an empty id, no
                // match or an SQL error all give null.
                return dao.queryBuilder().where().eq("liveId", id).queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.debug(TAG, e, "query livechannel fail");
        }

        return null;
    }

    public boolean deleteLiveChannels(List<LiveChannel> products)
    {
        try {
            // True only when at least one of the given rows was deleted.
            int ret = dao.delete(products);
            return  ret > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.debug(TAG, e, "delete AllLiveChannels fail");
        }

        return false;
    }
}
