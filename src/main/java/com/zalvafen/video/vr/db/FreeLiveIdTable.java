/*
 * Maps live ids to free-live ids and titles in a FreeLiveId table served by the app's content
 * provider. insertFreeLiveId writes one row from Bundle strings, the two getters each read a
 * single column by liveId, and deleteAllFreeLiveIds empties the table. All of them go through the
 * ContentResolver of the given Context.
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
 * Implementing BaseColumns adds the _ID and _COUNT constants, which are separate from the column
 * named by ID.
 */
public class FreeLiveIdTable implements BaseColumns {
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/FreeLiveId";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/FreeLiveId";
    public static final Uri CONTENT_URI = Uri.parse("content://com.zalvafen.video.vr.provider.RichMediaProvider/FreeLiveId");
    public static final String DEFAULT_SORT_ORDER = "id ASC";
    public static final String FREE_LIVE_ID = "freeliveId";
    public static final String ID = "id";
    public static final String LIVE_ID = "liveId";
    public static final String TABLE_NAME = "FreeLiveId";
    public static final String TITLE = "title";

    /**
     * Missing Bundle keys store null, and the whole Bundle is written to the debug log. Returns 1
     * when insert yields no Uri and 0 when it yields one.
     */
    public static int insertFreeLiveId(Context context, Bundle bundle) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", bundle.getString("id"));
        contentValues.put("liveId", bundle.getString("liveId"));
        contentValues.put("title", bundle.getString("title"));
        contentValues.put("freeliveId", bundle.getString("freeliveId"));
        Logger.debug(TABLE_NAME, "bundle-->" + bundle.toString());
        return contentResolver.insert(CONTENT_URI, contentValues) == null ? 1 : 0;
    }

    public static String getFreeLiveIdByLiveId(Context context, String liveId) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        String str = null;
        try {
            // Only the freeliveId column is projected, and only the first matching row is read
            // when several share a liveId.
            cursor = contentResolver.query(CONTENT_URI, new String[]{"freeliveId"}, "liveId=?", new String[]{liveId}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                str = cursor.getString(cursor.getColumnIndex("freeliveId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug(TABLE_NAME, "freeliveid" + str);
        return str;
    }

    public static String getLiveTitle(Context context, String liveId) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        String str = null;
        try {
            // Same lookup as getFreeLiveIdByLiveId, but it projects the title column.
            cursor = contentResolver.query(CONTENT_URI, new String[]{"title"}, "liveId=?", new String[]{liveId}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                str = cursor.getString(cursor.getColumnIndex("title"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug(TABLE_NAME, "liveTitle" + str);
        return str;
    }

    public static int deleteAllFreeLiveIds(Context context) {
        Logger.debug(TABLE_NAME, "delChannels");
        // A null selection deletes every row, and the returned value is the resolver's count of
        // deleted rows.
        return context.getContentResolver().delete(CONTENT_URI, null, null);
    }
}
