/*
 * Stores and looks up free program ids in the FreeProductId table through the app's content
 * provider URI. insertFreeProduct copies three bundle values into a row, hasFreeProduct checks for
 * a row by program id, and deleteAllFreeProducts clears the table. The three methods share only
 * the column names and CONTENT_URI.
 */
package com.zalvafen.video.vr.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.zalvafen.video.vr.utils.Logger;

/**
 * 本地存储免费节目列表的类
 */
public class FreeProductContract implements BaseColumns {

    public static final String TABLE_NAME = "FreeProductId";
    public static final String COLUMN_ID = "id";
	public static final String COLUMN_FREE_PRODUCT_ID = "freeProductId";
	public static final String COLUMN_TITLE = "title";

    public static final String DEFAULT_SORT_ORDER = "id ASC";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/FreeProductId";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/FreeProductId";

    public static final Uri CONTENT_URI = Uri.parse("content://com.zalvafen.video.vr.provider.RichMediaProvider/FreeProductId");
    
    /**
     * 插入免费节目信息
     */
    public static int insertFreeProduct(Context context, Bundle bundle)
    {
		ContentResolver cr = context.getContentResolver();

        ContentValues values = new ContentValues();
        // The bundle keys differ from the column names: "productId" fills freeProductId and
        // "productName" fills title, and a missing key stores null.
        values.put(COLUMN_ID, bundle.getString("id"));
        values.put(COLUMN_FREE_PRODUCT_ID, bundle.getString("productId"));
        values.put(COLUMN_TITLE, bundle.getString("productName"));

        Logger.info(TABLE_NAME, "bundle-->" + bundle.toString());

        Uri uri = cr.insert(CONTENT_URI, values);
        // Returns 0 when the provider hands back a row URI and 1 when insert returns null.
        return uri == null ? 1 : 0;
    }

    /**
     * 查询免费节目表中是否存储有该节目
     */
    public static boolean hasFreeProduct(Context context, String programId)
    {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        boolean queryResult = false;

        try {
            // Matches rows on freeProductId and asks only for the title column, which is read just
            // for logging.
            cursor = cr.query(CONTENT_URI, new String[]{COLUMN_TITLE}, COLUMN_FREE_PRODUCT_ID + "= ?", new String[]{String.valueOf(programId)}, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                // The result is set before the title is read, so an exception thrown while logging
                // is caught below and the method still returns true.
                queryResult = true;
                Logger.info(TABLE_NAME, "免费节目名称：" + cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return queryResult;
    }

    /**
     * 删除免费节目表中保存的所有节目id
     */
    public static int deleteAllFreeProducts(Context context)
    {
    	Logger.info(TABLE_NAME, "delChannels");
        // Passes no selection, so every row is removed; the return value is the provider's count
        // of deleted rows.
        return context.getContentResolver().delete(CONTENT_URI, null, null);
    }

}
