/*
 * Shows a horizontally scrolling row of text tabs, one per page of a ViewPager's adapter.
 * setViewPager registers this view as the pager's page listener and builds the tabs. Tapping a tab
 * moves the pager, and the pager's onPageSelected marks the tab, scrolls it to the centre and
 * forwards to the outside listener. selectedIndex is the one piece of state that updateSelection
 * paints from. The tabs are only rebuilt in notifyDataSetChanged, so it must be called again after
 * the adapter's page count or titles change.
 */
package com.zalvafen.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;

/**
 * The row of tab titles above a ViewPager: one title per page, the selected one drawn on the
 * indicator background. Tapping a title switches the pager to its page; page changes are passed
 * on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * The scroll view's one child; child i is the tab for page i.
	 */
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int indicatorBg = R.drawable.tabs_indicator_default;
	private int tabHeightDp = 44;
	/**
	 * May point past the last tab, and then no tab is highlighted.
	 */
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Stretches the row to at least the view's width, so the equal-weight tabs fill it when
		// they fit.
		setFillViewport(true);
	}

	/** Hides the row of titles when true; shows it when false. */
	public void setTabLayoutIsShow(boolean hidden) {
		// True hides the row, the reverse of what the name suggests.
		tabLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	/** The drawable behind the selected title. */
	public void setIndicatorBg(int drawableRes) {
		this.indicatorBg = drawableRes;
		updateSelection();
	}

	/** The height of the titles, in dp. */
	public void setTabHeight(int heightDp) {
		this.tabHeightDp = heightDp;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			// Only existing tabs are resized; tabs built later read tabHeightDp anyway.
			tabLayout.getChildAt(i).getLayoutParams().height = tabHeightPx();
			tabLayout.getChildAt(i).requestLayout();
		}
	}

	public void setViewPager(ViewPager pager) {
		// Detaches from the old pager so its page changes no longer move this row.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		// The pager must not be null, since it is dereferenced here.
		pager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Builds one title per page of the pager's adapter. */
	public void notifyDataSetChanged() {
		// Rebuilds from scratch; the old tabs and their click handlers are discarded.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title != null ? title : "");
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// 12 dp of side padding, which is 36 px at density 3.
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, tabHeightPx(), 1));
		}
		// Marks the pager's current page, so a pager already on page 2 starts with tab 2
		// highlighted.
		selectedIndex = viewPager.getCurrentItem();
		updateSelection();
	}

	public void setCurrentItem(int item) {
		if (viewPager != null) {
			// A change of page also fires onPageSelected; the update below covers a missing pager
			// and the same page.
			viewPager.setCurrentItem(item);
		}
		selectedIndex = item;
		updateSelection();
	}

	public void setTabTitle(int index, String title) {
		// An index outside the built tabs is ignored.
		if (index >= 0 && index < tabLayout.getChildCount()) {
			((TextView) tabLayout.getChildAt(index)).setText(title);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int tabHeightPx() {
		return (int) (tabHeightDp * getResources().getDisplayMetrics().density);
	}

	private void updateSelection() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean selected = i == selectedIndex;
			tab.setSelected(selected);
			tab.setTextColor(getResources().getColor(selected ? R.color.white : R.color.tabs_indicator_text));
			if (selected) {
				tab.setBackgroundResource(indicatorBg);
			} else {
				// Colour 0 is fully transparent, which clears a previous indicator background.
				tab.setBackgroundColor(0);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectedIndex = position;
		updateSelection();
		View tab = tabLayout.getChildAt(position);
		if (tab != null) {
			// Centres the tab: in a 400 px view, a tab at left 500 with width 100 scrolls to 350.
			// Values outside the range are clamped by the scroll view.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
