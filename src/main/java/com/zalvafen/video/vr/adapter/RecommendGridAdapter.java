/*
 * Feeds a grid of recommendation posters, showing only the cover image of at most the first six
 * items. setData replaces the contents and redraws, and the constructor goes through it so the
 * first list is trimmed the same way.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendGridAdapter extends BaseListAdapter
{
    private Context context;
    private List<RecommendData> recommendList = new ArrayList<RecommendData>();
    
    public RecommendGridAdapter(Context context,List<RecommendData> xRecommendList)
    {
        super();
        this.context = context;
        setData(xRecommendList);
    }

    /** Shows the first six entries of the list instead. */
    public void setData(List<RecommendData> xRecommendList)
    {
        // The list is cleared and refilled rather than replaced, so the adapter keeps its own
        // copy. A source of 8 items gives 6 cells, an empty one gives none, and
        // notifyDataSetChanged then redraws the grid.
        recommendList.clear();
        for(int i=0;i<xRecommendList.size();i++){
            if(i<6){
                recommendList.add(xRecommendList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return recommendList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Only the poster is cached in the holder, since the cover is the only data bound per
        // cell.
        RecommendViewHolder holder = null;
        if(null==convertView)
        {
            holder = new RecommendViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_new0_live_recommend_grid_item, null);
            holder.poster = (MyImageView) convertView.findViewById(R.id.home_recommend_ws_icom);
            convertView.setTag(holder);
        }
        else
        {
            holder = (RecommendViewHolder) convertView.getTag();
        }
        holder.poster.setImage(recommendList.get(position).getCover());
        return convertView;
    }
    
    private class RecommendViewHolder
    {
        MyImageView poster;
    }
}
