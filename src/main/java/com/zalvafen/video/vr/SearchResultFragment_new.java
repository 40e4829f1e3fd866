/*
 * Runs a keyword search and shows the results in a pull-to-refresh list with paging, plus a grid
 * of recommended entries fetched as JSON. onCreateView inflates the layout, posts a message whose
 * handler loads the recommendation grid, and starts the first search with the Bundle from
 * setSearchArguments. Each search sends the shared static pageNo and the current category
 * parameters. On success, loadMode decides whether the new items replace videoList or are appended
 * to it. A follow-up request then attaches series data to the "point" items by position.
 * Pull-down, pull-up and filter callbacks set loadMode and pageNo before searching again, and
 * onDestroy resets the shared page number to 1.
 */
package com.zalvafen.video.vr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.google.gson.Gson;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.content.request.ContentRequester;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.callback.search.SearchRequester;
import com.zalvafen.callback.search.SearchRequesterImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.SearchResultAdapter;
import com.zalvafen.video.vr.adapter.RecommendAdapter;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.BasicLiveInteractTab;
import com.zalvafen.video.vr.beans.HotWordInfo;
import com.zalvafen.video.vr.beans.LiveInteractTab;
import com.zalvafen.video.vr.beans.RecommendArea;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.SearchSeriesBean;
import com.zalvafen.video.vr.beans.VideoEntity;
import com.zalvafen.video.vr.beans.staticbean.StaticBean;
import com.zalvafen.video.vr.fragment.BaseFragment;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.ParamUtils;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Serves as the refresh listener of the pull-to-refresh list, the item-click listener of the
 * recommendation grid and the checked-change listener of a filter radio group.
 */
@SuppressLint("ValidFragment")
public class SearchResultFragment_new extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ListView>, LoadingDialog.LoadingDialogListener {


    /**
     * Values of loadMode. Refresh and filter replace the shown results, more appends to them, and
     * -1 (the first search) neither clears nor rolls back anything.
     */
    private static final int LOAD_REFRESH = 0;
    private static final int LOAD_MORE = 1;
    private static final int LOAD_FILTER = 2;
    /** Bundle 参数 **/
    private Bundle arguments;
    private int searchType;
    /**
     * Number of "point" items currently in videoList. It is reset when a refresh or filter clears
     * the list, and is handed to the adapter as its portrait count.
     */
    private int loadedCount = 0;

    private final String tag = SearchResultFragment_new.class.getSimpleName();
    private RecommendAdapter recommendAdapter;
    private EditText searchText;
    /** 根分类 **/
    private StaticBean staticBean;
    private List<RecommendData> recommendData;
    public ListView listView; // 结果视图
    public PullToRefreshListView pullToRefreshListView;
    public MyGridView gridView;
    /** 正在加载图标 **/
    public ImageView loadingImage;
    /** 所有子View父View **/
    private RelativeLayout rootLayout;
    /** 热词布局 **/
    private FrameLayout hotWordsLayout;
    /** 空数据展示布局 **/
    private TextView emptyText;
    private ScrollView noDataScrollView;
    private static final String HOT_WORDS_URL = "/clt4/4G/ak4goct/qt/ss/ssyh/index.json";
    /** 列表适配器 **/
    private SearchResultAdapter resultAdapter;
    /**
     * Accumulated results across pages. Point items of each page come first, then the data items
     * of that page.
     */
    private List<VideoEntity.VidoeInfo.VideoBean> videoList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
    private Context context;
    /** get hot words complete positive handler， to show some info to user; **/
    private Handler handler;
    private AnimationDrawable loadingAnimation;
    /** handler 消息类型 **/
    private final int STATE_NONE = 0, STATE_ONE = 1, STATE_THREE = 3;
    private String keyword = "";
    private String productId = "0";
    /** 分类查询参数 **/
    private String categoryParams = "0";
    /**
     * Total result count reported by the server on the last successful search, compared against
     * pageNo * pageSize to decide whether pull-up stays enabled.
     */
    private int totalCount = 0;
    /** 每次获取的数据数量 **/
    private int pageSize = 20;
    private BaseEntity<ArrayList<HotWordInfo>> hotWordsResponse;
    /**
     * Gates the success and failure dialogs in the handler, and is cleared after either message is
     * handled, so each dialog shows at most once per setting.
     */
    private boolean showHotWordsToast;
    private LinkedList<HotWordInfo> hotWords = new LinkedList<HotWordInfo>();
    private SearchRequester searchRequester = new SearchRequesterImpl();
    /** 通过不同的筛选条件来重新加载数据 **/
    private int loadMode = -1;
    /**
     * Mirrors the "LoadingWay" flag passed to loadPage: true for pull-up, false for pull-down.
     */
    private boolean isLoadMore = false;
    private ContentRequester contentRequester = new ContentRequesterImpl();
    private String sortType = "1";
    /** 创建公用Dialog **/
    public LoadingDialog loadingDialog = null;
    /** 分类引导 **/
    public ArrayList<StaticBean> staticBeans = new ArrayList<StaticBean>();

