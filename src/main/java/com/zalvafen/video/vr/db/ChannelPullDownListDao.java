/*
 * Persists ChannelPullDownList.ChannelPullDown rows through an ORMLite Dao obtained from the
 * helper in the constructor. It offers insert-or-update of one item, a read of all items and a raw
 * clear of the table, and turns every SQLException into false or null after logging it.
 */
package com.zalvafen.video.vr.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.video.vr.beans.staticbean.ChannelPullDownList;
import com.zalvafen.video.vr.utils.Logger;

import java.sql.SQLException;
import java.util.List;

public class ChannelPullDownListDao {
    private static final String TAG = "ChannelPullDownListDao";
    /**
     * Null when getDao failed in the constructor, yet all three methods dereference it.
     */
    Dao<ChannelPullDownList.ChannelPullDown, String> pullDownDao;

    public ChannelPullDownListDao(OrmLiteSqliteOpenHelper helper) {
        try {
            this.pullDownDao = helper.getDao(ChannelPullDownList.ChannelPullDown.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "init ChangeChannelListDao fail");
        }
    }

    public boolean savePullDown(ChannelPullDownList.ChannelPullDown pullDown) {
        if (pullDown != null) {
            try {
                // Inserts when the id is new and updates when it exists; true only when at least
                // one row changed, and false for a null item or an exception.
                if (this.pullDownDao.createOrUpdate(pullDown).getNumLinesChanged() > 0) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, e, "add ChangeChannelListDao fail");
            }
        }
        return false;
    }

    public List<ChannelPullDownList.ChannelPullDown> getAllPullDowns() {
        try {
            List<ChannelPullDownList.ChannelPullDown> queryForAll = this.pullDownDao.queryForAll();
            if (queryForAll != null) {
                return queryForAll;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "getAllChannelPullDown fail ");
        }
        return null;
    }

    public boolean deleteAllPullDowns() {
        try {
            // An empty table makes this return false even though nothing failed.
            if (this.pullDownDao.executeRawNoArgs("delete from ChannelPullDown") > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
