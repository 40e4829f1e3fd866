package com.zalvafen.video.vr.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.BaseActivity;

/**
 * The launcher and the home screen: a bottom tab bar whose tabs host the main fragments.
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener {

	public static final int TAB_HOME = 0;
	public static final int TAB_JINGPING = 1;
	public static final int TAB_LIVE = 2;
	public static final int TAB_FOUND = 3;
	public static final int TAB_MINE = 4;

	private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_jingping, R.id.tab_live, R.id.tab_found, R.id.tab_mine};

	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
		}
		selectTab(TAB_HOME);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getTabFragment(int index) {
		return fragments[index];
	}

	/**
	 * Shows the tab's fragment, making it on first use, and hides the others.
	 */
	public void selectTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null && !fragments[i].isHidden()) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = createTabFragment(index);
			if (fragments[index] != null) {
				transaction.add(R.id.main_content, fragments[index], "tab" + index);
			}
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commitNowAllowingStateLoss();
		currentTab = index;
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
	}

	/**
	 * The fragment of each tab.
	 */
	protected Fragment createTabFragment(int index) {
		switch (index) {
			default:
				return null;
		}
	}
}
