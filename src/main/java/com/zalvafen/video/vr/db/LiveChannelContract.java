/*
 * Caches the live channel list in the LiveChannels table through the content provider and answers
 * lookups against it. insertLiveChannel writes one channel from a Bundle, and getLiveChannelVideos
 * rebuilds all channels as ProgramVideo objects. getLiveChannelBundleByTitle, getLiveChannelCover
 * and getFreeLiveId each look up one channel, by title or by liveId, and return selected fields.
 * The lookups return an empty Bundle or null when nothing matches.
 */
package com.zalvafen.video.vr.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.zalvafen.video.vr.beans.ProgramEntity;
import com.zalvafen.video.vr.utils.Logger;

import java.util.ArrayList;

/**
 * 本地存储频道列表的类
 */
public class LiveChannelContract implements BaseColumns {

    public static final String TABLE_NAME = "LiveChannels";
    public static final String COLUMN_ID = "id";
	/**
	 * liveId is the channel's content id: inserts take it from "liveId", the lookups by id match
	 * on it, and readers expose it as contentId.
	 */
	public static final String COLUMN_LIVE_ID = "liveId";
	public static final String COLUMN_FREE_LIVE_ID = "freeliveId";
	public static final String COLUMN_LIVE_CATEGORY_ID = "liveCategoryId";
	public static final String COLUMN_COVER = "cover";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_LIVE_CATEGORY_NAME = "liveCategoryName";
	public static final String COLUMN_ICON_INDEX = "iconindex";

    public static final String DEFAULT_SORT_ORDER = "id ASC";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/LiveChannels";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/LiveChannels";

    public static final Uri CONTENT_URI = Uri.parse("content://com.zalvafen.video.vr.provider.RichMediaProvider/LiveChannels");
    
    /**
     * 插入频道信息
     */
    public static int insertLiveChannel(Context context, Bundle bundle)
    {
		ContentResolver cr = context.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(COLUMN_LIVE_CATEGORY_ID, bundle.getString("liveCategoryId"));
        values.put(COLUMN_LIVE_ID, bundle.getString("liveId"));
        values.put(COLUMN_COVER, bundle.getString("cover"));
        values.put(COLUMN_TITLE, bundle.getString("title"));
        values.put(COLUMN_LIVE_CATEGORY_NAME, bundle.getString("liveCategoryName"));
        values.put(COLUMN_FREE_LIVE_ID, bundle.getString("freeliveId"));
        // getInt returns 0 when "iconindex" is missing, so such channels store icon index 0.
        values.put(COLUMN_ICON_INDEX, bundle.getInt("iconindex"));

        Logger.info(TABLE_NAME, "bundle-->" + bundle.toString());

        Uri uri = cr.insert(CONTENT_URI, values);
        // Returns 0 on success and 1 when insert returns null, the same convention as
        // FreeProductContract.
        return uri == null ? 1 : 0;
    }
    
