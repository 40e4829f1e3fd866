/*
 * Shows a list of live schedule rows. setItem parses the item's JSON once with Gson, caches it on
 * the ItemData, copies its data into items and, while nothing is displayed yet, calls
 * loadLiveSchedules. That sends one request built from the content IDs of all entries. On success,
 * mergeSchedules attaches each returned schedule to the entry with a matching ID, and showItems
 * copies the merged list into displayedItems and binds the ScheduleAdapter. A server error shows a
 * clickable error view whose onClick repeats the request with the same items.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.LiveScheduleInfo;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.vr.fragment.adapter.ScheduleAdapter;
import com.zalvafen.video.vr.utils.ApiException;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 直播日程列表
 */
public class ItemView34 extends BaseItemView implements View.OnClickListener, InteractApi {

    private static final String LOG_TAG = "ItemView34";

    private ListView listView;
    private DataStaticEntity<List<RecommendData>> dataEntity;
    /**
     * Entries from the parsed data, in order. The schedule request is built from them, and
     * mergeSchedules updates these same objects.
     */
    private List<RecommendData> items = new ArrayList<RecommendData>();
    /**
     * Entries bound to the adapter. While this list is empty, each setItem call starts a new load.
     */
    private List<RecommendData> displayedItems = new ArrayList<RecommendData>();
    private ScheduleAdapter adapter;
    /**
     * Replaced by a new request on every load, including retries from onClick.
     */
    private CacheableRequest<BaseEntity<ArrayList<LiveScheduleInfo>>> request;

    public ItemView34(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        parentView = inflateView(AppContextHolder.getInstance().getContext(), R.layout.view_my34view_layout, this);
        listView = (ListView) parentView.findViewById(R.id.vm34l_listview);
        listView.setDivider(null);
        setParentView(this);
        setSubContentView(listView);
    }

    @Override
    public void setItem(ItemData item) {
        try {
            if (null != item) {
                if (null == item.getCachedEntity()) {
                    dataEntity = (DataStaticEntity<List<RecommendData>>) new Gson().fromJson(item.getJson(), new TypeToken<DataStaticEntity<List<RecommendData>>>() {
                    }.getType());
                    item.setCachedEntity(dataEntity);
                } else {
                    dataEntity = (DataStaticEntity<List<RecommendData>>) item.getCachedEntity();
                }

                // A request is sent only when nothing is displayed yet. Once displayedItems holds
                // rows, later setItem calls keep them and send no request.
                if (null != dataEntity && null != dataEntity.getData()) {
                    if (displayedItems.size() < 1) {
                        showLoadingView();
                        items.clear();
                        items.addAll(dataEntity.getData());
                        loadLiveSchedules(items);
                    }
                } else {
                    hideLoadingView();
                    hideSubContentViews();
                    hideErrorView();

                    showEmptyView(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), "areaCode=" + item.getAreaCode()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            Logger.error(LOG_TAG, e, e.getMessage());

            hideLoadingView();
            hideSubContentViews();
            hideEmptyView();

            ParseError error = new ParseError(e);
            showErrorView(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.error_no_refresh), error.getMessage(), error.getNetworkTimeMs()));
        }
    }

    /**
     * The ID array keeps each entry's position. Results arrive through the callback. An
     * ApiException while building the URL is only logged and hides the loading view.
     */
    private void loadLiveSchedules(List<RecommendData> items) {
        // 获取直播日程列表
        final String[] contentIds = getContentIds(items);

        request = new CacheableRequest<BaseEntity<ArrayList<LiveScheduleInfo>>>(new CacheableRequest.Callback() {

            @Override
            public void responseSuccess(Object response) {

                onScheduleLoaded((BaseEntity<ArrayList<LiveScheduleInfo>>) response);
            }

            public void onScheduleLoaded(BaseEntity<ArrayList<LiveScheduleInfo>> response) {
                if (response != null) {
                    // If the response is null or its schedule list is empty, nothing on screen
                    // changes: no rows are bound and no error is shown.
                    if (!CollectionUtils.isEmpty(response.getInfo()))
                    {
                        List<RecommendData> info = mergeSchedules(response.getInfo());
                        showItems(info);
                    }
                }
            }

            @Override
            public void responseError(Response error) {
                showResponseError(error);
            }
        });

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("liveid", StringUtils.join(contentIds));
        try {
            // The joined IDs go into the URL from buildNowProgramUrl. The anonymous TypeToken
            // passes the full generic response type to request.load.
            UserSession.getInstance().getRequestQueue().add(request.load(
                    HttpRequestBuilder.getInstance().buildNowProgramUrl(AppContextHolder.getInstance().getContext(), StringUtils.join(contentIds), new NameValuePair[0]),
                    new TypeToken<BaseEntity<ArrayList<LiveScheduleInfo>>>() {
                    }));
        } catch (ApiException e) {
            Logger.error(LOG_TAG, e, e.getMessage());
            hideLoadingView();
        }

    }

