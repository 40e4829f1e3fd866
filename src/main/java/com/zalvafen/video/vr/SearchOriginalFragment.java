/*
 * Fragment for the initial search screen, showing a grid of hot words fetched by a remote request,
 * the locally stored search history, and a list of related suggestions that can take the place of
 * both. onCreateView finds the views, creates the Handler and queues the init message, which shows
 * loading and starts the hot-word request; it then reads history from the ORM DAO right away. The
 * request callbacks store the result in hotWords and post a message, so the grid is rebuilt inside
 * handleMessage. Hot words, history rows and keyword messages all write into the host's search
 * EditText, which setSearchInput must supply before the view is built. The database helper
 * obtained in onCreate is released in onDestroy.
 */
package com.zalvafen.video.vr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.search.SearchRequesterImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.HistoryAdapter;
import com.zalvafen.video.vr.adapter.SearchHotWordsAdapter;
import com.zalvafen.video.vr.adapter.SearchThinkAdapter;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.HotWordInfo;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.SearchHistory;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.db.HistoryDao;
import com.zalvafen.video.vr.fragment.BaseFragment;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MessageDialog.ButtonClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Description : 搜索初始化显示页面，包含热词、历史记录、猜你想搜
 */
@SuppressLint("ValidFragment")
public class SearchOriginalFragment extends BaseFragment implements
        OnClickListener {

    /** 设置搜索框文字 */
    private static final int MSG_SET_KEYWORD = 0x1001;
    /** 标签 */
    private final String tag = SearchOriginalFragment.class.getSimpleName();

    /** 主视图 */
    private RelativeLayout contentLayout;
    /** 热词列表布局 */
    private LinearLayout hotWordContainer;
    /** 热词列表 */
    private MyGridView hotWordGrid;

    /** 搜索框 */
    private EditText searchInput;
    /** 猜你想搜列表 */
    private List<String> relativeWords = new ArrayList<String>();
    /**
     * Shown instead of contentLayout while suggestions are displayed; showRelativeWords and
     * showContent switch between the two.
     */
    private ListView relativeList;

    /** 自定义的Dialog */
    private MessageDialog dialog;
    /** 上下文 */
    private Context hostActivity;
    /** 初始化 */
    private final int msgInit = 0;
    /** 获取热词成功 */
    private final int msgHotWordsLoaded = 1;
    /** 获取热词失败 */
    private final int msgHotWordsFailed = 3;
    /** Handler */
    private Handler messageHandler;
    /**
     * When true, the next hot-word result message (success or failure) also shows a toast; both
     * cases reset it to false, so it applies to one result only.
     */
    private boolean showToastOnResult;

    /** ORM数据库连接工具 */
    private OrmLiteSqliteOpenHelper dbHelper;
    /** ORM数据库操作DAO */
    private HistoryDao historyDao;

    /** 热词列表 */
    private LinkedList<HotWordInfo> hotWordList = new LinkedList<HotWordInfo>();

    /** 历史记录列表 */
    private LinkedList<String> historyKeywords = new LinkedList<String>();
    /** 本地数据库查询出来的原始数据 */
    private List<SearchHistory> searchHistories;

    /** 历史记录列表页面 */
    private ListView historyList;
    /** 热词数据适配器 */
    private SearchHotWordsAdapter hotWordAdapter;
    /** 历史记录数据适配器 */
    private HistoryAdapter historyAdapter;
    /** 猜你想搜数据适配器 */
    private SearchThinkAdapter relativeAdapter;
    /** 热词数据源 */
    private BaseEntity<ArrayList<HotWordInfo>> hotWords;
    /** 清除历史记录按钮 */
    public TextView clearHistoryView;

    /**
     * Required before onCreateView, because loadHistory reads this box's text whenever history
     * rows exist and would throw on null; hot-word clicks, history clicks and MSG_SET_KEYWORD all
     * write into it.
     */
    public void setSearchInput(EditText searchInput) {
        this.searchInput = searchInput;
    }

    /**
     * 设置搜索框的历史记录
     *
     * @param historyKeywords 历史记录
     */
    public void setHistoryKeywords(LinkedList<String> historyKeywords) {
        // Keeps the caller's list itself, so the next loadHistory clears and refills the caller's
        // list in place.
        this.historyKeywords = historyKeywords;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a Context but cast to SearchActivity in loadHistory, so the host must be that
        // activity whenever history exists.
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从数据库工具获得数据库连接
        dbHelper = OpenHelperManager.getHelper(
                getActivity().getBaseContext(), RichMediaDbHelper.class);
        // 操作数据库的DAO
        historyDao = new HistoryDao(dbHelper);

        // Single dialog reused for every clear-history confirmation; onClick checks isShowing so a
        // second tap does not open another one.
        dialog = new MessageDialog(hostActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_original_new, container, false);
        hotWordGrid = (MyGridView) view.findViewById(R.id.lv_search_hot);
        historyList = (ListView) view.findViewById(R.id.lv_search_history);
        relativeList = (ListView) view.findViewById(R.id.lv_search_relative);

        clearHistoryView = (TextView) view
                .findViewById(R.id.tv_search_clearhis);
        contentLayout = (RelativeLayout) view
                .findViewById(R.id.rl_search_content);
        hotWordContainer = (LinearLayout) view.findViewById(R.id.ll_serach_hot);
        clearHistoryView.setOnClickListener(this);

        setContentLayout(contentLayout);
        // The Handler must exist before the next line posts to it; the init message is queued and
        // handled only after this method returns, whereas loadHistory below runs synchronously.
        initHandler();
        // 初始化数据
        messageHandler.sendEmptyMessage(msgInit);
        // 初始化显示历史纪录
        loadHistory();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Undoes showRelativeWords, hiding the suggestions and bringing back the hot-word/history
     * content.
     */
    public void showContent() {
        relativeList.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty result changes nothing, so the previous view stays; otherwise the adapter,
     * created once, stays bound to relativeWords, which is cleared and refilled in place so
     * notifyDataSetChanged picks up the new items.
     */
    public void showRelativeWords(List<String> result) {
        if (null != result && result.size() > 0) {
            relativeWords.clear();
            relativeWords.addAll(result);
            relativeList.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            if (null == relativeAdapter) {
                relativeAdapter = new SearchThinkAdapter(hostActivity, relativeWords);
                relativeList.setAdapter(relativeAdapter);
            } else {
                relativeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 请求热词
     */
    private void requestHotWords() {
        String urlString = "/clt4/4G/ak4goct/qt/ss/ssgjz/index.json";
        new SearchRequesterImpl()
                .request(urlString, new ResponseCallback() {
                    @Override
                    public void onRequestSuccess(int requestCode, Object o) {
                        // Unchecked cast: only the BaseEntity type is checked at runtime, so any
                        // other object type throws ClassCastException here.
                        BaseEntity<ArrayList<HotWordInfo>> result = (BaseEntity<ArrayList<HotWordInfo>>) o;
                        if (null != result && null != result.getData()) {
                            hotWords = result;
                            // The ppvid of the first hot word goes into the UserSession singleton,
                            // but only when the list is non-empty and its first entry is non-null.
                            if (!CollectionUtils.isEmpty(hotWords.getData())
                                    && null != hotWords.getData().get(0)) {
                                UserSession.getInstance().setPpvid(
                                        hotWords.getData().get(0).getPpvid());
                            }
                            // The grid is not touched in the callback; showHotWords runs later
                            // from handleMessage.
                            messageHandler.sendEmptyMessage(msgHotWordsLoaded);
                        } else {
                            // A null entity or null data is treated like a failure (loading
                            // hidden, hot words hidden, empty view filled with the page title or
                            // "") but posts no message, so no toast appears.
                            hideLoading();
                            hotWordContainer.setVisibility(View.GONE);
                            showEmptyView(StringUtils.format(
                                    hostActivity
                                            .getString(R.string.empty),
                                    TextUtils.isEmpty(getPageTitle()) ? "" : getPageTitle()));
                        }
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                        hideLoading();
                        hotWordContainer.setVisibility(View.GONE);
                        showEmptyView(StringUtils.format(
                                hostActivity
                                        .getString(R.string.empty),
                                TextUtils.isEmpty(getPageTitle()) ? "" : getPageTitle()));
                        // Posted after the empty view is shown; the handler for it only shows a
                        // toast and resets the flag.
                        messageHandler.sendEmptyMessage(msgHotWordsFailed);
                    }
                });
    }

    /**
     * 在热词列表显示数据
     */
    private void showHotWords() {
        hideLoading();
        hideEmptyView();
        hotWordContainer.setVisibility(View.VISIBLE);
        // 先清理数据，再添加
        if (hotWordList != null && !hotWordList.isEmpty()) {
            hotWordList.clear();
        }
        if (hotWords != null) {
            hotWordList.addAll(hotWords.getData());
        }
        if (null != hotWordList && hotWordList.size() > 0) {
            // A new adapter is built on every call, so earlier state from a previous result is
            // discarded.
            hotWordAdapter = null;
            hotWordAdapter = new SearchHotWordsAdapter(hostActivity, hotWordList,
                    searchInput);
            hotWordGrid.setAdapter(hotWordAdapter);
            hotWordGrid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                        int position, long itemId) {
                    String data = hotWordList.get(position).getKeyword();
                    searchInput.setText(data);
                    searchInput.setSelection(data.length());
                }
            });
            hotWordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化显示历史纪录
     */
    public void loadHistory() {
        // queryAll's order is reversed, so the last row it returns comes first: rows [x, y, z]
        // become [z, y, x] and z is what fills an empty search box.
        try {
            historyKeywords.clear();
            // A null result throws in Collections.reverse and is caught below; keywords are
            // already cleared by then, and searchHistories keeps whatever it held before.
            searchHistories = historyDao.queryAll();
            Collections.reverse(searchHistories);
            Logger.debug(tag, "History = " + searchHistories.toString());
            if (!CollectionUtils.isEmpty(searchHistories)) {
                for (SearchHistory history : searchHistories) {
                    if (null != history && !TextUtils.isEmpty(history.getContext())) {
                        historyKeywords.add(history.getContext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tested on the raw rows, not historyKeywords, so rows whose text is empty still show the
        // clear button even when no keyword was added.
        if (null != searchHistories && searchHistories.size() > 0) {
            clearHistoryView.setVisibility(View.VISIBLE);
            // Only an empty box is prefilled; the activity's handleTextChange is set to false
            // before setText, and focus is then cleared.
            if (("").equals(searchInput.getText().toString())) {
                ((SearchActivity) hostActivity).handleTextChange = false;
                searchInput.setText(searchHistories.get(0).getContext());
                searchInput.clearFocus();
            }
            // Rebuilt on each call and handed the clear button.
            historyAdapter = new HistoryAdapter(hostActivity, historyKeywords,
                    searchInput);
            historyAdapter.setClearHistoryView(clearHistoryView);
            historyList.setAdapter(historyAdapter);
            historyList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                        int position, long id) {
                    // Position indexes historyKeywords, the same list the adapter shows; the
                    // cursor is moved to the end only for non-empty text.
                    String data = historyKeywords.get(position);
                    searchInput.setText(data);
                    if (!TextUtils.isEmpty(data)) {
                        searchInput.setSelection(data.length());
                    }
                }
            });
        } else {
            clearHistoryView.setVisibility(View.GONE);
        }
    }

    /**
     * 清除历史记录
     */
    private void clearHistory() {
        // Deletes exactly the rows read by the last loadHistory; the on-screen list is cleared
        // only when the DAO reports success, so on failure the keywords remain.
        if (historyKeywords.size() > 0) {
            if (historyDao.deleteAll(searchHistories)) {
                historyKeywords.clear();
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_search_clearhis:
            // Only the right button acts: the clear button is hidden first, whether or not the
            // deletion then succeeds; the other buttons just close the dialog.
            if (!dialog.isShowing()) {
                dialog.showConfirmDialog(new ButtonClickListener() {
                    @Override
                    public void btnRightClickListener(View view) {
                        clearHistoryView.setVisibility(View.GONE);
                        clearHistory();
                    }

                    @Override
                    public void btnNeutralClickListener(View view) {
                    }

                    @Override
                    public void btnLeftClickListener(View view) {
                    }

                    @Override
                    public void btnCloseClickListener(View view) {
                    }
                });
            }
            break;
        default:
            break;
        }
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Built in onCreateView, so this Handler uses the main thread's looper and every message
        // below runs on the UI thread; msgInit and the other final int fields have constant
        // initializers, which lets them serve as case labels.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Initial step: hot words are hidden and loading is shown until the request
                // answers with msgHotWordsLoaded or msgHotWordsFailed.
                case msgInit:
                    hotWordContainer.setVisibility(View.GONE);
                    showLoading();
                    requestHotWords();
                    break;
                case msgHotWordsLoaded:
                    showHotWords();
                    if (showToastOnResult) {
                        new MessageDialog(hostActivity).showToast(hostActivity.getResources()
                                .getString(R.string.get_hotwords_success),
                                Toast.LENGTH_SHORT);
                    }
                    showToastOnResult = false;
                    break;
                case msgHotWordsFailed:
                    if (showToastOnResult) {
                        new MessageDialog(hostActivity).showToast(hostActivity.getResources()
                                .getString(R.string.get_hotwords_fail),
                                Toast.LENGTH_SHORT);
                    }
                    showToastOnResult = false;
                    break;
                // msg.obj must be a String; null or empty text is ignored, otherwise it is written
                // to the box with the cursor at the end.
                case MSG_SET_KEYWORD: {
                    String content = (String) msg.obj;
                    if (!TextUtils.isEmpty(content)) {
                        searchInput.setText(content);
                        searchInput.setSelection(content.length());
                    }
                    break;
                }
                default:
                    break;
                }
            }
        };
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with OpenHelperManager.getHelper in onCreate; the reference is cleared so this
        // fragment no longer holds the helper.
        OpenHelperManager.releaseHelper();
        dbHelper = null;
    }
}
