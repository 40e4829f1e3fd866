/*
 * Builds and fills the pages of a ViewPager on a video detail screen: each tab in the supplied
 * list starts as a loading page, sends one request chosen by its area type, and is redrawn from
 * the response. Pages are kept in viewCache by position. Every request callback ends in
 * onTabDataLoaded, which stores the response on the tab, marks it COMPLETED and calls
 * notifyDataSetChanged; because getItemPosition returns POSITION_NONE, the pager then runs
 * instantiateItem and getTabView again for every page. The details tab publishes the cover, title
 * and series count that the episode and album tabs read, and those two tabs draw only once
 * detailShown is set. The comment tab pages through comments in a pull-to-refresh list and drives
 * the host activity's comment panel and send button through uiHandler messages.
 */
package com.zalvafen.video.vr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.comment.DataSource;
import com.zalvafen.callback.comment.DefaultDataSource;
import com.zalvafen.callback.content.request.ContentRequester;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.callback.list.ListRequester;
import com.zalvafen.callback.list.ListRequesterImpl;
import com.zalvafen.callback.subscription.SubscriptionManager;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.VideoDetailNewActivity;
import com.zalvafen.video.vr.asynctasks.AddCommentNewTask;
import com.zalvafen.video.vr.beans.CommentInfo;
import com.zalvafen.video.vr.beans.Comment_v2;
import com.zalvafen.video.vr.beans.LiveInteractTab;
import com.zalvafen.video.vr.beans.NewLiveInteractNavigation;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.SeriesBean;
import com.zalvafen.video.vr.beans.VideoBeans;
import com.zalvafen.video.vr.beans.VideoDetailItem;
import com.zalvafen.video.vr.beans.VideoEntity;
import com.zalvafen.video.vr.beans.staticbean.StaticBean;
import com.zalvafen.video.vr.fragment.adapter.CommentAdapter;
import com.zalvafen.video.vr.listener.ItemCallback;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.InputUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.ResizeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the pager's adapter, as the click listener for the activity's send button, the
 * download entry and the channel button, and as the pull-to-refresh listener for the comment list.
 * Its context must be a VideoDetailNewActivity, because the constructor and several handlers cast
 * it to that type.
 */