    /**
     * 获取频道信息
     */
    public static ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> getLiveChannelVideos(Context context)
    {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> list = null;

        try
        {
            cursor = cr.query(CONTENT_URI, null, null , null, null);
            // The list is created only after the query returns, so a query that throws leaves it
            // null and the method returns null; otherwise the result is non-null, and empty when
            // the table is.
            list = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();
            if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                	ProgramEntity.ProgramVideoBean.ProgramVideo video = new ProgramEntity.ProgramVideoBean.ProgramVideo();
                	// liveCategoryId and iconindex are read as ints, the other columns as strings.
                	video.setLiveCategoryId(cursor.getInt(cursor.getColumnIndex(COLUMN_LIVE_CATEGORY_ID)));
                	video.setContentId(cursor.getString(cursor.getColumnIndex(COLUMN_LIVE_ID)));
                	video.setFreeLiveId(cursor.getString(cursor.getColumnIndex(COLUMN_FREE_LIVE_ID)));
                	video.setCover(cursor.getString(cursor.getColumnIndex(COLUMN_COVER)));
                	video.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                	video.setCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_LIVE_CATEGORY_NAME)));
                	video.setIconindex(cursor.getInt(cursor.getColumnIndex(COLUMN_ICON_INDEX)));
                	// Tags each channel with its cursor position modulo 4, cycling 0 to 3: rows 0,
                	// 4 and 8 get 0, and row 5 gets 1.
                	video.setPositionTag(cursor.getPosition() % 4);
                    list.add(video);
                }
            }
        }
        catch (Exception e)
        {
            // Because the try wraps the whole loop, a failing row ends reading and the channels
            // already added are returned.
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 按名称查询
     */
    public static Bundle getLiveChannelBundleByTitle(Context context, String liveName)
    {
        ContentResolver cr = context.getContentResolver();
        // Matches rows whose title equals liveName; String.valueOf turns a null name into the text
        // "null".
        Cursor cursor = cr.query(CONTENT_URI, new String[]{COLUMN_TITLE, COLUMN_LIVE_ID, COLUMN_LIVE_CATEGORY_NAME, COLUMN_LIVE_CATEGORY_ID, COLUMN_FREE_LIVE_ID}, COLUMN_TITLE + "= ?", new String[]{String.valueOf(liveName)}, null);
        Bundle bundle = new Bundle();
        if (cursor != null && cursor.getCount() > 0)
        {
            // Every matching row is visited and writes the same four keys, so when titles repeat
            // the last row's values win.
            while (cursor.moveToNext())
            {
                try {
                    cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                    // Bundle keys differ from the columns: liveId becomes "contentId",
                    // liveCategoryName becomes "cname" and liveCategoryId becomes "categoryId".
                    bundle.putString("contentId", cursor.getString(cursor.getColumnIndex(COLUMN_LIVE_ID)));
                    bundle.putString("cname", cursor.getString(cursor.getColumnIndex(COLUMN_LIVE_CATEGORY_NAME)));
                    bundle.putString("categoryId", cursor.getString(cursor.getColumnIndex(COLUMN_LIVE_CATEGORY_ID)));
                    bundle.putString("freeliveId", cursor.getString(cursor.getColumnIndex(COLUMN_FREE_LIVE_ID)));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (cursor != null)
        {
            cursor.close();
        }

        return bundle;
    }
    
    /**
     * 按id查询封面和title
     */
    public static Bundle getLiveChannelCover(Context context, String contentId)
    {
        ContentResolver cr = context.getContentResolver();
        Bundle bundle = new Bundle();
        
        Cursor cursor = cr.query(CONTENT_URI, new String[]{COLUMN_COVER, COLUMN_TITLE}, COLUMN_LIVE_ID + "= ?", new String[]{String.valueOf(contentId)}, null);
        // Only the first row with this liveId is used; with none the bundle stays empty, so
        // "cover" and "liveName" are absent.
        if(cursor != null && cursor.moveToFirst()){
            try 
            {
            	bundle.putString("cover", cursor.getString(cursor.getColumnIndex(COLUMN_COVER)));
				bundle.putString("liveName", cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        if (cursor != null)
        {
            cursor.close();
        }
        
    	return bundle;
    }
	
	/**
	 * 根据id获取freeliveId
	 */
	public static String getFreeLiveId(Context context, String id) {
        String key = null;
        // Returns the freeliveId of the first row whose liveId equals id, or null when no row
        // matches.
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[]{COLUMN_FREE_LIVE_ID}, COLUMN_LIVE_ID + "= ?", new String[]{String.valueOf(id)}, null);
        if (cursor != null && cursor.moveToFirst())
        {
        	try
        	{
        		key = cursor.getString(cursor.getColumnIndex(COLUMN_FREE_LIVE_ID));
        	} 
        	catch (Exception e)
        	{
        		e.printStackTrace();
        	}
        }

        if (cursor != null)
        {
            cursor.close();
        }

        return key;
    }
    
    /**
     * 删除所有频道
     */
    public static int deleteAllLiveChannels(Context context)
    {
    	Logger.info(TABLE_NAME, "delChannels");
        // Removes every channel and returns the number of rows deleted.
        return context.getContentResolver().delete(CONTENT_URI, null, null);
    }
	
}
