/*
 * Shows a row of tabs over a ViewPager, where each tab's page comes from PageTabFragmentAdapter.
 * onCreateView picks the tab source in this order: a navigation object set beforehand, a tab list
 * the caller set, an auction request, or the static tab data. Static tab data comes from the
 * Volley cache and the network, or from the database when offline. Every source ends in setupTabs,
 * which builds a new adapter and binds it to the indicator. The setters must run before
 * onCreateView, because onCreateView reads these fields only once. The handler compares the page
 * index the adapter reports as loaded with the selected page, to decide on the audio-flow warning.
 */
package com.zalvafen.video.vr.fragment.update;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.datasource.DataSource;
import com.zalvafen.callback.datasource.DefaultDataSource;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.beans.AuctionActivityInfo;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.BasicLiveInteractTab;
import com.zalvafen.video.vr.beans.NewLiveInteractNavigation;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.staticbean.StaticData;
import com.zalvafen.video.vr.beans.staticbean.TabStaticEntity;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.db.StaticDataDao;
import com.zalvafen.video.vr.fragment.BaseFragment;
import com.zalvafen.video.vr.fragment.adapter.PageTabFragmentAdapter;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.video.vr.utils.AuctionInfoParser;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.NetworkUtils;
import com.zalvafen.view.TabPageIndicator;
import com.zalvafen.view.FixedSpeedScroller;
import com.zalvafen.view.MessageDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener because the error views register this fragment as their click
 * handler, so tapping the error view retries the auction request or the static tab request.
 */