    /**
     * Only stored here, from the LoadingDialogListener callback.
     */
    private boolean isLoading = false;

    /**
     * Must be called before the view is created: onCreateView searches with this Bundle, and
     * loadPage reads the keyword from it on every later page.
     */
    public void setSearchArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * Both values last only until the next search, which reloads keyword and productId from its
     * Bundle.
     */
    public void setKeywordAndProduct(String keyword, String productId) {
        this.keyword = keyword;
        this.productId = productId;
    }

    /**
     * Sets the category filter from a tab. Click params containing '=' are used verbatim.
     * Otherwise the tab must be a LiveInteractTab, and its category id picks the parameter; an id
     * of 0 leaves the previous categoryParams untouched.
     */
    public void applyTab(BasicLiveInteractTab tab) {
        if (tab.getClickParams().indexOf("=") == -1) {
            // 全部点
            if (((LiveInteractTab) tab).getCategory_id() == -1) {
                // Id -1 maps to a fixed multi-value categoryId expression wrapped in parentheses.
                categoryParams = "&categoryId=" + "(* -2 -3 -11 -6)";

            } else if (((LiveInteractTab) tab).getCategory_id() != 0) {
                categoryParams = "&categoryId=" + ((LiveInteractTab) tab).getCategory_id();
            }
        } else {
            categoryParams = tab.getClickParams();
        }

    }

    /**
     * Same mapping as applyTab for a plain category id, and it also replaces keyword and
     * productId. Id 0 keeps the old categoryParams.
     */
    public void applyCategory(String keyword, String productId, int categoryid) {

        this.keyword = keyword;
        this.productId = productId;

        if (categoryid == -1) {
            // Here the -1 expression is sent without parentheses.
            categoryParams = "&categoryId=" + "* -2 -3 -11 -6";
        } else if (categoryid != 0) {
            categoryParams = "&categoryId=" + categoryid;
        }


    }

    public void setSearchText(EditText searchtext) {
        this.searchText = searchtext;
    }


