/*
 * Shows a titled grid of entries from the parsed data list, using a RecommendChannelAdapter.
 * setItem parses the JSON once and caches it on the ItemData. On each call it copies
 * entity.getData() into items and either binds a new adapter or refreshes the existing one. A
 * click passes the entry at that position in entity.getData() to dealWithClickType.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.RecommendChannelAdapter;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ItemView6 extends BaseViewWithSingleBigImage implements AdapterView.OnItemClickListener, InteractApi {
    private static final String LOG_TAG =ItemView6.class.getCanonicalName();
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity;
    /**
     * Backing list for the adapter. It is cleared and refilled in place, so the adapter created on
     * the first call is refreshed rather than replaced.
     */
    private List<RecommendData> items = new ArrayList<RecommendData>();
    private MyGridView gridView;
    private RecommendChannelAdapter adapter;

    public ItemView6(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        parentView = inflateView(AppContextHolder.getInstance().getContext(), R.layout.view_my6view_layout, this);
        gridView = (MyGridView) parentView.findViewById(R.id.vm6l_gridview);
        setParentView(this);
        setSubContentView(gridView);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads entity.getData() rather than items. After setItem, both hold the same entries in
        // the same order.
        entity.getData().get(position).dealWithClickType(context, null);
    }

    @Override
    public void setItem(ItemData item) {
        try {
            if (null != item) {
                // Gson parsing runs only when the ItemData has no cached entity. The parsed object
                // is stored back, so later binds skip parsing.
                if (null == item.getCachedEntity()) {
                    entity = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>) new Gson()
                            .fromJson(
                                    item.getJson(),
                                    new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>() {
                                    }.getType());
                    item.setCachedEntity(entity);
                } else {
                    entity = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>) item
                            .getCachedEntity();
                }

                if (null != entity) {
                    hideEmptyView();
                    hideErrorView();
                    bindTitleArea(parentView,entity);

                    // With data, the grid is shown. With none, the list is cleared and the adapter
                    // refreshed, but the grid's visibility is left as it was.
                    if (!CollectionUtils.isEmpty(entity.getData())) {
                        showSubContentViews();
                        this.items.clear();
                        this.items.addAll(entity.getData());
                        if (null == adapter) {
                            adapter = new RecommendChannelAdapter(context, this.items);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(this);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        this.items.clear();
                        if (null == adapter) {
                            adapter = new RecommendChannelAdapter(context, this.items);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(this);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // Without an entity, the grid, error view and title are hidden before the
                    // empty message appears.
                    hideSubContentViews();
                    hideErrorView();
                    hideTitle();
                    showEmptyView(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), "areaCode=" + item.getAreaCode()));
                }
            }

        } catch (Exception e) {
            // Any failure ends here and replaces the whole block with the error view. This
            // includes a JSON syntax error from Gson and a ClassCastException from an unexpected
            // cached entity.
            e.printStackTrace();

            Logger.error(LOG_TAG, e, e.getMessage());

            hideSubContentViews();
            hideEmptyView();
            hideBigImage();
            hideTitle();

            ParseError error = new ParseError(e);
            showErrorView(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.error_no_refresh), error.getMessage(), error.getNetworkTimeMs()));
        }
    }


}
