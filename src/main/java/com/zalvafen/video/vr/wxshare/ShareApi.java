/*
 * Declares the register, share and unregister lifecycle of a share target, plus two scene codes.
 */
package com.zalvafen.video.vr.wxshare;

/**
 * 分享（朋友圈）
 */
public interface ShareApi {
    /**
     * 分享到朋友圈
     */
    public static final String SHARE_SCENE_TIMELINE = "1";

    /**
     * 分享到好友
     */
    public static final String SHARE_SCENE_SESSION = "2";

    void register();

    void share(final int scene, String targetpageUrl, String ...params);

    void unregister();
}
