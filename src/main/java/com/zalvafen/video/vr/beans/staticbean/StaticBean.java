package com.zalvafen.video.vr.beans.staticbean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zalvafen.video.vr.utils.Logger;

/**
 * An item of the static pages and lists. dealWithClickType is the router that every list uses to
 * open an item: its click type (and for type 0 its click param) picks the screen, and the bundle
 * carries the item to it.
 */
public class StaticBean {

    private static final String TAG = "StaticBean";

    /** Content: an on-demand item, or a live (or its replay) when StaticLiveBean set "ptype". */
    public static final int CLICK_TYPE_CONTENT = 0;
    /** A web page: the click param is its url. */
    public static final int CLICK_TYPE_WEB = 2;
    /** A live channel. */
    public static final int CLICK_TYPE_LIVE = 7;
    /** A live with a reminder. */
    public static final int CLICK_TYPE_LIVE_REMIND = 12;

    /** The screens the router opens, named so that every list reaches them without building them. */
    static final String SCREEN_DETAIL = "com.zalvafen.video.vr.VideoDetailNewActivity";
    static final String SCREEN_LIVE = "com.zalvafen.video.vr.LiveInteractActivity";
    static final String SCREEN_WEB = "com.zalvafen.video.vr.InteractiveDetailActivity";
    static final String SCREEN_LOGIN = "com.zalvafen.video.vr.LoginAndRegisterActivity";

    protected String contentId;
    protected String productId;
    protected String title;
    protected String description;
    protected String cover;
    protected int contentSource;
    protected int clickType;
    protected String clickParam;
    protected String parentId;
    protected boolean checkStauts;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getContentSource() {
        return contentSource;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getClickParam() {
        return clickParam;
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isCheckStauts() {
        return checkStauts;
    }

    public void setCheckStauts(boolean checkStauts) {
        this.checkStauts = checkStauts;
    }

    public int describeContents() {
        return 0;
    }

    public void dealWithClickType(Context cxt) {
        dealWithClickType(cxt, null);
    }

    public void dealWithClickType(Context cxt, Bundle bundle) {
        dealWithClickType(cxt, bundle, null);
    }

    /**
     * Opens the item: type 0 opens the live screen when the bundle has a "ptype" (a live or its
     * replay) and the detail screen otherwise; type 2 opens the click param as a web page; types 7
     * and 12 open the live screen. The values the caller put in the bundle stay; the item's own
     * fill the keys that are missing.
     */
    public void dealWithClickType(Context cxt, Bundle bundle, FragmentManager fm) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        putIfAbsent(bundle, "contentId", getContentId());
        putIfAbsent(bundle, "productId", getProductId());
        putIfAbsent(bundle, "title", getTitle());
        putIfAbsent(bundle, "cover", getCover());
        putIfAbsent(bundle, "description", getDescription());
        putIfAbsent(bundle, "clickParam", getClickParam());
        if (!bundle.containsKey("clickType")) {
            bundle.putInt("clickType", getClickType());
        }
        switch (getClickType()) {
            case CLICK_TYPE_CONTENT:
                open(cxt, bundle.containsKey("ptype") ? SCREEN_LIVE : SCREEN_DETAIL, bundle);
                break;
            case CLICK_TYPE_WEB:
                putIfAbsent(bundle, "url", getClickParam());
                open(cxt, SCREEN_WEB, bundle);
                break;
            case CLICK_TYPE_LIVE:
            case CLICK_TYPE_LIVE_REMIND:
                open(cxt, SCREEN_LIVE, bundle);
                break;
            default:
                Logger.debug(TAG, "no screen for click type " + getClickType());
                break;
        }
    }

    /** Opens the login screen, for an item that needs a logged-in user. */
    public void startLoginActivity(Context cxt) {
        open(cxt, SCREEN_LOGIN, null);
    }

    private static void putIfAbsent(Bundle bundle, String key, String value) {
        if (!bundle.containsKey(key) && !TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
    }

    private static void open(Context cxt, String screen, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(cxt.getPackageName(), screen);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(cxt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cxt.startActivity(intent);
    }
}
