/*
 * Drives LoadingActivity under Robolectric against a local ContentServer and checks the
 * ViewPagerFragment shown for each of the two content tabs: the tab strip of its TabPageIndicator,
 * the grid pages it holds as child fragments, the error and empty states, the cached tab list, the
 * mobile-data reminder bar and the pages' visibility hints. Helpers find a tab fragment by its
 * "tab"+index tag, read the indicator's strip as its first child ViewGroup, and pick a page by the
 * position suffix of its tag. The tab lists arrive asynchronously from the server, so tests wait
 * for the expected tab count before looking at pages.
 */
package com.zalvafen.video.vr.fragment.update;

import static com.zalvafen.video.vr.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.vr.AccountTestSupport;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.SearchResultFragment_new;
import com.zalvafen.video.vr.adapter.FreeViewAdapter;
import com.zalvafen.video.vr.beans.BasicLiveInteractTab;
import com.zalvafen.video.vr.beans.LiveInteractTab;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.fragment.adapter.PageTabFragmentAdapter;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.TabPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 精品 and 直播 tabs of LoadingActivity: ViewPagerFragment, its pages and their grids. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerFragmentTest {

	/**
	 * Started before each test and stopped after it; tests that simulate an outage stop it and
	 * assign a new instance, so tearDown always stops the current one.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void tearDown() {
		AccountTestSupport.cancelRequests();
		server.stop();
		// One test turns the data-use warning off through the bar's close button; UserSession is
		// reached through getInstance, so the flag is set back on here to keep later tests from
		// starting with it off.
		UserSession.getInstance().setAudioFlowWarningEnabled(true);
	}

	/**
	 * Clicks the bottom-bar button for the tab (any index other than TAB_LIVE clicks the 精品
	 * button), finds the fragment under "tab"+index and waits for the indicator to show the
	 * expected number of tabs; the assert after the wait fails the test if that count was never
	 * reached.
	 */
	private static ViewPagerFragment openTab(LoadingActivity activity, int index, int tabs) throws Exception {
		activity.findViewById(index == LoadingActivity.TAB_LIVE ? R.id.tab_live : R.id.tab_jingping).performClick();
		ViewPagerFragment tab = (ViewPagerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab" + index);
		final TabPageIndicator indicator = indicatorOf(tab);
		waitFor(() -> tabCount(indicator) == tabs);
		assertEquals(tabs, tabCount(indicator));
		return tab;
	}

	/**
	 * The indicator's first child is the strip of tab views, so its child count is the number of
	 * tabs shown.
	 */
	static int tabCount(TabPageIndicator indicator) {
		return ((ViewGroup) indicator.getChildAt(0)).getChildCount();
	}

	static TextView tabView(TabPageIndicator indicator, int index) {
		return (TextView) ((ViewGroup) indicator.getChildAt(0)).getChildAt(index);
	}

	private static TabPageIndicator indicatorOf(ViewPagerFragment tab) {
		return (TabPageIndicator) tab.getView().findViewById(R.id.indicator);
	}

	/**
	 * Matches a pager page by a tag ending in ":"+position, and keeps only a fragment the manager
	 * still holds under that tag; returns null when no page for that position exists.
	 */
	private static Fragment page(ViewPagerFragment tab, int position) {
		for (Fragment page : tab.getChildFragmentManager().getFragments()) {
			if (tab.getChildFragmentManager().findFragmentByTag(page.getTag()) == page
					&& page.getTag().endsWith(":" + position)) {
				return page;
			}
		}
		return null;
	}

	/**
	 * The ConnectivityManager shadow reports this as the active network; passing null makes the
	 * app see no connection at all.
	 */
	private static void setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	@Test
	public void eachTabShowsOnePagePerServerTabAndSwitchesPages() throws Exception {
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		// The 精品 list from the server has three tabs, the second of them titled 电影.
		ViewPagerFragment jingping = openTab(activity, LoadingActivity.TAB_JINGPING, 3);
		TabPageIndicator indicator = indicatorOf(jingping);
		assertEquals("电影", tabView(indicator, 1).getText().toString());
		// Clicking a tab view moves the pager to that page and marks the view selected.
		tabView(indicator, 2).performClick();
		assertEquals(2, jingping.getCurrentPage());
		assertTrue(tabView(indicator, 2).isSelected());

		ViewPagerFragment live = openTab(activity, LoadingActivity.TAB_LIVE, 2);
		// The 直播 indicator expects 40 dp tabs and the 精品 one 44 dp; at density 1.5, for example,
		// the int casts give 60 px and 66 px.
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals((int) (40 * density), tabView(indicatorOf(live), 0).getLayoutParams().height);
		assertEquals((int) (44 * density), tabView(indicator, 0).getLayoutParams().height);
		assertEquals("直播预告", tabView(indicatorOf(live), 1).getText().toString());
	}

	@Test
	public void pageShowsHeaderThenItemsAndOpensTheTappedItem() throws Exception {
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		ViewPagerFragment jingping = openTab(activity, LoadingActivity.TAB_JINGPING, 3);
		// Page 0 is the page shown, so it exists once the tabs are in; its grid adapter is waited
		// for because the page's own data loads after the tabs.
		final GridView grid = (GridView) page(jingping, 0).getView().findViewById(R.id.freeview_grid);
		waitFor(() -> grid.getAdapter() != null);
		// Three items plus one header row at position 0.
		assertEquals(3 + 1, grid.getAdapter().getCount());
		assertEquals("今日推荐", ((TextView) page(jingping, 0).getView().findViewById(R.id.area_title_label)).getText().toString());
		// A second grid on the same page holds two further items.
		GridView lower = (GridView) page(jingping, 0).getView().findViewById(R.id.fragment_freeview_mygridview);
		assertEquals(2, lower.getAdapter().getCount());

		// Position 0 is the header, so a click there starts nothing; position 2 is the second data
		// item, whose content id is expected to be jp-2.
		grid.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		grid.performItemClick(null, 2, 2);
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("jp-2", opened.getStringExtra("contentId"));

		// a page two away loses its view (the pager adapter detaches it); back, it is made again
		Fragment first = page(jingping, 0);
		// commitNow runs each transaction at once, so the view is destroyed and rebuilt before the
		// check, and the rebuilt grid must again get an adapter with the header and three items.
		jingping.getChildFragmentManager().beginTransaction().detach(first).commitNow();
		jingping.getChildFragmentManager().beginTransaction().attach(first).commitNow();
		assertEquals(3 + 1, ((GridView) page(jingping, 0).getView().findViewById(R.id.freeview_grid)).getAdapter().getCount());
	}

	/** A model 77 page whose top list has one item still gets a header row, never a recycled item row. */
	@Test
	public void aModel77PageWithOneTopItemGetsAHeaderRow() throws Exception {
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		RecommendData item = new RecommendData();
		item.setTitle("午夜列车");
		// The same one-item list is passed as both lists, with model 77.
		FreeViewAdapter adapter = new FreeViewAdapter(activity, Arrays.asList(item), Arrays.asList(item), 77);
		GridView grid = new GridView(activity);
		// Position 0 is the header; handing it the row view made for position 1 as convertView
		// must still give back a different view.
		assertNotNull(adapter.getView(0, null, grid));
		View row = adapter.getView(1, null, grid);
		assertNotSame(row, adapter.getView(0, row, grid));
	}

	@Test
	public void errorShowsTheErrorViewAndTappingItRetries() throws Exception {
		// Stopped before the activity starts, so the first tab-list request fails.
		server.stop();
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		activity.findViewById(R.id.tab_jingping).performClick();
		final ViewPagerFragment jingping = (ViewPagerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab" + LoadingActivity.TAB_JINGPING);
		waitFor(() -> jingping.getView().findViewWithTag("status_error") != null);
		View error = jingping.getView().findViewWithTag("status_error");
		assertEquals(View.VISIBLE, error.getVisibility());

		// A new server is assigned to the field so tearDown stops it; tapping the error view
		// requests again, which now yields three tabs and hides the error view.
		server = ContentServer.start();
		error.performClick();
		waitFor(() -> tabCount(indicatorOf(jingping)) == 3);
		assertEquals(3, tabCount(indicatorOf(jingping)));
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void theTabListIsKeptInTheCacheAndOfflineTheSavedCopyIsUsed() throws Exception {
		// A first activity loads the two 直播 tabs from the server, which stores the list.
		openTab(Robolectric.setupActivity(LoadingActivity.class), LoadingActivity.TAB_LIVE, 2);
		LoadingActivity cached = Robolectric.setupActivity(LoadingActivity.class);
		// The second activity shows both tabs right after the click with no wait, so the count is
		// read from the stored list.
		cached.findViewById(R.id.tab_live).performClick();
		assertEquals(2, tabCount(indicatorOf((ViewPagerFragment) cached.getSupportFragmentManager().findFragmentByTag("tab" + LoadingActivity.TAB_LIVE))));
		server.stop();
		// With the server stopped and no active network, the third activity can only use the saved
		// copy.
		setNetwork(null);

		LoadingActivity offline = Robolectric.setupActivity(LoadingActivity.class);
		offline.findViewById(R.id.tab_live).performClick();
		ViewPagerFragment live = (ViewPagerFragment) offline.getSupportFragmentManager().findFragmentByTag("tab" + LoadingActivity.TAB_LIVE);
		assertEquals(2, tabCount(indicatorOf(live)));
		assertEquals("正在直播", tabView(indicatorOf(live), 0).getText().toString());
		// the 精品 tab has no saved copy of its own
		offline.findViewById(R.id.tab_jingping).performClick();
		ViewPagerFragment jingping = (ViewPagerFragment) offline.getSupportFragmentManager().findFragmentByTag("tab" + LoadingActivity.TAB_JINGPING);
		// No tabs are shown and the empty status view is visible.
		assertEquals(0, tabCount(indicatorOf(jingping)));
		assertEquals(View.VISIBLE, jingping.getView().findViewWithTag("status_empty").getVisibility());
	}

	@Test
	public void mobileDataReminderOnTheSelectedPageAndItsCloseButton() throws Exception {
		// Reports a connected mobile network as the active one, so the pages see mobile data.
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				0, true, NetworkInfo.State.CONNECTED));
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		ViewPagerFragment jingping = openTab(activity, LoadingActivity.TAB_JINGPING, 3);
		final View bar = jingping.getView().findViewById(R.id.audio_flow_warinclude);
		// The bar is hidden while page 0 is shown and appears once page 1 is selected.
		assertEquals(View.GONE, bar.getVisibility());
		tabView(indicatorOf(jingping), 1).performClick();
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// the page's data-use reminder box reads the reminder
		ArrayList<View> reminder = new ArrayList<View>();
		// Exactly one view in the latest dialog's window carries the flow_warning_tabs text.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(reminder,
				activity.getString(R.string.flow_warning_tabs), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, reminder.size());

		// Closing hides the bar and also turns the warning off in UserSession, which tearDown
		// restores.
		bar.findViewById(R.id.img_close).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(UserSession.getInstance().isAudioFlowWarningEnabled());
	}

	@Test
	public void leavingTheTabPausesItsPagesAndComingBackResumesThem() throws Exception {
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		ViewPagerFragment jingping = openTab(activity, LoadingActivity.TAB_JINGPING, 3);
		Fragment shown = page(jingping, 0);
		// The pager's current page has its user-visible hint set.
		assertTrue(shown.getUserVisibleHint());

		// Going to the home tab clears the hint on the same fragment instance and coming back sets
		// it again, so the page is paused and resumed rather than replaced.
		activity.findViewById(R.id.tab_home).performClick();
		assertFalse(shown.getUserVisibleHint());
		activity.findViewById(R.id.tab_jingping).performClick();
		assertTrue(shown.getUserVisibleHint());
	}

	/** A tab with a keyword gets a search page told the keyword, product and search type; any other tab a grid page at its path. */
	@Test
	public void tabToPageMapping() throws Exception {
		// A plain tab carries only a name and a path; the LiveInteractTab below adds content, area
		// type, search type and product id.
		BasicLiveInteractTab pathTab = new BasicLiveInteractTab();
		pathTab.setName("推荐");
		pathTab.setPath("/clt4/4G/jp/tj/index.json");
		LiveInteractTab searchTab = new LiveInteractTab();
		searchTab.setName("纪录片");
		searchTab.setAreaType("categoryId=41");
		searchTab.setContent("VR");
		searchTab.setSeachType(2);
		searchTab.setProductId("0");
		List<BasicLiveInteractTab> tabs = Arrays.asList(pathTab, searchTab);
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		// The adapter is built straight from the two tabs, with no server involved.
		PageTabFragmentAdapter adapter = new PageTabFragmentAdapter(activity.getSupportFragmentManager(), tabs);

		// Index 0 becomes a FreeViewNewFragment carrying the tab's path and name.
		FreeViewNewFragment grid = (FreeViewNewFragment) adapter.getItem(0);
		assertEquals("/clt4/4G/jp/tj/index.json", grid.getPath());
		assertEquals("推荐", grid.getTitle());
		SearchResultFragment_new search = (SearchResultFragment_new) adapter.getItem(1);
		// The search page keeps its Bundle in a field named arguments, read here by reflection;
		// the keyword comes from the tab's content and searchtype from the value given to
		// setSeachType.
		Field field = SearchResultFragment_new.class.getDeclaredField("arguments");
		field.setAccessible(true);
		Bundle arguments = (Bundle) field.get(search);
		assertEquals("VR", arguments.getString("keyword"));
		assertEquals(2, arguments.getInt("searchtype"));
		assertEquals("纪录片", adapter.getPageTitle(1));
	}
}
