package com.zalvafen.video.vr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalvafen.update.UpdateChecker;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.BaseActivity;
import com.zalvafen.video.vr.fragment.HomeListViewScrollFragment;
import com.zalvafen.video.vr.fragment.update.FoundNewFragment;
import com.zalvafen.video.vr.fragment.update.UserCenterFragment;
import com.zalvafen.video.vr.notify.NotifyHandler;
import com.zalvafen.video.vr.SearchActivity;
import com.zalvafen.video.vr.fragment.update.ViewPagerFragment;
import com.zalvafen.video.vr.utils.UserSession;

/**
 * The launcher and the home screen: a bottom tab bar whose tabs host the main fragments.
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener {

	public static final int TAB_HOME = 0;
	public static final int TAB_JINGPING = 1;
	public static final int TAB_LIVE = 2;
	public static final int TAB_FOUND = 3;
	public static final int TAB_MINE = 4;

	/** The path of the home tab's page on the content server. */
	public static final String HOME_PATH = "/clt4/2015/jsonsy/index.json";

	/** The paths of the 精品 and 直播 tab lists on the content server. */
	public static final String JINGPING_TABS_PATH = "/clt4/4G/jp/tabs/index.json";
	public static final String LIVE_TABS_PATH = "/clt4/4G/zb/tabs/index.json";

	private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_jingping, R.id.tab_live, R.id.tab_found, R.id.tab_mine};

	private final Fragment[] fragments = new Fragment[TAB_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The home list reports the time from here to its first data.
		UserSession.getInstance().setLaunchTime(System.currentTimeMillis());
		setContentView(R.layout.activity_loading);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.ibtn_title_search).setOnClickListener(this);
		for (int i = 0; i < TAB_IDS.length; i++) {
			fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
		}
		selectTab(TAB_HOME);
		// at start: the update check, and the repeating message poll
		new UpdateChecker().requestUpdate(this, false);
		new NotifyHandler(this).setAlarm(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_title_search) {
			startActivity(new Intent(this, SearchActivity.class));
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	/**
	 * Shows the tab's fragment, making it on first use, and hides the others.
	 */
	public void selectTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null && !fragments[i].isHidden()) {
				transaction.hide(fragments[i]);
				if (fragments[i] instanceof ViewPagerFragment) {
					((ViewPagerFragment) fragments[i]).pauseAdapterPages();
				}
			}
		}
		if (fragments[index] == null) {
			fragments[index] = createTabFragment(index);
			if (fragments[index] != null) {
				transaction.add(R.id.main_content, fragments[index], "tab" + index);
			}
		} else {
			transaction.show(fragments[index]);
			if (fragments[index] instanceof ViewPagerFragment) {
				((ViewPagerFragment) fragments[index]).resumeAdapterPages();
			}
		}
		transaction.commitNowAllowingStateLoss();
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
	}

	/**
	 * The fragment of each tab.
	 */
	protected Fragment createTabFragment(int index) {
		switch (index) {
			case TAB_HOME:
				HomeListViewScrollFragment home = new HomeListViewScrollFragment();
				home.setTitle(getString(R.string.menu_home));
				home.setPath(HOME_PATH);
				return home;
			case TAB_FOUND:
				return new FoundNewFragment();
			case TAB_MINE:
				return new UserCenterFragment();
			case TAB_JINGPING:
			case TAB_LIVE:
				ViewPagerFragment pager = new ViewPagerFragment();
				pager.setMenuName(getString(index == TAB_LIVE ? R.string.menu_live : R.string.menu_jingping));
				pager.setPath(index == TAB_LIVE ? LIVE_TABS_PATH : JINGPING_TABS_PATH);
				return pager;
			default:
				return null;
		}
	}
}
