/*
 * Shows a recommendation page for the path that getPath() returns. A main grid is built from the
 * entity's first child list and its top-level data, and a second grid from its second child list.
 * On creation it binds an entity given earlier through setEntity, or else requests one when the
 * path is non-null. A successful response is kept in entity and bound, a null response shows the
 * empty view, and an error shows a retry view. Tapping the main grid merges every child list and
 * opens the item at that position.
 */
package com.zalvafen.video.vr.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.FreeViewAdapter;
import com.zalvafen.video.vr.beans.RecommendChildren;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.vr.fragment.BaseFragment;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeViewNewFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected static String TAG = "FreeViewNewFragment";
    private View rootView;
    private GridView gridView;
    private MyGridView childGridView;
    /**
     * Each loadData call makes a new loader; this field holds the latest one.
     */
    private CacheableRequest<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>> loader;
    /**
     * The last bound entity. Once it is set, refresh rebinds it instead of sending a new request.
     */
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity;
    /**
     * Backing list passed to the main grid's adapter. Each bind clears it and refills it from the
     * first child list.
     */
    private List<RecommendData> recommends = new ArrayList<RecommendData>();
    private boolean loaded = false;

    public boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.freeview_model_viewstub, null);
        gridView = (GridView) rootView.findViewById(R.id.freeview_grid);
        final View[] animViews = new View[]{gridView};
        setStateRoot(rootView);
        setContentViews(animViews);
        // Runs after the state root and content views are registered, since it may show loading or
        // content.
        refresh();
        return rootView;
    }

    /**
     * Requests the page with getPath() as the "path" parameter. Loading stays shown until the
     * listener answers.
     */
    private void loadData() {
        hideContent();
        showLoading();
        loader = new CacheableRequest<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>>(
                new CacheableRequest.ResponseListener<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>>() {
                    @Override
                    public void responseSuccess(
                            LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> rootData) {
                        FreeViewNewFragment.this.hideLoading();
                        // Loading is hidden before handleEntity, so neither branch leaves it on
                        // screen.
                        handleEntity(rootData);
                    }

                    public void handleEntity(
                            LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity) {
                        if (entity == null) { // empty response
                            FreeViewNewFragment.this.hideContent();
                            FreeViewNewFragment.this.hideError();
                            hideLoading();
                            FreeViewNewFragment.this.showEmpty();
                        } else {// response
                            FreeViewNewFragment.this.entity = entity;
                            FreeViewNewFragment.this.showContent();
                            bindEntity(entity);

                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        FreeViewNewFragment.this.hideLoading();
                        FreeViewNewFragment.this.hideContent();
                        hideEmpty();
                        AppContextHolder
                                .getInstance()
                                .showErrorView(rootView,
                                        StringUtils.format(AppContextHolder.getInstance().getContext()
                                                .getString(R.string.error), response.getMsg(), response.getCode()))
                                .setOnClickListener(FreeViewNewFragment.this);
                    }
                });
        Map<String, String> map = new HashMap<String, String>();
        map.put("path", getPath());
        UserSession
                .getInstance()
                .getRequestQueue()
                .add(loader
                        .request(
                                HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(map),
                                new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>>() {
                                }));
    }

    /**
     * Every call adds a new centered empty view to the grid's parent and makes it the grid's empty
     * view. The parent must be a ViewGroup that accepts RelativeLayout params.
     */
    private void showEmpty() {
        View emptyView = AppContextHolder.getInstance().createEmptyView(
                StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), getTitle()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((ViewGroup) gridView.getParent()).addView(emptyView, params);
        gridView.setEmptyView(emptyView);
    }

    private void refresh() {
        // A bound entity is used first. With neither an entity nor a path, nothing is loaded.
        if (entity != null) {
            bindEntity(entity);
        } else {
            if (getPath() != null) {
                loadData();
            } else if (getPath() == null && entity != null) {
                bindEntity(entity);
            }
        }
    }

    /**
     * 解析数据
     */
    public void bindEntity(
            LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity) {
        // A null entity is ignored, and the views stay as they were.
        if (null != entity) {
            List<RecommendChildren> children = entity.getChildren();
            if (entity.getLabel() != null) {
                bindLabel(rootView, entity);
            }
            // 第一部分子内容
            recommends.clear();
            // Only children[0] feeds the main grid, and only when it and its data list are
            // non-null and non-empty; otherwise the grid gets an empty list.
            if (!CollectionUtils.isEmpty(children) && children.get(0) != null && children.get(0).getData() != null
                    && children.get(0).getData().size() > 0) {
                recommends.addAll(children.get(0).getData());
            }
            FreeViewAdapter freeviewAdapter = new FreeViewAdapter(getActivity(),
                    recommends, entity.getData(), entity.getAreaCode());
            freeviewAdapter.setPageCode(getPageCode());
            freeviewAdapter.setPageName(getPageName());
            gridView.setAdapter(freeviewAdapter);
            // Taps go to onItemClick, which maps positions into all child lists merged together,
            // not into recommends.
            gridView.setOnItemClickListener(this);

            // 第二部分子内容
            childGridView = (MyGridView) rootView.findViewById(R.id.fragment_freeview_mygridview);
            // The second grid needs at least two children with a non-null second one; otherwise it
            // is hidden.
            if (!CollectionUtils.isEmpty(children) && children.size() >= 2 && children.get(1) != null) {
                com.zalvafen.video.vr.fragment.adapter.RecommendChildAdapter adapter = new com.zalvafen.video.vr.fragment.adapter.RecommendChildAdapter(getActivity(),
                        children.get(1).getData());
                childGridView.setAdapter(adapter);
            } else {
                childGridView.setVisibility(View.GONE);
            }
            showContent();
        }
    }

    public void setEntity(
            LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity) {
        this.entity = entity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 全部合并
        List<RecommendData> recommendsTemp = new ArrayList<RecommendData>();
        // Position 0 does nothing. Any other position, minus one, indexes into all child lists
        // joined in order. With 4 items in the first child and 6 in the second, position 3 picks
        // the first child's third item and position 5 picks the second child's first. A position
        // past the merged size throws IndexOutOfBoundsException.
        if (position > 0 && entity != null) {
            List<RecommendChildren> listchild = entity.getChildren();
            if (!CollectionUtils.isEmpty(listchild)) {
                for (int i = 0; i < listchild.size(); i++) {
                    if (listchild.get(i) != null && listchild.get(i).getData() != null) {
                        recommendsTemp.addAll(listchild.get(i).getData());
                    }
                }
            }
            recommendsTemp.get(position - 1).dealWithClickType(getActivity(), null);
        }
    }

    @Override
    public void onClick(View v) {
        hideError();
        refresh();
    }
}
