/*
 * Shows the user's subscribed products and a list of recommended ones, and lets the user subscribe
 * or unsubscribe. onCreate binds the views, then setupData(null) creates both adapters, wires item
 * clicks and starts two asynchronous loads through SubscriptionManager. Each load that returns a
 * non-empty list writes it into a shared Bundle and re-enters setupData with that Bundle, which
 * tags, deduplicates and displays the lists. confirmToggle asks for confirmation, then subscribe
 * or unsubscribe moves the chosen bean between the two in-memory lists and refreshes both adapters
 * and the helper views. The inner AsyncTask classes do the same round trips through PushReporter
 * on a background thread and apply the same list moves in onPostExecute.
 */
package com.zalvafen.video.vr;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.subscription.SubscriptionManager;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.SubscriptionAdapter;
import com.zalvafen.video.vr.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.SubscriptionBean;
import com.zalvafen.video.vr.utils.ApiException;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.json.GsonHelper;
import com.zalvafen.video.vr.api.PushReporter;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的订阅Activity
 * 
 */
public class SubscriptionActivity extends BaseActivity {
    /**
     * Log tag for the Logger calls in the inner AsyncTask classes.
     */
    private static final String TAG = "SubscriptionActivity";

    /**
     * Bundle key for the subscribed list; both loading paths write it and setupData reads it back.
     */
    private final String subscribedKey = "subscribed";
    /**
     * Subscribed products, each tagged with type 0; stays null until setupData first runs with a
     * Bundle, and from then on is never null.
     */
    private ArrayList<SubscriptionBean> subscribedBeans = null;
    /**
     * Bundle key for the recommended list, paired with subscribedKey in every Bundle passed to
     * setupData.
     */
    private final String recommendKey = "recommend";
    /**
     * Recommended products not already subscribed, each tagged with type 1; null until setupData
     * receives a Bundle.
     */
    private ArrayList<SubscriptionBean> recommendBeans = null;

    /**
     * Both adapters are built only in the null branch of setupData, and the Bundle branch reuses
     * them, so setupData(null) has to run before any data arrives.
     */
    private SubscriptionAdapter subscribedAdapter = null;
    private SubscriptionAdapter recommendAdapter = null;

    private ListView subscribedList;
    private ListView recommendList;
    private TextView titleView;
    private TextView backButton;
    private TextView noDataView;
    private TextView recommendTitleView;

    /**
     * Always this activity; dialogs, toasts and the inner tasks use it as their Context.
     */
    private Context context;

    /**
     * Shared by initPermissionHelper, subscribe and unsubscribe: each assigns a new dialog here,
     * and callbacks cancel whichever dialog is current when they run.
     */
    private LoadingDialog2 loadingDialog;
    private SubscriptionManager subscriptionManager = new SubscriptionManager();

