/*
 * Shows a grid of entries from the parsed data list, using an ItemAdapter. setItem parses the
 * item's JSON once with Gson, caches it on the ItemData, copies the data into items and binds or
 * refreshes the adapter. A click passes the entry at that position in items to dealWithClickType.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.view.adp.ItemAdapter;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ItemView65 extends BaseItemView implements AdapterView.OnItemClickListener, InteractApi {
    private static final String LOG_TAG = "ItemView34";

    private MyGridView gridView;
    /**
     * Backing list handed to the adapter when it is created. Later calls clear and refill it
     * instead of replacing it.
     */
    private List<RecommendData> items = new ArrayList<RecommendData>();
    private ItemAdapter adapter;
    private DataStaticEntity<List<RecommendData>> entity;

    public ItemView65(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        parentView = inflateView(AppContextHolder.getInstance().getContext(), R.layout.view_my65view_layout, this);
        gridView = (MyGridView) parentView.findViewById(R.id.vm65l_gridview);
        setParentView(this);
        setSubContentView(gridView);
    }

    @Override
    public void setItem(ItemData item) {
        try {
            if (null != item) {

                if (null == item.getCachedEntity()) {
                    entity = (DataStaticEntity<List<RecommendData>>) new Gson().fromJson(item.getJson(), new TypeToken<DataStaticEntity<List<RecommendData>>>() {
                    }.getType());
                    item.setCachedEntity(entity);
                } else {
                    entity = (DataStaticEntity<List<RecommendData>>) item.getCachedEntity();
                }

                // A non-null entity with no data still binds the adapter, just to an empty list.
                // Only a null entity shows the empty message.
                if (null != entity) {
                    hideLoadingView();
                    hideErrorView();
                    if (!CollectionUtils.isEmpty(entity.getData())) {
                        hideEmptyView();
                        showSubContentViews();

                        items.clear();
                        items.addAll(entity.getData());
                        if (null == adapter) {
                            adapter = new ItemAdapter(context, items);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(this);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // items is cleared here, so a grid that was already filled drops its
                        // earlier entries.
                        items.clear();
                        if (null == adapter) {
                            adapter = new ItemAdapter(context, items);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(this);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }

                } else {
                    hideLoadingView();
                    hideSubContentViews();
                    hideErrorView();
                    showEmptyView(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), "areaCode=" + item.getAreaCode()));
                }
            }

        } catch (Exception e) {

            // Parsing and binding failures, such as malformed JSON or a cached entity of another
            // class, end here and show the error view with the exception's message.
            e.printStackTrace();

            Logger.error(LOG_TAG, e, e.getMessage());

            hideSubContentViews();
            hideEmptyView();

            ParseError error = new ParseError(e);
            showErrorView(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.error_no_refresh), error.getMessage(), error.getNetworkTimeMs()));
        }
    }

   @Override
 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 // Reads from items, which after setItem holds the grid's entries in the same order, so
	 // position maps directly to an entry.
	 items.get(position).dealWithClickType(context,null);
} 

}
