package com.zalvafen.video.vr.beans;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.vr.db.FreeProductDao;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.UserSession;

/**
 * Tells the free contents apart: the free products kept in the database and the free live
 * channels of the session.
 */
public class FreeUtil {

    public static boolean isFreeProduct(String productId) {
        return new FreeProductDao(OpenHelperManager.getHelper(
                AppContextHolder.getInstance().getContext(), RichMediaDbHelper.class)).hasProduct(productId);
    }

    public static boolean isFreeLive(String contentId) {
        return UserSession.getInstance().getFreeLiveChannels().containsKey(contentId);
    }
}
