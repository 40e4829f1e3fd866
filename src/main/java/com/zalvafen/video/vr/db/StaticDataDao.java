package com.zalvafen.video.vr.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.video.vr.beans.staticbean.StaticData;
import com.zalvafen.video.vr.utils.Logger;

import java.sql.SQLException;

/**
 * ORMLite access to the pages' JSON kept for offline use, one row per page type: a save replaces
 * the page's earlier copy. Failures are logged and read as null.
 */
public class StaticDataDao {
    private static final String TAG = "StaticDataDao";

    Dao<StaticData, String> dao;

    public StaticDataDao(OrmLiteSqliteOpenHelper helper) {
        try {
            dao = helper.getDao(StaticData.class);
        } catch (SQLException e) {
            Logger.error(TAG, e, "init StaticDataDao fail");
        }
    }

    /** Saves the page's JSON under its type; one without a type is not kept. */
    public boolean save(StaticData data) {
        if (dao == null || data == null || TextUtils.isEmpty(data.getType())) {
            return false;
        }
        try {
            return dao.createOrUpdate(data).getNumLinesChanged() > 0;
        } catch (SQLException e) {
            Logger.error(TAG, e, "save static data fail");
        }
        return false;
    }

    /** Saves through the shared helper, which is taken for this call and released after it. */
    public static boolean save(Context context, StaticData data) {
        try {
            return new StaticDataDao(OpenHelperManager.getHelper(context, RichMediaDbHelper.class)).save(data);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /** The row of the page type, or null. */
    public StaticData findByType(String type) {
        if (dao == null || TextUtils.isEmpty(type)) {
            return null;
        }
        try {
            return dao.queryForId(type);
        } catch (SQLException e) {
            Logger.error(TAG, e, "query static data fail");
        }
        return null;
    }

    /** The JSON kept for the page type, or null. */
    public String queryByType(String type) {
        StaticData data = findByType(type);
        return data == null ? null : data.getStaticData();
    }

    public String getByType(String type) {
        return queryByType(type);
    }
}