    /**
     * The views must be looked up before setupData(null), because setupData attaches adapters and
     * listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_layout);
        context = this;
        isDatabaseAbsent();
        setupData(null);
    }

    /**
     * Looks up every view this screen uses, sets the title text and makes the back button finish
     * the activity; it does no database work.
     */
    private void isDatabaseAbsent() {
        backButton = (TextView) findViewById(R.id.title_back_btn);
        titleView = (TextView) findViewById(R.id.ty_title_tv);
        titleView.setText(getResources().getString(R.string.title_subscription));
        noDataView = (TextView) findViewById(R.id.subscription_nodata);
        recommendTitleView = (TextView) findViewById(R.id.subscription_recommend_tv);
        subscribedList = (ListView) findViewById(R.id.my_subscription_list);
        recommendList = (ListView) findViewById(R.id.subscription_recommend_list);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionActivity.this.finish();
            }
        });
    }

    /**
     * Set up the user interface. 设置UI
     */
    @SuppressWarnings("unchecked")
    private void setupData(Bundle savedInstanceState) {
        // A null Bundle means first-time setup (adapters, click listeners, data load). A non-null
        // Bundle carries loaded lists to display.
        if (savedInstanceState == null) {
            subscribedAdapter = new SubscriptionAdapter(this);
            recommendAdapter = new SubscriptionAdapter(this);
            subscribedList.setAdapter(subscribedAdapter);
            recommendList.setAdapter(recommendAdapter);
            // position indexes subscribedBeans, the same list handed to subscribedAdapter, so the
            // tapped row resolves to the matching bean.
            subscribedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    (subscribedBeans.get(position)).dealWithClickType(SubscriptionActivity.this, null);
                }
            });
            recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    (recommendBeans.get(position)).dealWithClickType(SubscriptionActivity.this, null);
                }
            });
            // Loading starts only after the adapters exist, because the callbacks re-enter
            // setupData(bundle), which uses the adapters.
            initPermissionHelper();
        } else {
            // A key may be missing because each load callback fills only its own key.
            // getParcelableArrayList then yields null, and that list is replaced by an empty one.
            subscribedBeans = savedInstanceState.getParcelableArrayList(subscribedKey);
            recommendBeans = savedInstanceState.getParcelableArrayList(recommendKey);
            // Type 0 marks subscribed beans and type 1 recommended ones, the same tags subscribe
            // and unsubscribe set when moving beans.
            if (subscribedBeans != null) {
                for (SubscriptionBean bean : subscribedBeans)
                    bean.setType(0);
            } else {
                subscribedBeans = new ArrayList<SubscriptionBean>();
            }
            if (recommendBeans != null) {
                for (SubscriptionBean bean : recommendBeans)
                    bean.setType(1);
            } else {
                recommendBeans = new ArrayList<SubscriptionBean>();
            }
            // Drops recommendations whose productId matches any subscribed bean. Iterating from
            // the end keeps indices valid after a removal. For example, recommend [A,B,C] with
            // subscribed [B]: C is kept, B is removed, A is kept, leaving [A,C].
            for (int i = recommendBeans.size() - 1; i >= 0; --i) {
                for (SubscriptionBean bean : subscribedBeans) {
                    if (recommendBeans.get(i).getProductId().equals(bean.getProductId())) {
                        recommendBeans.remove(i);
                        break;
                    }
                }
            }
            // The adapters get the rebuilt lists, both list heights are reset through MiscUtils,
            // and refreshLists updates the empty-state text and the recommendation heading.
            subscribedAdapter.setData(subscribedBeans);
            recommendAdapter.setData(recommendBeans);
            MiscUtils.setListViewHeight(subscribedList);
            MiscUtils.setListViewHeight(recommendList);
            refreshLists();

        }

    }

    /**
     * 加载已订阅和推荐的订阅数据
     */
    public void initPermissionHelper() {
        // One dialog covers both requests, and whichever callback finishes first cancels it.
        loadingDialog = LoadingDialog2.create(context, "",
                getResources().getString(R.string.loading_data), true);
        loadingDialog.show();
        // Captured by both callbacks, so results accumulate here. When the second request
        // succeeds, its setupData call sees both keys and rebuilds both lists.
        final Bundle mBundle = new Bundle();
        // 查询已订阅的接口，并显示这部分订阅内容
        subscriptionManager.loadUserSubscriptions(new ResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object object) {
                // The callback delivers the parsed response as an Object, and it is cast back to
                // the list-carrying ResponseInfo.
                ResponseInfo<ArrayList<SubscriptionBean>> result = (ResponseInfo<ArrayList<SubscriptionBean>>) object;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // A null result or an empty info list skips setupData, so the displayed lists are
                // left as they were.
                if (result != null && !CollectionUtils.isEmpty(result.getInfo())) {
                    mBundle.putParcelableArrayList(subscribedKey, result.getInfo());
                    setupData(mBundle);
                }
            }

            @Override
            public void onRequestFail(int statusCode, Response response) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // Stores errorResult.getInfo() under the subscribed key without calling setupData,
                // then shows "code:msg" as a toast.
                if (response != null) {
                    ResponseInfo<ArrayList<SubscriptionBean>> errorResult = new ResponseInfo<ArrayList<SubscriptionBean>>();
                    errorResult.setCode(response.getCode());
                    errorResult.setMsg(response.getMsg());
                    mBundle.putParcelableArrayList(subscribedKey, errorResult.getInfo());
                    new MessageDialog(context).showToast(response.getCode() + ":" + response.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
        // 查询推荐订阅接口
        subscriptionManager.loadRecommendedSubscriptions(new ResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object object) {
                // Mirrors the subscribed callback, but fills recommendKey.
                ResponseInfo<ArrayList<SubscriptionBean>> result = (ResponseInfo<ArrayList<SubscriptionBean>>) object;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (result != null && !CollectionUtils.isEmpty(result.getInfo())) {
                    mBundle.putParcelableArrayList(recommendKey, result.getInfo());
                    setupData(mBundle);
                }
            }

            @Override
            public void onRequestFail(int statusCode, Response response) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // Unlike the subscribed failure path, this one shows no toast; it only records
                // errorResult.getInfo() in the shared Bundle.
                if (response != null) {
                    ResponseInfo<ArrayList<SubscriptionBean>> errorResult = new ResponseInfo<ArrayList<SubscriptionBean>>();
                    errorResult.setCode(response.getCode());
                    errorResult.setMsg(response.getMsg());
                    mBundle.putParcelableArrayList(recommendKey, errorResult.getInfo());
                }
            }
        });
    }

    /**
     * Shows the "no data" text only when nothing is subscribed, and hides the recommendation
     * heading when there are no recommendations. Both lists must already be non-null.
     */
    private void refreshLists() {
        noDataView.setVisibility(subscribedBeans.isEmpty() ? View.VISIBLE : View.GONE);
        recommendTitleView.setVisibility(recommendBeans.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * optType 1 starts a subscribe flow and 0 starts an unsubscribe flow; any other value does
     * nothing. Both flows first ask for confirmation in a MessageDialog.
     */
    public void confirmToggle(final int optType, final SubscriptionBean bean) {
        if (1 == optType) {
            String productId = bean.getProductId();
            boolean isInIt = false;
            // Scans every subscribed bean for the same productId. A match means the product is
            // already held, so only a notice is shown and no request is made.
            for (int i = 0; i < subscribedBeans.size(); i++) {
                if (productId.equals(subscribedBeans.get(i).getProductId())) {
                    isInIt = true;
                }
            }
            if (isInIt) {
                new MessageDialog(this).showDialog("订阅提醒", "您已经订阅过: " + bean.getProductName()
                        + "\n不需要重复购买！", "确定", null, true);

            } else {
                // Only the left button acts and calls subscribe; the neutral, close and right
                // buttons do nothing.
                new MessageDialog(context).showDialog("提示", "确定订阅：" + bean.getProductName() + "?",
                        "确定", new MessageDialog.ButtonClickListener() {
                            @Override public void btnNeutralClickListener(
                                    View v) {
                            }

                            @Override public void btnLeftClickListener(View v) {
                                subscribe(bean);
                            }

                            @Override public void btnCloseClickListener(
                                    View v) {
                            }

                            @Override public void btnRightClickListener(
                                    View v) {
                            }
                        }, true);
            }
        } else if (optType == 0) {
            // Confirmation for removal; as above, only the left button proceeds, here to
            // unsubscribe.
            new MessageDialog(context).showDialog("提示",
                    "确定取消订阅：" + bean.getProductName() + "?",
                    context.getString(R.string.ok), new MessageDialog.ButtonClickListener() {
                @Override public void btnNeutralClickListener(View v) {
                }

                @Override public void btnLeftClickListener(View v) {
                    unsubscribe(bean);
                }

                @Override public void btnCloseClickListener(View v) {
                }

                @Override public void btnRightClickListener(View v) {
                }
            }, true);
        }
    }

    /**
     * 订阅请求
     */
    public void subscribe(final SubscriptionBean bean) {
        // Replaces the shared loadingDialog, so a callback still pending from an earlier request
        // would cancel this one.
        loadingDialog = LoadingDialog2.createWithMessage(context, "正在为您订阅，请稍后...");
        loadingDialog.show();
        subscriptionManager.subscribe(bean.getProductId(), new ResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object object) {
                Response result = (Response) object;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                String message = "";
                // Any non-null result counts as success. A null result leaves message empty, and
                // an empty toast is shown.
                if (result != null) {
                    message = "您已成功订阅：" + bean.getProductName();
                    // Moves every recommended bean with the bought productId into the subscribed
                    // list, retagged as type 0. For example, recommend [A,B] and subscribe B: at
                    // i=1 B is appended to subscribed and removed, and at i=0 A stays. If no bean
                    // matches, only the success toast appears.
                    for (int i = recommendBeans.size() - 1; i >= 0; --i) {
                        if (bean.getProductId().equals(recommendBeans.get(i).getProductId())) {
                            recommendBeans.get(i).setType(0);
                            subscribedBeans.add(recommendBeans.get(i));
                            recommendBeans.remove(i);
                        }
                    }
                    // Both adapters are notified because the move changes both lists; heights and
                    // helper views are then recomputed to match.
                    subscribedAdapter.notifyDataSetChanged();
                    recommendAdapter.notifyDataSetChanged();
                    MiscUtils.setListViewHeight(subscribedList);
                    MiscUtils.setListViewHeight(recommendList);
                    refreshLists();
                }
                new MessageDialog(context).showToast(message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onRequestFail(int statusCode, Response response) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // A failure changes no list; when a response is present, the user sees "code:msg".
                if (response != null) {
                    new MessageDialog(context).showToast(response.getCode() + ":" + response.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 取消订阅请求
     */
    private void unsubscribe(final SubscriptionBean bean) {
        // Same flow as subscribe in reverse. After a successful call, matching beans leave
        // subscribedBeans and join recommendBeans as type 1.
        loadingDialog = LoadingDialog2.create(context, "",
                context.getString(R.string.unsubscription_loading), true);
        loadingDialog.show();
        subscriptionManager.unsubscribe(bean.getProductId(), new ResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object object) {
                Response result = (Response) object;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                String message = "";
                if (result != null) {
                    message = "您已成功取消订阅: " + bean.getProductName();
                    // Iterates from the end so removals do not skip entries. The removed bean is
                    // appended after the current recommendations, and setupData's deduplication
                    // does not run here.
                    for (int i = subscribedBeans.size() - 1; i >= 0; --i) {
                        if (bean.getProductId().equals(subscribedBeans.get(i).getProductId())) {
                            subscribedBeans.get(i).setType(1);
                            recommendBeans.add(subscribedBeans.get(i));
                            subscribedBeans.remove(i);
                        }
                    }
                    subscribedAdapter.notifyDataSetChanged();
                    recommendAdapter.notifyDataSetChanged();
                    MiscUtils.setListViewHeight(subscribedList);
                    MiscUtils.setListViewHeight(recommendList);
                    refreshLists();
                }
                new MessageDialog(context)
                        .showToast(message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onRequestFail(int statusCode, Response response) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (response != null) {
                    new MessageDialog(context)
                            .showToast(response.getCode() + ":" + response.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 内部class取消订阅请求类
     */
    @Deprecated
    class UnsubscribeTask extends AsyncTask<SubscriptionBean, Integer, Map<String, String>> {
        /**
         * Unsubscribes with one bean through PushReporter. bean is kept here because onPostExecute
         * needs its id and name after doInBackground finishes.
         */
        LoadingDialog2 loadingDialog;
        SubscriptionBean bean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = LoadingDialog2.create(context, "",
                    context.getString(R.string.unsubscription_loading), true);
            // Cancelling the dialog cancels the task, so onCancelled runs instead of
            // onPostExecute.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            loadingDialog.show();
        }

        /**
         * Runs on a background thread. The raw reply is parsed into a string map; an ApiException
         * becomes a map with "code" and "msg" from the exception, so onPostExecute always reads
         * the same two keys.
         */
        @Override
        protected Map<String, String> doInBackground(SubscriptionBean... params) {
            Map<String, String> result = null;
            try {
                bean = params[0];
                String retStr = new PushReporter(context).unsubscribe(context,
                        bean.getProductId());
                Logger.debug(TAG, "userUnSubsription result: " + retStr);
                result = GsonHelper.getInstance().jsonToMap(retStr);
            } catch (ApiException e) {
                Logger.error(TAG, "userUnSubsription ERROR: " + e.getCode() + "\n" + e.getMessage());
                if (result == null) {
                    result = new HashMap<String, String>();
                }
                result.put("code", "" + e.getCode());
                result.put("msg", e.getMessage());
            }
            return result;
        }

        /**
         * Code 0 is success and moves the bean into the recommended list, as in unsubscribe. Code
         * -1 shows "ErrorCode : -1"; any other code shows "code : msg". For example, code "7" with
         * msg "busy" shows "7 : busy".
         */
        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            final int SUCCESS = 0;
            final int Error = -1;
            String message = "";
            if (Integer.valueOf(result.get("code")) == SUCCESS) {
                message = "您已成功取消订阅: " + bean.getProductName();
                for (int i = subscribedBeans.size() - 1; i >= 0; --i) {
                    if (bean.getProductId().equals(subscribedBeans.get(i).getProductId())) {
                        subscribedBeans.get(i).setType(1);
                        recommendBeans.add(subscribedBeans.get(i));
                        subscribedBeans.remove(i);
                    }
                }
                subscribedAdapter.notifyDataSetChanged();
                recommendAdapter.notifyDataSetChanged();
                MiscUtils.setListViewHeight(subscribedList);
                MiscUtils.setListViewHeight(recommendList);
                refreshLists();
            } else {
                if (Error == Integer.valueOf(result.get("code"))) {
                    message = "ErrorCode : " + result.get("code");
                } else {
                    message = result.get("code") + " : " + result.get("msg");
                }
            }
            new MessageDialog(context).showToast(message, Toast.LENGTH_SHORT);
        }

        /**
         * Only the dialog is closed; neither list nor adapter is touched.
         */
        @Override
        protected void onCancelled() {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            super.onCancelled();
        }

    }

    /**
     * 内部class订阅请求类
     */
    class SubscribeTask extends AsyncTask<SubscriptionBean, Integer, Map<String, String>> {
        /**
         * Same shape as UnsubscribeTask but calls PushReporter.subscribe, and on success moves the
         * bean from the recommended to the subscribed list. Its dialog has no cancel listener, so
         * dismissing it does not cancel the task.
         */
        LoadingDialog2 loadingDialog;
        SubscriptionBean bean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = LoadingDialog2.createWithMessage(context, "正在为您订阅，请稍后...");
            loadingDialog.show();
        }

        /**
         * The ApiException path builds the same code/msg map that a parsed reply would give, so
         * onPostExecute handles both alike.
         */
        @Override
        protected Map<String, String> doInBackground(SubscriptionBean... params) {
            Map<String, String> result = null;
            try {
                bean = params[0];
                String retStr = new PushReporter(context).subscribe(context,
                        bean.getProductId());
                Logger.debug(TAG, "userSubsription result: " + retStr);
                result = GsonHelper.getInstance().jsonToMap(retStr);
            } catch (ApiException e) {
                Logger.error(TAG, "userSubsription ERROR: " + e.getCode() + "\n" + e.getMessage());
                if (result == null) {
                    result = new HashMap<String, String>();
                }
                result.put("code", "" + e.getCode());
                result.put("msg", e.getMessage());
            }
            return result;
        }

        /**
         * Code 0 means success. The backward loop moves each recommended bean with this productId
         * into subscribedBeans as type 0; for example, recommend [A,B,C] and subscribe A leaves
         * [B,C]. A -1 code or any other code is reported as in UnsubscribeTask.
         */
        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            final int OK = 0;
            final int Error = -1;
            String message = "";
            if (Integer.valueOf(result.get("code")) == OK) {
                message = "您已成功订阅：" + bean.getProductName();
                for (int i = recommendBeans.size() - 1; i >= 0; --i) {
                    if (bean.getProductId().equals(recommendBeans.get(i).getProductId())) {
                        recommendBeans.get(i).setType(0);
                        subscribedBeans.add(recommendBeans.get(i));
                        recommendBeans.remove(i);
                    }
                }
                subscribedAdapter.notifyDataSetChanged();
                recommendAdapter.notifyDataSetChanged();
                MiscUtils.setListViewHeight(subscribedList);
                MiscUtils.setListViewHeight(recommendList);
                refreshLists();
            } else {
                if (Error == Integer.valueOf(result.get("code"))) {
                    message = "ErrorCode : " + result.get("code");
                } else {
                    message = result.get("code") + " : " + result.get("msg");
                }
            }
            new MessageDialog(context).showToast(message, Toast.LENGTH_SHORT);
        }

        /**
         * Closes only the progress dialog and leaves both lists as they were.
         */
        @Override
        protected void onCancelled() {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            super.onCancelled();
        }

    }

    /**
     * 内部Class获取订阅请求类
     */
    @Deprecated
    class LoadSubscriptionsTask extends AsyncTask<Void, Integer, Bundle> {
        /**
         * Loads both lists one after the other on a single background thread and passes them to
         * setupData together, so setupData runs once with both keys present.
         */
        LoadingDialog2 loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = LoadingDialog2.create(context, "",
                    getResources().getString(R.string.loading_data), true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            loadingDialog.show();
        }

        /**
         * Each reply is parsed by Gson into BaseGateWayInterfaceEntity. The anonymous TypeToken
         * subclass keeps the generic ArrayList<SubscriptionBean> type, which Gson needs to build
         * typed elements.
         */
        @Override
        protected Bundle doInBackground(Void... params) {
            Bundle result = new Bundle();
            PushReporter reporter = new PushReporter(context);
            BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>> beans = null;
            try {
                String retStr = reporter.getUserSubscribed(context);
                Logger.debug(TAG, "getUserSubscdribed result: " + retStr);
                beans = (BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>) GsonHelper.getInstance().fromJson(
                        retStr,
                        new TypeToken<BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>>() {
                        }.getType());
            } catch (ApiException e) {
                Logger.error(TAG, "getUserSubscdribed ERROR: " + e.getCode() + "\n" + e.getMessage());
                if (beans == null) {
                    beans = new BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>();
                }
                beans.setCode(e.getCode());
                beans.setMsg(e.getMessage());
            }
            result.putParcelableArrayList(subscribedKey, beans.getInfo());
            // The second request runs even if the first failed, so one list can still appear when
            // the other could not be loaded.
            BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>> res = null;
            try {
                String retStr = reporter.getRecommendedSubscriptions(context);
                Logger.debug(TAG, "getRecommednSubscription result: " + retStr);
                res = (BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>) GsonHelper.getInstance().fromJson(
                        retStr,
                        new TypeToken<BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>>() {
                        }.getType());
            } catch (ApiException e) {
                Logger.error(TAG, "getRecommednSubscription ERROR: " + e.getCode() + "\n" + e.getMessage());

                if (res == null) {
                    res = new BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>();
                }
                res.setCode(e.getCode());
                res.setMsg(e.getMessage());
            }
            result.putParcelableArrayList(recommendKey, res.getInfo());
            return result;
        }

        /**
         * Runs on the UI thread. It closes the dialog and hands the combined Bundle to setupData,
         * which rebuilds, deduplicates and displays both lists.
         */
        @Override
        protected void onPostExecute(Bundle result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            setupData(result);
        }

        /**
         * Reached when the user cancels the dialog. Because setupData is never called, the lists
         * keep their earlier contents.
         */
        @Override
        protected void onCancelled() {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            super.onCancelled();
        }
    }

}