public class VideoDetailPagerTabAdapter extends PagerAdapter implements View.OnClickListener, com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = VideoDetailPagerTabAdapter.class.getSimpleName();

    /**
     * The constructor replaces this with the caller's own list. Each tab's status, areaType,
     * refreshType, bound data and needLoad flag decide what getTabView draws for that position.
     */
    private List<NewLiveInteractNavigation.LiveInteractNewTab> tabs = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>();
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * These values are what a tab's areaType holds. onTabDataLoaded switches a tab to AREA_ERROR
     * when a request fails and keeps the original type in the tab's refreshType.
     */
    public class AreaType {
        public static final int AREA_EPISODE = 100;
        public static final int AREA_DETAIL = 101;
        public static final int AREA_RELATED = 102;
        public static final int AREA_VARIETY = 103;
        public static final int AREA_SPECIAL = 104;
        public static final int AREA_ERROR = 105;
        public static final int AREA_COMMENT = 106;
    }

    /**
     * Item click callback passed to every series, album and related-video adapter this class
     * builds.
     */
    private ItemCallback itemClickCallback;

    // 点击某条评论进行回复
    ItemCallback commentCallback = new ItemCallback() {
        @Override
        public void onItemClick(Bundle bundle) {
            Logger.debug(TAG, "bundle-->" + bundle.toString());
            commentPanel.setVisibility(View.VISIBLE);
            InputUtils.showSoftInput(commentEditText);
            commentEditText.requestFocus();
            commentEditText.setText("");
            bundle.putInt("commentType", 1);
            bundle.putString("productId", productId);
            bundle.putString("title", title2);
            bundle.putString("rid", parentContentId);
            commentBundle = bundle;
            Logger.debug(TAG, "-->child comment onclick");
        }
    };

    /**
     * Passed to requestSeries together with PAGE_REQUEST_LIMIT as its two numeric arguments.
     */
    private static final int DEFAULT_PAGE_SIZE = 1;
    private static final int PAGE_REQUEST_LIMIT = 1000;

    /**
     * Built in getTabView for the loading page, holding its progress bar and this adapter.
     */
    public class LoadingHolder {
        public ProgressBar progressBar;
        public VideoDetailPagerTabAdapter adapter;
    }

    private static final int DETAIL_COLUMN_COUNT = 6;
    /**
     * Passed as the count argument of both the related-video and the variety list requests.
     */
    private static final int LIST_COLUMN_COUNT = 6;

    private static final int SORT_ORDER_NEWEST = 3;
    private static final int SORT_ORDER_OLDEST = 5;
    private static final int DEFAULT_SORT_POSITION = 0;

    /**
     * Maps a pager position to the view currently used for it. A TRUE_FLAG tag on a cached view
     * marks that its content layout is already inflated and filled. A null tag makes getTabView
     * inflate the layout again; clearViewCache and the error page's retry click rely on this.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    /**
     * Set in the episode and album branches: true when the total in the list response equals
     * seriesTotal from the details, false otherwise.
     */
    private boolean allLoaded = false;

    /**
     * Rebuilt from scratch each time the episode page is drawn, so settings applied to an older
     * instance are lost. refreshTabAdapter and setSelectedPosition reach the current one through
     * this field.
     */
    public SeriesGridAdapter tabAdapter = null;// 分集列表的adapter
    private SeriesListAdapter seriesAdapter = null;// 专辑列表的adapter

    private OnListLoadedListener listListener;
    private OnDetailLoadedListener detailListener;

    private String cover;// 封面图片
    private String parentFolderId;
    private String siteFolderId;
    private String parentSiteFolderId;

    /**
     * Read from the details response and compared with the list total in the episode and album
     * branches to choose reversed or natural order.
     */
    private int seriesTotal;// 通过详情字段获取的当前节目总集数

    public boolean isAllLoaded() {
        return allLoaded;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    private String folderId;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * Static, so every instance of this adapter shares the value. The details branch sets it from
     * the current episode count whenever that count is non-zero.
     */
    public static int getSortPosition() {
        return sortPosition;
    }

    public void setSortPosition(int sortPosition) {
        VideoDetailPagerTabAdapter.sortPosition = sortPosition;
    }

    /**
     * 是否已显示详情
     */
    private boolean detailShown = false;

    /**
     * -1 means no selection. The episode and album branches apply it only when it is above -1 and
     * below the list total (or below seriesTotal in one album branch).
     */
    private int selectedPosition = -1;
    /**
     * Index in the list being built whose content id matched contentId or indexId. Being a field,
     * it keeps its old value when neither id matches on a later build.
     */
    private int matchedPosition = 0;

    /**
     * Source of comment pages, used only by loadCommentTab.
     */
    public DataSource commentRequester = new DefaultDataSource();

    /**
     * Page number for the next comment request. MSG_DUMMY resets it to 1 and MSG_REFRESH_COMMENTS
     * increments it. onTabDataLoaded checks it to keep the comment list when a later page fails.
     */
    private int commentPage = 1;

    /**
     * This panel, the send button and the edit text are taken from the activity in the
     * constructor; this adapter only shows, hides and fills them.
     */
    private LinearLayout commentPanel;
    private EditText commentEditText;
    private Button sendButton;
    private ListView commentListView;
    /**
     * Position of the comment tab, recorded each time that tab is drawn. uiHandler uses it to find
     * the tab to reload, so comment reload messages only make sense after the comment page has
     * been drawn once.
     */
    private int currentTabPosition = -1;
    /**
     * Extra values for the next reply. A "parentId" key in it makes onClick send a reply with this
     * bundle. Touching the header input removes that key.
     */
    public Bundle commentBundle = new Bundle();
    /**
     * Total comment count from the latest page. It stays -1 until the first page arrives.
     */
    private int commentTotal = -1;
    /**
     * When 1, the next comment page received clears comments before appending and then resets this
     * to 0. onPullDownToRefresh sets it.
     */
    private int commentRefreshFlag = 0;
    /**
     * All comments loaded so far, in page order. The same list object is handed to CommentAdapter,
     * so changes here show up after notifyDataSetChanged.
     */
    public List<Comment_v2> comments = new ArrayList<Comment_v2>();
    private CommentAdapter commentAdapter;

    /**
     * Sent by the resize listener when the comment layout shrinks by more than 200, which shows
     * the comment panel.
     */
    public static final int MSG_KEYBOARD_SHOW = 106;
    /**
     * Sent when the comment layout grows by more than 200, which hides the comment panel and shows
     * the header input again.
     */
    public static final int MSG_KEYBOARD_HIDE = 107;
    /**
     * Queued by a pull-down and handled by reloading comment page 1.
     */
    public static final int MSG_DUMMY = 108;// 下拉刷新时初始化评论
    public static final boolean TRUE_FLAG = true;
    /**
     * Queued by a pull-up and handled by requesting the next comment page if more remain.
     */
    public static final int MSG_REFRESH_COMMENTS = 110;// 评论上拉加载

    public static final int DEFAULT_ZERO = 0;
    private View commentHeaderView;
    private EditText commentInput;

    /**
     * Keyboard-show handling and comment rendering go ahead only while sLoadState is 1 or equal to
     * sIdleState. Both are public static fields, shared by all instances.
     */
    public static int sLoadState = 1;
    public static int sIdleState = -2;
    private ResizeLayout resizeLayout;

    /*
     * 下拉、上拉刷新元件ListView
     */
    private PullToRefreshListView pullToRefreshList;
    private String title2;
    /*
     * 发表评论时使用的默认标题
     */
    private String defaultTitle = "点播";

    private static int sortPosition;

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that built the adapter. The pull listeners and the resize listener send messages here
     * so that panel changes and reloads run after the current event.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Tells the activity the keyboard closed, brings back the header input and hides
                // the bottom comment panel.
                case MSG_KEYBOARD_HIDE:
                    Logger.debug(TAG, "MESSAGE_KEYBOARD_HIDE");
                    ((VideoDetailNewActivity) context).onKeyboardStateChanged(false);
                    commentHeaderView.setVisibility(View.VISIBLE);
                    commentPanel.setVisibility(View.GONE);
                    break;

                case MSG_KEYBOARD_SHOW:
                    Logger.debug(TAG, "MESSAGE_KEYBOARD_SHOW");
                    // Shows the bottom panel in place of the header input, focuses its text field
                    // and moves the cursor to the end of any text already there.
                    if (sLoadState == 1 || sLoadState == sIdleState) {
                        ((VideoDetailNewActivity) context).onKeyboardStateChanged(true);
                        commentPanel.setVisibility(View.VISIBLE);
                        commentHeaderView.setVisibility(View.GONE);
                        commentEditText.requestFocus();
                        CharSequence etext = commentEditText.getText();
                        if (etext instanceof Spannable) {
                            Selection.setSelection((Spannable) etext, etext.length());
                        }
                    }
                    break;
                // Pull-down reload: sets needLoad so getTabView processes the new data, goes back
                // to page 1 and requests it. onPullDownToRefresh sets commentRefreshFlag so that
                // page replaces the list instead of adding to it.
                case MSG_DUMMY:
                    NewLiveInteractNavigation.LiveInteractNewTab commentTab = tabs.get(currentTabPosition);
                    commentTab.setNeedLoad(true);
                    commentPage = 1;
                    loadCommentTab(currentTabPosition, commentTab.getAreaType());
                    break;
                case MSG_REFRESH_COMMENTS:

                    // Asks for another page only while the server total exceeds what is held.
                    // Example: total 45 with 40 held gives page 3 (if 2 pages were loaded) and a
                    // new request. Total 40 with 40 held shows the "load completed" dialog and
                    // stops the spinner. With no comments the list holds one placeholder entry, so
                    // a total of 0 also ends here.
                    if (commentTotal > comments.size()) {
                        commentPage++;
                        final NewLiveInteractNavigation.LiveInteractNewTab commentTab2 = tabs.get(currentTabPosition);
                        commentTab2.setNeedLoad(true);
                        loadCommentTab(currentTabPosition, commentTab2.getAreaType());
                    } else {
                        new MessageDialog(context).show(context.getResources().getString(R.string.load_completed), 0);
                        pullToRefreshList.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by bindArguments when the "from_live_interactive" key is present. When true, the episode
     * and album branches select the entry that matches contentId.
     */
    private boolean fromLiveInteractive = false;
    /**
     * Set when "play_record" is present. When true, the episode and album branches select the
     * entry matching indexId once and then clear indexId.
     */
    private boolean fromPlayRecord = false;
    /**
     * When false, the episode and album tabs send no request and hide their spinner, so those tabs
     * stay RUNNING on the loading page.
     */
    private boolean refreshExp = false;

    /**
     * Receives details success or failure from loadDetailTab before the tab itself is updated.
     */
    private VideoDetailNewActivity.OnDetailRequestListener detailRequestListener;
    public ContentRequester videoRequester = new ContentRequesterImpl();
    public ListRequester listRequester = new ListRequesterImpl();

    /**
     * Chooses the layout for the details, episode, related and variety tabs. bindArguments
     * overwrites this default.
     */
    private int clickParam = 6;
    /**
     * Can be cleared when an episode list is built for a live-interactive entry. The requests use
     * requestContentId instead, which keeps the value from bindArguments.
     */
    private String contentId = null;
    private String requestContentId = null;
    /**
     * Falls back to contentId in bindArguments. It is sent as "rid" with comments and as the
     * parent id of the series request.
     */
    private String parentContentId = null;
    private String productId = null;
    private String contentType = null;
    private String recommendId = null;
    /**
     * Content id of a play-record entry. The episode or album branch clears it after selecting the
     * match when fromPlayRecord is set.
     */
    private String indexId = null;

    /**
     * Field lists the series, detail and list requests ask the server to return.
     */
    private static String[] EPISODE_FIELDS = new String[] { "contentId", "productId" };
    private static String[] SPECIAL_FIELDS = new String[] { "description", "himgM7", "categoryId", "contentId", "productId", "length" };
    private static String[] VIDEO_DETAIL_FIELDS = new String[] { "title", "description", "orgairdate", "cast", "director", "categoryName", "categoryId", "productId", "ptype",
            "ismulti", "nowseriescount", "seriescount", "releasyear", "length", "subcategoryName", "originalcountry", "host", "playCount", "himgM7", "imgM7", "himgM6", "imgnormal",
            "issueNo", "cpid", "cpname", "productName", "updatetime", "averageScoreValue", "noticeContentId" };

    private static String[] VIDEO_LIST_FIELDS = new String[] { "description", "imgM7", "himgM7", "productId", "categoryId", "length", "contentType" };
    private static String[] VIDEO_LIST_FIELDS_ALT = new String[] { "description", "imgM7", "himgM7", "productId", "categoryId", "length", "contentType" };

    /**
     * Passed as the first argument of requestSeries.
     */
    private String sortType = "1";

    /**
     * Used only by loadStaticBean. A loaded StaticBean shows the "into channel" button and
     * supplies the click data it sends.
     */
    private SubscriptionManager staticBeanLoader = new SubscriptionManager();
    private StaticBean staticBean = null;
    private Button intoChannelButton;

    /**
     * Receives a VideoDetailItem built from the first related video when the related tab is drawn.
     */
    public void setOnDetailLoadedListener(OnDetailLoadedListener listener) {
        this.detailListener = listener;
    }

    public interface OnDetailLoadedListener {
        void onDetailLoaded(VideoDetailItem detail);
    }

    /**
     * Called after the details, episode and album pages are drawn, with the list shown (null for
     * details), the current clickParam, and whether the list was reversed.
     */
    public void setOnListLoadedListener(OnListLoadedListener listener) {
        this.listListener = listener;
    }

    public interface OnListLoadedListener {
        void onListLoaded(List<VideoBeans> data, int loadType, boolean desc);
    }

    /**
     * Passes a display mode to the episode grid adapter (tabType 3) or the album list adapter
     * (tabType 4). Mode 1 also re-applies selectedPosition. It does nothing when that adapter has
     * not been built yet or for any other tabType.
     */
    public void refreshTabAdapter(int position, int tabType) {
        switch (tabType) {
            case 3:
                if (tabAdapter != null) {
                    tabAdapter.setMode(position);
                    if (position == 1) {
                        tabAdapter.setCheckedPosition(selectedPosition);
                    }
                    tabAdapter.notifyDataSetChanged();
                }
                break;
            case 4:
                if (seriesAdapter != null) {
                    seriesAdapter.setMode(position);
                    if (position == 1) {
                        seriesAdapter.setSelectedPosition(selectedPosition);
                    }
                    seriesAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the adapter over the caller's tab list. The context must be a VideoDetailNewActivity
     * whose commentLayout, sendButton and commentEditText already exist, because they are read at
     * once.
     */
    public VideoDetailPagerTabAdapter(List<NewLiveInteractNavigation.LiveInteractNewTab> tabs, Context context, ItemCallback itemClickCallback) {
        this.viewCache.clear();
        if (!this.tabs.isEmpty()) {
            this.tabs.clear();
        }
        this.tabs = tabs;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemClickCallback = itemClickCallback;
        commentPanel = ((VideoDetailNewActivity) context).commentLayout;
        sendButton = ((VideoDetailNewActivity) context).sendButton;
        commentEditText = ((VideoDetailNewActivity) context).commentEditText;

        // Routes the send button's clicks to onClick, which sends a comment only for a view whose
        // id is comment_sender_btn.
        sendButton.setTextColor(Color.BLACK);
        sendButton.setOnClickListener(this);
    }

    public boolean isFromLiveInteractive() {
        return fromLiveInteractive;
    }

    public void setFromLiveInteractive(boolean fromLiveInteractive) {
        this.fromLiveInteractive = fromLiveInteractive;
    }

    public boolean isFromPlayRecord() {
        return fromPlayRecord;
    }

    public void setFromPlayRecord(boolean fromPlayRecord) {
        this.fromPlayRecord = fromPlayRecord;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Returns the value just stored, so a caller can chain on it.
     */
    public String setCover(String cover) {
        return this.cover = cover;
    }

    public boolean isDetailShown() {
        return detailShown;
    }

    public void setDetailShown(boolean detailShown) {
        this.detailShown = detailShown;
    }

    public void setDetailListener(VideoDetailNewActivity.OnDetailRequestListener listener) {
        this.detailRequestListener = listener;
    }

    /**
     * Stores the selection, pushes it to whichever list adapters exist and redraws every page.
     * Because the episode page rebuilds its adapter on each draw, the stored value is what the
     * next build applies.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        if (tabAdapter != null) {
            tabAdapter.setSelectedPosition(position);
        }
        if (seriesAdapter != null) {
            seriesAdapter.setSelectedPosition(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Bind arguments sent from peer Activity to this Adapter
     */
    public void bindArguments(Bundle args) {
        title2 = args.getString("title");
        // Every writer puts the click param as text; a missing one selects the case-0 layouts.
        clickParam = args.get("clickParam") == null ? 0 : Integer.parseInt(String.valueOf(args.get("clickParam")));
        // requestContentId keeps this first value even if contentId is cleared later.
        contentId = args.getString("contentId");
        requestContentId = contentId;
        parentContentId = args.getString("parentContentid") == null ? contentId : args.getString("parentContentid");
        recommendId = args.getString("recommendid");
        productId = args.getString("productId");
        // contentType and indexid may arrive as any type; String.valueOf turns them into text, and
        // a missing key stays null.
        contentType = args.get("contentType") == null ? null : String.valueOf(args.get("contentType"));
        indexId = args.get("indexid") == null ? null : String.valueOf(args.get("indexid"));
        // Only the presence of these two keys counts; their stored values are ignored.
        fromLiveInteractive = args.containsKey("from_live_interactive");
        fromPlayRecord = args.containsKey("play_record");
        // A missing key means true, so the episode and album tabs load unless the caller passes
        // false.
        refreshExp = args.containsKey("isRefreshExp") ? args.getBoolean("isRefreshExp") : true;
        // siteFolderId keeps its old value when the key is absent, while parentSiteFolderId
        // becomes null in that case.
        if (args.containsKey("siteFolderId")) {
            siteFolderId = args.getString("siteFolderId");
        }
        parentSiteFolderId = args.getString("parentSiteFolderId");
    }

    /**
     * Clear all views in cache
     */
    public void clearViewCache() {
        if (this.viewCache != null && this.viewCache.size() > 0) {
            for (View cachedView : this.viewCache.values()) {
                cachedView.setTag(null);
            }
        }
        notifyDataSetChanged();
        Logger.info(TAG, "clear views cache");
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getTabView(position, this.viewCache.get(position));
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, 0);
        Logger.info(TAG, "instantiateItem position " + position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.viewCache.get(position));
        Logger.info(TAG, "destroyItem position " + position);
    }

    /**
     * 获取TAB内容的View
     * 
     * @param position
     *            当前TAB所在位置
     * @param convertView
     *            作为TAB内容的View
     */
    public View getTabView(final int position, View convertView) {

        // A position outside the tab list returns the given view unchanged.
        if (tabs != null && tabs.size() > 0 && tabs.size() > position) {

            final NewLiveInteractNavigation.LiveInteractNewTab tab = tabs.get(position);
            final int areaType = tab.getAreaType();
            final LoadingHolder loadingHolder = new LoadingHolder();

            // First visit: the loading page is cached before the request starts, so
            // onTabDataLoaded can find a view at this position when the response arrives.
            if (tab.getStatus() == LiveInteractTab.Status.PENDING) {
                convertView = layoutInflater.inflate(R.layout.live_interact_tab_loading, null);
                // Marked RUNNING before the request, so the redraws that happen while waiting do
                // not send a second request.
                tab.setStatus(LiveInteractTab.Status.RUNNING);
                viewCache.put(position, convertView);
                loadingHolder.adapter = this;
                loadingHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.live_interact_loading);
                /**
                 * 根据区域类型加载数据
                 */
                switch (areaType) {
                    case AreaType.AREA_DETAIL:
                        loadDetailTab(position, areaType);
                        break;

                    case AreaType.AREA_VARIETY:
                        loadVarietyTab(position, areaType);
                        break;

                    case AreaType.AREA_EPISODE:
                        // Only when refreshExp is true does the episode tab request its list.
                        // Otherwise the spinner is hidden and the tab stays on the loading page.
                        if (refreshExp) {
                            loadSeriesTab(position, areaType, EPISODE_FIELDS);
                            loadingHolder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            loadingHolder.progressBar.setVisibility(View.GONE);
                        }
                        break;

                    case AreaType.AREA_RELATED:
                        loadVideoTab(position, areaType);
                        break;

                    case AreaType.AREA_SPECIAL:
                        if (refreshExp) {
                            loadSeriesTab(position, areaType, SPECIAL_FIELDS);
                            loadingHolder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            loadingHolder.progressBar.setVisibility(View.GONE);
                        }
                        break;
                    case AreaType.AREA_COMMENT:
                        loadCommentTab(position, areaType);
                        break;
                    case AreaType.AREA_ERROR:
                    // A PENDING tab of AREA_ERROR or an unknown type sends no request and shows
                    // the unsupported layout.
                    default:
                        convertView = layoutInflater.inflate(R.layout.live_interact_tab_unsupport, null);
                        viewCache.put(position, convertView);
                        break;

                }
            } else if (tab.getStatus() == LiveInteractTab.Status.RUNNING) {
                Logger.info(TAG, "Data request is running...");
            } else if (tab.getStatus() == LiveInteractTab.Status.NONEEDREFRESHING) {
                Logger.info(TAG, "No need re-request serials or album list from server...");
            } else {
                // True whenever the area type is one of the seven AreaType values, whatever the
                // cached view. Any other type passes only when a cached view exists with a null
                // tag, and then reaches the default case, which does nothing.
                if (convertView != null && convertView.getTag() == null || tab.getAreaType() == AreaType.AREA_COMMENT || tab.getAreaType() == AreaType.AREA_ERROR || tab.getAreaType() == AreaType.AREA_SPECIAL
                        || tab.getAreaType() == AreaType.AREA_DETAIL || tab.getAreaType() == AreaType.AREA_EPISODE || tab.getAreaType() == AreaType.AREA_RELATED || tab.getAreaType() == AreaType.AREA_VARIETY) {
                    switch (areaType) {
                        case AreaType.AREA_DETAIL: {
                            Logger.info(TAG, "get details success");

                            // 详情数据样式
                            final VideoDetailItem info;
                            // The details response's cover, or himgM7 when the cover is empty, is
                            // sent to the activity header. The title becomes the default comment
                            // title, and the series count becomes seriesTotal for the list
                            // branches.
                            if (null != tab.getBindData()) {
                                info = (VideoDetailItem) tab.getBindData().getInfo();
                                if (info != null) {
                                    String cover = info.getCover();
                                    if (TextUtils.isEmpty(cover)) {
                                        cover = info.getHimgM7();
                                    }
                                    if (!TextUtils.isEmpty(cover) && context instanceof VideoDetailNewActivity) {
                                        ((VideoDetailNewActivity) context).updateHeader("cover", cover, false);
                                    }
                                    defaultTitle = info.getTitle();
                                    seriesTotal = info.getSeriescount();
                                }
                            } else {
                                info = null;
                            }

                            if (null != info) {
                                if (info.getNowseriescount() != 0) {
                                    setSortPosition(info.getNowseriescount());
                                }
                            }
                            // clickParam picks the details layout: 0 the standard layout, 3 the
                            // standard layout with an episode count, 4 the variety layout, and 5
                            // or 6 the information layout. Other values draw nothing.
                            switch (clickParam) {
                                case 0: {
                                    // On the first completed draw the cached view is the untagged
                                    // loading page, so it is replaced by the details layout and
                                    // tagged. Later draws refill that same layout.
                                    if (convertView.getTag() == null) {
                                        convertView = layoutInflater.inflate(R.layout.framment_vd_details, null);
                                        convertView.setTag(TRUE_FLAG);
                                        viewCache.put(position, convertView);
                                    }
                                    TextView tv_score_hint = (TextView) convertView.findViewById(R.id.vd_score_hint);
                                    TextView tv_details_de_name2 = (TextView) convertView.findViewById(R.id.vd_score);
                                    TextView tv_name = (TextView) convertView.findViewById(R.id.vd_name);
                                    TextView tv_details_de_region = (TextView) convertView.findViewById(R.id.vd_region);
                                    TextView tv_update = (TextView) convertView.findViewById(R.id.vd_update);
                                    TextView tv_director = (TextView) convertView.findViewById(R.id.vd_director);
                                    TextView tv_starring = (TextView) convertView.findViewById(R.id.vd_starring);
                                    TextView tv_type = (TextView) convertView.findViewById(R.id.vd_type);
                                    TextView tv_releasetime = (TextView) convertView.findViewById(R.id.vd_releasetime);
                                    TextView tv_details = (TextView) convertView.findViewById(R.id.vd_details);
                                    TextView tv_download = (TextView) convertView.findViewById(R.id.order_details_one);
                                    tv_download.setText(R.string.detail_download);
                                    tv_download.setOnClickListener(this);
                                    TextView tv_order_details_two = (TextView) convertView.findViewById(R.id.order_details_two);

                                    TextView downloadIntroduction = (TextView) convertView.findViewById(R.id.download_instruction);
                                    downloadIntroduction.setText(UserSession.getInstance().getDownloadInstruction());

                                    intoChannelButton = (Button) convertView.findViewById(R.id.into_channel);
                                    intoChannelButton.setOnClickListener(this);
                                    // The channel button is shown only if loadStaticBean has
                                    // already found a StaticBean. Its callback shows the button
                                    // later otherwise.
                                    if (staticBean != null) {
                                        intoChannelButton.setVisibility(View.VISIBLE);
                                    }

                                    // 评分提示
                                    tv_score_hint.setText(context.getResources().getString(R.string.details_score));
                                    // 如果更新到第几集
                                    if (info != null && info.getNowseriescount() != 0) {
                                        setSortPosition(info.getNowseriescount());
                                    }
                                    if (info != null) {
                                        // 评分
                                        tv_details_de_name2.setText(" " + info.getAverageScoreValue());
                                        // 名字
                                        tv_name.setText(info.getTitle());
                                        // 产地
                                        tv_details_de_region.setText((context.getResources().getString(R.string.detaile_region))
                                                + (info.getOriginalCountry() != null ? info.getOriginalCountry() : "未知"));
                                        // 时长
                                        String duration = info.getLength() >= 60 ? (info.getLength() / 60 + "分钟") : (info
                                                .getLength() + "秒钟");
                                        tv_update
                                                .setText(context.getResources().getString(R.string.details_duration) + duration);
                                        // 导演
                                        tv_director.setText((context.getResources().getString(R.string.details_director))
                                                + (info.getDirector() != null ? info.getDirector() : "未知"));
                                        // 主演
                                        tv_starring.setText((context.getResources().getString(R.string.details_starring))
                                                + (info.getCast() != null ? info.getCast() : "未知"));
                                        // 类型
                                        tv_type.setText((context.getResources().getString(R.string.details_type))
                                                + info.getCategoryName());
                                        // 上映时间
                                        tv_releasetime.setText((convertView.getResources()
                                                .getString(R.string.details_releasetime))
                                                + (info.getReleasyear() != null ? info.getReleasyear() : "未知"));
                                        // 简介
                                        tv_details.setText(info.getDescription());

                                        // folderId receives the description and parentFolderId the
                                        // title. Their getters hand these values to callers.
                                        setFolderId(info.getDescription());
                                        setCover(info.getHimgM7());
                                        // 节目名
                                        setParentFolderId(info.getTitle());
                                    }
                                    // Reports that details were drawn, passing no list and not
                                    // reversed.
                                    if (listListener != null) {
                                        listListener.onListLoaded(null, clickParam, false);
                                    }

                                }
                                break;

                                case 3:
                                    // Draws only while detailShown is false. It then sets
                                    // detailShown and redraws all pages, so the episode and album
                                    // tabs that were waiting can draw. Later draws skip this block
                                    // and return the already filled cached view.
                                    if (info != null && !detailShown) {
                                        if (convertView.getTag() == null) {
                                            convertView = layoutInflater.inflate(R.layout.framment_vd_details, null);
                                            convertView.setTag(TRUE_FLAG);
                                            viewCache.put(position, convertView);
                                        }

                                        TextView tv_score_hint = (TextView) convertView.findViewById(R.id.vd_score_hint);
                                        TextView tv_details_de_name2 = (TextView) convertView.findViewById(R.id.vd_score);
                                        TextView tv_name = (TextView) convertView.findViewById(R.id.vd_name);
                                        TextView tv_details_de_region = (TextView) convertView.findViewById(R.id.vd_region);
                                        TextView tv_update = (TextView) convertView.findViewById(R.id.vd_update);
                                        TextView tv_director = (TextView) convertView.findViewById(R.id.vd_director);
                                        TextView tv_starring = (TextView) convertView.findViewById(R.id.vd_starring);
                                        TextView tv_type = (TextView) convertView.findViewById(R.id.vd_type);
                                        TextView tv_releasetime = (TextView) convertView.findViewById(R.id.vd_releasetime);
                                        TextView tv_details = (TextView) convertView.findViewById(R.id.vd_details);
                                        TextView tv_order_details_one = (TextView) convertView.findViewById(R.id.order_details_one);
                                        tv_order_details_one.setText(R.string.detail_download);
                                        tv_order_details_one.setOnClickListener(this);
                                        TextView tv_order_details_two = (TextView) convertView.findViewById(R.id.order_details_two);

                                        TextView downloadIntroduction = (TextView) convertView.findViewById(R.id.download_instruction);
                                        downloadIntroduction.setText(UserSession.getInstance().getDownloadInstruction());

                                        intoChannelButton = (Button) convertView.findViewById(R.id.into_channel);
                                        intoChannelButton.setOnClickListener(this);
                                        // In this layout the channel button is hidden whether or
                                        // not a StaticBean exists.
                                        intoChannelButton.setVisibility(View.GONE);

                                        // 评分提示
                                        tv_score_hint.setText(context.getResources().getString(R.string.details_score));
                                        // 评分
                                        tv_details_de_name2.setText(" " + info.getAverageScoreValue());
                                        // 名字
                                        tv_name.setText(info.getTitle());
                                        // 产地
                                        tv_details_de_region.setText((context.getResources().getString(R.string.detaile_region))
                                                + (info.getOriginalCountry() != null ? info.getOriginalCountry() : "未知"));
                                        // 更新
                                        tv_update.setText((context.getResources().getString(R.string.details_update)) + info.getNowseriescount() + "集");
                                        // 导演
                                        tv_director.setText((context.getResources().getString(R.string.details_director))
                                                + (info.getDirector() != null ? info.getDirector() : "未知"));
                                        // 主演
                                        tv_starring.setText((context.getResources().getString(R.string.details_starring))
                                                + (info.getCast() != null ? info.getCast() : "未知"));
                                        // 类型
                                        tv_type.setText((context.getResources().getString(R.string.details_type))
                                                + info.getCategoryName());
                                        // 上映时间
                                        tv_releasetime.setText((convertView.getResources()
                                                .getString(R.string.details_releasetime))
                                                + (info.getReleasyear() != null ? info.getReleasyear() : "未知"));
                                        // 简介
                                        tv_details.setText(info.getDescription());

                                        setFolderId(info.getDescription());
                                        setCover(info.getHimgM7());
                                        // 节目名
                                        setParentFolderId(info.getTitle());
                                        detailShown = true;
                                        notifyDataSetChanged();
                                    }
                                    break;

                                case 4:
                                    // Same once-only rule as case 3, with the variety layout and
                                    // the host shown in place of director and cast.
                                    if (info != null && !detailShown) {
                                        if (convertView.getTag() == null) {
                                            convertView = layoutInflater.inflate(R.layout.variety_details_item, null);
                                            convertView.setTag(TRUE_FLAG);
                                            viewCache.put(position, convertView);
                                        }

                                        TextView txt_score_hint = (TextView) convertView.findViewById(R.id.var_score_hint);
                                        TextView txt_name2 = (TextView) convertView.findViewById(R.id.var_score);
                                        TextView txt_name = (TextView) convertView.findViewById(R.id.var_name);
                                        TextView txt_area = (TextView) convertView.findViewById(R.id.var_areas);
                                        TextView txt_compere = (TextView) convertView.findViewById(R.id.var_compere);
                                        TextView txt_type = (TextView) convertView.findViewById(R.id.var_type);
                                        TextView var_updatetime = (TextView) convertView.findViewById(R.id.var_updatetime);
                                        TextView txt_details = (TextView) convertView.findViewById(R.id.var_details);
                                        TextView order_details_one = (TextView) convertView
                                                .findViewById(R.id.order_details_one);
                                        TextView order_details_two = (TextView) convertView
                                                .findViewById(R.id.order_details_two);

                                        TextView downloadIntroduction = (TextView) convertView.findViewById(R.id.download_instruction);
                                        downloadIntroduction.setText(UserSession.getInstance().getDownloadInstruction());

                                        intoChannelButton = (Button) convertView.findViewById(R.id.into_channel);
                                        intoChannelButton.setOnClickListener(this);
                                        if (staticBean != null) {
                                            intoChannelButton.setVisibility(View.VISIBLE);
                                        }

                                        // 评分提示
                                        txt_score_hint.setText(context.getResources().getString(R.string.details_score));
                                        // 评分
                                        txt_name2.setText("" + info.getAverageScoreValue());
                                        txt_name.setText(info.getTitle());
                                        // 产地
                                        txt_area.setText((context.getResources().getString(R.string.detaile_region))
                                                + (info.getOriginalCountry() != null ? info.getOriginalCountry() : "未知"));
                                        // 主持人
                                        txt_compere.setText((context.getResources().getString(R.string.details_compere))
                                                + (info.getHost() != null ? info.getHost() : "未知"));
                                        // 类型
                                        txt_type.setText((context.getResources().getString(R.string.details_type))
                                                + info.getCategoryName());
                                        // 更新时间
                                        try {
                                            String updatetime = info.getUpdatetime();
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date d = sdf.parse(updatetime);
                                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
                                            String date = sdf2.format(d);
                                            var_updatetime.setText((context.getResources()
                                                    .getString(R.string.details_uptatetime)) + date);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // 简介
                                        txt_details.setText(info.getDescription());

                                        setFolderId(info.getDescription());
                                        // 节目名
                                        setParentFolderId(info.getTitle());

                                        setCover(info.getHimgM7());
                                        detailShown = true;
                                        notifyDataSetChanged();
                                    }

                                    break;

                                case 5:
                                // Unlike cases 3 and 4, this layout is filled on every draw, and
                                // detailShown is not set. The local names do not match what they
                                // show: txt_area holds the product name, txt_compere the play
                                // count, txt_type the duration and var_updatetime the cp name.
                                case 6: {
                                    if (convertView.getTag() == null) {
                                        convertView = layoutInflater.inflate(R.layout.information_vd_details, null);
                                        convertView.setTag(TRUE_FLAG);
                                        viewCache.put(position, convertView);
                                    }
                                    TextView txt_score_hint = (TextView) convertView.findViewById(R.id.info_score_hint);// 评分hint
                                    TextView txt_name2 = (TextView) convertView.findViewById(R.id.info_score);// 评分
                                    TextView txt_name = (TextView) convertView.findViewById(R.id.info_tv_name);// 名字
                                    TextView txt_area = (TextView) convertView.findViewById(R.id.info_region);
                                    TextView txt_compere = (TextView) convertView.findViewById(R.id.info_update);
                                    TextView txt_type = (TextView) convertView.findViewById(R.id.info_director);
                                    TextView var_updatetime = (TextView) convertView.findViewById(R.id.info_starring);
                                    TextView sp = (TextView) convertView.findViewById(R.id.info_sp);
                                    TextView txt_details = (TextView) convertView.findViewById(R.id.info_details);
                                    TextView order_details_one = (TextView) convertView
                                            .findViewById(R.id.order_details_one);
                                    TextView order_details_two = (TextView) convertView
                                            .findViewById(R.id.order_details_two);

                                    TextView downloadIntroduction = (TextView) convertView.findViewById(R.id.download_instruction);
                                    downloadIntroduction.setText(UserSession.getInstance().getDownloadInstruction());

                                    intoChannelButton = (Button) convertView.findViewById(R.id.into_channel);
                                    intoChannelButton.setOnClickListener(this);

                                    if (staticBean != null) {
                                        intoChannelButton.setVisibility(View.VISIBLE);
                                    }

                                    // 数据
                                    if (null != info) {
                                        // 评分提示
                                        txt_score_hint.setText(context.getResources().getString(R.string.details_score));
                                        // 评分
                                        txt_name2.setText(" " + info.getAverageScoreValue());
                                        // 名字
                                        txt_name.setText(info.getTitle());
                                        // 产品信息
                                        txt_area.setText((context.getResources()
                                                .getString(R.string.details_productsuites))
                                                + info.getProductName());
                                        // 播放量
                                        txt_compere.setText((context.getResources()
                                                .getString(R.string.details_play_count))
                                                + info.getPlayCount() + "次");
                                        // 时长
                                        String duration = info.getLength() >= 60 ? (info.getLength() / 60 + "分钟") : (info
                                                .getLength() + "秒钟");
                                        txt_type.setText(context.getResources().getString(R.string.details_duration)
                                                + duration);

                                        // cpname
                                        var_updatetime.setText(context.getResources().getString(
                                                R.string.details_cpname)
                                                + ((info.getCpname() != null && info.getCpname().length() > 0) ? info
                                                        .getCpname() : context.getResources().getString(R.string.unknow)));
                                        // spname
                                        sp.setText(context.getResources().getString(R.string.details_spname)
                                                + ((info.getSpname() != null && info.getSpname().length() > 0) ? info
                                                        .getSpname() : context.getResources().getString(R.string.unknow)));

                                        // 简介
                                        txt_details.setText(info.getDescription());

                                        setFolderId(info.getDescription());

                                        // 节目名
                                        setParentFolderId(info.getTitle());

                                        setCover(info.getHimgM7());
                                    }
                                    if (listListener != null) {
                                        listListener.onListLoaded(null, clickParam, false);
                                    }
                                    break;
                                }

                                default:
                                    break;
                            }
                            break;
                        }

                        // The episode list is drawn only for clickParam 3. For other values the
                        // loading page stays.
                        case AreaType.AREA_EPISODE: {// 获取分集信息
                            Logger.info(TAG, "get EPISODE success");
                            switch (clickParam) {
                                case 3:
                                    List<VideoBeans> dataList = new ArrayList<VideoBeans>();
                                    SeriesBean info = null;
                                    // If the bound data holds no SeriesBean the branch stops and
                                    // the loading page stays. With no bound data at all, dataList
                                    // stays empty and nothing is drawn.
                                    if (tab.getBindData() != null) {
                                        info = (SeriesBean) tab.getBindData().getInfo();
                                        if (info == null) {
                                            break;
                                        }
                                        dataList = info.getData();
                                        Logger.debug(TAG, "-->info" + info.toString());
                                    }
                                    // Waits for the details to be shown so seriesTotal and the
                                    // cover are known. Until then the tab keeps its loading page,
                                    // and the redraw after the details are shown draws this list.
                                    if (detailShown) {
                                        List<VideoBeans> videoBeansList = new ArrayList<VideoBeans>();

                                        videoBeansList.addAll(dataList);

                                        // The copied list holds the same VideoBeans objects, so
                                        // setting the details cover here also changes the beans
                                        // kept in the tab's bound data.
                                        for (VideoBeans videoBeans : videoBeansList) {
                                            videoBeans.setCover(getCover());
                                        }

                                        if (convertView.getTag() == null) {
                                            convertView = layoutInflater.inflate(R.layout.episode_tv_activity, null);
                                            convertView.setTag(TRUE_FLAG);
                                            viewCache.put(position, convertView);
                                        }

                                        GridView gridView = (GridView) convertView
                                                .findViewById(R.id.series_list_activity_tv);

                                        int total = info.getTotal();
                                        // Cleared here, so each draw builds a new grid adapter in
                                        // the branches below.
                                        tabAdapter = null;
                                        if (videoBeansList != null && videoBeansList.size() > 0) {
                                            // Equal totals choose reversed order. Example:
                                            // seriescount 30 and list total 30 reverse the list,
                                            // set allLoaded and report desc true. A list total of
                                            // 24 keeps server order, clears allLoaded and reports
                                            // desc false.
                                            if (seriesTotal == total) {
                                                allLoaded = true;
                                                Collections.reverse(videoBeansList);
                                                if (tabAdapter == null) {
                                                    tabAdapter = new SeriesGridAdapter(videoBeansList, context,
                                                            itemClickCallback);
                                                    tabAdapter.setContentId(contentId);
                                                    if (contentId != null) {
                                                        // Match by contentId after any reversal, so the
                                                        // index counts from the reversed end. With three
                                                        // episodes where contentId is the last one returned,
                                                        // matchedPosition becomes 0.
                                                        for (int i = 0; i < videoBeansList.size(); i++) {
                                                            if (contentId.equals(videoBeansList.get(i).getContentId())) {
                                                                matchedPosition = i;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // Clearing contentId stops later rebuilds from
                                                    // selecting the live episode again; later
                                                    // loadCommentTab, loadVideoTab and loadVarietyTab
                                                    // calls read requestContentId, so what they send
                                                    // does not change.
                                                    if (fromLiveInteractive) {
                                                        contentId = null;
                                                        tabAdapter.setSelectedPosition(matchedPosition);
                                                        Logger.info(TAG, "set position 1-->" + matchedPosition);
                                                    } else if (selectedPosition > -1 && selectedPosition < total) {
                                                        Logger.info(TAG, "set position 2-->" + selectedPosition);
                                                        tabAdapter.setSelectedPosition(selectedPosition);
                                                    }

                                                    // 定位到播放记录对应的分集
                                                    if (indexId != null) {
                                                        for (int i = 0; i < videoBeansList.size(); i++) {
                                                            if (indexId.equals(videoBeansList.get(i).getContentId())) {
                                                                matchedPosition = i;
                                                                break;
                                                            }

                                                        }
                                                    }

                                                    if (fromPlayRecord && indexId != null) {
                                                        indexId = null;
                                                        Logger.info(TAG, "set position 3-->" + matchedPosition);
                                                        tabAdapter.setSelectedPosition(matchedPosition);
                                                    }

                                                    tabAdapter.setReversed(true);
                                                    gridView.setAdapter(tabAdapter);

                                                    // Centred text view that the grid shows when its
                                                    // adapter has no items.
                                                    View emptyView = AppContextHolder
                                                            .getInstance()
                                                            .createEmptyView(StringUtils.format(
                                                                    AppContextHolder.getInstance().getContext()
                                                                            .getString(R.string.empty), new Object[] { "" }));
                                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                    ((ViewGroup) (gridView.getParent())).addView(emptyView, layoutParams);
                                                    gridView.setEmptyView(emptyView);

                                                }
                                                if (listListener != null) {
                                                    listListener.onListLoaded(videoBeansList, clickParam, true);
                                                }
                                            } else {

                                                // Totals differ, so the list keeps server order.
                                                // Selection follows the same contentId, range and
                                                // play-record rules as the branch above.
                                                allLoaded = false;
                                                if (tabAdapter == null) {
                                                    tabAdapter = new SeriesGridAdapter(videoBeansList, context,
                                                            itemClickCallback);
                                                    tabAdapter.setContentId(contentId);
                                                    if (contentId != null) {
                                                        for (int i = 0; i < videoBeansList.size(); i++) {
                                                            if (contentId.equals(videoBeansList.get(i).getContentId())) {
                                                                matchedPosition = i;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (fromLiveInteractive) {
                                                        contentId = null;
                                                        tabAdapter.setSelectedPosition(matchedPosition);
                                                    } else if (selectedPosition > -1 && selectedPosition < total) {
                                                        tabAdapter.setSelectedPosition(selectedPosition);
                                                    }

                                                    // 定位到播放记录对应的分集
                                                    if (indexId != null) {
                                                        for (int i = 0; i < videoBeansList.size(); i++) {
                                                            if (indexId.equals(videoBeansList.get(i).getContentId())) {
                                                                matchedPosition = i;
                                                                break;
                                                            }

                                                        }
                                                    }

                                                    if (fromPlayRecord && indexId != null) {
                                                        indexId = null;
                                                        tabAdapter.setSelectedPosition(matchedPosition);
                                                    }

                                                    tabAdapter.setReversed(false);
                                                    gridView.setAdapter(tabAdapter);

                                                    View emptyView = AppContextHolder
                                                            .getInstance()
                                                            .createEmptyView(StringUtils.format(
                                                                    AppContextHolder.getInstance().getContext()
                                                                            .getString(R.string.empty), new Object[] { "" }));
                                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                    ((ViewGroup) (gridView.getParent())).addView(emptyView, layoutParams);
                                                    gridView.setEmptyView(emptyView);

                                                }
                                                if (listListener != null) {
                                                    listListener.onListLoaded(videoBeansList, clickParam, false);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }

                        // Unlike the episode tab, the album tab is drawn for every clickParam, and
                        // it also waits for detailShown.
                        case AreaType.AREA_SPECIAL: {// 获取专辑列表信息
                            List<VideoBeans> dataList = new ArrayList<VideoBeans>();
                            SeriesBean info = null;
                            if (tab.getBindData() != null) {
                                info = (SeriesBean) tab.getBindData().getInfo();
                                if (info == null) {
                                    break;
                                }
                                dataList = info.getData();
                                Logger.debug(TAG, "-->info" + info.toString());
                            }
                            if (detailShown) {
                                List<VideoBeans> videoBeansList = new ArrayList<VideoBeans>();
                                videoBeansList.addAll(dataList);
                                if (convertView.getTag() == null) {
                                    convertView = layoutInflater.inflate(
                                            R.layout.special_detail_list, null);
                                    convertView.setTag(TRUE_FLAG);
                                    viewCache.put(position, convertView);
                                }
                                ListView listView = (ListView) convertView.findViewById(R.id.related_detail_list);
                                int total = info.getTotal();
                                // Cleared here, so each draw builds a new list adapter below.
                                seriesAdapter = null;
                                if (videoBeansList != null && videoBeansList.size() > 0) {
                                    if (seriesTotal == total) {
                                        allLoaded = true;
                                        Collections.reverse(videoBeansList);
                                        if (seriesAdapter == null) {
                                            seriesAdapter = new SeriesListAdapter(videoBeansList,
                                                    itemClickCallback, context);
                                            seriesAdapter.setContentId(contentId);
                                            seriesAdapter.setSiteFolderId(siteFolderId);
                                            if (contentId != null) {
                                                for (int i = 0; i < videoBeansList.size(); i++) {
                                                    if (contentId.equals(videoBeansList.get(i).getContentId())) {
                                                        matchedPosition = i;
                                                        break;
                                                    }
                                                }
                                            }
                                            // A valid stored selection wins. Otherwise a
                                            // live-interactive entry selects the contentId match.
                                            // Whichever applies, this branch ends with the adapter
                                            // reversed.
                                            if (selectedPosition > -1 && selectedPosition < total) {
                                                seriesAdapter.setSelectedPosition(selectedPosition);
                                            } else {
                                                if (fromLiveInteractive) {
                                                    seriesAdapter.setSelectedPosition(matchedPosition);
                                                }
                                                seriesAdapter.setReversed(true);
                                            }

                                            // 定位到播放记录对应的条目
                                            if (indexId != null) {
                                                for (int i = 0; i < videoBeansList.size(); i++) {
                                                    if (indexId.equals(videoBeansList.get(i).getContentId())) {
                                                        matchedPosition = i;
                                                        break;
                                                    }

                                                }
                                            }

                                            // As in the episode grid, a play-record entry is
                                            // selected once and indexId is then cleared.
                                            if (fromPlayRecord && indexId != null) {
                                                indexId = null;
                                                seriesAdapter.setSelectedPosition(matchedPosition);
                                            }

                                            seriesAdapter.setReversed(true);
                                            listView.setAdapter(seriesAdapter);

                                            View emptyView = AppContextHolder
                                                    .getInstance()
                                                    .createEmptyView(StringUtils.format(
                                                            AppContextHolder.getInstance().getContext()
                                                                    .getString(R.string.empty), new Object[] { "" }));
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ((ViewGroup) (listView.getParent())).addView(emptyView, layoutParams);
                                            listView.setEmptyView(emptyView);

                                        }
                                        if (listListener != null) {
                                            listListener.onListLoaded(videoBeansList, clickParam, true);
                                        }
                                    } else {

                                        allLoaded = false;

                                        if (seriesAdapter == null) {
                                            seriesAdapter = new SeriesListAdapter(videoBeansList,
                                                    itemClickCallback, context);
                                            seriesAdapter.setContentId(contentId);
                                            seriesAdapter.setSiteFolderId(siteFolderId);
                                            if (contentId != null) {
                                                for (int i = 0; i < videoBeansList.size(); i++) {
                                                    if (contentId.equals(videoBeansList.get(i).getContentId())) {
                                                        matchedPosition = i;
                                                        break;
                                                    }
                                                }
                                            }
                                            // Here the upper bound is seriesTotal from the
                                            // details, not the list total.
                                            if (selectedPosition > -1 && selectedPosition < seriesTotal) {
                                                seriesAdapter.setSelectedPosition(selectedPosition);
                                            } else if (fromLiveInteractive) {
                                                seriesAdapter.setSelectedPosition(matchedPosition);
                                            }

                                            // 定位到播放记录对应的条目
                                            if (indexId != null) {
                                                for (int i = 0; i < videoBeansList.size(); i++) {
                                                    if (indexId.equals(videoBeansList.get(i).getContentId())) {
                                                        matchedPosition = i;
                                                        break;
                                                    }

                                                }
                                            }

                                            if (fromPlayRecord && indexId != null) {
                                                indexId = null;
                                                seriesAdapter.setSelectedPosition(matchedPosition);
                                            }

                                            seriesAdapter.setReversed(false);
                                            listView.setAdapter(seriesAdapter);

                                            View emptyView = AppContextHolder
                                                    .getInstance()
                                                    .createEmptyView(StringUtils.format(
                                                            AppContextHolder.getInstance().getContext()
                                                                    .getString(R.string.empty), new Object[] { "" }));
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ((ViewGroup) (listView.getParent())).addView(emptyView, layoutParams);
                                            listView.setEmptyView(emptyView);

                                        }
                                        if (listListener != null) {
                                            listListener.onListLoaded(videoBeansList, clickParam, false);
                                        }
                                    }
                                }
                            }
                        }
                        break;

                        // Drawn on every render: a new adapter is built each time from the current
                        // bound data.
                        case AreaType.AREA_RELATED: {
                            List<VideoEntity.VidoeInfo.VideoBean> videoBeansList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
                            VideoEntity.VidoeInfo videoEntity = null;
                            if (tab.getBindData() != null) {
                                videoEntity = (VideoEntity.VidoeInfo) tab.getBindData().getInfo();
                                if (videoEntity != null) {
                                    videoBeansList = videoEntity.getData();
                                }
                            }

                            if (videoBeansList != null && videoBeansList.size() > 0) {
                                // The first related video is copied into a VideoDetailItem with
                                // content id, product id, title, description and himgM7, and
                                // handed to detailListener.
                                if (null != detailListener && videoBeansList.get(0) != null) {
                                    VideoEntity.VidoeInfo.VideoBean videoEntityBean = videoBeansList.get(0);
                                    VideoDetailItem newInfo = new VideoDetailItem();
                                    newInfo.setContentId(videoEntityBean.getContentId());
                                    newInfo.setProductId(videoEntityBean.getProductId());
                                    newInfo.setTitle(videoEntityBean.getTitle());
                                    newInfo.setDescription(videoEntityBean.getDescription());
                                    newInfo.setHimgM7(videoEntityBean.getHimgM7());
                                    detailListener.onDetailLoaded(newInfo);
                                }
                            }

                            // clickParam 0, 3 and 4 show related videos in a grid, and 5 and 6 in
                            // a list.
                            switch (clickParam) {
                                case 0:
                                case 3:
                                case 4:
                                    if (convertView.getTag() == null) {
                                        convertView = layoutInflater.inflate(
                                                R.layout.related_gridview_layout, null);
                                        viewCache.put(position, convertView);
                                    }

                                    GridView gridViewRelated = (GridView) convertView
                                            .findViewById(R.id.related_list_activity_gv);
                                    gridViewRelated.setOnScrollListener(null);
                                    RelatedGridAdapter adapter = new RelatedGridAdapter(videoBeansList, context,
                                            itemClickCallback);
                                    adapter.setTabPosition(position);
                                    adapter.setClickParam(clickParam);
                                    gridViewRelated.setAdapter(adapter);

                                    // The tag is set only after the empty view is added, so a
                                    // freshly inflated grid gets exactly one empty view. Later
                                    // draws only replace its adapter.
                                    if (convertView.getTag() == null) {
                                        View emptyView = AppContextHolder
                                                .getInstance()
                                                .createEmptyView(StringUtils.format(
                                                        AppContextHolder.getInstance().getContext().getString(R.string.empty),
                                                        new Object[] { "" }));
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ((ViewGroup) (gridViewRelated.getParent())).addView(emptyView, layoutParams);
                                        gridViewRelated.setEmptyView(emptyView);

                                        convertView.setTag(TRUE_FLAG);
                                    }

                                    break;

                                case 5:
                                case 6:

                                    if (convertView.getTag() == null) {
                                        convertView = layoutInflater.inflate(
                                                R.layout.related_detail_liveview, null);
                                        viewCache.put(position, convertView);
                                    }

                                    ListView listViewRelated = (ListView) convertView
                                            .findViewById(R.id.related_detail_list);
                                    listViewRelated.setOnScrollListener(null);
                                    // An empty related list only tags the view and attaches no
                                    // adapter.
                                    if (videoBeansList != null && videoBeansList.size() > 0) {
                                        RelatedListAdapter relatedListAdapter = new RelatedListAdapter(context,
                                                videoBeansList, itemClickCallback);
                                        relatedListAdapter.setTabPosition(position);
                                        relatedListAdapter.setClickParam(clickParam);
                                        listViewRelated.setAdapter(relatedListAdapter);
                                        if (convertView.getTag() == null) {
                                            View emptyView = AppContextHolder
                                                    .getInstance()
                                                    .createEmptyView(StringUtils.format(
                                                            AppContextHolder.getInstance().getContext()
                                                                    .getString(R.string.empty), new Object[] { "" }));
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ((ViewGroup) (listViewRelated.getParent())).addView(emptyView, layoutParams);
                                            listViewRelated.setEmptyView(emptyView);

                                            convertView.setTag(TRUE_FLAG);
                                        }
                                    } else {
                                        convertView.setTag(TRUE_FLAG);
                                    }
                                    break;

                                default:
                                    break;
                            }
                            break;
                        }

                        // Variety videos use the same grid or list choice by clickParam as the
                        // related tab. Here the tag is set right after inflating, and an empty
                        // view is added on each draw that has data.
                        case AreaType.AREA_VARIETY: {
                            List<VideoEntity.VidoeInfo.VideoBean> videoBeansList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
                            VideoEntity.VidoeInfo videoEntity = null;
                            if (tab.getBindData() != null) {
                                videoEntity = (VideoEntity.VidoeInfo) tab.getBindData().getInfo();
                                if (videoEntity != null) {
                                    videoBeansList = videoEntity.getData();
                                }
                            }
                            switch (clickParam) {
                                case 0:
                                case 3:
                                case 4:
                                    if (convertView.getTag() == null) {
                                        convertView = layoutInflater.inflate(
                                                R.layout.related_gridview_layout, null);
                                        convertView.setTag(TRUE_FLAG);
                                        viewCache.put(position, convertView);
                                    }

                                    GridView gridViewRelated = (GridView) convertView
                                            .findViewById(R.id.related_list_activity_gv);
                                    gridViewRelated.setOnScrollListener(null);
                                    if (videoBeansList != null && videoBeansList.size() > 0) {
                                        RelatedGridAdapter adapterRelated = new RelatedGridAdapter(videoBeansList,
                                                context, itemClickCallback);
                                        adapterRelated.setTabPosition(position);
                                        adapterRelated.setClickParam(clickParam);
                                        gridViewRelated.setAdapter(adapterRelated);

                                        View emptyView = AppContextHolder
                                                .getInstance()
                                                .createEmptyView(StringUtils.format(
                                                        AppContextHolder.getInstance().getContext().getString(R.string.empty),
                                                        new Object[] { "" }));
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ((ViewGroup) (gridViewRelated.getParent())).addView(emptyView, layoutParams);
                                        gridViewRelated.setEmptyView(emptyView);
                                    }

                                    break;

                                case 5:
                                case 6:

                                    if (convertView.getTag() == null) {
                                        convertView = layoutInflater.inflate(
                                                R.layout.related_detail_liveview, null);
                                        convertView.setTag(TRUE_FLAG);
                                        viewCache.put(position, convertView);
                                    }

                                    ListView listViewRelated = (ListView) convertView
                                            .findViewById(R.id.related_detail_list);
                                    listViewRelated.setOnScrollListener(null);
                                    RelatedListAdapter adapterRelated = new RelatedListAdapter(context,
                                            videoBeansList, itemClickCallback);
                                    adapterRelated.setTabPosition(position);
                                    adapterRelated.setClickParam(clickParam);
                                    listViewRelated.setAdapter(adapterRelated);

                                    View emptyView = AppContextHolder
                                            .getInstance()
                                            .createEmptyView(StringUtils.format(
                                                    AppContextHolder.getInstance().getContext().getString(R.string.empty),
                                                    new Object[] { "" }));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ((ViewGroup) (listViewRelated.getParent())).addView(emptyView, layoutParams);
                                    listViewRelated.setEmptyView(emptyView);

                                    break;

                                default:
                                    break;
                            }

                            break;

                        }

                        // Each draw of an error page inflates a fresh refresh layout. tabRefreshed
                        // tells the comment branch to build a new comment layout after a retry.
                        case AreaType.AREA_ERROR: {// 请求报错加载刷新的布局
                            tabRefreshed = true;
                            convertView = layoutInflater.inflate(R.layout.live_interact_tab_refresh, null);
                            convertView.setTag(TRUE_FLAG);
                            viewCache.put(position, convertView);
                            TextView txtRfreshHint = (TextView) convertView.findViewById(R.id.ErrInfo);
                            if (txtRfreshHint != null) {
                                ResponseInfo responseInfo = tab.getBindData();

                                if (responseInfo != null && txtRfreshHint != null) {
                                    try {
                                        // Shows the server message, or the default error text when
                                        // it is empty, together with the code. Any exception while
                                        // formatting shows the default text instead.
                                        txtRfreshHint.setText(StringUtils
                                                .format(context.getString(R.string.error), (TextUtils
                                                        .isEmpty(responseInfo.getMsg()) ? context.getResources()
                                                        .getString(R.string.server_return_error) : responseInfo.getMsg()),
                                                        Integer.valueOf(responseInfo.getCode())));
                                    } catch (Exception e) {
                                        txtRfreshHint.setText(AppContextHolder.getInstance().getContext().getResources()
                                                .getString(R.string.server_return_error));
                                        e.printStackTrace();
                                    }
                                }

                                // refreshType holds the area type that failed. A failed details
                                // request still sets detailShown, so the episode and album tabs
                                // stop waiting.
                                if (tab.getRefreshType() == AreaType.AREA_DETAIL) {
                                    Logger.info(TAG, "get episode fail");
                                    if (!detailShown) {
                                        detailShown = true;
                                        notifyDataSetChanged();
                                    }
                                }

                                // Retry: the tab goes back to PENDING with its original area type,
                                // its view is untagged and refreshType is reset to 0. The redraw
                                // then runs the PENDING branch and sends the request again.
                                // Retrying details also clears detailShown, so those details are
                                // drawn again.
                                txtRfreshHint.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        NewLiveInteractNavigation.LiveInteractNewTab curTab = tabs.get(position);
                                        curTab.setStatus(LiveInteractTab.Status.PENDING);
                                        viewCache.get(position).setTag(null);
                                        curTab.setAreaType(curTab.getRefreshType());
                                        curTab.setRefreshType(0);
                                        if (curTab.getAreaType() == AreaType.AREA_DETAIL) {
                                            detailShown = false;
                                        }
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                            break;
                        }

                        // Records the tab position for uiHandler, then takes or builds the comment
                        // page. A cached view that contains list_comment is reused. An already
                        // built list is reused unless an error page came before. Otherwise the
                        // layout is inflated and wired.
                        case AreaType.AREA_COMMENT:
                            currentTabPosition = position;
                            if (viewCache.get(position) != null && viewCache.get(position).findViewById(R.id.list_comment) != null) {
                                convertView = viewCache.get(position);
                            } else if (pullToRefreshList != null && !tabRefreshed) {
                                convertView = viewCache.get(position);
                            } else {
                                if (convertView.getTag() == null || tabRefreshed) {
                                    convertView = layoutInflater.inflate(R.layout.fragment_comment, null);
                                    convertView.setTag(TRUE_FLAG);
                                    viewCache.put(position, convertView);
                                    tabRefreshed = false;
                                }
                                resizeLayout = (ResizeLayout) convertView.findViewById(R.id.comment_layout);
                                pullToRefreshList = (PullToRefreshListView) convertView.findViewById(R.id.fragment_pulltorefresh_listview);
                                commentListView = (ListView) pullToRefreshList.getRefreshableView();
                                // Pull both ways: down reloads page 1 and up loads the next page,
                                // through onPullDownToRefresh and onPullUpToRefresh.
                                pullToRefreshList.setOnRefreshListener(this);
                                pullToRefreshList.setMode(com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase.Mode.BOTH);
                                commentHeaderView = layoutInflater.inflate(R.layout.comment_edittext, null);
                                commentInput = (EditText) commentHeaderView.findViewById(R.id.header_comment_input_et);
                                // Touching the header input drops "parentId", so the next send
                                // posts a top-level comment instead of a reply.
                                commentInput.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        if (commentBundle.containsKey("parentId")) {
                                            commentBundle.remove("parentId");
                                        }
                                        return false;
                                    }
                                });

                                commentListView.addHeaderView(commentHeaderView);

                                // A comment adapter kept from an earlier layout is attached to the
                                // new list so loaded comments stay visible.
                                if (commentAdapter != null) {
                                    commentListView.setAdapter(commentAdapter);

                                    View emptyView = AppContextHolder
                                            .getInstance()
                                            .createEmptyView(StringUtils.format(
                                                    AppContextHolder.getInstance().getContext().getString(R.string.empty),
                                                    new Object[] { "" }));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ((ViewGroup) (commentListView.getParent())).addView(emptyView, layoutParams);
                                    commentListView.setEmptyView(emptyView);

                                }
                                viewCache.put(position, convertView);
                            }

                            // Bound data is processed once per request: needLoad is cleared here
                            // and set again by the reload messages. When it is false the cached
                            // page is returned at once.
                            if (tab.isNeedLoad()) {
                                if (sLoadState == 1 || sLoadState == sIdleState) {
                                    tab.setNeedLoad(false);

                                    ResponseInfo responseInfo = null;

                                    responseInfo = tab.getBindData();
                                    if (responseInfo != null) {
                                        CommentInfo<ArrayList<Comment_v2>> info3 = (CommentInfo<ArrayList<Comment_v2>>) responseInfo
                                                .getInfo();
                                        if (info3 != null) {
                                            List<Comment_v2> list = info3.getData();
                                            int currentCount = info3.getSize();
                                            int total = info3.getTotal();
                                            int currentPage = info3.getPage();
                                            int totalPage = info3.getPagetotal();

                                            // The total is recorded before the list changes. After
                                            // a pull-down the old comments are cleared here, so
                                            // page 1 replaces them.
                                            commentTotal = total;
                                            if (1 == commentRefreshFlag) {
                                                comments.clear();
                                                commentRefreshFlag = 0;
                                            }
                                            // An empty page adds nothing when comments already
                                            // exist. When there are none, one entry with level
                                            // -99009 is added so the list is not empty.
                                            if (list == null || list.size() == 0) {
                                                if (comments == null || comments.size() == 0) {

                                                    Comment_v2 temp = new Comment_v2();
                                                    temp.setLevel(-99009);
                                                    comments.add(temp);

                                                    if (commentAdapter == null) {
                                                        commentAdapter = new CommentAdapter(null, context, comments, commentCallback);
                                                        commentListView.setAdapter(commentAdapter);

                                                        View emptyView = AppContextHolder
                                                                .getInstance()
                                                                .createEmptyView(StringUtils.format(
                                                                        AppContextHolder.getInstance().getContext()
                                                                                .getString(R.string.empty), new Object[] { "" }));
                                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                        ((ViewGroup) (commentListView.getParent())).addView(emptyView, layoutParams);
                                                        commentListView.setEmptyView(emptyView);

                                                    } else {
                                                        commentAdapter.notifyDataSetChanged();

                                                    }
                                                }
                                            } else {
                                                // Pages are appended in order. Example: two pages of
                                                // 20 give 40 entries. On later pages the list
                                                // scrolls to its last visible row after the refresh.
                                                comments.addAll(list);

                                                if (commentAdapter == null) {
                                                    commentAdapter = new CommentAdapter(null, context, comments, commentCallback);
                                                    commentListView.setAdapter(commentAdapter);

                                                    View emptyView = AppContextHolder
                                                            .getInstance()
                                                            .createEmptyView(StringUtils.format(
                                                                    AppContextHolder.getInstance().getContext().getString(R.string.empty),
                                                                    new Object[] { "" }));
                                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                    ((ViewGroup) (commentListView.getParent())).addView(emptyView, layoutParams);
                                                    commentListView.setEmptyView(emptyView);
                                                } else {
                                                    commentAdapter.notifyDataSetChanged();

                                                    commentListView.setSelection(commentListView.getLastVisiblePosition());
                                                }
                                            }
                                            // Called after every page that had data, including the
                                            // placeholder case.
                                            checkLoadComplete();
                                        }
                                    }
                                    // 根据高度变化判断软键盘的弹出与收起
                                    resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
                                        @Override
                                        public void onResize(int w, int h, int oldw, int oldh) {
                                            Logger.debug(TAG, "talk w-->" + w + "h-->" + h + "oldw-->" + oldw + "oldh-->" + oldh);
                                            if (oldw != 0 && w != 0) {
                                                if (h < oldh && (oldh - h) > 200) {
                                                    uiHandler.sendEmptyMessage(MSG_KEYBOARD_SHOW);

                                                } else if (h > oldh && (h - oldh) > 200) {
                                                    uiHandler.sendEmptyMessage(MSG_KEYBOARD_HIDE);
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                return convertView;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Logs whether the returned view is the cached one and its tag, for tracing page reuse.
        Logger.info(TAG, "the same view :" + (viewCache.size() > position ? (convertView == viewCache.get(position)) : false)
                + " position :" + position
                + " convertView :" + convertView
                + " tag :" + (convertView == null ? "null" : convertView.getTag()));
        return convertView;
    }

    /**
     * Clears any earlier StaticBean and requests new ones by productId. When productId is empty
     * the contentId is sent as an extra pair instead. On success the first bean is kept and the
     * channel button shown. On failure the bean is cleared and the button hidden.
     */
    private void loadStaticBean() {
        staticBean = null;
        staticBeanLoader.requestStaticBeans(productId, new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestId, Object result) {
                ResponseInfo<List<StaticBean>> info = (ResponseInfo<List<StaticBean>>) result;
                onStaticBeanLoaded(requestId, info);
            }

            private void onStaticBeanLoaded(int requestId, ResponseInfo<List<StaticBean>> info) {
                if (info != null && !CollectionUtils.isEmpty(info.getInfo())) {
                    staticBean = info.getInfo().get(0);
                    if (intoChannelButton != null) {
                        intoChannelButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                staticBean = null;
                if (intoChannelButton != null) {
                    intoChannelButton.setVisibility(View.GONE);
                }
            }
        }, TextUtils.isEmpty(productId) ? new BasicNameValuePair("contentId", contentId) : null);
    }

    private boolean tabRefreshed = false;

    /**
     * 数据请求完毕后更新当前tab
     */
    public void onTabDataLoaded(int position, int areaType, int status, ResponseInfo<? extends Object> info) {
        if (tabs != null && tabs.size() > position) {
            NewLiveInteractNavigation.LiveInteractNewTab tab = tabs.get(position);
            // A comment tab that reports AREA_ERROR as areaType past page 1 keeps its current data
            // and state; only a message is shown and the pull-to-refresh spinner is stopped.
            if (tab.getAreaType() == AreaType.AREA_COMMENT && commentPage != 1 && areaType == AreaType.AREA_ERROR) {

                if (pullToRefreshList != null) {
                    new MessageDialog(context).show(context.getResources().getString(R.string.getData_failure), 0);
                    pullToRefreshList.onRefreshComplete();
                }
            } else {
                // The data is stored before notifyDataSetChanged, because the redraw reads it
                // through getBindData. The cached view for this position exists from the PENDING
                // branch, which put the loading page there before the request.
                tab.setBindData(info);
                tab.setStatus(LiveInteractTab.Status.COMPLETED);
                tab.setAreaType(areaType);
                tab.setRefreshType(status);
                notifyDataSetChanged();
                viewCache.get(position).invalidate();

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 评论发送按钮点击事件
            case R.id.comment_sender_btn:
                String comment = commentEditText.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager) (this.context.getApplicationContext())
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard to close it before the comment is checked.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                if (comment.length() == DEFAULT_ZERO || comment == null) {
                    commentInput.requestFocus();

                    new MessageDialog(this.context).show(this.context.getString(R.string.commentnull), 1);

                } else {
                    // A bundle with "parentId" from a tapped comment is sent as a reply with the
                    // text added. Otherwise a new bundle is built with rid, productId, title,
                    // commentType 1 and the text.
                    if (commentBundle != null && commentBundle.containsKey("parentId")) {
                        AddCommentNewTask addComment = new AddCommentNewTask(this.context);
                        commentBundle.putString("comment", comment);
                        addComment.AddComment_v2(commentBundle, commentEditText);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("rid", parentContentId);
                        bundle.putString("productId", productId);
                        // An empty title2 is replaced once by defaultTitle and then kept for later
                        // comments.
                        if (TextUtils.isEmpty(title2)) {
                            title2 = defaultTitle;
                        }
                        bundle.putString("title", title2);
                        bundle.putInt("commentType", 1);
                        bundle.putString("comment", comment);
                        AddCommentNewTask addComment = new AddCommentNewTask(this.context);
                        addComment.AddComment_v2(bundle, commentEditText);

                    }
                }
                break;
            // Both the standard and the variety details layouts route their first order entry
            // here.
            case R.id.order_details_one:
                // the download entry of the details tab
                ((VideoDetailNewActivity) context).download();
                break;
            // Passes the StaticBean's click param and click type in a bundle to the bean's own
            // click handling. Nothing happens before a bean is loaded.
            case R.id.into_channel:
                if (staticBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("clickParam", staticBean.getClickParam());
                    bundle.putInt("clickType", staticBean.getClickType());
                    staticBean.dealWithClickType(context, bundle);
                }
            default:
                break;
        }
        return;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position % tabs.size()).getName().toUpperCase();
    }

    /**
     * 加载系列信息
     */
    private void loadSeriesTab(final int position, final int areaType, String[] seriesFields) {
        videoRequester
                .requestSeries(sortType, DEFAULT_PAGE_SIZE, PAGE_REQUEST_LIMIT, parentContentId, seriesFields,
                        new ResponseCallback() {
                            @Override
                            public void onRequestSuccess(int requestId, Object result) {
                                ResponseInfo<SeriesBean> info = (ResponseInfo<SeriesBean>) result;
                                onSeriesLoaded(requestId, info);
                            }

                            private void onSeriesLoaded(int requestId, ResponseInfo<SeriesBean> info) {
                                if (info != null) {
                                    onTabDataLoaded(position, areaType, 0, info);
                                } else {
                                    onTabDataLoaded(position, AreaType.AREA_ERROR, areaType, info);
                                }
                            }

                            @Override
                            public void onRequestFail(int requestCode, Response response) {
                                ResponseInfo<SeriesBean> info = new ResponseInfo<SeriesBean>();
                                info.setCode(response.getCode());
                                info.setMsg(response.getMsg());
                                onTabDataLoaded(position, AreaType.AREA_ERROR, areaType, info);
                            }
                        }, new BasicNameValuePair("siteFolderId", parentSiteFolderId));
    }

    /**
     * 加载详情信息
     */
    private void loadDetailTab(final int position, final int areaType) {

        String contentId_1 = parentContentId == null ? contentId : parentContentId;
        videoRequester.requestDetail(contentId_1, VIDEO_DETAIL_FIELDS, recommendId, new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestId, Object result) {
                ResponseInfo<VideoDetailItem> info = (ResponseInfo<VideoDetailItem>) result;
                onDetailLoaded(requestId, info);
            }

            private void onDetailLoaded(int requestId, ResponseInfo<VideoDetailItem> info) {
                if (info != null) {
                    if (detailRequestListener != null) {
                        detailRequestListener.onDetailLoaded(info);
                    }
                    if (info.getInfo() != null) {
                        ((VideoDetailNewActivity) context).setNoticeContentId(info.getInfo().getNoticeContentId());
                    }
                    onTabDataLoaded(position, areaType, 0, info);
                } else {
                    if (detailRequestListener != null) {
                        detailRequestListener.onDetailFailed();
                    }
                    onTabDataLoaded(position, AreaType.AREA_ERROR, areaType, info);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                if (detailRequestListener != null) {
                    detailRequestListener.onDetailFailed();
                }
                ResponseInfo<VideoDetailItem> info = new ResponseInfo<VideoDetailItem>();
                info.setCode(response.getCode());
                info.setMsg(response.getMsg());
                onTabDataLoaded(position, AreaType.AREA_ERROR, areaType, info);
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * 加载相关视频
     */
    private void loadVideoTab(final int position, final int areaType) {
        // Related videos are requested for the content id given in bindArguments.
        listRequester
                .requestRelatedList(requestContentId, productId, contentType, 1, LIST_COLUMN_COUNT, VIDEO_LIST_FIELDS_ALT, 3,
                        new ResponseCallback() {
                            @Override
                            public void onRequestSuccess(int requestId, Object result) {
                                ResponseInfo<VideoEntity.VidoeInfo> info = (ResponseInfo<VideoEntity.VidoeInfo>) result;
                                onVideoLoaded(requestId, info);
                            }

                            private void onVideoLoaded(int requestId, ResponseInfo<VideoEntity.VidoeInfo> info) {
                                if (info != null) {
                                    onTabDataLoaded(position, areaType, 0, info);
                                } else {
                                    onTabDataLoaded(position, AreaType.AREA_ERROR, areaType, info);
                                }
                            }

                            @Override
                            public void onRequestFail(int requestCode, Response response) {
                                ResponseInfo<VideoEntity.VidoeInfo> info = new ResponseInfo<VideoEntity.VidoeInfo>();
                                info.setCode(response.getCode());
                                info.setMsg(response.getMsg());
                                onTabDataLoaded(position, AreaType.AREA_ERROR, areaType, info);
                            }
                        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * 加载综艺信息
     */
    private void loadVarietyTab(final int position, final int areaType) {
        listRequester
                .requestVarietyList(contentType, requestContentId, productId, 1, LIST_COLUMN_COUNT, VIDEO_LIST_FIELDS, 5,
                        new ResponseCallback() {

                            @Override
                            public void onRequestSuccess(int requestId, Object result) {
                                ResponseInfo<VideoEntity.VidoeInfo> info = (ResponseInfo<VideoEntity.VidoeInfo>) result;
                                onVarietyLoaded(requestId, info);
                            }

                            private void onVarietyLoaded(int requestId, ResponseInfo<VideoEntity.VidoeInfo> info) {
                                if (info != null) {
                                    onTabDataLoaded(position, areaType, 0, info);
                                } else {
                                    onTabDataLoaded(position, AreaType.AREA_ERROR, areaType, info);
                                }
                            }

                            @Override
                            public void onRequestFail(int requestCode, Response response) {
                                ResponseInfo<VideoEntity.VidoeInfo> info = new ResponseInfo<VideoEntity.VidoeInfo>();
                                info.setCode(response.getCode());
                                info.setMsg(response.getMsg());
                                onTabDataLoaded(position, AreaType.AREA_ERROR, areaType, info);
                            }
                        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * Requests the commentPage page for requestContentId. The comment branch of getTabView then
     * appends the result to comments or, after a pull-down, replaces them.
     */
    private void loadCommentTab(final int position, final int areaType) {
        commentRequester.requestComments(requestContentId, 1,
                commentPage, 20, new ResponseCallback() {
                    @Override
                    public void onRequestSuccess(int requestId, Object result) {
                        ResponseInfo<CommentInfo<ArrayList<Comment_v2>>> info = (ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>) result;
                        onCommentLoaded(requestId, info);
                    }

                    private void onCommentLoaded(int requestId, ResponseInfo<CommentInfo<ArrayList<Comment_v2>>> info) {
                        // The pull spinner is stopped before the tab is updated, on success and on
                        // failure alike.
                        if (pullToRefreshList != null) {
                            pullToRefreshList.onRefreshComplete();
                        }
                        if (info != null) {
                            onTabDataLoaded(position, areaType, 0, info);
                        } else {
                            onTabDataLoaded(position, AreaType.AREA_ERROR, areaType, info);
                        }
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                        if (pullToRefreshList != null) {
                            pullToRefreshList.onRefreshComplete();
                        }
                        ResponseInfo<CommentInfo<ArrayList<Comment_v2>>> info = new ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>();
                        info.setCode(response.getCode());
                        info.setMsg(response.getMsg());
                        onTabDataLoaded(position, AreaType.AREA_ERROR, areaType, info);
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
        pullToRefreshList.post(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(MSG_DUMMY);
                commentRefreshFlag = TRUE_FLAG ? 1 : 0;

            }
        });
    }

    @Override
    public void onPullUpToRefresh(com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
        pullToRefreshList.post(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(MSG_REFRESH_COMMENTS);
            }
        });
    }

    /**
     * check whether has finished load all comments
     */
    public void checkLoadComplete() {
        if (commentTotal <= comments.size() || comments == null || comments.size() == 0) {
            if (comments.size() > 20) {
                new MessageDialog(context).show(context.getResources().getString(R.string.load_completed), 0);
            }
        }

    }

    /**
     * get comment adapter
     */
    public CommentAdapter getCommentAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(null, context, comments, commentCallback);
            commentListView.setAdapter(commentAdapter);
        }
        return commentAdapter;
    }

    /**
     * get comment input EditText
     */
    public EditText getCommentInput() {
        return commentEditText;
    }
}
