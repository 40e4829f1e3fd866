/*
 * Builds the Found screen: a vertical list of entry rows, grouped into blocks with 10dp bars
 * between them, from a FoundBean fetched over HTTP. On creation it first draws any copy held in
 * the request queue's cache, then asks for a fresh copy when a network is present. With no usable
 * cache it either shows the empty message when offline or shows loading and sends the request. A
 * successful response replaces foundBean, rebuilds the rows through buildBlocks and renderBlock,
 * and saves the serialized bean to the database on a background thread. Rows send clicks to other
 * activities, and the nearby row first passes a location-permission and GPS check.
 */
package com.zalvafen.video.vr.fragment.update;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.BaseActivity;
import com.zalvafen.video.vr.FoundAboutActivity;
import com.zalvafen.video.vr.ShakeShakeActivity;
import com.zalvafen.video.vr.SubscriptionActivity;
import com.zalvafen.video.vr.beans.FoundBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.staticbean.StaticData;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.db.StaticDataDao;
import com.zalvafen.video.vr.fragment.BaseFragment;
import com.zalvafen.video.vr.utils.DisplayUtils;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.NetworkUtils;
import com.zalvafen.view.VerticalScrollView;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundNewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Row kinds, matched against each FoundItem's id. Only TYPE_NEAR gets its own layout; every
     * other id shares the normal row layout and differs only in icon and click target.
     */
    private static final int TYPE_NEAR = 1;
    private static final int TYPE_RANK = 2;
    private static final int TYPE_HOT_SUBJECT = 3;
    private static final int TYPE_AUDIO = 4;
    private static final int TYPE_GUESS_LIKE = 5;
    private static final int TYPE_ORDER = 6;
    private static final int TYPE_VIP_MARKET = 7;
    private static final int TYPE_APP_RECOMMEND = 8;
    private static final int TYPE_GAME = 9;
    private static final int TYPE_ACTIVITY = 10;
    private static final int TYPE_SHAKE = 11;
    /**
     * Sent as the "path" parameter of every request. With each "/" turned into "_", it is also the
     * cache key that loadCachedData reads, so "/a/b.json" would become "_a_b.json".
     */
    private static final String JSON_PATH = "/clt4/2015/jsonfx/index.json";
    private static final String TAG = FoundNewFragment.class.getName();
    private View rootView;
    private LayoutInflater inflater;
    private Context context;
    private LinearLayout parentLayout;
    private VerticalScrollView scrollView;
    private FoundBean foundBean;
    /**
     * One list per block: the list at index blockId - 1 holds that block's items in data order.
     * Each buildBlocks call refills it.
     */
    private List<List<FoundBean.FoundItem>> itemGroups = new ArrayList<List<FoundBean.FoundItem>>();
    /**
     * Created once in initLoader and shared by loadCachedData and refresh, so initLoader has to
     * run before either of them.
     */
    private CacheableRequest<FoundBean> loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.found_new_layout, null);
        this.inflater = inflater;
        context = AppContextHolder.getInstance().getContext();
        // initViews creates the loader, so it must come before loadCachedData, which may send a
        // request through it.
        initViews();
        loadCachedData();
        return rootView;
    }

    private void initViews() {
        parentLayout = (LinearLayout) rootView.findViewById(R.id.found_parent_ll);
        scrollView = (VerticalScrollView) rootView.findViewById(R.id.verticalscrollview);
        rootView.setMinimumHeight(AppContextHolder.getInstance().getScreenHeight());
        rootView.setMinimumWidth(AppContextHolder.getInstance().getScreenWidth());

        setContentViews(new View[]{scrollView});
        setStateRoot(rootView);
        setTitle(AppContextHolder.getInstance().getContext().getString(R.string.menu_found));
        initLoader();
    }

    private void initLoader() {
        // 1. Get loader instance.
        loader = new CacheableRequest<FoundBean>(new CacheableRequest.ResponseListener<FoundBean>() {
            @Override
            public void responseSuccess(FoundBean foundBean) {
                handleBean(foundBean);
            }

            // A success with a null bean or no items ends in the empty message; any other success
            // is drawn first and then saved.
            public void handleBean(FoundBean bean) {
                FoundNewFragment.this.hideLoading();
                FoundNewFragment.this.hideError();
                hideEmpty();
                if (bean == null || CollectionUtils.isEmpty(bean.getData())) {// response success while empty data.
                    showEmptyMessage(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), getTitle()));
                } else {// success
                    showContent();
                    foundBean = bean;
                    buildBlocks();
                    // The bean is serialized after buildBlocks has already put the extra activity
                    // row into its list, so the saved JSON contains that row too. A CacheTask
                    // built with true saves; it does not load.
                    new CacheTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Gson().toJson(bean));
                }
            }

            @Override
            public void responseError(Response response) {
                FoundNewFragment.this.hideLoading();
                FoundNewFragment.this.hideContent();
                hideEmpty();
                // The error view's click listener is this fragment, so tapping it goes through
                // onClick and retries.
                AppContextHolder
                        .getInstance()
                        .showErrorView(rootView,
                                StringUtils.format(AppContextHolder.getInstance().getContext()
                                        .getString(R.string.error), response.getMsg(), response.getCode()))
                        .setOnClickListener(FoundNewFragment.this);
            }
        });
    }

    /**
     * Draws the cached copy at once if there is one, then re-requests it through the loader when
     * online. With no cache, or if reading or parsing throws, it falls back to loadWithoutCache.
     */
    public void loadCachedData() {
        try {
            Cache.Entry entry = UserSession.getInstance().getRequestQueue().getCache().get(JSON_PATH.replace("/", "_"));
            String data = null;
            Logger.debug(TAG, "getDataFromCache");
            if (entry != null && entry.data != null) {
                // The cached bytes are decoded as UTF-8. A missing entry or missing data leaves
                // data null, which TextUtils.isEmpty treats as no cache.
                data = new String(entry.data, "UTF-8");
            }
            if (!TextUtils.isEmpty(data)) {
                foundBean = new Gson().fromJson(data, FoundBean.class);
                buildBlocks();
                hideLoading();
                showContent();
                // Loading is not shown here, so the cached rows stay on screen until the response
                // replaces them.
                if (NetworkUtils.getNetworkType() >= 0) {//如果缓存数据不为null并且有网络重新加载
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("path", JSON_PATH);
                    UserSession
                            .getInstance()
                            .getRequestQueue()
                            .add(loader.request(HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(map),
                                    new TypeToken<FoundBean>() {
                                    }));
                }
            } else {
                loadWithoutCache();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            loadWithoutCache();
        }
    }

    /** No usable cached page: offline shows the empty message, online refreshes. */
    private void loadWithoutCache() {
        if (NetworkUtils.getNetworkType() < 0) {
            hideContent();
            hideError();
            hideLoading();
            showEmptyMessage(StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.empty), getTitle()));
        } else {
            refresh();
        }
    }

    //刷新
    public void refresh() {
        // Offline, it falls back to the cache. When there is no cache, loadCachedData reaches
        // loadWithoutCache, which stays offline and shows the empty message instead of calling
        // refresh again, so the two methods never loop.
        if (NetworkUtils.getNetworkType() < 0) {
            loadCachedData();
        } else {
            hideContent();
            hideEmpty();
            hideError();
            showLoading();
            Map<String, String> map = new HashMap<String, String>();
            map.put("path", JSON_PATH);
            try {
                UserSession
                        .getInstance()
                        .getRequestQueue()
                        .add(loader.request(HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(map),
                                new TypeToken<FoundBean>() {
                                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Groups foundBean's items by blockId and redraws the list. The block count comes from the
     * last item, so the data must be ordered by blockId with every id in 1..last. For example, a
     * last blockId of 3 makes three lists, and an item with blockId 2 goes into list 1. Nothing is
     * rebuilt when the count is 0.
     */
    private void buildBlocks() {
        // This is read before the extra row is inserted, so that row never changes the count.
        int lastBlockId = getLastBlockId();
        if (lastBlockId > 0) {
            itemGroups.clear();
            for (int index = 0; index < lastBlockId; index++) {
                List<FoundBean.FoundItem> list = new ArrayList<FoundBean.FoundItem>();
                itemGroups.add(list);
            }

            //针对VR视界TV定制 start.
            FoundBean.FoundItem foundItem = new FoundBean().new FoundItem();
            foundItem.setId(10);
            foundItem.setOpenType(1);
            foundItem.setTitle("活动专区");
            foundItem.setIsOpen(1);
            foundItem.setClickType(2);
            foundItem.setClickParam("http://wap.video.example/zt/gift");
            foundItem.setBlockId(1);
            if (foundBean.getData().size() >= 0) {
                foundBean.getData().add(0, foundItem);
            }
            //针对VR视界TV定制 end.
            // 分类
            for (FoundBean.FoundItem fitem :
                    foundBean.getData()) {
                // TYPE_SHAKE is shown whatever isOpen value the data carries.
                if (fitem.getId() == TYPE_SHAKE) {
                    fitem.setIsOpen(1);
                }
                // blockId 1 maps to index 0. A blockId of 0, or one above the last item's blockId,
                // raises IndexOutOfBoundsException here, and this method does not catch it.
                itemGroups.get(fitem.getBlockId() - 1).add(fitem);
            }
            try {
                // 构建显示隐藏内容
                parentLayout.removeAllViews();
                for (List<FoundBean.FoundItem> list : itemGroups) {
                    renderBlock(list);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Registered on the host activity for request 105. It moves on to the GPS check without
     * reading the grant results.
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, String[] padding) {
            switch (requestCode) {
                case 105:
                    checkGpsEnabled();
                    break;
            }
        }
    };

    private void checkLocationPermission() {
        // The host activity must be a BaseActivity, because both the callback and the request go
        // through it. A permission that is already granted goes straight to the GPS check.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ((BaseActivity) getActivity()).setPermissionCallback(permissionCallback);
            ((BaseActivity) getActivity()).getPermissionHelper().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 105);
        } else {
            checkGpsEnabled();
        }
    }

    /**
     * With GPS on, it broadcasts the GPS-listener action and opens the nearby page. With GPS off,
     * a dialog gives two choices: the right button opens the nearby page anyway, and the left one
     * broadcasts the same action and opens the system location settings with request code 16,
     * which onActivityResult answers by opening the nearby page.
     */
    private void checkGpsEnabled() {
        if (MiscUtils.isGpsEnabled(getActivity())) {
            getActivity().sendBroadcast(new Intent("com.zalvafen.video.vr.gps.lisenter"));
            openNearPage();
        } else {
            new MessageDialog(getActivity()).showDialog(null, getString(R.string.found_gps_off), getString(R.string.found_gps_settings), getString(R.string.found_gps_skip), new MessageDialog.ButtonClickListener() {
                @Override
                public void btnRightClickListener(View view) {
                    openNearPage();
                }

                @Override
                public void btnLeftClickListener(View view) {
                    getActivity().sendBroadcast(new Intent("com.zalvafen.video.vr.gps.lisenter"));
                    startActivityForResult(new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS), 16);
                }

                @Override
                public void btnNeutralClickListener(View view) {

                }

                @Override
                public void btnCloseClickListener(View view) {

                }
            }, true);
        }
    }

    /**
     * Adds one block's rows to parentLayout. It skips the whole block when the block is empty or
     * no item has isOpen 1. A block that is drawn still adds its closed items, set to GONE.
     */
    private void renderBlock(List<FoundBean.FoundItem> list) {
        // 是否全部隐藏
        if (CollectionUtils.isEmpty(list) || !hasOpenItem(list)) return;
        // 间隔
        if (list.get(0).getBlockId() != 1) {//针对VR视界定制活动专区没有下划线
            // Separator drawn above every block except block 1: full width and 10dp tall.
            View view = new View(getActivity());
            view.setBackgroundColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.recomment));
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(AppContextHolder.getInstance().getContext(), 10)));
            parentLayout.addView(view);
        }

        for (int j = 0; j < list.size(); j++) {
            final FoundBean.FoundItem item = list.get(j);
            LinearLayout foundItem;
            ImageView image = null;
            TextView text;
            View line;
            View itemParentLayout;
            LinearLayout llNearLayout;
            // Nearby rows use their own layout and leave foundItem and image null. The icon switch
            // below has no TYPE_NEAR case, so that null image is never used.
            switch (item.getId()) {
                case TYPE_NEAR:
                    itemParentLayout = inflater.inflate(R.layout.found_item_near, null);
                    llNearLayout = (LinearLayout) itemParentLayout.findViewById(R.id.ll_found_near);
                    itemParentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkLocationPermission();
                        }
                    });
                    foundItem = null;
                    break;
                default:
                    itemParentLayout = inflater.inflate(R.layout.found_item_normal, null);
                    foundItem = (LinearLayout) itemParentLayout.findViewById(R.id.found_item);
                    image = (ImageView) itemParentLayout.findViewById(R.id.image);
                    text = (TextView) itemParentLayout.findViewById(R.id.text);
                    line = (View) itemParentLayout.findViewById(R.id.line_found);
                    llNearLayout = null;
                    // The first row of each block hides its divider, so lines appear only between
                    // rows.
                    if (j == 0) {
                        line.setVisibility(View.GONE);
                    }

                    text.setText(item.getTitle());
                    itemParentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Guess-like opens FoundAboutActivity with found_type 1 and its own
                            // data path. The order and shake rows open their own activities. Every
                            // other id goes through the item's own click handling, and
                            // app-recommend and game first set the fromFound flag.
                            if (item.getId() == TYPE_GUESS_LIKE) {
                                Intent intent = new Intent();
                                intent.putExtra("title", getString(R.string.found_guess));
                                intent.putExtra("path", "/clt4/4G/2015ak4g/fx/cnxhzhy/index.json");
                                intent.putExtra("found_type", 1);
                                intent.setClass(getActivity(), FoundAboutActivity.class);
                                getActivity().startActivity(intent);
                            } else {
                                if (item.getId() == TYPE_APP_RECOMMEND) {
                                    UserSession.getInstance().setFromFound(true);
                                }
                                if (item.getId() == TYPE_GAME) {
                                    UserSession.getInstance().setFromFound(true);
                                }
                                if (item.getId() == TYPE_ORDER) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), SubscriptionActivity.class);
                                    getActivity().startActivity(intent);
                                } else if (item.getId() == TYPE_SHAKE) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), ShakeShakeActivity.class);
                                    getActivity().startActivity(intent);
                                } else {
                                    item.dealWithClickType(getActivity(), null);
                                }
                            }
                        }
                    });
            }
            // An unknown id keeps the image its layout defines.
            switch (item.getId()) {
                case TYPE_RANK:
                    image.setImageResource(R.drawable.icon_found_rank);
                    break;
                case TYPE_HOT_SUBJECT:
                    image.setImageResource(R.drawable.icon_found_hot_subject);
                    break;
                case TYPE_AUDIO:
                    image.setImageResource(R.drawable.icon_found_audio);
                    break;
                case TYPE_GUESS_LIKE:
                    image.setImageResource(R.drawable.icon_found_guess_like);
                    break;
                case TYPE_ORDER:
                    image.setImageResource(R.drawable.icon_found_order);
                    break;
                case TYPE_VIP_MARKET:
                    image.setImageResource(R.drawable.icon_found_vip_market);
                    break;
                case TYPE_APP_RECOMMEND:
                    image.setImageResource(R.drawable.icon_found_app_recmend);
                    break;
                case TYPE_GAME:
                    image.setImageResource(R.drawable.icon_found_game);
                    break;
                case TYPE_ACTIVITY:
                    image.setImageResource(R.drawable.icon_activity_found);
                    break;
                case TYPE_SHAKE:
                    image.setImageResource(R.drawable.icon_shake_found);
                    break;
            }
            // The inner layout's params are cast to RelativeLayout.LayoutParams, so both row
            // layouts must place it inside a RelativeLayout or the cast throws.
            RelativeLayout.LayoutParams params = null;
            if (item.getId() == TYPE_NEAR) {
                params = (RelativeLayout.LayoutParams) llNearLayout.getLayoutParams();
            } else {
                params = (RelativeLayout.LayoutParams) foundItem.getLayoutParams();
            }
            // 设置子项宽高
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // 判断显示隐藏
            if (item.getIsOpen() == 1) {
                itemParentLayout.setVisibility(View.VISIBLE);
            } else {
                itemParentLayout.setVisibility(View.GONE);
            }
            if (itemParentLayout != null) {
                parentLayout.addView(itemParentLayout);
            }
        }
        rootView.invalidate();
    }

    /**
     * Same activity as the guess-like row, but with found_type 0 and a different data path.
     */
    private void openNearPage() {
        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.found_near));
        intent.putExtra("found_type", 0);
        intent.putExtra("path", "/clt4/4G/ak4goct/sywhq/sy/4Gmf/djdzk/index.json");
        intent.setClass(getActivity(), FoundAboutActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Returns 0 for a missing bean, an empty list or a null last item, and buildBlocks then draws
     * nothing.
     */
    private int getLastBlockId() {
        if (foundBean == null || CollectionUtils.isEmpty(foundBean.getData()))
            return 0;
        FoundBean.FoundItem item = foundBean.getData().get(foundBean.getData().size() - 1);
        return item == null ? 0 : item.getBlockId();
    }

    private boolean hasOpenItem(List<FoundBean.FoundItem> list) {
        if (!CollectionUtils.isEmpty(list)) {
            for (FoundBean.FoundItem item :
                    list) {
                if (item.getIsOpen() == 1)
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 16 is the location-settings screen started from the GPS dialog. The nearby page
        // opens whatever result code comes back.
        if (requestCode == 16) {// for gps setting
            openNearPage();
        }
    }

    @Override
    public void onClick(View v) {
        // Retry from the error view. Online, refresh sends the request; offline, it redraws from
        // the cache or shows the empty message.
        hideContent();
        hideEmpty();
        hideError();
        showLoading();
        refresh();
    }

    /**
     * Stored as a StaticData row of type "found", the same type loadFromDb reads back.
     */
    private void saveData(final String str) {
        final StaticData staticData = new StaticData();
        staticData.setType("found");
        staticData.setStaticData(str);
        StaticDataDao.save(AppContextHolder.getInstance().getContext(), staticData);
    }

    private String loadFromDb() {
        return new StaticDataDao(OpenHelperManager.getHelper(AppContextHolder.getInstance()
                .getContext(), RichMediaDbHelper.class)).getByType("found");
    }

    /**
     * Moves the database work off the main thread. With fromCache true it saves params[0] and
     * returns an empty string. Otherwise it loads the stored JSON, then parses and draws it back
     * on the main thread. This class only starts it with true.
     */
    private class CacheTask extends AsyncTask<String, Void, String> {
        private boolean fromCache;

        public CacheTask(boolean fromCache) {
            super();
            this.fromCache = fromCache;
        }

        @Override
        protected String doInBackground(String... params) {
            return saveOrLoad(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyResult(result);
        }

        protected String saveOrLoad(String... params) {
            if (fromCache) {
                String data = params[0];
                saveData(data);
            } else {
                return loadFromDb();
            }
            return "";
        }

        protected void applyResult(String result) {
            super.onPostExecute(result);
            if (!fromCache) {
                FoundNewFragment.this.hideLoading();
                FoundNewFragment.this.hideError();
                hideEmpty();
                showContent();
                // Gson returns null for empty input, which leaves foundBean null so buildBlocks
                // draws nothing.
                FoundBean bean = new Gson().fromJson(result, FoundBean.class);
                foundBean = bean;
                buildBlocks();
            }
        }

    }
}
