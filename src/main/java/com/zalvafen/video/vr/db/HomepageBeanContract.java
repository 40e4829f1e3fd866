/*
 * Caches home page recommendation sections in the homepagecachebean table and rebuilds them as
 * RecommendVideoBean objects. insertHomepageBean writes one section row from a Bundle and returns
 * its row id. getHomepageBeans reads the sections for one channel type and pulls each one's
 * entries from HomepageChildContract by that row's id column, splitting them into items and
 * children.
 */
package com.zalvafen.video.vr.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.zalvafen.video.vr.beans.RecommendVideoBean;
import com.zalvafen.video.vr.beans.RecommendVideoItem;

import java.util.ArrayList;
import java.util.List;

public class HomepageBeanContract {
	//home page bean
	public static final String TABLE_NAME = "homepagecachebean";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_AREA_CODE = "areaCode";
    public static final String COLUMN_AREA_NAME = "areaName";
    public static final String COLUMN_CLICK_TYPE = "clickType"; 
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_CHANNEL_TYPE = "channeltype";
    
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/homepagecachebean";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/homepagecachebean";

    public static final Uri CONTENT_URI = Uri.parse("content://com.zalvafen.video.vr.provider.RichMediaProvider/homepagecachebean");
    


    /**
     * 插入首页推荐信息，返回新记录的id
     */
    public static int insertHomepageBean(Context context, Bundle bundle)
    {
		ContentResolver cr = context.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(COLUMN_AREA_CODE, bundle.getString("areaCode"));
        values.put(COLUMN_AREA_NAME, bundle.getString("areaName"));
        values.put(COLUMN_CLICK_TYPE, bundle.getString("clickType"));
        values.put(COLUMN_TYPE, bundle.getString("type"));
        values.put(COLUMN_CHANNEL_TYPE, bundle.getString("channeltype"));

        Uri uri = cr.insert(CONTENT_URI, values);
        
        if(uri != null){
        	// parseId reads the number at the end of the returned URI, e.g.
        	// .../homepagecachebean/7 gives 7; a null URI gives -1.
        	return (int) ContentUris.parseId(uri);
        }
        else{
        	return -1;
        }
        
    }

    /**
     * 删除所有节目
     */
    public static int deleteAllHomepageBeans(Context context)
    {
        // Deletes every section row regardless of channel type and returns the count removed.
        return context.getContentResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * 获取首页的节目推荐
     */
    public static List<RecommendVideoBean> getHomepageBeans(Context context, String channelType)
    {
        List<RecommendVideoBean> list = new ArrayList<RecommendVideoBean>();

        ContentResolver cr = context.getContentResolver();
        // Selects all columns of the rows whose channeltype equals channelType.
        Cursor cursor = cr.query(CONTENT_URI, null, COLUMN_CHANNEL_TYPE + "=?", 
        		new String[]{channelType}, null);

        if (cursor != null && cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
            	RecommendVideoBean bean = new RecommendVideoBean();
                try 
                {
                	bean.setAreaCode(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_CODE)));
                	bean.setAreaName(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_NAME)));
                	// clickType and type are stored as text and parsed here; a null or non-numeric
                	// value throws, the catch below skips only this row, and the loop goes on with
                	// the next one.
                	bean.setClickType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_CLICK_TYPE))));
                	bean.setType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE))));
                	
                	
                	// The section's id column is the parentdbid value its child rows are matched
                	// against.
                	List<RecommendVideoItem> itemList = HomepageChildContract.getHomepageChildren(context,  Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ID))));
                	
                	List<RecommendVideoItem> realItems = new ArrayList<RecommendVideoItem>();
                	List<RecommendVideoItem> realChildren = new ArrayList<RecommendVideoItem>();
                	
                	// Entries are sorted by itemstype: "items" go to the items list, "children" to
                	// the children list, and any other value is dropped.
                	for(int i = 0; i < itemList.size(); i++){
                		if("items".equals(itemList.get(i).getItemstype())){
                			realItems.add(itemList.get(i));
                		}
                		else if("children".equals(itemList.get(i).getItemstype())){
                			realChildren.add(itemList.get(i));
                		}
                	}
                	
                	bean.setItems(realItems);
                	bean.setChildren(realChildren);
                	
                	list.add(bean);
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

        // Empty, not null, when no row matches.
        return list;
    }
}
