/*
 * Caches DynamicStrBean rows, keyed by their type string, in an ORMLite table reached through a
 * Dao from the constructor's helper. Entries are saved with insert-or-update, read one by type or
 * all at once, and cleared with a raw delete; SQL failures are logged and reported as false or
 * null.
 */
package com.zalvafen.video.vr.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.video.vr.beans.staticbean.DynamicStrBean;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class DynamicStrDao {
    private static final String TAG = "DynamicStrDao";
    /**
     * Left null by the no-argument constructor or a failed getDao, while every data method
     * dereferences it.
     */
    private Dao<DynamicStrBean, String> dynamicStrDao;

    public DynamicStrDao() {
    }

    public DynamicStrDao(OrmLiteSqliteOpenHelper helper) {
        try {
            this.dynamicStrDao = helper.getDao(DynamicStrBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "init DynamicStrDao fail");
        }
    }

    /**
     * A null bean returns false at once; otherwise the result is true only when createOrUpdate
     * reports a changed row.
     */
    public boolean saveDynamicStr(DynamicStrBean dynamicStrBean) {
        if (dynamicStrBean != null) {
            try {
                if (this.dynamicStrDao.createOrUpdate(dynamicStrBean).getNumLinesChanged() > 0) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, e, "add DynamicStrDao fail");
            }
        }
        return false;
    }

    /**
     * type is the primary key; null or empty input, a missing row and a query error all return
     * null, so callers can't tell them apart.
     */
    public DynamicStrBean getDynamicStrByType(String type) {
        if (!StringUtils.isEmpty(type)) {
            try {
                DynamicStrBean bean = this.dynamicStrDao.queryForId(type);
                if (bean != null) {
                    return bean;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, e, "getdynamicStrBeanByType fail ");
            }
        }
        return null;
    }

    public List<DynamicStrBean> getAllDynamicStr() {
        try {
            List<DynamicStrBean> queryForAll = this.dynamicStrDao.queryForAll();
            if (queryForAll != null) {
                return queryForAll;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "getAllDynamicStrBean fail ");
        }
        return null;
    }

    public boolean deleteAllDynamicStr() {
        try {
            // A table that is already empty yields false.
            if (this.dynamicStrDao.executeRawNoArgs("delete from DynamicStr") > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
