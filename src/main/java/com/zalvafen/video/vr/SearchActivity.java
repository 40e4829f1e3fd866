/*
 * Drives a search screen made of a text box, a search/cancel label, a panel for history and
 * suggestions, and a tabbed result pager. Typing calls onInputChanged, which asks the server for
 * up to five suggested words and hands them to the panel fragment. Submitting saves the word to
 * history, fetches the tab list and swaps the panel for a new result fragment. The fields
 * searchMode, showingOriginal, searchEnabled and the two text-change flags decide what the label,
 * the back key and the text watcher do, so each screen switch updates them together.
 */
package com.zalvafen.video.vr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSender;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.callback.search.SearchRequester;
import com.zalvafen.callback.search.SearchRequesterImpl;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.SearchThinkAdapter;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.CategoryBean;
import com.zalvafen.video.vr.beans.CategoryItemInfo;
import com.zalvafen.video.vr.beans.LiveInteractTab;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.SearchHistory;
import com.zalvafen.video.vr.beans.SearchWord;
import com.zalvafen.video.vr.beans.staticbean.CategoryStaticEntity;
import com.zalvafen.video.vr.beans.staticbean.StaticBean;
import com.zalvafen.video.vr.db.HistoryDao;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.fragment.update.ViewPagerFragment;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.CategoryItemComparator;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.view.MessageDialog;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SearchActivity";

	/**
	 * Message codes handled by messageHandler. The handler also accepts TRANSITION_MODE as a code,
	 * which fills the box from the bundle entry under SELECT_CONTENT_KEY.
	 */
	private static final int MSG_LOAD_DATA = 0;
	private static final int MSG_CATEGORIES_LOADED = 1;
	private static final int MSG_SET_INPUT = 2;
	private static final String SELECT_CONTENT_KEY = "selectContent";
	/**
	 * Request code that ties the speech recognizer's result back to onActivityResult.
	 */
	private static final int REQUEST_SPEECH = 0xbd;

	/**
	 * Most suggestion words requested from the server for each text change.
	 */
	private static final int SEARCH_WORD_LENGTH = 5;
	/**
	 * Static reference to the latest instance, used as the Context for dialogs, strings and the
	 * popup inflater.
	 */
	public static Context appContext;
	private TextView searchLabel;
	public EditText searchInput;
	private Button clearButton;
	private Handler messageHandler;

	MessageDialog dialog;

	private ViewPagerFragment resultFragment;
	/**
	 * Passed to setTransition for every fragment swap here, and also reused as a message code in
	 * the handler.
	 */
	private static final int TRANSITION_MODE = 4097;
	private SearchOriginalFragment originalFragment;

	public String keyword;
	private HistoryDao historyDao;
	/**
	 * showSearchOriginal and showResult set this field and showingResult as a pair. The back and
	 * cancel handling read showingOriginal to choose between returning to the panel and finishing.
	 */
	public boolean showingOriginal = false;
	public boolean showingResult = false;
	
	/**
	 * Product filter sent with suggestion requests and stored in each result tab. It stays "0"
	 * unless the caller passes a non-empty productId.
	 */
	public String productId = "0";

	/**
	 * the search categories
	 */
	private List<CategoryItemInfo> categoryItems = new ArrayList<CategoryItemInfo>();
	/**
	 * Response of the category request, kept until the handler runs buildCategoryList.
	 */
	private BaseEntity<ArrayList<CategoryItemInfo>> categoryEntity;

	private SearchThinkAdapter inputAdapter;
	private PopupWindow popupWindow;
	private ListView inputListView;

	/**
	 * Static, so it holds the box state of the most recent instance. The voice button reads it to
	 * choose between speaking and submitting.
	 */
	public static boolean hasText = false;
	private boolean inputFocused = false;
	/**
	 * Time of the last accepted search click, -1 until the first one. See shouldProcessClick.
	 */
	private long lastClickTime = -1;// to avoid search many times

	/**
	 * Set from the ACTION_NOTIFICATION extra. When true, a non-back key press in onKeyDown closes
	 * the screen.
	 */
	Boolean fromNotification = false;

	/**
	 * Set from the starting intent. When true, the screen only shows results, and cancel or back
	 * finish it instead of returning to the panel.
	 */
	private boolean fromAreaCode = false;

	// search think items
	private List<String> inputWords = new ArrayList<String>();
	/**
	 * Reset to true by dismissPopup.
	 */
	public boolean popupHidden = true;

	// tabs of the search result pager
	private List<LiveInteractTab> resultTabs = new ArrayList<LiveInteractTab>();
	
	public static boolean pendingFlag = false;

	/** Set false before the code fills the search box: that text change asks for no suggestions. */
	public boolean handleTextChange = true;
	/** Set false when a word is picked from a list rather than typed. */
	public boolean isTyping = true;

	/**
	 * Sends the static tab-list request in requestTabs.
	 */
	private RequestSender requestSender = new RequestSenderImpl();

	// 1: search, 0: cancel
	public int searchMode = 1;
	/**
	 * Cleared while showResult fills the box itself, so the watcher shows no clear button and
	 * onInputChanged asks for no suggestions. Gaining focus sets it true again.
	 */
	public boolean searchEnabled = true;

	private SearchRequester searchRequester = new SearchRequesterImpl();

	/**
	 * The database helper taken here from OpenHelperManager is released in onDestroy. In the
	 * area-code path, the keyword from the extras is searched right away with type 3, and the
	 * handler and dialog are created only in the other path. In the normal path the handler must
	 * exist before MSG_LOAD_DATA is sent, because that message starts the category load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_new);
		appContext = this;
		this.historyDao = new HistoryDao(
				OpenHelperManager.getHelper(this, RichMediaDbHelper.class));
		initViews();
		initPopup();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.fromAreaCode = bundle.getBoolean("isFromAreacodeSearchFragment");
		}
		if(true == fromAreaCode){
			Bundle arg = new Bundle();
			arg.putInt("pno", 1);
			arg.putInt("psize", 20);
			arg.putString("keyword", bundle.getString("keyword"));
			arg.putInt("contentType", bundle.getInt("contentType"));
			if(!TextUtils.isEmpty(bundle.getString("productId"))){
				arg.putString("productId", bundle.getString("productId"));
				productId = bundle.getString("productId");
			}
			
			searchInput.setBackgroundResource(R.drawable.search_input_bg);
			keyword = bundle.getString("keyword");
			// Requests the tabs and switches the label to cancel mode. The panel fragment is never
			// added in this path.
			startSearch(3);
			
		}else{
			
			if (bundle != null && bundle.containsKey("ACTION_NOTIFICATION")) {
				fromNotification = bundle.getBoolean("ACTION_NOTIFICATION");
			}

			initHandler();
			// Posted rather than called, so the category request starts from the handler and its
			// result comes back as MSG_CATEGORIES_LOADED on the same handler.
			messageHandler.sendEmptyMessage(MSG_LOAD_DATA);

			showSearchOriginal();
			dialog = new MessageDialog(appContext);
		}	
	}

	/**
	 * Drops any result fragment and shows the panel. An existing panel reloads its history; the
	 * first call creates the panel and gives it the box. The commit is skipped once the fragment
	 * manager is destroyed, and commitAllowingStateLoss lets it run after state has been saved.
	 */
	public void showSearchOriginal() {
		showingOriginal = true;
		showingResult = false;

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (resultFragment != null) {
			transaction.remove(resultFragment);
		}

		if (originalFragment != null) {
			originalFragment.loadHistory();
			transaction.show(originalFragment);

		} else {
			originalFragment = new SearchOriginalFragment();
			originalFragment.setSearchInput(searchInput);
			transaction.add(R.id.ll_search_content, originalFragment,
					"searchOriginal");

		}
		transaction.setTransition(TRANSITION_MODE);
		transaction.setTransitionStyle(R.style.Animations_PopDownMenu);

		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}

	}

	/**
	 * Builds a fresh ViewPagerFragment from resultTabs each time, removes the old one and hides
	 * the panel. searchEnabled is cleared before setText(keyword), so the resulting text change
	 * neither shows the clear button nor requests suggestions. originalVisible becomes false here,
	 * which makes the next typed text bring the panel back in onInputChanged.
	 */
	public void showResult() {
	
		searchInput.clearFocus();
		if(!TextUtils.isEmpty(keyword)){
			searchEnabled = false;
			searchInput.setText(keyword);
		}

		
		showingOriginal = false;
		showingResult = true;

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (originalFragment != null) {
			transaction.hide(originalFragment);
			originalVisible = false;
		}
		if (resultFragment != null) {
			transaction.remove(resultFragment);
		}
		resultFragment = new ViewPagerFragment();
		resultFragment.setTabs(resultTabs);
		resultFragment.setSearchStyle(true);
		transaction.add(R.id.ll_search_content, resultFragment,
				"SearchResult");
		transaction.setTransition(TRANSITION_MODE);
		transaction.setTransitionStyle(R.style.Animations_PopDownMenu);

		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}

	}

	/**
	 * Releases what onCreate set up: the dialog, the popup and the helper from OpenHelperManager.
	 * Each getHelper call there is paired with this releaseHelper call.
	 */
	@Override
	protected void onDestroy() {
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		if (popupWindow != null) {
			dismissPopup();
			popupWindow = null;
		}
		if (searchRequester != null) {
			searchRequester.cancel(62);
		}
		OpenHelperManager.releaseHelper();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Logger.debug(TAG, "--> onResume");
		super.onResume();

	}

	protected void requestInputFocus() {
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful speech result is used. The first match goes through the handler as
		// MSG_SET_INPUT, which puts it in the box and moves the cursor to its end.
		if (requestCode == REQUEST_SPEECH && resultCode == Activity.RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			Logger.debug(TAG, "matches.size() = " + matches.size());
			if (matches.size() > 0) {
				Message msg = new Message();
				msg.what = MSG_SET_INPUT;
				msg.obj = matches.get(0);
				messageHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void initViews() {
		searchLabel = (TextView) findViewById(R.id.tv_search);
		clearButton = (Button) findViewById(R.id.btn_search_clear_input);
		searchInput = (EditText) findViewById(R.id.et_search_input);
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					searchInput.setText("");
					MiscUtils.hideKeyboard(v);
				}
				inputFocused = hasFocus;
			}
		});
		searchInput.setPadding(0, 0, 20, 0);

		searchLabel.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchInput.setOnClickListener(this);
		searchInput.addTextChangedListener(textWatcher);
		// On focus gain, this listener re-enables searching, shows the clear button if text
		// remains, returns the label to search mode, and reruns onInputChanged so the suggestions
		// match the current text. On focus loss it hides the keyboard.
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchEnabled = true;
					if (!StringUtils.isEmpty(searchInput.getText().toString())) {
						clearButton.setVisibility(View.VISIBLE);
					}
					searchMode = 1;
					searchLabel.setText(appContext
							.getString(R.string.search));
					onInputChanged(searchInput.getText().toString());

				} else {
					MiscUtils.hideKeyboard(v);
				}
			}
		});

	}

	public void focusInput() {
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();

	}

	// set the text change listener for input
	TextWatcher textWatcher = (new TextWatcher() {

		// Updates the static hasText used by the voice and clear buttons. The clear button appears
		// only while searchEnabled is true, so text set by showResult leaves it hidden.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() == 0) {
				hasText = false;
			} else {
				hasText = true;
				if (searchEnabled) {
					clearButton.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// text that the code put in the box asks for no suggestions
			if (!handleTextChange || !isTyping) {
				// Both flags are restored here, so clearing either one skips exactly one following
				// text change.
				handleTextChange = true;
				isTyping = true;
				return;
			}
			// request new content following the search input
			String inputStr = s.toString();
			onInputChanged(inputStr);
		}
	});

	/**
	 * Reads the box as the keyword. An empty box shows a prompt. A few exact reserved words open
	 * other activities, switch the test player, or flip the detail-page web preference with a
	 * toast; one of them is matched ignoring case and surrounding spaces. Any other word is saved
	 * to history before requestTabs(3) fetches the tabs, so it is stored even if that request
	 * fails.
	 */
	private void submitSearch() {
		keyword = searchInput.getText().toString();
		BiAgent.onEvent(this, "btn_search", keyword,1);
		// prompt for a keyword if the input is empty
		if (TextUtils.isEmpty(keyword)) {
			new MessageDialog(appContext).showMessage(getString(R.string.plz_input_search_key),
					0);
		} else if("TYSXDEBUG".equals(keyword)){
			Intent intentDebugInfo = new Intent(this, DebugInfoActivity.class);
			startActivity(intentDebugInfo);
		} else if("TYSXBACKDOOR".equalsIgnoreCase(keyword.trim())){
			Intent intentBackDoor = new Intent(this, BackdoorActivity.class);
			startActivity(intentBackDoor);
		} else if("TYSXCHECK".equals(keyword)){
			Intent intentCheckInfo = new Intent(this, CheckInfoActivity.class);
			startActivity(intentCheckInfo);	
		} else if("TYSXJSCHECK".equals(keyword)){
			Intent jsCheckInfo = new Intent(this, CheckJsActivity.class);
			startActivity(jsCheckInfo);	
		} else if("TYSXCHECKWEB".equals(keyword)){
			Intent checkWebInfo = new Intent(this, CheckWebActivity.class);
			startActivity(checkWebInfo);		
		} else if("TYSXVLC".equals(keyword)){
			PlayerFactory.switchPlayerForTest(this.getApplicationContext());
		} else if("TYSXDETAILWEB".equals(keyword)){
			if("on".equalsIgnoreCase(AppPrefs.getDetailWebSwitch())){
				AppPrefs.setDetailWebSwitch("off");
				Toast.makeText(appContext, "关闭点播详情页Web开关", Toast.LENGTH_SHORT).show();
			} else{
				AppPrefs.setDetailWebSwitch("on");
				Toast.makeText(appContext, "打开点播详情页Web开关", Toast.LENGTH_SHORT).show();
			}
		}else {
			// store search history
			SearchHistory history = new SearchHistory();
			history.setContext(keyword);
			historyDao.saveHistory(history);
			requestTabs(3);

		}

	}

	/**
	 * request tabs str, according to which do search based, result show on the
	 * fragment viewpager
	 */
	public void requestTabs(int searchType) {
		// Fetches the tab list asynchronously, reading keyword and productId when the response
		// arrives. Success gives a "全部" tab with area type "0" plus one tab per entry of the first
		// category, but only when that category has data and categoryType 1; for example, three
		// entries give four tabs. A failure shows results with the "全部" tab alone. A null entity
		// shows an error dialog, and other shapes show nothing.
		requestSender.requestStaticData("/ak4G/2015xz/xss/index.json", new ResponseCallback<CategoryStaticEntity<ArrayList<CategoryBean>>>() {

			@Override
			public void onRequestSuccess(int taskId, CategoryStaticEntity<ArrayList<CategoryBean>> entity) {
				handleSuccess(taskId, entity);
			}
			
			public void handleSuccess(
					int taskId,
					CategoryStaticEntity<ArrayList<CategoryBean>> entity) {
				if (entity != null) {
					ArrayList<CategoryBean> categories = entity.getCategorys();
					if (!CollectionUtils.isEmpty(categories)) {
						if (categories.get(0).getData() != null && categories.get(0).getCategoryType() == 1) {
							List<StaticBean> data = categories.get(0).getData();
							// Cleared before refilling, so repeated searches do not stack tabs
							// from earlier responses.
							resultTabs.clear();
							LiveInteractTab allTab = new LiveInteractTab();
							allTab.setAreaType("0");
							allTab.setName("全部");
							allTab.setContent(keyword);
							allTab.setSeachType(searchType);
							allTab.setProductId(productId);
							resultTabs.add(allTab);
							for (StaticBean bean: data){
								LiveInteractTab item = new LiveInteractTab();
								item.setSeachType(searchType);
								item.setAreaType(bean.getClickParam());
								item.setName(bean.getTitle());
								item.setContent(keyword);
								item.setProductId(productId);
								resultTabs.add(item);
							}
							showResult();
						}
					}
				} else {
					new MessageDialog(appContext).showMessage(
							appContext.getResources()
									.getString(R.string.unknow), 1);
				}
			}

			@Override
			public void onRequestFail(int taskId, Response result) {
				resultTabs.clear();
				LiveInteractTab allTab = new LiveInteractTab();
				allTab.setAreaType("0");
				allTab.setName("全部");
				allTab.setContent(keyword);
				allTab.setSeachType(searchType);
				allTab.setProductId(productId);
				resultTabs.add(allTab);
				showResult();
			}});
	}

	/** Puts the word picked from a list in the box as the keyword. */
	public void setSearchKeyword(String word) {
		// Setting the text fires the watcher, so callers that want no suggestions clear
		// handleTextChange or isTyping first. The word must not be null, since its length is read
		// to place the cursor at the end.
		keyword = word;
		searchInput.setText(word);
		searchInput.setSelection(word.length());
	}

	/** Searches the keyword: searchType 1 for a hot word, 2 for a suggestion, 3 for a typed word or a history entry. */
	public void startSearch(int searchType) {
		// requestTabs returns before its response, so enterSearchMode switches the label to cancel
		// first and the results appear when the tabs arrive.
		requestTabs(searchType);
		enterSearchMode(keyword);
	}

	public void onNoOp() {
		// DO NOTHING;
	}

	/**
	 * A non-null response is stored in categoryEntity, and MSG_CATEGORIES_LOADED is posted so
	 * buildCategoryList runs on the handler. A failure or a null response leaves the list unbuilt.
	 */
	private void loadCategoryItems() {
		new SearchRequesterImpl().requestStaticData(
				"/clt4/home/clt4/search/sscpb/index.json",
				new ResponseCallback<BaseEntity<ArrayList<CategoryItemInfo>>>() {

					@Override
					public void onRequestSuccess(int taskId,
							BaseEntity<ArrayList<CategoryItemInfo>> entity) {
						handleSuccess(taskId, entity);
					}
					
					public void handleSuccess(
							int taskId,
							BaseEntity<ArrayList<CategoryItemInfo>> entity) {
						if (entity != null) {
							categoryEntity = entity;
							messageHandler
									.sendEmptyMessage(MSG_CATEGORIES_LOADED);
						}
					}

					@Override
					public void onRequestFail(int taskId, Response result) {
					}
				});
	}

	/**
	 * Appends the server categories, or falls back to a fixed list of 23 name and id pairs if none
	 * arrived. After sorting with CategoryItemComparator, a "全部" item with a null id is put in
	 * front wherever sorting placed the rest. With the fallback, the list ends with 24 items,
	 * including a second "全部" with id "0".
	 */
	private void buildCategoryList() {
		if (categoryEntity != null) {
			if (null != categoryEntity.getData()) {
				categoryItems.addAll(categoryEntity.getData());
			}
		}
		if (categoryItems.size() <= 0) {
			categoryItems.add(new CategoryItemInfo("全部", "0"));
			categoryItems.add(new CategoryItemInfo("怀旧经典", "53"));
			categoryItems.add(new CategoryItemInfo("预告", "54"));
			categoryItems.add(new CategoryItemInfo("幕后花絮", "55"));
			categoryItems.add(new CategoryItemInfo("其他", "67"));
			categoryItems.add(new CategoryItemInfo("天翼搜狐院线", "185"));
			categoryItems.add(new CategoryItemInfo("动作", "3"));
			categoryItems.add(new CategoryItemInfo("喜剧", "12"));
			categoryItems.add(new CategoryItemInfo("爱情", "11"));
			categoryItems.add(new CategoryItemInfo("恐怖", "36"));
			categoryItems.add(new CategoryItemInfo("伦理", "49"));
			categoryItems.add(new CategoryItemInfo("惊悚", "50"));
			categoryItems.add(new CategoryItemInfo("战争", "51"));
			categoryItems.add(new CategoryItemInfo("剧情", "43"));
			categoryItems.add(new CategoryItemInfo("悬疑", "37"));
			categoryItems.add(new CategoryItemInfo("奇幻", "38"));
			categoryItems.add(new CategoryItemInfo("科幻", "42"));
			categoryItems.add(new CategoryItemInfo("灾难", "57"));
			categoryItems.add(new CategoryItemInfo("动画", "40"));
			categoryItems.add(new CategoryItemInfo("歌舞", "39"));
			categoryItems.add(new CategoryItemInfo("武侠", "52"));
			categoryItems.add(new CategoryItemInfo("纪录片", "41"));
			categoryItems.add(new CategoryItemInfo("冒险", "73"));
		}

		Collections.sort(categoryItems, new CategoryItemComparator());

		// make all channel appear on the first position any way
		ArrayList<CategoryItemInfo> tmp = new ArrayList<CategoryItemInfo>();
		tmp.addAll(categoryItems);
		categoryItems.clear();
		categoryItems.add(new CategoryItemInfo("全部", null));
		categoryItems.addAll(tmp);
		tmp.clear();

	}

	/**
	 * Asks the system recognizer for up to six free-form matches under REQUEST_SPEECH. If no
	 * activity handles the intent, a dialog offers to open the store page of a voice search app;
	 * only its left button acts. If the store itself is missing, a second message is shown.
	 */
	private void startVoiceSearch() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 6);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					getString(R.string.speech_start));
			startActivityForResult(intent, REQUEST_SPEECH);
		} catch (ActivityNotFoundException e) {
			// no recognizer installed, offer to open the market page
			new MessageDialog(appContext).showDialog(
					getString(R.string.speech_recognition),
					getString(R.string.speech_unavailable),
					getString(R.string.ok),
					getString(R.string.cancel),
					new MessageDialog.ButtonClickListener() {

						@Override
						public void btnRightClickListener(View v) {
						}

						@Override
						public void btnNeutralClickListener(View v) {
						}

						@Override
						public void btnLeftClickListener(View v) {
							try {
								Intent marketIntent = new Intent(Intent.ACTION_VIEW);
								marketIntent.setData(Uri.parse("market://details?id=com.google.android.voicesearch"));
								appContext.startActivity(marketIntent);
							} catch (ActivityNotFoundException ex) {
								new MessageDialog(appContext).showMessage(
										appContext.getString(R.string.share_remain), 0);
							}
						}

						@Override
						public void btnCloseClickListener(View v) {
						}
					}, true);
		}
	}

	/**
	 * Switches to cancel mode: the label shows the cancel text and searchMode becomes 0, so the
	 * next label click leaves the results instead of searching. A null or empty word keeps the
	 * current keyword, which is how onClick calls it after submitSearch has set it.
	 */
	public void enterSearchMode(String word) {
		if (!StringUtils.isEmpty(word)) {
			keyword = word;
		}
		clearButton.setVisibility(View.GONE);
		searchLabel.setText(appContext.getString(R.string.search_cancel));
		inputFocused = false;
		searchMode = 0;
		if (originalFragment != null) {
			originalFragment.showContent();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:

			// Label clicks are dropped while MiscUtils reports rapid clicking. In search mode,
			// shouldProcessClick also drops a second submit within 500 ms.
			if (!MiscUtils.isRapidClick()) {
				MiscUtils.hideKeyboard(v);

				if (searchMode == 1) {
					
					if (shouldProcessClick()) {
						submitSearch();
						// if input is not empty, switch to cancel mode
						if (!"".equals(searchInput.getText().toString())) {
							enterSearchMode(null);
						}
					}
					
				} else if (searchMode == 0) {
					// In cancel mode the label first returns to search. The screen then finishes
					// if it was started from an area code or the panel is already showing;
					// otherwise it clears the box and goes back to the panel.
					searchMode = 1;
					searchLabel.setText(appContext.getString(R.string.search));

					if(true == fromAreaCode){
						MiscUtils.hideKeyboard(v);
						removeFragments();
						finish();
					}else{
						if (!showingOriginal) {
							searchInput.setText("");
							showSearchOriginal();
						
						} else {
							removeFragments();
							finish();
						}
					}	
				}
			}

			break;

		// Follows the same rules as cancel, after closing the suggestion popup.
		case R.id.btn_search_back:
			dismissPopup();
			
			if(true == fromAreaCode){
				MiscUtils.hideKeyboard(v);
				removeFragments();
				finish();
			}else{
				MiscUtils.hideKeyboard(v);

				if (!showingOriginal) {
					searchInput.setText("");
					showSearchOriginal();
				
				} else {
					removeFragments();
					finish();
				}
			}		
			break;

		// With an empty box, the voice recognizer starts and the box takes focus. With text, the
		// button submits it as the label does, then clears the box and hasText.
		case R.id.btn_search_voice:
			if (!hasText) {
				startVoiceSearch();
				requestInputFocus();
			} else {
				submitSearch();
				showingOriginal = false;
				searchInput.setText("");
				hasText = false;

			}
			break;
		// Clearing the box fires the watcher with empty text, which hides the clear button through
		// onInputChanged.
		case R.id.btn_search_clear_input:
			if (hasText && !TextUtils.isEmpty(searchInput.getText())) {
				searchInput.setText("");
			}
			break;
		}

	}

	private void loadUpIcon() {
		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_triangle_up);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
	}

	private void loadDownIcon() {
		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_triangle_down);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
	}

	/**
	 * Accepts a click when none has been accepted yet or more than 500 ms have passed since the
	 * last accepted one; only accepted clicks move lastClickTime. Example: a click accepted at
	 * 1000 causes one at 1300 to be rejected (300 ms), while one at 1600 is accepted (600 ms) and
	 * becomes the new mark.
	 */
	private boolean shouldProcessClick() {
		boolean retFlag = true;
		if (lastClickTime == -1
				|| (System.currentTimeMillis() - lastClickTime > 500)) {
			retFlag = true;
			lastClickTime = System.currentTimeMillis();
		} else {
			retFlag = false;
		}
		return retFlag;
	}

	/**
	 * Removes whichever fragments exist in one transaction before the screen finishes, using
	 * commit rather than the state-loss variant.
	 */
	private void removeFragments() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (originalFragment != null)
			transaction.remove(originalFragment);
		if (resultFragment != null)
			transaction.remove(resultFragment);
		transaction.commit();
	}

	/**
	 * Back after an area-code start finishes the screen. Back while results show removes the
	 * result fragment and returns to the panel in search mode, consuming the key. Back on the
	 * panel finishes and also passes the key to the base class. A non-back key finishes the screen
	 * when it came from a notification; otherwise it goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean consumed = true;
		if(true == fromAreaCode && keyCode == KeyEvent.KEYCODE_BACK){
			removeFragments();
			finish();
		}else if (keyCode == KeyEvent.KEYCODE_BACK && !showingOriginal) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (resultFragment != null) {
				transaction.remove(resultFragment);
				transaction.commit();
			}
			searchMode = 1;
			searchLabel.setText(appContext
					.getString(R.string.search));
			searchInput.clearFocus();
			searchInput.setText("");
			showSearchOriginal();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && showingOriginal) {
			finish();
			consumed = super.onKeyDown(keyCode, event);
		} else if (fromNotification) {
			removeFragments();
			finish();
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	private void initHandler() {
		// The Handler binds to the looper of the thread running onCreate, so its messages run
		// there. MSG_SET_INPUT ignores empty text. TRANSITION_MODE closes the popup, clears focus
		// and puts the selected content in the box.
		messageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_LOAD_DATA:
					loadCategoryItems();
					break;
				case MSG_CATEGORIES_LOADED:
					buildCategoryList();
					break;
				case MSG_SET_INPUT:
					String input = (String) msg.obj;
					if (!TextUtils.isEmpty(input)) {
						searchInput.setText(input);
						searchInput.setSelection(input.length());
					}
					break;
				case SearchActivity.TRANSITION_MODE:
					dismissPopup();

					Bundle bundle = new Bundle();
					bundle = msg.getData();

					String itemContent = bundle.getString(SELECT_CONTENT_KEY);
					// clear focus of a editView
					searchInput.clearFocus();
					searchInput.setText(itemContent);
					break;
				default:
					break;
				}

			}

		};
	}

	/**
	 * Inflates the suggestion list and wraps it in a non-focusable popup that takes the box's
	 * width at this moment and wraps its content height. Outside touches may dismiss it, with an
	 * empty BitmapDrawable set as its background.
	 */
	private void initPopup() {

		LayoutInflater layoutInflater = LayoutInflater.from(appContext);
		View pw_view = layoutInflater.inflate(R.layout.search_input_content,
				null);
		inputListView = (ListView) pw_view.findViewById(R.id.lv_search_input);
		inputAdapter = new com.zalvafen.video.vr.adapter.SearchThinkAdapter(appContext,
				inputWords);
		inputListView.setAdapter(inputAdapter);

		popupWindow = new PopupWindow(pw_view, searchInput.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Closes a popup that is already showing before showing it again just under the box, one pixel
	 * up.
	 */
	public void showPopup() {

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// 带偏移显示
		popupWindow.showAsDropDown(searchInput, 0, -1);
	}

	/**
	 * popupWindow must not be null here; onDestroy calls this before clearing the field.
	 */
	private void dismissPopup() {
		popupWindow.dismiss();
		popupHidden = true;
	}

	/**
	 * False after showResult hides the panel. The next non-empty text in onInputChanged sets it
	 * back and shows the panel again.
	 */
	private boolean originalVisible = true;

	/**
	 * Non-empty text requests suggestions only while searchEnabled is true, and brings the panel
	 * back if results were showing. Empty text hides the clear button and restores the panel's
	 * default content. Example: after results show, typing "a" sets originalVisible, requests
	 * words for "a" and calls showSearchOriginal.
	 */
	public void onInputChanged(String inputStr) {
		if (inputStr.length() > 0) {
			if (searchEnabled) {
				if (originalVisible) {
					requestSearchWords(inputStr);
				} else {
					originalVisible = true;
					requestSearchWords(inputStr);
					showSearchOriginal();
				}
			}

		} else if (inputStr.length() == 0) {
			clearButton.setVisibility(View.GONE);
			if (originalFragment != null) {
				originalFragment.showContent();
			}
		}

	}

	/**
	 * Asks for up to SEARCH_WORD_LENGTH words for the text and productId. On a reply with words,
	 * inputWords is replaced by them and handed to the panel only if the box still holds text, so
	 * a reply that arrives after the box was cleared leaves the panel alone. Failures are only
	 * logged.
	 */
	private void requestSearchWords(String inputStr) {
		Bundle bundle = new Bundle();
		bundle.putString("search_word", inputStr);
		bundle.putInt("search_word_length", SEARCH_WORD_LENGTH);
		searchRequester.requestSearchWords(inputStr, SEARCH_WORD_LENGTH, productId,
				new ResponseCallback<BaseEntity<ArrayList<SearchWord.SearchInfo>>>() {

					@Override
					public void onRequestSuccess(
							int taskId,
							BaseEntity<ArrayList<SearchWord.SearchInfo>> entity) {
						handleSuccess(taskId, entity);
					}

					public void handleSuccess(
							int taskId,
							BaseEntity<ArrayList<SearchWord.SearchInfo>> entity) {
						if (null != entity) {
							if (!CollectionUtils.isEmpty(entity.getInfo())) {
								ArrayList<String> content = new ArrayList<String>();
								for (SearchWord.SearchInfo info : entity.getInfo()) {
									content.add(info.getWord());
								}
								if (!CollectionUtils.isEmpty(content)) {

									// show the relative key word get from the
									// server
									if (!CollectionUtils.isEmpty(inputWords)) {
										inputWords.clear();
									}
									inputWords.addAll(content);
									if (!StringUtils.isEmpty(searchInput.getText()
											.toString()) && originalFragment != null) {
										originalFragment
												.showRelativeWords(inputWords);
									}
								} else if (originalFragment != null) {
									originalFragment.showContent();
								}
							}
						}
					}

					@Override
					public void onRequestFail(int taskId, Response response) {
						Logger.debug(TAG,
								"Code :" + response.getCode() + "Msg :"
										+ response.getMsg());
					}

				});

	}

}
