/*
 * Robolectric tests of SearchActivity against a ContentServer, with history rows written directly
 * through a HistoryDao on the app's ORMLite helper. open builds the activity and waits for the
 * hot-word grid to get its adapter. Searches are then started by typing, or by tapping hot words,
 * history rows, suggestions, voice results or intent extras, and are followed into the
 * ViewPagerFragment tagged "SearchResult", whose SearchResultFragment_new pages are found by the
 * tab position at the end of their tags. click zeroes MiscUtils.lastClickTime by reflection before
 * each tap, and searchTypeOf reads each page's private searchType the same way. Across the tests,
 * typed and intent-given searches give type 3, a suggestion 2 and a hot word 1.
 */
package com.zalvafen.video.vr;

import static com.zalvafen.video.vr.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.SearchGridViewAdapter;
import com.zalvafen.video.vr.adapter.SearchResultAdapter;
import com.zalvafen.video.vr.beans.HotWordInfo;
import com.zalvafen.video.vr.beans.InfoTitle;
import com.zalvafen.video.vr.beans.SearchHistory;
import com.zalvafen.video.vr.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.video.vr.db.HistoryDao;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.fragment.update.ViewPagerFragment;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.view.TabPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** The search screen: hot words, history, suggestions, result tabs and their pages. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private ContentServer server;
	/**
	 * Kept so tearDown can pause, stop and destroy whichever activity a test opened; it stays null
	 * if a test opens none.
	 */
	private ActivityController<SearchActivity> controller;
	private HistoryDao historyDao;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		historyDao = new HistoryDao(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), RichMediaDbHelper.class));
		// hasText is static, so a value left by an earlier test would otherwise carry over into
		// the next activity.
		SearchActivity.hasText = false;
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** Lets the next tap through MiscUtils' two-second double-tap guard. */
	private static void click(View view) throws Exception {
		// lastClickTime is static, which is why setLong takes a null target; zeroing it lets taps
		// less than two seconds apart all go through.
		Field last = MiscUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
		view.performClick();
	}

	private SearchActivity open() throws Exception {
		controller = Robolectric.buildActivity(SearchActivity.class).setup();
		final SearchActivity activity = controller.get();
		// The hot-word adapter is set only after the server answers, which marks the screen as
		// loaded.
		waitFor(() -> hotWords(activity).getAdapter() != null);
		return activity;
	}

	static int tabCount(TabPageIndicator indicator) {
		// The tab views are the children of the indicator's first child.
		return ((ViewGroup) indicator.getChildAt(0)).getChildCount();
	}

	static TextView tabView(TabPageIndicator indicator, int index) {
		return (TextView) ((ViewGroup) indicator.getChildAt(0)).getChildAt(index);
	}

	private static GridView hotWords(SearchActivity activity) {
		return (GridView) activity.findViewById(R.id.lv_search_hot);
	}

	private static Adapter history(SearchActivity activity) {
		return ((ListView) activity.findViewById(R.id.lv_search_history)).getAdapter();
	}

	/**
	 * Words are saved in the order given; the history lists the last saved first, so save("海洋",
	 * "雪山") shows 雪山 on top.
	 */
	private void save(String... words) {
		for (String word : words) {
			SearchHistory history = new SearchHistory();
			history.setContext(word);
			historyDao.saveHistory(history);
		}
	}

	/** Types the word and taps 搜索. */
	private static void typeAndSearch(SearchActivity activity, String word) throws Exception {
		activity.searchInput.setText(word);
		click(activity.findViewById(R.id.tv_search));
	}

	/** The result page of the tab at the position, once its first answer is shown. */
	private static SearchResultFragment_new resultPage(SearchActivity activity, final int position) throws Exception {
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SearchResult") != null);
		final ViewPagerFragment result = (ViewPagerFragment) activity.getSupportFragmentManager().findFragmentByTag("SearchResult");
		assertNotNull(result);
		// A page counts as shown once its list exists and has either an adapter or a visible
		// no-data view, so empty results end the wait too.
		waitFor(() -> page(result, position) != null && page(result, position).listView != null
				&& (page(result, position).listView.getAdapter() != null
				|| page(result, position).getView().findViewById(R.id.search_nodata).getVisibility() == View.VISIBLE));
		return page(result, position);
	}

	private static SearchResultFragment_new page(ViewPagerFragment result, int position) {
		for (Fragment page : result.getChildFragmentManager().getFragments()) {
			// Pager child fragments are tagged with the tab position as their last ':'-separated
			// part; this returns null until the page is created.
			if (page.getTag() != null && page.getTag().endsWith(":" + position)) {
				return (SearchResultFragment_new) page;
			}
		}
		return null;
	}

	private static int count(SearchResultFragment_new page) {
		// Counts as 0 while no adapter has been set.
		return page.listView.getAdapter() == null ? 0 : page.listView.getAdapter().getCount();
	}

	private static int searchTypeOf(SearchResultFragment_new page) throws Exception {
		Field field = SearchResultFragment_new.class.getDeclaredField("searchType");
		field.setAccessible(true);
		return field.getInt(page);
	}

	@Test
	public void openShowsHotWordsAndTheHistory() throws Exception {
		save("海洋", "雪山");
		SearchActivity activity = open();
		// The server's hot-word data gives four words.
		assertEquals(4, hotWords(activity).getAdapter().getCount());
		assertEquals(Arrays.asList("雪山", "海洋"), Arrays.asList(history(activity).getItem(0), history(activity).getItem(1)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_search_clearhis).getVisibility());
	}

	@Test
	public void typedSearchShowsTabsAndPagesThroughTheResults() throws Exception {
		SearchActivity activity = open();
		typeAndSearch(activity, "VR");
		final SearchResultFragment_new all = resultPage(activity, 0);
		TabPageIndicator tabs = (TabPageIndicator) activity.findViewById(R.id.indicator);
		assertEquals(3, tabCount(tabs));
		assertEquals("全部", tabView(tabs, 0).getText().toString());
		// the series match first, then page 1 of the others (20 a page)
		assertEquals(1 + 20, count(all));
		assertEquals(3, searchTypeOf(all));
		// the 电影 tab searches its own category
		assertEquals(14, count(resultPage(activity, 1)));

		// Pulling up loads the next page, which adds one more item: 21 becomes 22, and the search
		// type stays 3.
		all.onPullUpToRefresh(all.pullToRefreshListView);
		waitFor(() -> count(all) == 22);
		assertEquals(22, count(all));
		assertEquals(3, searchTypeOf(all));
		// Pulling down reloads only the first page, so the count drops back to 21.
		all.onPullDownToRefresh(all.pullToRefreshListView);
		waitFor(() -> count(all) == 21);
		assertEquals(21, count(all));

		// back to the first page, then 取消 leaves the screen
		click(activity.findViewById(R.id.btn_search_back));
		// Back from the results turns the search button's label into 取消, and tapping it finishes
		// the activity.
		TextView label = (TextView) activity.findViewById(R.id.tv_search);
		assertEquals(activity.getString(R.string.search_cancel), label.getText().toString());
		click(label);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noResultShowsTheNoResultViewWithRecommendations() throws Exception {
		SearchActivity activity = open();
		typeAndSearch(activity, "不存在的片名");
		final SearchResultFragment_new all = resultPage(activity, 0);
		assertEquals(View.VISIBLE, all.getView().findViewById(R.id.search_nodata).getVisibility());
		// Recommendations fill the grid after the no-data view appears, so the grid is waited for
		// separately.
		waitFor(() -> all.gridView.getAdapter() != null);
		assertEquals(3, all.gridView.getAdapter().getCount());
	}

	@Test
	public void suggestionsAppearWhileTypingAndTappingOneSearchesIt() throws Exception {
		SearchActivity activity = open();
		activity.searchInput.setText("星际");
		final ListView suggestions = (ListView) activity.findViewById(R.id.lv_search_relative);
		waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
		assertEquals(3, suggestions.getAdapter().getCount());

		// Tapping row 1's text searches that suggestion with type 2 and saves it as the most
		// recent row returned by queryAll.
		click(suggestions.getAdapter().getView(1, null, suggestions).findViewById(R.id.tv_input_content));
		SearchResultFragment_new all = resultPage(activity, 0);
		assertEquals("VR星际穿越者", activity.keyword);
		assertEquals(2, searchTypeOf(all));
		assertEquals("VR星际穿越者", historyDao.queryAll().get(historyDao.queryAll().size() - 1).getContext());
	}

	@Test
	public void hotWordAndHistoryTapsSearchAndClearingEmptiesTheHistory() throws Exception {
		SearchActivity activity = open();
		GridView hot = hotWords(activity);
		// The first hot word is 星际, searched with type 1.
		click(hot.getAdapter().getView(0, null, hot));
		assertEquals(1, searchTypeOf(resultPage(activity, 0)));
		assertEquals("星际", activity.keyword);

		click(activity.findViewById(R.id.btn_search_back));
		// The hot-word search has been saved and now heads the history.
		assertEquals("星际", history(activity).getItem(0));
		click(history(activity).getView(0, null, (ListView) activity.findViewById(R.id.lv_search_history)));
		waitFor(() -> activity.showingResult);
		assertTrue(activity.showingResult);

		click(activity.findViewById(R.id.btn_search_back));
		// Clearing asks for confirmation; after OK, the list, the clear button and the stored rows
		// are all gone.
		click(activity.findViewById(R.id.tv_search_clearhis));
		click(okButton(activity));
		assertEquals(0, history(activity).getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_search_clearhis).getVisibility());
		assertTrue(historyDao.queryAll().isEmpty());
	}

	@Test
	public void aHotWordTappedInTheGridSearchesIt() throws Exception {
		SearchActivity activity = open();
		// A separate SearchGridViewAdapter bound to the activity's searchInput still starts the
		// search from its item view.
		SearchGridViewAdapter grid = new SearchGridViewAdapter(activity,
				Arrays.asList((HotWordInfo) hotWords(activity).getAdapter().getItem(0)), activity.searchInput);
		click(grid.getView(0, null, null).findViewById(R.id.tv_hot_words_item));
		assertEquals(1, searchTypeOf(resultPage(activity, 0)));
		assertEquals("星际", activity.keyword);
	}

	@Test
	public void openedFromTheAreaCodeSearchItShowsTheResultOfTheGivenKeyword() throws Exception {
		// The two extras make the activity search for the keyword on open, without any typing.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("isFromAreacodeSearchFragment", true).putExtra("keyword", "星际");
		controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		SearchResultFragment_new all = resultPage(controller.get(), 0);
		assertEquals(3, count(all));
		assertEquals(3, searchTypeOf(all));
		assertEquals("星际", controller.get().keyword);
	}

	@Test
	public void anEmptyLoadMorePageKeepsTheEarlierResults() throws Exception {
		SearchActivity activity = open();
		typeAndSearch(activity, "星际");
		final SearchResultFragment_new all = resultPage(activity, 0);
		assertEquals(3, count(all));
		all.onPullUpToRefresh(all.pullToRefreshListView);
		// 星际 has only three results, so the pull-up finds nothing more; the wait ends on the
		// failure toast or on the list being hidden.
		waitFor(() -> activity.getString(R.string.getData_failure).equals(ShadowToast.getTextOfLatestToast())
				|| all.pullToRefreshListView.getVisibility() == View.GONE);
		// An empty extra page must leave the list, its three rows and a hidden no-data view as
		// they were.
		assertEquals(View.VISIBLE, all.pullToRefreshListView.getVisibility());
		assertEquals(View.GONE, all.getView().findViewById(R.id.search_nodata).getVisibility());
		assertEquals(3, count(all));
	}

	private static View okButton(Activity activity) {
		ArrayList<View> found = new ArrayList<View>();
		// Scans the latest dialog's views for the OK text and returns the first Button found, or
		// null if there is none.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found,
				activity.getString(R.string.ok), View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void tappingAResultOpensItAndVoiceSearchSearchesTheAnswer() throws Exception {
		SearchActivity activity = open();
		typeAndSearch(activity, "VR");
		SearchResultFragment_new all = resultPage(activity, 0);
		all.listView.getAdapter().getView(1, null, all.listView).performClick();
		// Result rows start activities through the application context, so the next started
		// activity is read from there; row 1 carries contentId v02.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("v02", opened.getStringExtra("contentId"));

		// The back key from the results returns to the original screen, as showingOriginal shows.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.showingOriginal);
		activity.searchInput.setText("");
		// With the search box empty, the voice button starts speech recognition for a result; once
		// the box holds text, the same button searches it.
		click(activity.findViewById(R.id.btn_search_voice));
		Intent recogniser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recogniser.getAction());
		// The recognised words are delivered as the activity result, and idling the main looper
		// lets the activity put them in the box.
		shadowOf(activity).receiveResult(recogniser, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("海洋"))));
		ShadowLooper.idleMainLooper();
		assertEquals("海洋", activity.searchInput.getText().toString());
		click(activity.findViewById(R.id.btn_search_voice));
		resultPage(activity, 0);
		assertEquals("海洋", activity.keyword);

		// The first back leaves the results and the second finishes the activity.
		click(activity.findViewById(R.id.btn_search_back));
		click(activity.findViewById(R.id.btn_search_back));
		assertTrue(activity.isFinishing());
	}

	/** A portrait result row bound in turn to a series, a variety show and a film shows each one's detail lines. */
	@Test
	public void aRecycledPortraitRowShowsTheDetailLinesOfItsNewItem() throws Exception {
		JsonArray found = JsonParser.parseString(ContentServer.readData("/search/videos.json")).getAsJsonArray();
		VideoBean series = new Gson().fromJson(found.get(0), VideoBean.class);
		// Item 0 of the search data is the series and item 1 the film; the variety show is built
		// inline with contentType 4 and a host.
		VideoBean variety = new Gson().fromJson("{\"title\":\"VR星际综艺\",\"categoryId\":\"1\",\"contentType\":\"4\",\"host\":\"主持人\"}", VideoBean.class);
		SearchResultAdapter adapter = new SearchResultAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(series, variety, series, new Gson().fromJson(found.get(1), VideoBean.class)));
		// Setting the portrait count to 4 makes all four rows portrait.
		adapter.setPortraitCount(4);
		// The same row is passed back as convertView for each later item, so any line a previous
		// item hid must be shown again for the new one.
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, adapter.getView(1, row, null).findViewById(R.id.tv_publish_time).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(2, row, null).findViewById(R.id.tv_type).getVisibility());
		adapter.getView(3, row, null);
		for (int line : new int[] { R.id.tv_publish_time, R.id.tv_actor, R.id.tv_type }) {
			assertEquals(View.VISIBLE, row.findViewById(line).getVisibility());
		}
	}

	@Test
	public void anEmptySearchBoxStartsNoSearch() throws Exception {
		SearchActivity activity = open();
		// An empty box gives the plz_input_search_key toast and adds no result fragment.
		typeAndSearch(activity, "");
		ShadowLooper.idleMainLooper();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("SearchResult"));
		assertEquals(activity.getString(R.string.plz_input_search_key), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSearchButtonsOfTheTitleBarsOpenTheSearch() throws Exception {
		LoadingActivity home = Robolectric.setupActivity(LoadingActivity.class);
		home.findViewById(R.id.ibtn_title_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		Intent notice = new Intent(RuntimeEnvironment.getApplication(), LiveNotificationsActivity.class)
				.putExtra("ACTION_NOTIFICATION", new InfoTitle("直播通知", "/clt4/4G/notice/live/index.json"));
		final LiveNotificationsActivity notifications = Robolectric.buildActivity(LiveNotificationsActivity.class, notice).setup().get();
		final TextView title = (TextView) notifications.findViewById(R.id.notify_title);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("跨年晚会直播提醒", title.getText().toString());
		notifications.findViewById(R.id.ibtn_title_search).performClick();
		Intent search = shadowOf(notifications).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// When opened from the notifications screen, the search intent carries ACTION_NOTIFICATION
		// set to true.
		assertTrue(search.getBooleanExtra("ACTION_NOTIFICATION", false));
	}

	/** The history lists the newest first and keeps the last ten; a repeated word is kept once. */
	@Test
	public void historyOrderAndLimit() throws Exception {
		for (int i = 1; i <= 12; i++) {
			save("词" + i);
		}
		// 词12 is saved a second time but is listed once.
		save("词12");
		SearchActivity activity = open();
		// Of the twelve distinct words only the last ten remain, newest first, so the list runs
		// from 词12 down to 词3, and 词1 and 词2 are dropped.
		assertEquals(10, history(activity).getCount());
		assertEquals("词12", history(activity).getItem(0));
		assertEquals("词3", history(activity).getItem(9));
	}
}
