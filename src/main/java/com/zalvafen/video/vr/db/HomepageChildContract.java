/*
 * Caches the entries of each home page recommendation section in the homepagecachechild table, one
 * row per entry, linked to its section through parentdbid. insertHomepageChild writes one entry
 * from a Bundle, getHomepageChildren turns all rows of one parent back into RecommendVideoItem
 * objects, and deleteAllHomepageChildren clears every entry. Numeric fields such as length and
 * type are stored from bundle strings and parsed back when read.
 */
package com.zalvafen.video.vr.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.zalvafen.video.vr.beans.RecommendVideoItem;

import java.util.ArrayList;
import java.util.List;

public class HomepageChildContract {
	//homepage item contract
	public static final String TABLE_NAME = "homepagecachechild";
    public static final String COLUMN_ID = "id";
    /**
     * Holds the id column of the owning homepagecachebean row, stored as text.
     */
    public static final String COLUMN_PARENT_DB_ID = "parentdbid";	
    public static final String COLUMN_ITEMS_TYPE = "itemstype"; //items or children
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_CONTENT_ID = "contentId";
    public static final String COLUMN_PRODUCT_ID = "productId";     
    public static final String COLUMN_ITEM_FROM = "itemfrom";      //内容来源
    public static final String COLUMN_COVER = "cover";
    public static final String COLUMN_LENGTH = "length";
    public static final String COLUMN_START_TIME = "startTime";
    public static final String COLUMN_END_TIME = "endTime";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_ITEM_TYPE = "itemtype";    //内容类型
    
    
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/homepagecachechild";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/homepagecachechild";

    
    public static final Uri CONTENT_URI = Uri.parse("content://com.zalvafen.video.vr.provider.RichMediaProvider/homepagecachechild");
    
    
    
    /**
     * 插入首页item的Child影片.
     */
    public static int insertHomepageChild(Context context, Bundle bundle) {
		ContentResolver cr = context.getContentResolver();

        ContentValues values = new ContentValues();
        // Every value is read with getString, so an int placed in the bundle under one of these
        // keys gives null; the bundle keys "from" and "type" fill the itemfrom and itemtype
        // columns.
        values.put(COLUMN_PARENT_DB_ID, bundle.getString("parentdbid"));
        values.put(COLUMN_ITEMS_TYPE, bundle.getString("itemstype"));
        values.put(COLUMN_TITLE, bundle.getString("title"));
        values.put(COLUMN_DESCRIPTION, bundle.getString("description"));
        values.put(COLUMN_CONTENT_ID, bundle.getString("contentId"));
        values.put(COLUMN_PRODUCT_ID, bundle.getString("productId"));
        values.put(COLUMN_ITEM_FROM, bundle.getString("from"));
        values.put(COLUMN_COVER, bundle.getString("cover"));
        values.put(COLUMN_LENGTH, bundle.getString("length"));
        values.put(COLUMN_START_TIME, bundle.getString("startTime"));
        values.put(COLUMN_END_TIME, bundle.getString("endTime"));
        values.put(COLUMN_TAG, bundle.getString("tag")); 
        values.put(COLUMN_ITEM_TYPE, bundle.getString("type"));
        
        Uri uri = cr.insert(CONTENT_URI, values);
        // Returns 0 when the provider returns a row URI and -1 when insert returns null; the new
        // row id is not returned.
        return uri != null ? 0 : -1;
    }
    
    /**
     * 获取首页节目推荐的子项
     */
    public static List<RecommendVideoItem> getHomepageChildren(Context context, int parentDbId)
    {
        List<RecommendVideoItem> list = new ArrayList<RecommendVideoItem>();
        Cursor cursor = null;
        
        try {
        	// The int parent id is matched as text, e.g. 7 becomes "7".
        	cursor = context.getContentResolver().query(CONTENT_URI, null, COLUMN_PARENT_DB_ID + "=?", new String[]{parentDbId + ""}, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                	RecommendVideoItem bean = new RecommendVideoItem();
                    
                	bean.setItemstype(cursor.getString(cursor.getColumnIndex(COLUMN_ITEMS_TYPE)));
                	bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                	bean.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
                	bean.setContentId(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_ID)));
                	bean.setProductId(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_ID)));
                	bean.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_FROM)));
                	bean.setCover(cursor.getString(cursor.getColumnIndex(COLUMN_COVER)));
                	// length and itemtype must hold integer text; a null or non-numeric value
                	// throws, and since the try wraps the whole loop, reading stops there and the
                	// entries already built are returned.
                	bean.setLength(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_LENGTH))));
                	bean.setStartTime(cursor.getString(cursor.getColumnIndex(COLUMN_START_TIME)));
                	bean.setEndTime(cursor.getString(cursor.getColumnIndex(COLUMN_END_TIME)));
                	bean.setTag(cursor.getString(cursor.getColumnIndex(COLUMN_TAG)));
                	bean.setType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_TYPE))));
                	
                	list.add(bean);
                }
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        finally {
        	// Closing in finally releases the cursor whether the loop ends normally or by
        	// exception.
        	if (cursor != null)
        	{
        		cursor.close();
        	}
		}

        // Never null: empty when no rows match or reading fails before the first entry.
        return list;
    }

    
    /**
     * 删除所有节目
     */
    public static int deleteAllHomepageChildren(Context context)
    {
        // Deletes entries of every parent and returns the number of rows removed.
        return context.getContentResolver().delete(CONTENT_URI, null, null);
    }
    
}