    /**
     * The Activity is kept as the Context for adapters, dialogs and string lookups. The hosting
     * Activity type also decides the list sizing in updateListState.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads keyword, productId and searchtype from the Bundle, overwriting the fields, and issues
     * one search page. The callbacks decide, from loadMode, how the reply is merged into
     * videoList.
     */
    private void search(final Bundle bd) {
        keyword = bd.getString("keyword");
        productId = bd.getString("productId");
        searchType = bd.getInt("searchtype");
        // Built at call time, so a category set by applyTab or applyCategory applies to the next
        // page loaded.
        List<NameValuePair> params = buildParams();
        // The page sent is the static pageNo, which the callers adjust before calling. The
        // Bundle's own page entries are not read here.
        searchRequester.search(keyword, pageSize, pageNo, productId, searchType, params, VideoEntity.VidoeInfo.VideoBean.getOtherAttrForMovie(), new ResponseCallback() {
            @Override
            public void onRequestSuccess(int code, Object response) {
                handleResult(code, (VideoEntity) response);
            }

            @Override
            public void onPreRequest(int taskid) {
                // A missing "LoadingWay" reads as false, so the first search and pull-down make
                // the list visible, while pull-up leaves visibility as it is.
                if (!bd.getBoolean("LoadingWay"))
                {
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFail(int code, Response error) {
                // Any failure, including a failed pull-up, replaces the list with the no-data
                // view. The refresh header is completed so the pull gesture ends.
                hideLoading();
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setVisibility(View.GONE);
                noDataScrollView.setVisibility(View.VISIBLE);
                Logger.error(tag, "Error code:" + error.getCode() + "\nError message:" + error.getMsg());
            }

            // An empty reply is one with no info, or with both the data and point lists empty.
            public void handleResult(int code, VideoEntity response) {
                hideLoading();
                hideProgress();
                pullToRefreshListView.onRefreshComplete();
                // 如果请求成功，但返回为空的时候，显示没有数据；
                // an empty load-more page after earlier results keeps them, as updateEmptyState does.
                if (response == null || (response != null && response.getInfo() == null)
                        || (response != null && response.getInfo() != null && CollectionUtils.isEmpty(response.getInfo().getData()) && (CollectionUtils.isEmpty(response.getInfo().getPoint())))) {
                    // With no earlier results, or on a refresh, filter or first search, the list
                    // is hidden in favour of the no-data view.
                    if (loadMode == LOAD_MORE && !CollectionUtils.isEmpty(videoList)) {
                        updateEmptyState(null);
                    } else {
                        pullToRefreshListView.setVisibility(View.GONE);
                        noDataScrollView.setVisibility(View.VISIBLE);
                    }
                } else if (response.getInfo() != null) {
                    // Items from "data" go to portraitSearchList and items from "point" go to
                    // landscapeSearchList. In both lists, only entries with contentMode 1 are
                    // kept; others are just logged.
                    List<VideoEntity.VidoeInfo.VideoBean> portraitSearchList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
                    List<VideoEntity.VidoeInfo.VideoBean> landscapeSearchList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
                    if (!CollectionUtils.isEmpty(response.getInfo().getData())) {
                        /**
                         * 此处有区分竖版
                         */
                        for (VideoEntity.VidoeInfo.VideoBean videoBean : response.getInfo().getData()) {
                            if (1 == videoBean.getContentMode()) {
                                portraitSearchList.add(videoBean);
                            }
                            Logger.debug(tag, "contentMode=" + videoBean.getContentMode() + "");
                        }

                    }
                    if (!CollectionUtils.isEmpty(response.getInfo().getPoint())) {
                        for (VideoEntity.VidoeInfo.VideoBean videoBean : response.getInfo().getPoint()) {
                            if (1 == videoBean.getContentMode()) {
                                landscapeSearchList.add(videoBean);
                            }
                            Logger.debug(tag, "contentMode=" + videoBean.getContentMode() + "");
                        }

                    }
                    // Taken before merging, so refreshResultAdapter compares the requested pages
                    // against this reply's total.
                    totalCount = response.getInfo().getTotal();
                    // Refresh and filter start the list over, while load-more and the first search
                    // (-1) append.
                    if (loadMode != -1) {
                        switch (loadMode) {
                            case LOAD_REFRESH:  //刷新加载数据
                                videoList.clear();
                                loadedCount = 0;
                                break;
                            case LOAD_MORE:
                                break;
                            case LOAD_FILTER:
                                videoList.clear();
                                loadedCount = 0;
                                break;
                        }
                    }

                    // Point items are appended and counted before the data items. loadSeriesInfo
                    // relies on them being the last entries of videoList when it computes its
                    // offset.
                    if (!CollectionUtils.isEmpty(landscapeSearchList)) {

                        videoList.addAll(landscapeSearchList);
                        loadedCount += landscapeSearchList.size();
                        loadSeriesInfo(landscapeSearchList);
                    }
                    // Data items are appended after the series lookup has taken its offset, and
                    // they are not added to loadedCount.
                    if (!CollectionUtils.isEmpty(portraitSearchList)) {
                        videoList.addAll(portraitSearchList);
                    }
                    refreshResultAdapter();

                }

            }

        });

    }

    /*****
     * 根据返回的视频列表，依次获取每个视频的父集信息
     ****************/
    protected void loadSeriesInfo(List<VideoEntity.VidoeInfo.VideoBean> videoList) {
        // The ids are assumed to be in the same order and count as the items passed in, because a
        // match found at position i updates the i-th of those items.
        final List<String> ids = MiscUtils.collectVideoContentIds(videoList);
        // The parameter shadows the field. Example: 25 items were already shown and this page adds
        // 5 point items, so the field holds 30 and offset is 25; a parent id found at ids index 2
        // updates field item 27.
        final int offset = SearchResultFragment_new.this.videoList.size() - videoList.size();
        // All ids go in one request, joined by StringUtils.join, and sortType and PARAM_NAMES are
        // passed along as request parameters.
        contentRequester.searchSeries(sortType, 0, 1000, StringUtils.join(ids), PARAM_NAMES, new ResponseCallback() {

            @Override
            public void onRequestSuccess(int code, Object response) {
                handleResult(code, (ResponseInfo<SearchSeriesBean>) response);
            }

            public void handleResult(int code, ResponseInfo<SearchSeriesBean> response) {

                try {
                    // A reply entry is applied only if its parent id is non-null, it carries data,
                    // and the parent id appears in ids. Others are skipped silently.
                    if (response != null && response.getInfo() != null && !CollectionUtils.isEmpty(response.getInfo().getData())) {
                        for (int i = 0; i < response.getInfo().getData().size(); i++) {
                            SearchSeriesBean.VideoItem item = response.getInfo().getData().get(i);
                            if (item.getParentId() != null && !CollectionUtils.isEmpty(item.getData())) {
                                if (ids.indexOf(item.getParentId()) != -1) {
                                    Logger.error(tag, "the parentCondt is %s has pointSearch", item.getParentId());
                                    int index = ids.indexOf(item.getParentId());
                                    // The position of a parent id in ids is shifted by offset,
                                    // where this page's landscape items begin in the fragment's
                                    // videoList.
                                    SearchResultFragment_new.this.videoList.get(offset + index).setVideoItem(item);
                                }
                            }
                        }
                        // One redraw after all matches, and only when the reply had data.
                        resultAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Also covers a lookup whose position no longer exists, for example when a
                    // refresh has cleared videoList before the reply arrives; get then throws and
                    // the error is logged here.
                    Logger.error(tag, "Could`t match the data by parentId  ");
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFail(int code, Response response) {
                Logger.error(tag, "Could`t match the data by parentId  ");
            }
        });
    }

    /**
     * 对应的参数名称
     ***/
    private static String[] PARAM_NAMES = {"contentId", "productId", "orderTime"};

    /**
     * The order matters: the views and handler must exist before search runs, because its
     * callbacks touch pullToRefreshListView, noDataScrollView and the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.info(tag, "--> onCreateView");
        rootLayout = (RelativeLayout) inflater.inflate(com.zalvafen.video.ikanvr.R.layout.search_result, container, false);
        initLoadingView(rootLayout);
        //空数据
        noDataScrollView = (ScrollView) rootLayout.findViewById(R.id.search_nodata);
        /********************* 初始化自定义组件 **********************/
        pullToRefreshListView = (PullToRefreshListView) rootLayout.findViewById(R.id.fragment_pulltorefresh_listview);
        // Registers the list with BaseFragment as the content view for its loading and progress
        // helpers.
        setContentViews(new View[]{pullToRefreshListView});
        listView = (ListView) pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setVisibility(View.VISIBLE);
        /**加载热门leizi */
        gridView = (MyGridView) rootLayout.findViewById(com.zalvafen.video.ikanvr.R.id.gv_hot_leizi);
        /**视频的下拉，上拉刷新*/
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        /*****************初始化数据*******************/
        //loading
        loadingImage = (ImageView) rootLayout.findViewById(com.zalvafen.video.ikanvr.R.id.iv_search_hotwords_loading);
        // The loading image's background must be an AnimationDrawable in the layout, or this cast
        // fails.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();


        createHandler();
        // Posting STATE_NONE defers the recommendation request to a later turn of the main looper
        // instead of running it inside onCreateView.
        handler.sendEmptyMessage(0);

        // ImageLoader pauses loading while the list scrolls and while it flings, and resumes when
        // scrolling stops.
        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        listView.setOnScrollListener(pauseOnScrollListener);
        pullToRefreshListView.setOnRefreshListener(this);
        listView.setDivider(getResources().getDrawable(R.color.transparent));
        showLoading();
        showProgress();
        search(arguments);
        return rootLayout;
    }

    /**
     * Called after each non-empty reply. The first call creates the adapter over videoList; later
     * calls update the point count and let updateEmptyState redraw by load mode.
     */
    public void refreshResultAdapter() {
        // Drops pull-up once the pages asked for reach the total. Example: pageNo 3, pageSize
        // 20, total 50 gives 60 >= 50, so only pull-down stays. A total of 60 also stops
        // pull-up.
        if (pageNo * pageSize >= totalCount) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // videoList is initialised at declaration and never set to null in this class, so
        // updateListState runs on every call.
        if ((videoList != null)) {
            updateListState();
        }
        if (resultAdapter == null) {
            resultAdapter = new SearchResultAdapter(context, videoList);
            resultAdapter.setEditMode(false);
            resultAdapter.setPortraitCount(loadedCount);
            listView.setAdapter(resultAdapter);
        } else {
            resultAdapter.setPortraitCount(loadedCount);
            updateEmptyState(videoList);
        }
    }

    /**
     * Only a ComplexListActivity host gets extra handling: MiscUtils.setListViewHeight is applied
     * to the list.
     */
    private void updateListState() {
        if (context instanceof SearchActivity) {
        }
        if (context instanceof ComplexListActivity) {
            MiscUtils.setListViewHeight(listView);
        }
    }


    /**
     * Handles an empty or non-empty page by load mode. For refresh and more it expects the adapter
     * to exist, which holds because handleResult only calls it once earlier results have gone
     * through refreshResultAdapter.
     */
    public void updateEmptyState(List<VideoEntity.VidoeInfo.VideoBean> videoList) {
        if (loadMode != -1) {
            switch (loadMode) {
                case LOAD_REFRESH:
                    if (CollectionUtils.isEmpty(videoList)) {
                        // After an empty refresh, pageNo becomes 0, so the next pull-up increments
                        // it to 1 and asks for the first page again.
                        pageNo = 0;
                        pullToRefreshListView.onRefreshComplete();
                        MessageDialog messageDialog = new MessageDialog(getActivity());
                        messageDialog.show(getActivity().getResources().getString(R.string.getData_failure), 0);
                    }
                    resultAdapter.notifyDataSetChanged();
                    break;
                case LOAD_MORE:
                    if (CollectionUtils.isEmpty(videoList)) {
                        // Undoes the increment made by loadPage. Example: pulling up from page 2
                        // asks for page 3; if that is empty, pageNo returns to 2, so the next
                        // pull-up tries page 3 again.
                        pageNo--;
                        pullToRefreshListView.onRefreshComplete();
                        MessageDialog messageDialog = new MessageDialog(getActivity());
                        messageDialog.show(getActivity().getResources().getString(R.string.getData_failure), 0);
                    }
                    resultAdapter.notifyDataSetChanged();
                    break;
                case LOAD_FILTER:
                    // A filter replaces everything, so an empty result swaps the list for the
                    // no-data view instead of showing a dialog.
                    if (CollectionUtils.isEmpty(videoList)) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        noDataScrollView.setVisibility(View.VISIBLE);
                    } else {
                        noDataScrollView.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        resultAdapter.notifyDataSetChanged();
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the recommendation JSON once per view creation. The reply is routed through
     * handleResponse to showHotWords on success, and to STATE_THREE on error.
     */
    private void loadHotWords() {
        loadingAnimation.start();
        // Starts the loading animation before the request, and showHotWords or STATE_THREE stops it.
        searchRequester.requestJson("/ak4G/2015xz/wsssjtj/index.json", new CacheableRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void handleResponse(String response) {
                showHotWords(response);
            }

            @Override
            public void responseError(Response error) {
                Logger.error(tag, "code:" + error.getCode() + "Msg:" + error.getMsg());
                // The error callback posts a message instead of touching views directly, so the
                // failure UI updates run in the handler on the main thread.
                handler.sendEmptyMessage(STATE_THREE);
            }

        });
    }

    /**
     * The Handler is created on the thread running onCreateView, so its messages are processed on
     * that thread's looper.
     */
    private void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case STATE_NONE:
                        loadHotWords();
                        break;
                    case STATE_ONE:
                        // The success dialog appears only when the flag was set, and the flag is
                        // cleared either way.
                        if (showHotWordsToast) {
                            MessageDialog messageDialog = new MessageDialog(context);
                            messageDialog.show(context.getResources().getString(R.string.get_hotwords_success), 0);
                        }
                        showHotWordsToast = false;
                        break;
                    // The failure path hides both the spinner and the grid, then shows the empty
                    // text with getTitle(), or "" when the title is empty.
                    case STATE_THREE:
                        loadingImage.setVisibility(View.GONE);
                        loadingAnimation.stop();
                        gridView.setVisibility(View.GONE);
                        showEmptyText(StringUtils.format(context.getString(R.string.empty), new Object[]{TextUtils.isEmpty(getTitle()) ? "" : getTitle()}));
                        if (showHotWordsToast) {
                            MessageDialog messageDialog = new MessageDialog(context);
                            messageDialog.show(context.getResources().getString(R.string.get_hotwords_fail), 0);
                        }
                        showHotWordsToast = false;
                        break;
                }
            }

        };
    }

    /**
     * An empty or null reply skips parsing and leaves the grid as it is. A reply that fails to
     * parse, has no first child, or has no data hides the grid behind the empty text instead.
     */
    private void showHotWords(String response) {

        if (!(StringUtils.isEmpty(response))) {
            try {
                RecommendArea recommendArea = new Gson().fromJson(response, RecommendArea.class);
                // Only the first child area is used. A reply without children throws here and
                // lands in the catch below.
                recommendData = recommendArea.getChildren().get(0).getData();
                if (recommendData == null || recommendData.size() == 0) {
                    gridView.setVisibility(View.GONE);
                    showEmptyText(StringUtils.format(context.getString(R.string.empty), new Object[]{TextUtils.isEmpty(getTitle()) ? "" : getTitle()}));
                } else {
                    recommendAdapter = new RecommendAdapter(context, recommendData);
                    gridView.setAdapter(recommendAdapter);
                    gridView.setOnItemClickListener(this);
                }
            } catch (Exception e) {
                // Parse or index errors are printed and end up in the same empty state as an empty
                // recommendation list.
                e.printStackTrace();
                gridView.setVisibility(View.GONE);
                showEmptyText(StringUtils.format(context.getString(R.string.empty), new Object[]{TextUtils.isEmpty(getTitle()) ? "" : getTitle()}));
            }
        }
        // Runs on every path, so the spinner never outlives the response.
        loadingImage.setVisibility(View.GONE);
        loadingAnimation.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(tag, "--> onViewCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info(tag, "--> onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(tag, "--> onResume");
    }

    /****
     * 加载情况定义
     *******/
    private static int pageNo = 1; //load_page num

    /**
     * Requests the next page by incrementing the static pageNo first. Because pageNo is static, it
     * is shared by every instance of this fragment until onDestroy resets it to 1.
     */
    public void loadPage(boolean loading_way) {
        Bundle bd = new Bundle();
        bd.putInt("pno", ++pageNo);
        bd.putInt("psize", pageSize);
        // The keyword comes from the original arguments, not the keyword field, so every page
        // repeats the search that opened the fragment.
        bd.putString("keyword", arguments.getString("keyword"));
        bd.putString("productId", this.productId);
        bd.putInt("searchtype", searchType);
        bd.putBoolean("LoadingWay", loading_way);
        search(bd);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restores pull-up, which refreshResultAdapter may have turned off once the total was
        // reached.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Set to 0 so the increment in loadPage requests page 1. The reply then replaces the list
        // because loadMode is LOAD_REFRESH.
        pageNo = 0;
        loadMode = LOAD_REFRESH;
        isLoadMore = false;
        loadPage(isLoadMore);
    }

    /**
     * 上拉刷新
     **/
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Appends the next page. If it comes back empty, updateEmptyState rolls pageNo back.
        loadMode = LOAD_MORE;
        isLoadMore = true;
        loadPage(isLoadMore);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog before the state reset, so it does not outlive the
        // fragment.
        dismissLoading();
        resetState();
    }

    /** 重置一些参数 **/
    private void resetState() {
        // Clears the static pageNo along with the per-instance values, so the next fragment
        // instance starts from page 1.
        arguments = null;
        productId = "0";
        keyword = "";
        loadedCount = 0;
        pageNo = 1;
        staticBeans.clear();
    }

    @Override
    public void onClick(View v) {


    }


    /****************
     * 对于RadioButton的展示split
     *******************/
    private void setDownArrow(final Button button) {
        // setCompoundDrawables draws a Drawable only inside its bounds, so the bounds are first
        // set to its minimum size; setDownArrow and setWhiteDownArrow differ only in the resource
        // used.
        Drawable drawable = getResources().getDrawable(R.drawable.down_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(null, null, drawable, null);
    }

    private void setWhiteDownArrow(final Button button) {
        Drawable drawable = null;
        drawable = getResources().getDrawable(R.drawable.down_arrow_white);

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(null, null,
                drawable, null);
    }

    /**
     * Appends "&" after categoryParams and lets ParamUtils split the result into pairs, with ","
     * and the two names productId and categoryname as further arguments.
     */
    private List<NameValuePair> buildParams() {
        StringBuilder param = new StringBuilder();
        if (categoryParams != null) {
            param.append(categoryParams).append("&");
        }
        return ParamUtils.toNameValuePairs(param.toString(), ",", new String[]{"productId", "categoryname"});
    }

    /***********
     * 筛选条件
     *****/
    @Override
    public void onFilterSelected(Bundle bd, boolean showIsTop, boolean showAlty, ArrayList<StaticBean> staticBeans) {
        // The given filter Bundle must carry productId and searchtype, because search reads them
        // from it. Only the keyword field is added here.
        this.staticBeans = staticBeans;
        // Set directly to 1 rather than via loadPage's increment, and LOAD_FILTER makes the reply
        // replace the shown list.
        pageNo = 1;
        bd.putString("keyword", keyword);
        loadMode = LOAD_FILTER;
        search(bd);

    }


    /**
     * 设置加载完的监听量
     ************/
    @Override
    public void setLoading(boolean isLoading) {
        // Only stores the flag; nothing else in this class reads isLoading.
        this.isLoading = isLoading;
    }

    /** 加载Dialog消失 **/
    public void dismissLoading() {
        // Both the wrapper and its inner Dialog are checked, so calling this with no dialog shown
        // does nothing.
        if (loadingDialog != null && loadingDialog.getDialog() != null)
            loadingDialog.getDialog().dismiss();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // A new selection marks the next reply as a filter load but does not start a search by
        // itself.
        loadMode = LOAD_FILTER;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child is cast to RadioButton. The checked one gets white text and the white
            // arrow, and all others get black text and the normal arrow.
            if (checkedId == group.getChildAt(i).getId()) {
                ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.white));
                setWhiteDownArrow(((RadioButton) group.getChildAt(i)));
            } else {
                ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(com.zalvafen.video.ikanvr.R.color.black));
                setDownArrow(((RadioButton) group.getChildAt(i)));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes recommendData, the list behind the grid's adapter. Clicks are ignored
        // while no recommendations are loaded.
        if (recommendData != null && recommendData.size() > 0) {
            recommendData.get(position).dealWithClickType(context, null);
        }
    }
}
