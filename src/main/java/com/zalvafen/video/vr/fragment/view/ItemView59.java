/*
 * Shows one block made of a title, an optional large image and a grid. The image comes from the
 * first data entry and the grid is filled from the first child's data. setItem parses the JSON
 * once, caches it on the ItemData and rebinds the title, image and grid on every call. A click on
 * a grid cell passes the matching entry of the first child to dealWithClickType. Detaching from
 * the window clears the list, releases the adapter and drops the grid reference. The next setItem
 * looks the grid up again and creates a new adapter.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.RecommendAdapter;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.vr.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.DisplayUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ItemView59 extends BaseViewWithSingleBigImage implements AdapterView.OnItemClickListener, InteractApi {
    private static final String LOG_TAG = ItemView59.class.getCanonicalName();
    private final static int SPAN_COUNT = 6;
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> entity;
    /**
     * Copy of the first child's data, shown by the grid adapter. Cleared and refilled in place on
     * each setItem.
     */
    private List<RecommendData> items = new ArrayList<RecommendData>();
    private MyGridView gridView;
    private RecommendAdapter adapter;
    private final static int COLUMN_COUNT = 6;
    /**
     * Passed with IMAGE_HEIGHT as the first size pair to bindSingleBigImage. The displayed width
     * is computed separately in setItem.
     */
    private final static int IMAGE_WIDTH = 456;
    private final static int IMAGE_HEIGHT = 152;

    public ItemView59(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        parentView = inflateView(AppContextHolder.getInstance().getContext(), R.layout.view_my59view_layout, this);
        gridView = (MyGridView) parentView.findViewById(R.id.vm59l_gridview);
        setParentView(this);
        setSubContentView(gridView);
    }

    @Override
    public void setItem(ItemData item) {
        try {
            if (null != item) {
                if (null == item.getCachedEntity()) {
                    entity = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>) new Gson()
                            .fromJson(
                                    item.getJson(),
                                    new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>() {
                                    }.getType());
                    item.setCachedEntity(entity);
                } else {
                    entity = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>) item
                            .getCachedEntity();
                }

                if (null != entity) {
                    hideEmptyView();
                    hideErrorView();
                    // gridView is null after onDetachedFromWindow, so it is looked up again in the
                    // inflated layout before use.
                    if (null == gridView) {
                        gridView = (MyGridView) parentView.findViewById(R.id.vm59l_gridview);
                    }
                    bindTitleArea(parentView, entity);

                    if (!CollectionUtils.isEmpty(entity.getData())) {

                        // The image spans the screen width minus 12dp. For example, if 12dp
                        // converts to 24px on a 1080px-wide screen, imageWidth is 1056.
                        int dividerPadding= DisplayUtils.dp2px(context,12.0F);
                        int  imageWidth=AppContextHolder.getInstance().getScreenWidth()-dividerPadding;
                        bindSingleBigImage(parentView, entity.getData().get(0), IMAGE_WIDTH, IMAGE_HEIGHT, imageWidth, 1);

                    } else {
                        hideBigImage();
                    }

                    // Only the first child feeds the grid. If it is missing or has no data, the
                    // grid is emptied, but showSubContentViews is not called in this branch.
                    if (CollectionUtils.isEmpty(entity.getChildren()) || entity.getChildren().get(0) == null || CollectionUtils.isEmpty(entity.getChildren().get(0).getData())) {
                        this.items.clear();
                        if (null == adapter) {
                            adapter = new RecommendAdapter(context, this.items);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(this);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        showSubContentViews();

                        this.items.clear();
                        this.items.addAll(entity.getChildren().get(0).getData());
                        if (null == adapter) {
                            adapter = new RecommendAdapter(context, this.items);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(this);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }

                } else {
                    // A null entity hides the grid, image and title together before the empty
                    // message is shown.
                    hideSubContentViews();
                    hideErrorView();
                    hideBigImage();
                    hideTitle();
                    showEmptyView(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), "areaCode=" + item.getAreaCode()));
                }
            }
        } catch (Exception e) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the first child's data directly. It matches the grid because the last
        // setItem copied items from that list in the same order.
        entity.getChildren().get(0).getData().get(position).dealWithClickType(context, null);
    }

    
    @Override 
    protected void onDetachedFromWindow(){
	super.onDetachedFromWindow(); 
	
	if (null!=items)
	items.clear();
	
	// The adapter is released and set to null, so the next setItem creates a new one and attaches
	// it to the grid.
	if (null!=adapter)
	{
	adapter.release();
	adapter=null;
	}
	
	if (null!=gridView)
	{
	gridView.destroyDrawingCache();
	gridView=null;	
	}
	}
    
}
