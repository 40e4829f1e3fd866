package com.zalvafen.view;

import android.view.View;

/**
 * A row view of a page (the home rows are bound through InteractApi), with hooks that show and
 * hide its loading, empty and error views and its content.
 */
public interface ItemView {

	void showLoadingView();

	void hideLoadingView();

	void hideEmptyView();

	void hideErrorView();

	void onCleared();

	void showSubContentViews();

	void hideSubContentViews();

	View showEmptyView(String text);

	View showErrorView(String text);

	View findFallbackView(String tag);
}
