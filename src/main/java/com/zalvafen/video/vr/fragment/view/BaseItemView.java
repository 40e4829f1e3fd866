/*
 * Base for vertical LinearLayout item views that implement ItemView. Loading, empty and error
 * states are forwarded to AppContextHolder against a parent view that the owner must set. A group
 * of sub content views can be shown or hidden together. bindTitleArea inflates an optional title
 * stub once, then rebinds or hides the cached title.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.staticbean.LableStaticArea;
import com.zalvafen.video.vr.fragment.CategoryTypes;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.view.ItemView;

import java.util.List;

/**
 * Description: item view 的基类
 */
public abstract class BaseItemView extends LinearLayout implements ItemView {

    protected Context context;

    // parent item view
    protected View parentView;

    // title view
    private View titleView;

    // sub content view
    private View[] subContentViews;

    /**
     * initView runs inside this constructor, before any subclass field initializer or constructor
     * body, so an override cannot rely on the subclass's own fields yet.
     */
    public BaseItemView(Context context) {
        super(context);
        this.context = context;
        initView();

        setOrientation(LinearLayout.VERTICAL);
    }

    // init view
    public abstract void initView();

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public View[] getSubContentViews() {
        return subContentViews;
    }

    /**
     * Stores the varargs array as given; the show and hide methods skip null entries.
     */
    public void setSubContentView(View... subContentView) {
        this.subContentViews = subContentView;
    }

    // bind data of title
    protected void bindTitleArea(View view, LableStaticArea<RecommendData, RecommendData, RecommendData, List<RecommendData>> staticInfo) {
        // When label, link, more and tags are all empty, an existing title is hidden. Otherwise
        // the first call inflates the title stub. Once inflated, the stub is replaced in the
        // hierarchy, so later calls normally take the cached titleView branch to reshow and rebind
        // it. With neither a stub nor a cached title, nothing is shown.
        if (staticInfo != null) {
            int areaCode = staticInfo.getAreaCode();

            List<RecommendData> labelPics = staticInfo.getTags();
            RecommendData leftBtn = staticInfo.getLink();
            RecommendData rightBtn = staticInfo.getMore();
            RecommendData label = staticInfo.getLabel();

            if (label == null && leftBtn == null && rightBtn == null
                    && CollectionUtils.isEmpty(labelPics)) {
                if (titleView != null) {
                    titleView.setVisibility(GONE);
                }
            } else {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewsub_title);
                if (viewStub != null) {
                    titleView = viewStub.inflate();
                    CategoryTypes.bindTitleView(titleView, labelPics, rightBtn, leftBtn, label, areaCode);
                } else if (titleView != null) {
                    titleView.setVisibility(VISIBLE);
                    CategoryTypes.bindTitleView(titleView, labelPics, rightBtn, leftBtn, label, areaCode);
                }
            }
        }
    }

    protected void hideTitle() {
        if (titleView != null) {
            titleView.setVisibility(GONE);
        }
    }

    @Override
    public void showLoadingView() {
        // The status calls forward parentView, which stays null until setParentView is called.
        AppContextHolder.getInstance().showLoadingView(parentView);
    }

    @Override
    public void hideLoadingView() {
        AppContextHolder.getInstance().hideLoadingView(parentView);
    }

    @Override
    public void showSubContentViews() {
        if (subContentViews != null && subContentViews.length > 0) {
            for (int i = 0; i < subContentViews.length; ++i) {
                final View v = subContentViews[i];
                if (v != null) {
                    v.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void hideSubContentViews() {
        if (subContentViews != null && subContentViews.length > 0) {
            for (int i = 0; i < subContentViews.length; ++i) {
                final View v = subContentViews[i];
                if (v != null) {
                    v.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void hideEmptyView() {
        AppContextHolder.getInstance().hideEmptyView(parentView);
    }

    @Override
    public View showEmptyView(String text) {
        return AppContextHolder.getInstance().showEmptyView(parentView, text);
    }

    @Override
    public View findFallbackView(String tag) {
        // Always null here; a subclass can override it to supply a view for a tag.
        return null;
    }

    @Override
    public View showErrorView(String text) {
        return AppContextHolder.getInstance().showErrorView(parentView, text);
    }

    @Override
    public void hideErrorView() {
        AppContextHolder.getInstance().hideErrorView(parentView);
    }

    @Override
    public void onCleared() {
    }

    /**
     * With attachToRoot true, the layout is added to root, and when root is non-null, root itself
     * is returned instead of the inflated layout's top view.
     */
    protected static View inflateView(Context context, int layoutResId, ViewGroup root) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        return mInflater.inflate(layoutResId, root, true);
    }
}
