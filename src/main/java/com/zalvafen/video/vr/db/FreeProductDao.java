/*
 * Wraps an ORMLite Dao for FreeProdut.Product rows keyed by a String id, turning each SQLException
 * into a logged failure and a false or null result instead of a thrown exception. The constructor
 * obtains the Dao from the given helper, and every method reads and writes through that one field.
 */
package com.zalvafen.video.vr.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.video.vr.beans.staticbean.FreeProdut;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class FreeProductDao
{
    private static final String TAG = "FreeProductDao";

    /**
     * Stays null when getDao fails in the constructor.
     */
    Dao<FreeProdut.Product, String> dao;

    public FreeProductDao(OrmLiteSqliteOpenHelper helper)
    {
        try {
            dao = helper.getDao(FreeProdut.Product.class);
        } catch (java.sql.SQLException e)
        {
            e.printStackTrace();
            Logger.debug(TAG, e, "init FreeProductDao fail");
        }
    }

    public boolean saveProduct(FreeProdut.Product product)
    {
        if(product != null)
        {
            try {
                // createOrUpdate inserts when no row has the product's id and updates otherwise,
                // and either way one changed line gives true. A null product returns false without
                // touching the table.
                int ret = dao.createOrUpdate(product).getNumLinesChanged();
                return ret > 0;
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
                Logger.debug(TAG, e, "add freeproduct fail");
            }
        }

        return  false;
    }

    public boolean hasProduct(String id)
    {
        if(!StringUtils.isEmpty(id))
        {
            try {
                // An empty or null id skips the query and yields false; queryForId returns null
                // when no row has that id.
                FreeProdut.Product product = dao.queryForId(id);
                return product != null;
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.debug(TAG, e, "query freeproduct fail");
            }
        }

        return false;
    }

    public List<FreeProdut.Product> getAllProducts()
    {
        List<FreeProdut.Product> list = null;

        try {
            // Returns null, not an empty list, when the query fails, so callers must check for
            // null.
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.debug(TAG, e, "query AllFreeProducts fail");
        }

        return list;
    }

    public boolean deleteProducts(List<FreeProdut.Product> products)
    {
        try {
            // True when at least one of the given rows was deleted.
            int ret = dao.delete(products);
            return  ret > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.debug(TAG, e, "delete AllFreeProducts fail");
        }

        return false;
    }
}
