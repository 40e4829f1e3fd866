package com.zalvafen.video.vr.fragment.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalvafen.video.vr.SearchResultFragment_new;
import com.zalvafen.video.vr.beans.AuctionActivityInfo;
import com.zalvafen.video.vr.beans.BasicLiveInteractTab;
import com.zalvafen.video.vr.beans.LiveInteractTab;
import com.zalvafen.video.vr.fragment.BaseFragment;
import com.zalvafen.video.vr.fragment.update.FreeViewNewFragment;

import java.util.List;

/**
 * The pages of a ViewPagerFragment, one per tab: a search tab (one that carries a keyword) gets
 * a SearchResultFragment_new, any other tab a FreeViewNewFragment loading the tab's path (a rules
 * tab of an auction, 105 or 106, its page in the rules). It keeps
 * the page on screen (primary) and the one shown before it (secondary), which the host pauses
 * when its menu tab is left and resumes when it comes back, and posts message 100 with the index
 * of each page that comes on screen to the host's handler.
 */
public class PageTabFragmentAdapter extends FragmentPagerAdapter {

	public static final int MSG_PAGE_LOADED = 100;

	/** A page that the host pauses and resumes. */
	public static class Page {
		public final Fragment fragment;
		public final int position;
		/** Set when the page on screen was reset on leaving; it is shown again on return. */
		public boolean pendingResume;
		/** Set when the page shown before was cleared on leaving; it starts again on return. */
		public boolean pendingRestart;
		private boolean playing = true;

		Page(Fragment fragment, int position) {
			this.fragment = fragment;
			this.position = position;
		}

		public boolean isPlaying() {
			return playing;
		}

		public void pausePlayer() {
			playing = false;
		}

		/** Marks the page as out of the user's sight. */
		public void stopPlayer() {
			playing = false;
			fragment.setUserVisibleHint(false);
		}

		public void clearPage() {
			pendingRestart = true;
		}

		public void resetPage() {
			pendingResume = true;
		}

		void resume() {
			playing = true;
			pendingResume = false;
			pendingRestart = false;
			fragment.setUserVisibleHint(true);
		}
	}

	private final List<? extends BasicLiveInteractTab> tabs;
	private AuctionActivityInfo.Rules rules;
	private String category;
	private String menuName;
	private Handler handler;

	public Page primaryFragment;
	public Page secondaryFragment;

	public PageTabFragmentAdapter(FragmentManager fm, List<? extends BasicLiveInteractTab> tabs) {
		super(fm);
		this.tabs = tabs;
	}

	public void setRules(AuctionActivityInfo.Rules rules) {
		this.rules = rules;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).getName();
	}

	@Override
	public Fragment getItem(int position) {
		BasicLiveInteractTab tab = tabs.get(position);
		BaseFragment page;
		if (tab instanceof LiveInteractTab && ((LiveInteractTab) tab).getContent() != null) {
			LiveInteractTab searchTab = (LiveInteractTab) tab;
			SearchResultFragment_new resultPage = new SearchResultFragment_new();
			Bundle arguments = new Bundle();
			arguments.putString("keyword", searchTab.getContent());
			arguments.putString("productId", searchTab.getProductId());
			arguments.putInt("searchtype", searchTab.getSeachType());
			resultPage.setSearchArguments(arguments);
			if (searchTab.getClickParams() != null) {
				resultPage.applyTab(searchTab);
			}
			page = resultPage;
		} else {
			page = new FreeViewNewFragment();
			page.setPath(rules != null && tab.getAreaType() == 105 ? rules.getTab1url()
					: rules != null && tab.getAreaType() == 106 ? rules.getTab2url() : tab.getPath());
		}
		page.setTitle(tab.getName());
		page.setMenuName(menuName);
		return page;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (primaryFragment == null || primaryFragment.fragment != object) {
			secondaryFragment = primaryFragment;
			primaryFragment = new Page((Fragment) object, position);
			if (handler != null) {
				handler.obtainMessage(MSG_PAGE_LOADED, position, 0).sendToTarget();
			}
		}
	}

	public void resumePrimaryPage() {
		primaryFragment.resume();
	}

	public void resumeSecondaryPage() {
		secondaryFragment.pendingRestart = false;
	}

	/** Brings the page on screen back to the user's sight after a return. */
	public void updatePages() {
		if (primaryFragment != null && !primaryFragment.isPlaying()) {
			primaryFragment.resume();
		}
	}
}
