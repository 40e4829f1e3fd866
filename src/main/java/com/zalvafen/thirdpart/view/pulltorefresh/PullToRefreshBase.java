/*
 * Puts a scrollable view made by a subclass between two hidden progress bars in a vertical layout,
 * and turns a vertical drag at the view's edge into a refresh. onInterceptTouchEvent follows each
 * gesture from ACTION_DOWN. It takes the gesture over once the finger passes the touch slop in an
 * allowed direction while the subclass reports the view at that edge. onTouchEvent then waits for
 * ACTION_UP and starts a refresh if the pull went far enough. While a refresh runs, touches pass
 * through, and the header or footer stays visible until onRefreshComplete hides both.
 */
package com.zalvafen.thirdpart.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical container around a scrollable view: pulling past its start (or end) and letting go
 * starts a refresh, and a header shows while it runs.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final ProgressBar headerView;
	private final ProgressBar footerView;
	private final int touchSlop;
	/**
	 * By default only a pull-down at the top can start a refresh.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> refreshListener;
	private boolean showViewWhileRefreshing = true;
	/**
	 * Set by startRefresh and cleared only by onRefreshComplete; while it is true, no new pull is
	 * intercepted.
	 */
	private boolean refreshing;
	/**
	 * Y of the gesture's ACTION_DOWN, the point both touch methods measure the pull from.
	 */
	private float downY;
	private boolean dragging;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new ProgressBar(context);
		footerView = new ProgressBar(context);
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
		// Called from this constructor before a subclass's own fields are initialised, so
		// createRefreshableView must not rely on them.
		refreshableView = createRefreshableView(context, attrs);
		LayoutParams wrap = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wrap.gravity = android.view.Gravity.CENTER_HORIZONTAL;
		addView(headerView, wrap);
		// Height 0 with weight 1 lets the content take all the space the two bars leave.
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView, new LayoutParams(wrap));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first item at the top edge. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last item at the bottom edge. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.refreshListener = listener;
	}

	public void setShowViewWhileRefreshing(boolean show) {
		this.showViewWhileRefreshing = show;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a refresh from the start, as a pull-down does; the header shows at once either way. */
	public void setRefreshing(boolean doScroll) {
		if (!refreshing) {
			startRefresh(true);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
	}

	private void startRefresh(boolean fromStart) {
		// Set before the listener runs, so a listener that calls onRefreshComplete at once leaves
		// the view idle.
		refreshing = true;
		if (showViewWhileRefreshing) {
			(fromStart ? headerView : footerView).setVisibility(VISIBLE);
		}
		if (refreshListener != null) {
			if (fromStart) {
				refreshListener.onPullDownToRefresh(this);
			} else {
				refreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A positive dy is a downward pull. A move 30 px down with a slop of 16 starts a
				// drag only if pulls from the start are allowed and the view is at its top.
				float dy = event.getY() - downY;
				if ((dy > touchSlop && mode.allowsStart() && isReadyForPullStart())
						|| (-dy > touchSlop && mode.allowsEnd() && isReadyForPullEnd())) {
					dragging = true;
				}
				break;
			default:
				break;
		}
		// Returning true takes the rest of the gesture away from the child, so the following
		// events go to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			dragging = false;
			float dy = event.getY() - downY;
			// The pull must go past a quarter of the view's height to start a refresh.
			float threshold = Math.max(touchSlop, getHeight() / 4f);
			if (dy > threshold && mode.allowsStart()) {
				startRefresh(true);
			} else if (-dy > threshold && mode.allowsEnd()) {
				startRefresh(false);
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			// A cancelled drag starts nothing.
			dragging = false;
		}
		// The drag's events stay consumed even when the release is too short to refresh.
		return true;
	}
}