public class ViewPagerFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ViewPagerFragment";
    private NewLiveInteractNavigation navigation;
    private View rootView;
    private PageTabFragmentAdapter pageAdapter;
    private ViewPager viewPager;
    /**
     * Preset tab list that onCreateView uses when no navigation tabs exist; setTabs,
     * assignCategory, showSingleAuctionTab and showLinkTab write it.
     */
    private List<? extends BasicLiveInteractTab> tabs;
    /**
     * Stays -1 until the selection listener reports a page, so the handler's equality test with
     * loadedIndex fails before any selection.
     */
    private int selectedIndex = -1;
    private TabPageIndicator tabIndicator;
    private String menuName;
    /**
     * Message code handled by the handler, which reads arg1 as the index of the page that finished
     * loading.
     */
    private static final int MSG_PAGE_SELECTED = 100;
    private String category;
    private String path;
    private LinearLayout audioFlowLayout;
    private ImageView closeView;
    /**
     * Replaced by a new request on every requestTabsFromNetwork call that goes online.
     */
    private CacheableRequest<TabStaticEntity<List<BasicLiveInteractTab>>> tabRequest;
    /**
     * One-shot flag that onResume consumes to jump back to the second tab.
     */
    private boolean needsReset;
    /**
     * Used only by requestAuctionTabs, together with requestArgs.
     */
    private DataSource tabRequester  = new DefaultDataSource();
    /**
     * Chooses requestAuctionTabs over loadStaticTabs, both in onCreateView and when the error view
     * is tapped.
     */
    private boolean auctionMode = false;
    private String[] requestArgs;
    /**
     * Handed to each new adapter in setupTabs; showSingleAuctionTab and the auction response
     * overwrite it, and the response can set it to null.
     */
    private AuctionActivityInfo.Rules  rules ;
    public void setSearchStyle(boolean searchStyle) {
        this.searchStyle = searchStyle;
    }

    /**
     * When true, setupTabs applies the search background and indicator drawable.
     */
    private boolean searchStyle = false;
    public boolean isAuctionMode() {
        return auctionMode;
    }

    public void setAuctionMode(boolean auctionMode) {
        this.auctionMode = auctionMode;
    }
    public AuctionActivityInfo.Rules getRules() {
        return rules;
    }
    public void setRules(AuctionActivityInfo.Rules rules) {
        this.rules = rules;
    }
    /**
     * Prepares a single tab of area type 105 and rules that carry only that tab's name and URL;
     * nothing is drawn until onCreateView passes these fields through setupTabs.
     */
    public void showSingleAuctionTab(String firstTabName, String itemUrl) {
        AuctionActivityInfo auctionActivityInfo = new AuctionActivityInfo();
        // Rules is an inner class, so it needs an enclosing AuctionActivityInfo instance even
        // though only the rules are kept.
        AuctionActivityInfo.Rules rules = auctionActivityInfo.new Rules();
        rules.setTab1(firstTabName);
        rules.setTab1url(itemUrl);
        this.rules = rules;
        List<BasicLiveInteractTab> tabList = new ArrayList<BasicLiveInteractTab>() ;
        BasicLiveInteractTab tab1st = new BasicLiveInteractTab() ;
        tab1st.setAreaType(105);
        tab1st.setName(firstTabName);
        tabList.add(tab1st);
        this.tabs = tabList;
    }

    /**
     * Prepares a single tab of area type 130 whose path is the cover URL; rules are left
     * unchanged.
     */
    public void showLinkTab(String coverTitle ,String coverUrl){
        List<BasicLiveInteractTab> tabList = new ArrayList<BasicLiveInteractTab>() ;
        BasicLiveInteractTab tab1st = new BasicLiveInteractTab() ;
        tab1st.setAreaType(130);
        tab1st.setName(coverTitle);
        tab1st.setPath(coverUrl);
        tabList.add(tab1st);
        this.tabs = tabList ;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "onAttach");
    }

    @Override
    public void onResume() {
        // The flag is cleared before selecting, so later resumes keep whatever page the user is
        // on.
        if (needsReset) {
            needsReset = false;
            selectDefaultPage();
        }
        super.onResume();
        Logger.debug(TAG, "onResume  getIndex():" + selectedIndex);
    }

    /**
     * Moves the indicator and the pager to index 1, the second tab; the null checks let callers
     * use it before the view exists.
     */
    public void selectDefaultPage() {
        if (tabIndicator != null) {
            tabIndicator.setCurrentItem(1);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onAttach");
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * Returns 0 before the view is created or after the pager reference is gone.
     */
    public int getCurrentPage() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    public void setNeedsReset(boolean isNeedsReset) {
        needsReset = isNeedsReset;
    }

    /**
     * Builds a new adapter on every call, replacing any previous one; a null or empty list shows
     * the empty view formatted with menuName instead.
     */
    public void setupTabs(List<? extends BasicLiveInteractTab> liveinteractTabs) {
        if (CollectionUtils.isEmpty(liveinteractTabs)) {
            AppContextHolder.getInstance().hideStatusViews(rootView);
            hideContent();
            AppContextHolder.getInstance().showEmptyView(rootView, StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), menuName));
        } else {
            pageAdapter = new PageTabFragmentAdapter(getChildFragmentManager(), liveinteractTabs);
            pageAdapter.setRules(rules);
            pageAdapter.setCategory(category);
            pageAdapter.setMenuName(menuName);

            // Gives the adapter this fragment's handler, whose MSG_PAGE_SELECTED case records the
            // loaded page index.
            pageAdapter.setHandler(handler);
            viewPager.setAdapter(pageAdapter);
            // The flag is false whenever there are two or more tabs; with one tab it is true only
            // when the header visibility is GONE. For example, 3 tabs give false, and 1 tab with a
            // GONE header gives true.
            tabIndicator.setTabLayoutIsShow(liveinteractTabs.size() >= 2 ? false : getHeaderVisibility()==View.GONE?true:false);
            if (searchStyle){
                tabIndicator.setIndicatorBg(R.drawable.search_tab_delta);
                tabIndicator.setBackgroundColor(Color.parseColor("#f0f0f0"));
            }
            // Bound after setAdapter, so the indicator attaches to a pager that already holds this
            // call's adapter.
            tabIndicator.setViewPager(viewPager);
            hideLoading();
            showContent();
            AppContextHolder.getInstance().hideStatusViews(rootView);
        }
    }

    /**
     * A null or empty list is ignored and the previous tabs are kept.
     */
    public void setTabs(List<? extends BasicLiveInteractTab> tabs) {
        if (tabs != null && tabs.size() > 0) {
            this.tabs = tabs;
        }
    }

    /**
     * Mutates each tab object in place: the path becomes the tab's name, the type becomes -999,
     * and the category id is set. For example, a tab named "News" gets the path "News".
     */
    public void assignCategory(List<? extends BasicLiveInteractTab> tabs, int categoryId) {
        if (tabs != null && tabs.size() > 0) {
            this.tabs = tabs;
        }
        for (int i = 0; i < this.tabs.size(); i++) {

            this.tabs.get(i).setPath(this.tabs.get(i).getName());
            this.tabs.get(i).setType(-999);
            this.tabs.get(i).setCategory_id(categoryId);
        }
    }

    public void refreshAdapter() {
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
        }
    }

    public void showErrorEntity(final BaseEntity<? extends Object> entity) {
        // The error text is formatted with the entity's message and code; tapping it calls
        // onClick, which retries.
        AppContextHolder.getInstance().showErrorView(rootView, StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.error), entity.getMsg(), entity.getCode())).setOnClickListener(this);
        hideContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        // rootView is kept because the status views and the lazy lookup of the audio warning bar
        // all search inside it.
        rootView = inflater.inflate(R.layout.fragment_viewpager_layout, container, false);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        bindIndicator(tabIndicator, viewPager);
        initViews(rootView);

        // The live menu gets its own indicator drawable and a tab height of 40.
        if (menuName!=null&&menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live))){
            tabIndicator.setIndicatorBg(R.drawable.live_interact_new_live_tab);
            tabIndicator.setTabHeight(40);
        }
        try {
            // replace the pager's scroller to control the page switch duration
            Field field= ViewPager.class.getDeclaredField("mScroller");
            // The field is private in ViewPager, so reflection must make it accessible before it
            // can be replaced.
            field.setAccessible(true);
            FixedSpeedScroller fixedSpeedScroller=new FixedSpeedScroller( getActivity().getBaseContext(), new DecelerateInterpolator());
            fixedSpeedScroller.setScrollDuration(200);
            field.set(viewPager, fixedSpeedScroller);

        } catch (Exception  e) {
            // If the field lookup or the assignment fails, the pager keeps its default scroller
            // and the view is still returned.
            e.printStackTrace();
        }

        // Navigation tabs take precedence over preset tabs, and the network or auction routes run
        // only when neither is available.
        if (navigation != null && !CollectionUtils.isEmpty(navigation.getTabs())) {
            setupTabs(navigation.getTabs());
        } else {
            if (!CollectionUtils.isEmpty(tabs)) {
                setupTabs(tabs);
                // The report listener is installed only when the second tab has area type 82 or
                // 83; a single-tab list skips the check.
                if (tabs.size() > 1
                        && (tabs.get(1).getAreaType() == 82
                    || tabs.get(1).getAreaType() == 83)) {
                    addReportListener();
                }
            } else {
                    // Only the static route installs the selection listener, so selectedIndex
                    // changes only on that route.
                    if(auctionMode){
                    		requestAuctionTabs();
                    }else{
                    	loadStaticTabs();
                    	// Installed right after the load starts, even though the adapter may not
                    	// arrive until the network responds.
                    	addSelectionListener();
                    }
            }
        }
        return rootView;
    }

    /**
     * Runs only when the session enables pausing on leave; both pages are paused and stopped, then
     * the secondary is cleared while the primary is reset.
     */
    public void pauseAdapterPages() {
        if (pageAdapter != null && UserSession.getInstance().isPauseOnLeaveEnabled()) {
            if (pageAdapter.secondaryFragment != null) {
                pageAdapter.secondaryFragment.pausePlayer();
                pageAdapter.secondaryFragment.stopPlayer();
                pageAdapter.secondaryFragment.clearPage();
            }

            if (pageAdapter.primaryFragment != null) {
                pageAdapter.primaryFragment.pausePlayer();
                pageAdapter.primaryFragment.stopPlayer();
                pageAdapter.primaryFragment.resetPage();
            }
        }
    }

    public void resumeAdapterPages() {
        // Pages are resumed only when both exist and each is flagged pending; updatePages runs
        // whenever an adapter exists, even if neither page resumed.
        if (pageAdapter != null && pageAdapter.secondaryFragment != null
                && pageAdapter.primaryFragment != null) {
            if (pageAdapter.primaryFragment.pendingResume) {
                pageAdapter.resumePrimaryPage();
            }
            if (pageAdapter.secondaryFragment.pendingRestart) {
                pageAdapter.resumeSecondaryPage();
            }
        }

        if (pageAdapter != null) {
            pageAdapter.updatePages();
        }
    }

    public void addReportListener() {
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 queues report 43 and position 1 queues report 17; any other position
                // queues nothing.
                if (position == 0) {
                    ActionReport report = new ActionReport(43, null);
                    com.zalvafen.video.vr.reporter.ReportManager.getInstance().getReportQueue().add(report);
                } else if (1 == position) {
                    ActionReport report = new ActionReport(17, null);
                    com.zalvafen.video.vr.reporter.ReportManager.getInstance().getReportQueue().add(report);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
    }

    /**
     * Last page index reported through the handler; onDestroy resets it to -1.
     */
    private int loadedIndex = -1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PAGE_SELECTED:
                    loadedIndex = msg.arg1;
                    // Updates from here only while the warning views are not yet looked up; once
                    // they are cached, the selection listener drives updates. For example,
                    // selectedIndex 2 with arg1 2 and no cached views triggers an update.
                    if (selectedIndex == loadedIndex
                            && (audioFlowLayout == null || closeView == null)) {
                        updateAudioFlowView();
                    }
                    break;
            }
        }
    };

    Runnable slideDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Builds a translation from y 0 to y 100 pixels over 200 ms and starts its clock.
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 100.0F);
            animation.setDuration(200L);
            animation.startNow();
        }
    };

    Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            // Builds a fade from fully transparent to opaque over 1000 ms and starts its clock.
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(1000L);
            animation.startNow();
        }
    };

    private void addSelectionListener() {
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stored before updating, so updateAudioFlowView compares the new page with
                // loadedIndex.
                selectedIndex = position;
                updateAudioFlowView();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    protected void updateAudioFlowView() {
        // Both warnings require the selected page to be the one last reported as loaded; a
        // reminder setting of 0 shows a dialog on each such update.
        if (AppPrefs.getReminderSetting(getActivity()) == 0 && loadedIndex == selectedIndex) {
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.showDialog(null, getString(R.string.flow_warning_tabs), getString(R.string.ok), null);
        }

        if (UserSession.getInstance().isAudioFlowWarningEnabled() && loadedIndex == selectedIndex) {
            // The bar and its close button are looked up once per view; onDestroyView clears them
            // so a new view triggers a new lookup.
            if (audioFlowLayout == null || closeView == null) {
                audioFlowLayout = (LinearLayout) rootView.findViewById(R.id.audio_flow_warinclude);
                closeView = (ImageView) audioFlowLayout.findViewById(R.id.img_close);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing turns the warning off for the session, so later updates take the
                        // hiding branch.
                        UserSession.getInstance().setAudioFlowWarningEnabled(false);
                        audioFlowLayout.setVisibility(View.GONE);
                    }
                });
            }
            audioFlowLayout.setVisibility(View.VISIBLE);
        } else {
            // Hides the bar only if it was found and is currently shown; otherwise nothing
            // happens.
            if (audioFlowLayout != null && audioFlowLayout.isShown()) {
                audioFlowLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the navigation whose tabs onCreateView prefers over all other sources.
     */
    public void setNavigation(NewLiveInteractNavigation navigation) {
        this.navigation = navigation;
    }

    /**
     * Writes the same field as setNavigation.
     */
    public void setNavigationData(NewLiveInteractNavigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting makes the next view wait for a fresh load report before any warning can match.
        loadedIndex = -1;
        Logger.debug(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so updateAudioFlowView looks them up again in the next view.
        audioFlowLayout = null;
        closeView = null;
        Logger.debug(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(TAG, "onDetach");
    }

    /**
     * Set when cached tabs are shown; the next network result or error clears it.
     */
    private boolean fromCache=false;
    /**
     * Offline, the tabs come from the database. Online, the Volley cache entry keyed by path, with
     * each slash turned into an underscore ("/a/b" becomes "_a_b"), is shown first, and the
     * network is always queried afterwards.
     */
    public void loadStaticTabs() {
        try {
            // offline: fall back to the tabs stored in the database
            if (NetworkUtils.getNetworkState()<0) {
                // getNetworkState below zero is treated as no connection.
                hideLoading();
                StaticData ll = loadStaticData();
                if (ll != null) {
                        applyStaticTabs(ll.getStaticData());
                }else {
                    AppContextHolder.getInstance().showEmptyView(rootView, StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), menuName));
                }
            } else {
                com.android.volley.Cache.Entry entry = UserSession.getInstance().getRequestQueue().getCache().get(path.replace("/", "_"));
                String cacheData = null;
                Logger.debug(TAG, "getDataFromCache");
                if (entry != null && entry.data != null) {
                    // Cache bytes are decoded as UTF-8; an exception here lands in the catch,
                    // which falls back to the network.
                    cacheData = new String(entry.data, "UTF-8");
                }
                if (!TextUtils.isEmpty(cacheData)) {
                    applyStaticTabs(cacheData);
                    // The cached tabs are already on screen, so fromCache makes the next network
                    // response only store its data, not rebuild the pager. The flag is cleared by
                    // that response or its error.
                    fromCache=true;
                    requestTabsFromNetwork();
                } else {
                    // With no cached data, the loading view replaces the content until the
                    // response arrives.
                    AppContextHolder.getInstance().showLoadingView(rootView);
                    hideContent();
                    requestTabsFromNetwork();
                }
            }
        } catch (Exception e) {
            // Any exception, for example a null path making path.replace throw, shows the loading
            // view and requests the network.
            e.printStackTrace();
            AppContextHolder.getInstance().showLoadingView(rootView);
            hideContent();
            requestTabsFromNetwork();
        }
    }

    private void requestTabsFromNetwork() {
        // Checks the network again because onClick calls this method directly, without going
        // through loadStaticTabs.
        if (NetworkUtils.getNetworkState()<0) {
            hideLoading();
            StaticData ll = loadStaticData();
            if (ll != null) {
                    applyStaticTabs(ll.getStaticData());
            }else {
                AppContextHolder.getInstance().showEmptyView(rootView, StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), menuName));
            }
        }else {
            tabRequest = new CacheableRequest<TabStaticEntity<List<BasicLiveInteractTab>>>(
                    new CacheableRequest.ResponseListener() {
                        @Override
                        public void responseError(Response response) {
                            // Clearing the flag on error makes a retried response rebuild the
                            // pager instead of only saving.
                            fromCache = false;
                            showResponseError(response);
                        }

                        @Override
                        public void responseSuccess(Object response) {
                            // The success object is cast to String and routed through
                            // handleResponse.
                            handleResponse((String) response);
                        }

                        @Override
                        public void handleResponse(String data) {
                            // tabs already shown from the cache are not rebuilt
                            if (!fromCache){
                                    applyStaticTabs(data);
                            }else {
                                fromCache=false;
                            }
                            // The data is saved whether or not the pager was rebuilt, so the
                            // database holds the latest response for offline use.
                            saveStaticData(data);
                        }}
            );

            // path is the only parameter handed to the URL builder.
            Map<String, String> map = new HashMap<String, String>();
            map.put("path", path);
            UserSession.getInstance().getRequestQueue().add(tabRequest.buildRequest(HttpRequestBuilder
                    .getInstance().buildDefaultIndexPageUrl(map)));
        }
    }

    /**
     * Parses the JSON through Gson with a TypeToken so the nested generic tab list type is kept;
     * empty input, a parse failure or an empty tab list all show the empty view.
     */
    private void applyStaticTabs(String data) {
        hideLoading();
        if (data != null && !TextUtils.isEmpty(data)) {
            try {
                TabStaticEntity<List<BasicLiveInteractTab>> tabStaticEntity = new Gson().fromJson(data,
                        new TypeToken<TabStaticEntity<List<BasicLiveInteractTab>>>() {
                        }.getType());
                if (tabStaticEntity != null && !CollectionUtils.isEmpty(tabStaticEntity.getTabs())) {
                    showContent();
                    setupTabs(tabStaticEntity.getTabs());
                } else {
                    AppContextHolder.getInstance().showEmptyView(rootView,StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), menuName));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(TAG, "StaticData:" + data);
                AppContextHolder.getInstance().showEmptyView(rootView,StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), menuName));
            }
        } else {
            AppContextHolder.getInstance().showEmptyView(rootView,StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), menuName));
        }
    }

    private void showResponseError(Response resp) {
        hideLoading();
        hideContent();
        // The loading and content views are hidden first, then the error text is built from the
        // response's message and code, with this fragment as its retry listener.
        AppContextHolder.getInstance().showErrorView(rootView,StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.error), resp.getMsg(), resp.getCode()))
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clears the error view before retrying, so the retry's loading or content view shows
        // instead.
        AppContextHolder.getInstance().hideStatusViews(rootView);
        if(auctionMode){
        	requestAuctionTabs();
        }else{
        	 requestTabsFromNetwork();
        }
    }

    /**
     * The record's type comes from menuName; menus other than the featured and live menus are
     * saved without a type.
     */
    private void saveStaticData(String data) {
        StaticData staticData = new StaticData();
        if (!TextUtils.isEmpty(menuName) && AppContextHolder.getInstance().getContext().getString( R.string.menu_jingping).equals(menuName)) {
            staticData.setType("hotspot_tab");
        } else if (!TextUtils.isEmpty(menuName) && AppContextHolder.getInstance().getContext().getString(R.string.menu_live).equals(menuName)) {
            staticData.setType("live_tab");
        }
        staticData.setStaticData(data);
        StaticDataDao.save(AppContextHolder.getInstance().getContext(), staticData);
    }

    private StaticData loadStaticData() {

        // A new DAO is built over OpenHelperManager's helper on each call.
        StaticDataDao staticDataDao = new StaticDataDao(OpenHelperManager.getHelper(
                AppContextHolder.getInstance().getContext(), RichMediaDbHelper.class));
        StaticData ll = null;
        // Menus other than the featured and live menus return null, which makes the offline path
        // show the empty view.
        if (!TextUtils.isEmpty(menuName) && AppContextHolder.getInstance().getContext().getString( R.string.menu_jingping).equals(menuName)) {
            ll = staticDataDao.findByType("hotspot_tab");
        } else if (!TextUtils.isEmpty(menuName) && AppContextHolder.getInstance().getContext().getString(R.string.menu_live).equals(menuName)) {
            ll = staticDataDao.findByType("live_tab");
        }
        return ll;
    }
    /**
     * Requests auction data with requestArgs and request code 1, then always builds two tabs of
     * area types 105 and 106. The names come from the parsed rules or fall back to default
     * strings.
     */
    public void requestAuctionTabs(){
        showLoading();

        tabRequester.requestData(requestArgs, 1, new ResponseCallback() {
            @Override
            public void onRequestSuccess(int what, Object response) {
                // The response is cast unchecked to the auction entity type.
                this.handleAuctionEntity(what, (BaseEntity<List<AuctionActivityInfo>>) response);
            }

            public void handleAuctionEntity(int what, BaseEntity<List<AuctionActivityInfo>> response) {
                hideLoading();

                AuctionActivityInfo info = null ;
                // A null response or an empty info list leaves info null, so both tabs use their
                // default names and rules becomes null.
                if (response !=null && !CollectionUtils.isEmpty(response.getInfo())){
                   info =  new AuctionInfoParser(getActivity(),getActivity()).parse(response.getInfo());
                }

                List<BasicLiveInteractTab> tabList = new ArrayList<BasicLiveInteractTab>() ;
                //第1个tab
                BasicLiveInteractTab tab1st = new BasicLiveInteractTab() ;
                tab1st.setAreaType(105);
                if (info !=null && info.getExt()!=null && info.getExt().getRules()!=null  && !TextUtils.isEmpty(info.getExt().getRules().getTab1()))
                {
                    tab1st.setName(info.getExt().getRules().getTab1());
                }else {
                    tab1st.setName(AppContextHolder.getInstance().getContext().getString(R.string.how_to_auction));
                }

                BasicLiveInteractTab tab2nd = new BasicLiveInteractTab() ;
                tab2nd.setAreaType(106);
                if (info !=null && info.getExt()!=null && info.getExt().getRules()!=null  && !TextUtils.isEmpty(info.getExt().getRules().getTab2())){
                    tab2nd.setName(info.getExt().getRules().getTab2()); ;
                }else {
                    tab2nd.setName(AppContextHolder.getInstance().getContext().getString(R.string.what_is_coupon));
                }
                // rules is replaced before setupTabs, so the new adapter receives this response's
                // rules.
                if (info!=null && info.getExt()!=null){
                    rules = info.getExt().getRules();
                }else {
                    rules=null ;
                }


                tabList.add(tab1st);
                tabList.add(tab2nd);
                setupTabs(tabList);
                if(tabIndicator != null){
                	// Titles are pushed to the indicator after setupTabs, one per tab index.
                	for(int i=0 ;i<tabList.size();i++){
                		tabIndicator.setTabTitle(i, tabList.get(i).getName());
                	}
                }
                showContent();
            }

            @Override
            public void onRequestFail(int what, Response resp) {
                // The loading view is hidden, then showResponseError shows the error view with
                // tap-to-retry.
                hideLoading();
                showResponseError(resp);
            }
        });
    }
    /**
     * Returns the arguments that requestAuctionTabs passes to the data source.
     */
    public String[] getRequestArgs() {
        return requestArgs;
    }

    /**
     * Must be set before requestAuctionTabs runs, since the request reads this field when it is
     * built.
     */
    public void setRequestArgs(String[] requestArgs) {
        this.requestArgs = requestArgs;
    }
}
