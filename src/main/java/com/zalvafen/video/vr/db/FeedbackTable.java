/*
 * Reads and writes feedback records through the app's content provider rather than ORMLite, using
 * the feedback URI and the column names held as constants. insertFeedback copies string values
 * from a Bundle into one row, and queryFeedbacks maps every row, highest id first, into
 * FeedbackBeans.
 */
package com.zalvafen.video.vr.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.zalvafen.video.vr.beans.FeedbackBeans;

import java.util.ArrayList;

public class FeedbackTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.zalvafen.video.vr.provider.RichMediaProvider/feedback");
    public static final String CONTENT = "content";
    public static final String DEFAULT_SORT_ORDER = "id DESC";
    public static final String ID = "id";
    public static final String IS_SUCCESS = "issuccess";
    public static final String TABLE_NAME = "feedback";
    public static final String TIME = "time";
    public static final String USERNAME = "username";
    public static final String USER_ID = "userid";

    /**
     * Each column takes the Bundle string under the same key, so a missing key stores null.
     * Returns 1 when the resolver's insert yields no Uri and 0 when it yields one.
     */
    public static int insertFeedback(Context context, Bundle bundle) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", bundle.getString("id"));
        contentValues.put("userid", bundle.getString("userid"));
        contentValues.put("username", bundle.getString("username"));
        contentValues.put("time", bundle.getString("time"));
        contentValues.put("content", bundle.getString("content"));
        contentValues.put("issuccess", bundle.getString("issuccess"));
        return contentResolver.insert(CONTENT_URI, contentValues) == null ? 1 : 0;
    }

    public static ArrayList<FeedbackBeans> queryFeedbacks(Context context) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<FeedbackBeans> arrayList = null;
        try {
            // A null projection asks for every column, and DEFAULT_SORT_ORDER orders the rows by
            // id descending.
            cursor = contentResolver.query(CONTENT_URI, null, null, null, DEFAULT_SORT_ORDER);
            // The list is created only after the query returns, so an exception from the query
            // itself makes the method return null, while one thrown inside the loop returns the
            // rows read so far.
            arrayList = new ArrayList<>();
            // A null cursor or zero rows give an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FeedbackBeans feedbackBeans = new FeedbackBeans();
                    feedbackBeans.setId(cursor.getString(cursor.getColumnIndex("id")));
                    feedbackBeans.setUserID(cursor.getString(cursor.getColumnIndex("userid")));
                    feedbackBeans.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    feedbackBeans.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    feedbackBeans.setIsSuccess(cursor.getString(cursor.getColumnIndex("issuccess")));
                    arrayList.add(feedbackBeans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }
}
