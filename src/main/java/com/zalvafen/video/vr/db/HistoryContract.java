/*
 * Keeps the home page search history in the history table through the content provider:
 * saveHistory records a term, getHistoryContexts returns all stored terms as one JSON string, and
 * deleteAllHistory clears them. saveHistory keeps at most ten rows by dropping one before
 * inserting a new term. When the term is already stored it updates instead of inserting, so no
 * term is stored twice.
 */
package com.zalvafen.video.vr.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zalvafen.video.vr.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页搜索历史db操作
 * 
 */
public final class HistoryContract implements BaseColumns {

    public static final String TAG = HistoryContract.class.getSimpleName();

    public static final String TABLE_NAME = "history";
    public static final String COLUMN_CONTEXT = "context";
    public static final String COLUMN_TIMESTAMP = "timeStamp";
    public static final String COLUMN_ID = _ID;
    /**
     * Newest first by timeStamp; the queries in this class pass a null sort order, so the order
     * they see is whatever the provider applies.
     */
    public static final String DEFAULT_SORT_ORDER = COLUMN_TIMESTAMP + " DESC";
    public static final String ID_SORT_KEY = COLUMN_ID;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.richmedia.history";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.richmedia.history";
    public static final Uri CONTENT_URI = Uri.parse("content://com.zalvafen.video.vr.provider.RichMediaProvider/history");

    /**
     * 删除所有Search_History
     */
    public static int deleteAllHistory(Context context) {
        // No selection means every stored term is deleted; returns the number of rows removed.
        return context.getContentResolver().delete(
                HistoryContract.CONTENT_URI, null, null);
    }

    /**
     * 获取所有搜索历史dbcontext(本地)
     */
    public static String getHistoryContexts(Context context) throws Exception {
        ContentResolver cr = context.getContentResolver();
        // Returns each term as an object under the "context" key, e.g. rows "vr" and "film" give
        // [{"context":"vr"},{"context":"film"}]; with no rows the result is "[]".
        Cursor cursor = cr.query(HistoryContract.CONTENT_URI,
                new String[] { COLUMN_CONTEXT }, null, null, null);
        String temp = "";
        String columnContext = "";
        JSONArray jArr = new JSONArray();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                JSONObject jObj = new JSONObject();
                columnContext = cursor.getString(0);
                Logger.debug(TAG, "columnContext = " + columnContext);
                jObj.put(COLUMN_CONTEXT, columnContext);
                jArr.put(jObj);
            }
        } else {
            Logger.warn(TAG, "cursor.getCount() = 0");
        }
        if (cursor != null) {
            cursor.close();
        }
        if (jArr != null) {
            temp = jArr.toString();
        }
        return temp;
    }

    /**
     * 存储搜索条目
     */
    public static void saveHistory(Context context, String context_v) throws JSONException {
        ContentResolver cr = context.getContentResolver();
        Uri uri = HistoryContract.CONTENT_URI;
        Logger.debug(TAG, uri.toString());
        ContentValues cv = new ContentValues();
        // A null or empty term is ignored, with no query or write.
        if (context_v != null && context_v.length() > 0) {
            cv.put(COLUMN_CONTEXT, context_v);
            Logger.debug(TAG, context_v);
            // 查询表，查看是否存在记录
            Cursor c = cr.query(uri, null, COLUMN_CONTEXT + "=?", new String[] { context_v }, null);
            if (c != null && c.getCount() > 0) {
                // An existing term is rewritten with the same value rather than inserted again,
                // keeping one row per term.
                cr.update(uri, cv, COLUMN_CONTEXT + "=?", new String[] { context_v });
            } else {
                // 是否超过10项,是否删除最后一项
                Cursor countCursor = cr.query(uri, new String[] { _ID }, null,
                        null, null);
                // Example: with 10 rows stored, the row the cursor lists last is deleted before
                // the insert, so the table holds 10 again; with 9 rows nothing is deleted and the
                // insert makes 10.
                if (countCursor != null && countCursor.getCount() >= 10) {
                    countCursor.moveToLast();
                    cr.delete(uri, _ID + "=?",
                            new String[] { countCursor.getString(0) });
                }
                cr.insert(uri, cv);
                if (countCursor != null) {
                    countCursor.close();
                }
            }
            if (c != null) {
                c.close();
            }
        }

    }
}
