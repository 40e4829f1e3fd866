/*
 * Base for auction item views on a live-interaction screen: it adds, shows and hides a bid record
 * list, a logged-out fragment, a product fragment and a no-product placeholder inside the hosting
 * LiveInteractActivity. Every fragment change goes through commitAllowingStateLoss, so it may be
 * applied after the activity saved its state. Login state is rechecked each time the window
 * becomes visible, and the record fragment and the logged-out fragment share one container, with
 * the other one hidden. Subclasses supply refreshData and call the protected load, update and hide
 * helpers.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.callback.datasource.DataSource;
import com.zalvafen.callback.datasource.DefaultDataSource;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.LiveInteractActivity;
import com.zalvafen.video.vr.LoginAndRegisterActivity;
import com.zalvafen.video.vr.adapter.AdapterState;
import com.zalvafen.video.vr.beans.AuctionActivityInfo;
import com.zalvafen.video.vr.fragment.LiveInteractRecordFragment;
import com.zalvafen.video.vr.fragment.update.AuctionProductInFragment;
import com.zalvafen.video.vr.fragment.update.AuctionSuccessBeforeFragment;
import com.zalvafen.video.vr.utils.AuctionInfoParser;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.FragmentCallback;
import com.zalvafen.view.MyImageView;

public abstract class BaseAuctionView extends BaseItemView {

    /**
     * Read by loadProductFragment, which hands it to the product fragment on every call.
     */
    protected long auctionId;

    /** The server clock's lead over the device at the last sync, in milliseconds. */
    protected long currentTime;

    /**
     * Cached by the first updateNoProductView call, either the inflated stub content or the view
     * found under that id; while null, hideNoProductView does nothing.
     */
    protected View noProductView;

    protected FragmentActivity activity;
    protected FragmentCallback fragmentCallback;

    protected DataSource dataSource = new DefaultDataSource();

    public static final int AUCTION_STATE_1000 = 1000;

    public static final int AUCTION_STATE_1001 = 1001;

    public static final int AUCTION_STATE_1002 = 1002;

    public static final int AUCTION_STATE_1003 = 1003;

    public static final int AUCTION_STATE_1004 = 1004;

    public static final int AUCTION_STATE_1005 = 1005;

    /**
     * Passed to TimeUtils.checkTime in loadProductFragment to choose which of two product JSON
     * paths is loaded.
     */
    private static final String AUCTION_START_TIME = "13:00:00";
    protected AuctionInfoParser dataLoader;

    /**
     * Package-private and abstract, so every concrete subclass must live in this package.
     */
    abstract void refreshData();

    /**
     * The context must be a LiveInteractActivity, since it is cast here and in every fragment
     * helper. The record fragment is added at construction only when the page type is not GAME.
     */
    public BaseAuctionView(Context context, FragmentActivity activity, FragmentCallback fragmentCallback) {
        super(context);
        this.activity = activity;
        this.fragmentCallback = fragmentCallback;
        if (((LiveInteractActivity) context).pageType != LiveInteractActivity.PageType.GAME) {
            // 非 GAME 页面才添加记录列表
            showRecordFragment();
        }
        dataLoader = new AuctionInfoParser(context, activity);
    }

    /**
     * Leaves activity null, adds no record fragment and builds the parser from the context alone.
     */
    public BaseAuctionView(Context context, FragmentCallback fragmentCallback) {
        super(context);
        this.fragmentCallback = fragmentCallback;
        dataLoader = new AuctionInfoParser(context);
    }

    /**
     * Acts only when the window becomes visible and a parent view has been set. Both layouts are
     * null-checked before toggling, and a visibility is set only when it differs from the current
     * one.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (parentView != null && visibility == View.VISIBLE) {
            View liveAuctionUserNotLogin = parentView.findViewById(R.id.userNotLogin_linLyt);
            View liveAuctionUserLogin = parentView.findViewById(R.id.userLogined_linLyt);
            if (UserSession.getInstance().isLogin()) {
                if (liveAuctionUserNotLogin != null && liveAuctionUserNotLogin.getVisibility() != View.GONE) {
                    liveAuctionUserNotLogin.setVisibility(View.GONE);
                }
                if (liveAuctionUserLogin != null && liveAuctionUserLogin.getVisibility() != View.VISIBLE) {
                    liveAuctionUserLogin.setVisibility(View.VISIBLE);
                }
                hideFragment(successBeforeFragment);
                showFragment(recordFragment);
            } else {
                // The login button is looked up and wired only once, then cached; a click opens
                // the login and register screen.
                if (loginButton == null) {
                    loginButton = (Button) liveAuctionUserNotLogin.findViewById(R.id.btn_login);
                    loginButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
                        }
                    });
                }
                // Both fragments use the same container, so the record list is hidden first; the
                // logged-out fragment is added on first use and shown again on later calls.
                hideFragment(recordFragment);
                if (successBeforeFragment == null) {
                    addSuccessBeforeFragment();
                } else {
                    showFragment(successBeforeFragment);
                }

                if (liveAuctionUserNotLogin != null && liveAuctionUserNotLogin.getVisibility() != View.VISIBLE) {
                    liveAuctionUserNotLogin.setVisibility(View.VISIBLE);
                }
                if (liveAuctionUserLogin != null && liveAuctionUserLogin.getVisibility() != View.GONE) {
                    liveAuctionUserLogin.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Null is ignored, so callers may pass a fragment that was never created.
     */
    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fmt = ((LiveInteractActivity) context).getSupportFragmentManager().beginTransaction();
            fmt.show(fragment);
            fmt.commitAllowingStateLoss();
        }

    }

    private LiveInteractRecordFragment recordFragment;
    private AuctionProductInFragment productFragment;
    private AuctionSuccessBeforeFragment successBeforeFragment;

    private Button loginButton;

    @Override
    public void initView() {
    }

    /**
     * The first call creates the record fragment, sets the global AdapterState.showAuctionRecord
     * flag and adds the fragment to the shared list container. Later calls only refresh it and
     * commit an empty transaction. Any exception is printed and swallowed.
     */
    protected void showRecordFragment() {
        try {
            FragmentManager manager = ((LiveInteractActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (recordFragment == null) {
                recordFragment = new LiveInteractRecordFragment();
                AdapterState.showAuctionRecord = true;
                ft.add(R.id.auction_success_list_ll, recordFragment);
            } else {
                recordFragment.refresh();
            }
            ft.commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call adds the product fragment; later calls replace the container content with the
     * same instance and show it again after hideProductFragment. The auction id and JSON path are
     * set before the commit, which only schedules the transaction. When checkTime returns false,
     * isPostGroup is true and the first path is used; otherwise the second path is used.
     */
    protected void loadProductFragment(boolean has6HourProduct) {
        try {
            boolean isTime = TimeUtils.checkTime(AUCTION_START_TIME);
            boolean isPostGroup = isTime ? false : true;
            FragmentManager manager = ((LiveInteractActivity) context).getSupportFragmentManager();

            FragmentTransaction ft = manager.beginTransaction();
            if (productFragment == null) {
                productFragment = new AuctionProductInFragment(fragmentCallback);
                ft.add(R.id.auction_product_rl, productFragment);
            } else {
                ft.replace(R.id.auction_product_rl, productFragment);
                ft.show(productFragment);
            }
            productFragment.setAuctionId(auctionId);
            String jsonPath = isPostGroup ? "/clt4/4G/2015xzym/jrxtsp/index.json" : "/clt4/4G/2015xzym/mrxtsp/index.json";
            productFragment.setJsonPath(jsonPath);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideProductFragment() {
        hideFragment(productFragment);
    }

    /**
     * The placeholder is looked up in the argument view and inflated once if it is still a
     * ViewStub. The text and image, however, are found through the parentView field. The first
     * notice item supplies the cover and the HTML description, and each missing part falls back to
     * the default drawable or R.string.activityHints.
     */
    protected void updateNoProductView(View parentView, AuctionActivityInfo data) {

        try {
            View v = parentView.findViewById(R.id.auction_no_product_ll);
            if (v == null) {
                return;
            }
            if (noProductView == null) {
                if (v instanceof ViewStub) {
                    ViewStub vsLayout = (ViewStub) v;
                    noProductView = vsLayout.inflate();
                } else {
                    noProductView = v;
                }

            }

            TextView auctionNoProductTv = (TextView) this.parentView.findViewById(R.id.aucotion_wait_tv);
            MyImageView auctionNoProductImg = (MyImageView) this.parentView.findViewById(R.id.aucotion_wait_img);

            // Each link of the chain is null-checked, and the list must be non-empty before item 0
            // is read; if any check fails, both parts use defaults.
            if (data != null && data.getNotice() != null && data.getNotice().getData() != null
                    && !data.getNotice().getData().isEmpty() && data.getNotice().getData().get(0) != null) {
                if (data.getNotice().getData().get(0).getCover() != null) {
                    auctionNoProductImg.setImage(data.getNotice().getData().get(0).getCover());
                } else {
                    auctionNoProductImg.setImageDrawable(context.getResources().getDrawable(R.drawable.auction_wait_default_bg));
                }
                if (data.getNotice().getData().get(0).getDescription() != null
                        && !TextUtils.isEmpty(data.getNotice().getData().get(0).getDescription())) {
                    auctionNoProductTv.setText(Html.fromHtml(data.getNotice().getData().get(0).getDescription()));
                } else {
                    auctionNoProductTv.setText(Html.fromHtml(context.getString(R.string.activityHints)));
                }
            } else {
                auctionNoProductImg.setImageDrawable(context.getResources().getDrawable(R.drawable.auction_wait_default_bg));
                auctionNoProductTv.setText(Html.fromHtml(context.getString(R.string.activityHints)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This also runs after the early return and after a caught exception, so a placeholder
            // cached by an earlier call is made visible even when nothing was rebound.
            if (noProductView != null) {
                noProductView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Creates a new instance on each call. onWindowVisibilityChanged calls it only while
     * successBeforeFragment is null and shows that instance again afterwards.
     */
    protected void addSuccessBeforeFragment() {
        try {
            FragmentManager manager = ((LiveInteractActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            successBeforeFragment = new AuctionSuccessBeforeFragment();
            ft.add(R.id.auction_success_list_ll, successBeforeFragment);
            successBeforeFragment.setJsonPath("/clt4/4G/2015xzym/zsbxfshhdzz/index.json");
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fmt = ((LiveInteractActivity) context).getSupportFragmentManager().beginTransaction();
            fmt.hide(fragment);
            fmt.commitAllowingStateLoss();
        }

    }

    protected void hideNoProductView() {
        if (noProductView != null) {
            noProductView.setVisibility(View.GONE);
        }
    }


}
