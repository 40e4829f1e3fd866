/*
 * Shows a list of categories. Each row is built from one category's children, reduced to one
 * chosen entry per child, plus that category's getMore() entry. setItem parses the item's JSON
 * once with Gson and caches the result on the ItemData, so later calls reuse that object instead
 * of parsing again. When categories exist and none are loaded yet, loadCategories copies them into
 * items, runs extractBestItems for each category and passes the resulting parallel lists to a
 * CategoryAdapter. Missing data shows the empty view, and any exception shows the error view.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.staticbean.CategoryStaticEntity;
import com.zalvafen.video.vr.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.vr.beans.staticbean.LableRecommendCategoryStaticEntity;
import com.zalvafen.video.vr.fragment.adapter.CategoryAdapter;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类视图
 */
public class ItemView124 extends BaseItemView implements AdapterView.OnItemClickListener, InteractApi {

    private static final String LOG_TAG = "ItemView124";

    private ListView listView;
    /**
     * Parsed form of the item's JSON. The same object is stored as the ItemData's cached entity.
     */
    private CategoryStaticEntity<List<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>> categoryData;
    /**
     * Copy of the categories last loaded. While it is non-empty, setItem does not rebuild the
     * list.
     */
    private List<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>> items = new ArrayList<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>();
    private CategoryAdapter adapter;

    public ItemView124(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        parentView = inflateView(AppContextHolder.getInstance().getContext(), R.layout.view_my124view_layout, this);
        listView = (ListView) parentView.findViewById(R.id.vm124l_listview);
        setParentView(this);
        setSubContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void setItem(ItemData item) {
        try {
            if (null != item) {
                // The anonymous TypeToken subclass captures the full generic type, so Gson builds
                // the nested entities and lists. The cast itself is unchecked.
                if (null == item.getCachedEntity()) {
                    categoryData = (CategoryStaticEntity<List<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>>) new Gson()
                            .fromJson(
                                    item.getJson(),
                                    new TypeToken<CategoryStaticEntity<List<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>>>() {
                                    }.getType());
                    item.setCachedEntity(categoryData);
                } else {
                    categoryData = (CategoryStaticEntity<List<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>>) item
                            .getCachedEntity();
                }

                if (null != categoryData && null != categoryData.getCategorys()) {
                    // Loads only once. After a non-empty category list has been copied into items,
                    // later calls leave the rows alone. An empty category list keeps items empty,
                    // so each call runs loadCategories again.
                    if (items.size() < 1) {
                        loadCategories();
                    }
                } else {
                    hideLoadingView();
                    hideSubContentViews();
                    hideErrorView();

                    // The empty message is formatted with the item's area code as
                    // "areaCode=<code>".
                    showEmptyView(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), "areaCode=" + item.getAreaCode()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            Logger.error(LOG_TAG, e, e.getMessage());

            hideLoadingView();
            hideSubContentViews();
            hideEmptyView();

            // The exception is wrapped in Volley's ParseError so its message and network time can
            // fill the error_no_refresh text.
            ParseError error = new ParseError(e);
            showErrorView(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.error_no_refresh), error.getMessage(), error.getNetworkTimeMs()));
        }
    }

    /**
     * Builds two lists in category order. For category i, dataList holds the entries picked from
     * its children and to holds its getMore() entry, so index i in both lists refers to the same
     * category.
     */
    private void loadCategories() {
        hideLoadingView();
        items.clear();
        items.addAll(categoryData.getCategorys());
        List<List<RecommendData>> dataList = new ArrayList<List<RecommendData>>();
        List<RecommendData> to = new ArrayList<RecommendData>();
        for (int i = 0; i < categoryData.getCategorys().size(); i++) {
            // extractBestItems skips children without data, so a category's list can be shorter
            // than its children list.
            dataList.add(i, extractBestItems(categoryData.getCategorys().get(i).getChildren()));
            to.add(categoryData.getCategorys().get(i).getMore());
        }
        // items mirrors getCategorys(), so this branch runs only for an empty category list. Here
        // the sub-content views are not shown and an existing adapter is only refreshed.
        if (CollectionUtils.isEmpty(items)) {
            if (null == adapter) {
                adapter = new CategoryAdapter(context, dataList, to);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            showSubContentViews();

            // When categories are present, a new adapter is always created and set, replacing any
            // previous one.
            adapter = new CategoryAdapter(context, dataList, to);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 为每个标签从其数据中选出一项：优先取状态为1的一项，其次是最后一个状态为0的，再次是最后一个状态为2的，否则取第一项
     * 
     * @param tags
     *            原始的标签内容数据
     * @return 每个标签选出的一项
     */
    private List<RecommendData> extractBestItems(List<DataStaticEntity<List<RecommendData>>> tags) {
        List<RecommendData> items = new ArrayList<RecommendData>();
        if (null != tags) {
            List<RecommendData> displayData = null;

            for (int i = 0; i < tags.size(); i++) {
                displayData = new ArrayList<RecommendData>();
                // A null child, or one with no data, leaves displayData as the fresh empty list.
                // The size check below then skips it, and no entry is added for that child.
                if (null == tags.get(i) || CollectionUtils.isEmpty(tags.get(i).getData())) {

                } else {
                    displayData = tags.get(i).getData();
                }

                if (displayData != null && 0 < displayData.size()) {
                    // A single entry is taken as is, without checking its live status.
                    if (displayData.size() == 1) {
                        items.add(displayData.get(0));
                        continue;
                    }

                    // Example with statuses [0, 2, 0, 2]: no 1 is found, index1 ends at 2 and
                    // index2 at 3, so entry 2 is picked. With [2, 1, 0], the loop stops at j = 1
                    // and entry 1 is picked. If no entry has status 0, 1 or 2, entry 0 is used.
                    int index = -1, index1 = -1, index2 = -1;

                    // 有多个内容，则按状态找一个首选出来
                    for (int j = 0; j < displayData.size(); j++) {
                        RecommendData thisOne = displayData.get(j);
                        int type = MiscUtils.getLiveType(thisOne.getStartTime(), thisOne.getEndTime());

                        // Status 1 stops the search at its first match. Statuses 0 and 2 keep
                        // overwriting their index, so for those the last match wins.
                        if (type == 1) {
                            index = j;
                            break;
                        } else if (type == 0) {
                            index1 = j;
                        } else if (type == 2) {
                            index2 = j;
                        }

                    }

                    if (index != -1) {
                        items.add(displayData.get(index));
                        continue;
                    }

                    if (index1 != -1) {
                        items.add(displayData.get(index1));
                        continue;
                    }

                    if (index2 != -1) {
                        items.add(displayData.get(index2));
                        continue;
                    }

                    items.add(displayData.get(0));
                }
            }
        }
        return items;
    }

}
