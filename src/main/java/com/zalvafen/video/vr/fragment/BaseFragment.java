package com.zalvafen.video.vr.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.staticbean.LableStaticArea;
import com.zalvafen.video.vr.utils.AppContextHolder;

import java.util.List;

/**
 * Common base of the tab and page fragments: a loading, error, empty and content state machine on
 * a state root (its status views are AppContextHolder's), and the title, path and menu-name holders.
 */
public class BaseFragment extends Fragment {

	private View stateRoot;
	private View[] contentViews;
	private View indicator;

	private String title;
	private String path;
	private String menuName;
	private String pageCode;
	private String pageName;

	/** The view (a ViewGroup) that the loading, error and empty views are put into. */
	public void setStateRoot(View root) {
		this.stateRoot = root;
	}

	protected void initBaseView(View root) {
		setStateRoot(root);
	}

	protected void initRootView(View root) {
		setStateRoot(root);
	}

	protected void initLoadingView(View root) {
		setStateRoot(root);
	}

	/** Registers the state root; the first view given is the root. */
	protected void initViews(View... roots) {
		if (roots != null && roots.length > 0) {
			setStateRoot(roots[0]);
		}
	}

	public void setContentViews(View[] views) {
		this.contentViews = views;
	}

	protected void setContentLayout(View view) {
		setContentViews(new View[]{view});
	}

	public void showContentViews() {
		setContentVisibility(View.VISIBLE);
	}

	public void hideContentViews() {
		setContentVisibility(View.GONE);
	}

	public void showContent() {
		showContentViews();
	}

	public void hideContent() {
		hideContentViews();
	}

	private void setContentVisibility(int visibility) {
		if (contentViews == null) {
			return;
		}
		for (View view : contentViews) {
			// A content view may be registered before it is looked up, so null entries are skipped.
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	public void showLoading() {
		AppContextHolder.getInstance().showLoadingView(stateRoot);
	}

	public void hideLoading() {
		AppContextHolder.getInstance().hideLoadingView(stateRoot);
	}

	public void showProgress() {
		showLoading();
	}

	public void hideProgress() {
		hideLoading();
	}

	/** Shows the error message; the returned view takes the retry click. */
	public View showErrorView(String message) {
		return AppContextHolder.getInstance().showErrorView(stateRoot, message);
	}

	public void hideErrorView() {
		AppContextHolder.getInstance().hideErrorView(stateRoot);
	}

	public void hideError() {
		hideErrorView();
	}

	public View showEmptyView(String message) {
		return AppContextHolder.getInstance().showEmptyView(stateRoot, message);
	}

	public void hideEmptyView() {
		AppContextHolder.getInstance().hideEmptyView(stateRoot);
	}

	public void showEmptyMessage(String message) {
		showEmptyView(message);
	}

	public void showEmptyText(String message) {
		showEmptyView(message);
	}

	public void hideEmpty() {
		hideEmptyView();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPageTitle() {
		return getTitle();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	/** The request path whose answer is cached: the page's path. */
	public String getCachePath() {
		return path;
	}

	/** Tab pages keep their data for offline use. */
	public boolean isCacheEnabled() {
		return true;
	}

	public String getPageCode() {
		return pageCode;
	}

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/** Keeps the tab indicator that heads the page; its visibility is the header's. */
	protected void bindIndicator(View indicator, View pager) {
		this.indicator = indicator;
	}

	public int getHeaderVisibility() {
		return indicator != null ? indicator.getVisibility() : View.GONE;
	}

	/**
	 * Binds the page's title row, the root's "viewsub_title" stub (inflated on the first call), to
	 * the area's label, link, "more" and tags.
	 */
	protected void bindLabel(View root, LableStaticArea<RecommendData, RecommendData, RecommendData, List<RecommendData>> area) {
		View titleView = root.findViewById(R.id.viewsub_title);
		if (titleView instanceof ViewStub) {
			titleView = ((ViewStub) titleView).inflate();
		}
		if (titleView != null) {
			CategoryTypes.bindTitleView(titleView, area.getTags(), area.getMore(), area.getLink(), area.getLabel(),
					area.getAreaCode());
		}
	}
}