    /**
     * Returns an array the same length as items. For three entries where the second is null, the
     * result is {id0, null, id2}.
     */
    private String[] getContentIds(List<RecommendData> items) {
        String[] contentIds = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (null != items.get(i)) {
                contentIds[i] = items.get(i).getContentId();
            }
        }
        return contentIds;
    }

    /**
     * 把服务器返回的直播日程合并到items中
     * 
     * @param schedules
     */
    private List<RecommendData> mergeSchedules(ArrayList<LiveScheduleInfo> schedules) {
        // result is the items list itself, not a copy. Each match therefore changes the
        // RecommendData in place, and the returned list is items.
        List<RecommendData> result = items;
        if (!CollectionUtils.isEmpty(schedules)) {
            for (int i = 0; i < result.size(); i++) {
                RecommendData info = result.get(i);
                for (int j = 0; j < schedules.size(); j++) {
                    LiveScheduleInfo schedule = schedules.get(j);

                    // IDs are compared ignoring case, and an empty ID on either side never
                    // matches. If two schedules share an ID, the later one in the response
                    // overwrites the earlier on that entry.
                    if (info != null && !TextUtils.isEmpty(info.getContentId()) && !TextUtils.isEmpty(schedule.getContentId())
                            && info.getContentId().equalsIgnoreCase(schedule.getContentId())) {
                        // 赋值
                        info.setLivescheduleinfo(schedule);

                    }
                }

            }
        }
        return result;
    }

    /**
     * 展示直播日程列表
     * 
     * @param response
     */
    private void showItems(List<RecommendData> response) {
        hideErrorView();
        hideEmptyView();

        showSubContentViews();

        // An empty response leaves the previous displayedItems in place.
        if (!CollectionUtils.isEmpty(response)) {
            displayedItems.clear();
            displayedItems.addAll(response);
        }

        hideLoadingView();

        // Both branches do the same thing. The adapter is built over displayedItems on first use
        // and later only notified, which relies on displayedItems being refilled in place above.
        if (CollectionUtils.isEmpty(displayedItems)) {

            if (null == adapter) {
                adapter = new ScheduleAdapter(context, null, displayedItems);
                listView.setOnScrollListener(null);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            if (null == adapter) {
                adapter = new ScheduleAdapter(context, null, displayedItems);
                listView.setOnScrollListener(null);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 显示失败视图 ： 服务器返回错误
     * 
     * @param error
     */
    private void showResponseError(Response error) {
        // Only a non-null error gets an error view. That view takes focus and uses this class as
        // click listener, so selecting it calls onClick and retries.
        hideSubContentViews();
        hideLoadingView();
        hideEmptyView();
        if (null != error) {
            View inflated = AppContextHolder.getInstance().showErrorView(parentView, StringUtils.format(context.getString(R.string.error_no_refresh), error.getMsg(), error.getCode()));
            inflated.requestFocus();
            inflated.setOnClickListener(this);
        }
    }

    /**
     * 显示失败视图 ： 实体返回错误
     * 
     * @param response
     */
    private void showEntityError(BaseEntity<ArrayList<LiveScheduleInfo>> response) {
        // Works like showResponseError, but uses the R.string.error text with the entity's own
        // message and code.
        hideLoadingView();
        hideErrorView();

        hideSubContentViews();
        if (null != response) {
            View inflated = AppContextHolder.getInstance().showErrorView(parentView, StringUtils.format(context.getString(R.string.error), response.getMsg(), response.getCode()));
            inflated.requestFocus();
            inflated.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // 手动触发刷新(重新走加载过程)
        showLoadingView();
        hideEmptyView();

        hideErrorView();
        hideSubContentViews();
        // The retry reuses the items from the last setItem call, so it asks for the same content
        // IDs again.
        loadLiveSchedules(items);

    }
}
