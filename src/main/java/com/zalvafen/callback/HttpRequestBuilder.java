package com.zalvafen.callback;

import android.content.Context;
import android.net.Uri;

import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.utils.ApiException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.Map;

/**
 * Builds the urls of the content server from the base-URL setting (AppConfig.contentBaseUrl): a
 * path on the server and its query parameters. The paths of the server's interfaces are kept
 * here, one constant each; the static pages are asked for by the path they name.
 */
public class HttpRequestBuilder {

    /** The live schedules of a list of lives (liveid: their ids joined by ","). */
    public static final String PATH_NOW_PROGRAM = "/api/live/nowprogram";
    /** The user's watch history (start, count, fields). */
    public static final String PATH_HISTORY_QUERY = "/api/history/query";
    /** Adds to the user's watch history (playType, contentId, parentContentId, playTime, episodeId). */
    public static final String PATH_HISTORY_ADD = "/api/history/add";
    /** The series of contents (sortType, start, count, ids or parentContentId, fields). */
    public static final String PATH_SERIES = "/api/content/series";
    /** The details of a content (contentId, fields, recommendId). */
    public static final String PATH_DETAIL = "/api/content/detail";
    /** The play info of an authorised content (authToken, contentId, verifyCode, isPush). */
    public static final String PATH_PLAY_INFO = "/api/play/info";
    /** The search suggestions (word, length, productId). */
    public static final String PATH_SEARCH_WORDS = "/api/search/words";
    /** The search (keyword, pageSize, pageNo, productId, searchType, otherAttr and the filters). */
    public static final String PATH_SEARCH = "/api/search";

    /** Reports that a pushed message was opened (token, pushId). */
    public static final String PATH_PUSH_REPORT = "/api/push/report";
    /** Subscribes the user to a product (token, productId). */
    public static final String PATH_SUBSCRIBE = "/api/subscription/subscribe";
    /** Ends the user's subscription of a product (token, productId). */
    public static final String PATH_UNSUBSCRIBE = "/api/subscription/unsubscribe";
    /** The user's subscriptions (token). */
    public static final String PATH_SUBSCRIBED = "/api/subscription/list";
    /** The subscriptions recommended to the user (token). */
    public static final String PATH_SUBSCRIPTION_RECOMMEND = "/api/subscription/recommend";
    /** The channel entry of a product (token, productId or contentId): ResponseInfo&lt;List&lt;StaticBean&gt;&gt;. */
    public static final String PATH_PRODUCT_CHANNEL = "/api/subscription/product";
    /** The messages pushed to the app (token): BaseEntity&lt;List&lt;MessageBean&gt;&gt;. */
    public static final String PATH_MESSAGES = "/api/message/list";
    /** The order number of an SMS subscription (token, productId, contentId): SmsOrderCodeBean. */
    public static final String PATH_SMS_ORDER_CODE = "/api/order/smscode";

    /** A session token before login: ResponseInfo&lt;UserBean&gt; with the token. */
    public static final String PATH_TOKEN = "/api/user/token";
    /** Login by account and password (account, password): UserBean. */
    public static final String PATH_LOGIN = "/api/user/login";
    /** Login by a third-party account (type, account): UserBean. */
    public static final String PATH_THIRD_PARTY_LOGIN = "/api/user/thirdlogin";
    /** The WeChat access token of a sign-in code (code). */
    public static final String PATH_WX_ACCESS_TOKEN = "/api/user/wx/token";
    /** The WeChat user of an access token (access_token, openid). */
    public static final String PATH_WX_USER_INFO = "/api/user/wx/userinfo";
    /** Ends the user's session (token). */
    public static final String PATH_LOGOUT = "/api/user/logout";
    /** Ends the session of the account bound to the user (token). */
    public static final String PATH_LOGOUT_BOUND = "/api/user/logout/bound";
    /** The user's profile (token): UserInfoEntity. */
    public static final String PATH_USER_INFO = "/api/user/info";
    /** The user's 4G VIP state (token): FourGBean. */
    public static final String PATH_FOUR_G_VIP = "/api/user/vip/4g";
    /** The user's VIP trial (token): ResponseInfo&lt;VipTEMPBean&gt;. */
    public static final String PATH_TEMP_VIP = "/api/user/vip/trial";
    /** Changes the user's nickname (token, nickname). */
    public static final String PATH_NICKNAME = "/api/user/nickname";
    /** Replaces the user's head image (token, image: the JPEG in Base64). */
    public static final String PATH_HEAD_IMAGE = "/api/user/head";
    /** The user's favourites (token): BaseEntity&lt;FavoriteEntity.FavoriteInfo&gt;. */
    public static final String PATH_FAVORITES = "/api/favorite/list";
    /** Removes favourites (token, contentIds joined by ","). */
    public static final String PATH_FAVORITE_DELETE = "/api/favorite/delete";
    /** The user's watch records (token): BaseEntity&lt;FavoriteEntity.FavoriteInfo&gt;. */
    public static final String PATH_WATCH_RECORDS = "/api/favorite/records";
    /** Removes watch records (token, contentIds joined by ","). */
    public static final String PATH_WATCH_RECORD_DELETE = "/api/favorite/records/delete";
    /** The user's orders (token, status, pageNo, pageSize): ResponseInfo&lt;Pages&lt;List&lt;MyOrder&gt;&gt;&gt;. */
    public static final String PATH_ORDERS = "/api/order/list";
    /** The app versions offered (packageName, version): ResponseInfo&lt;UpdateListBean&gt;. */
    public static final String PATH_UPDATE = "/api/update/list";

    /** The play authorisation of a content (token, contentId, productId). */
    public static final String PATH_AUTH = "/api/auth/play";
    /** The download address of an authorised content (authToken, videoId). */
    public static final String PATH_VIDEO_URL = "/api/play/url";
    /** The items related to a content (contentId, productId, contentType, page, size, fields, type). */
    public static final String PATH_RELATED = "/api/content/related";
    /** The other items of a variety show (contentType, contentId, productId, page, size, fields, type). */
    public static final String PATH_VARIETY = "/api/content/variety";
    /** The comments of a content (contentId, type, page, size). */
    public static final String PATH_COMMENTS = "/api/comment/list";
    /** Adds a comment or a reply (token, rid, productId, title, commentType, comment, parentId). */
    public static final String PATH_COMMENT_ADD = "/api/comment/add";
    /** The support and oppose counts of a content (contentId): BaseEntity<ArrayList<SpitBean>>. */
    public static final String PATH_SPIT = "/api/content/spit";
    /** The interaction activities of a live (sourceId, page): BaseEntity<List<AuctionActivityInfo>>. */
    public static final String PATH_INTERACT_ACTIVITIES = "/api/interact/activities";
    /** The user's interaction records (token, page, size): ResponseInfo<InteractRecordInfo>. */
    public static final String PATH_INTERACT_RECORDS = "/api/interact/records";
    /** Commits the user's guess or bid (token, activityId, type, commodityId, commodityName, ...). */
    public static final String PATH_INTERACT_COMMIT = "/api/interact/commit";
    /** Counts an interaction event (eventId). */
    public static final String PATH_INTERACT_EVENT = "/api/interact/event";
    /** The user's VIP coupons (token, page, size): ResponseInfo<List<CouponInfo>>. */
    public static final String PATH_COUPONS = "/api/coupon/list";

    /** The hot search words of the audio part: ResponseInfo&lt;List&lt;AudioHot&gt;&gt;. */
    public static final String PATH_AUDIO_HOT_WORDS = "/api/audio/hotwords";
    /** The labels of an audio channel (channelId): ResponseInfo&lt;AudioLable&gt;. */
    public static final String PATH_AUDIO_LABELS = "/api/audio/labels";
    /** The albums of a channel with a label (channelId, tag, page, size). */
    public static final String PATH_AUDIO_ALBUMS = "/api/audio/albums";
    /** The tracks of an audio channel (pId, page, size, order): ResponseInfo&lt;VoiceList&gt;. */
    public static final String PATH_AUDIO_VOICES = "/api/audio/voices";
    /** An album's tracks and the related albums (albumId, page, size). */
    public static final String PATH_AUDIO_ALBUM = "/api/audio/album";
    /** The albums and tracks found by a keyword (keyword, page, size). */
    public static final String PATH_AUDIO_ALBUM_SEARCH = "/api/audio/search/albums";
    /** The tracks of a channel found by a word (channelId, word, page, size). */
    public static final String PATH_AUDIO_TRACK_SEARCH = "/api/audio/search/tracks";

    private static final HttpRequestBuilder instance = new HttpRequestBuilder();

    public static HttpRequestBuilder getInstance() {
        return instance;
    }

    /** The url of a path on the content server with the parameters that are not null. */
    public String buildUrl(String path, NameValuePair... params) {
        Uri.Builder builder = Uri.parse(AppConfig.contentBaseUrl + (path == null ? "" : path)).buildUpon();
        if (params != null) {
            for (NameValuePair param : params) {
                if (param != null && param.getValue() != null) {
                    builder.appendQueryParameter(param.getName(), param.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * The url of a static page: "path" is the page's path on the server, the other entries are
     * query parameters.
     */
    public String buildDefaultIndexPageUrl(Map<String, String> params) {
        Uri.Builder builder = Uri.parse(AppConfig.contentBaseUrl
                + (params.get("path") == null ? "" : params.get("path"))).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!"path".equals(param.getKey()) && param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    /** The url of the schedules of the lives whose ids are given joined by ",". */
    public String buildNowProgramUrl(Context context, String liveIds, NameValuePair[] params) throws ApiException {
        if (liveIds == null || liveIds.isEmpty()) {
            throw new ApiException("no live id");
        }
        String url = buildUrl(PATH_NOW_PROGRAM, params);
        return Uri.parse(url).buildUpon().appendQueryParameter("liveid", liveIds).build().toString();
    }

    public String buildCategoriesUrl() {
        return buildUrl(PATH_AUDIO_HOT_WORDS);
    }

    public String buildRecommendTagsUrl(int channelId) {
        return buildUrl(PATH_AUDIO_LABELS, new BasicNameValuePair("channelId", String.valueOf(channelId)));
    }

    public String buildAlbumListUrl(int channelId, String tag, int page, int size) {
        return buildUrl(PATH_AUDIO_ALBUMS, new BasicNameValuePair("channelId", String.valueOf(channelId)),
                new BasicNameValuePair("tag", tag), new BasicNameValuePair("page", String.valueOf(page)),
                new BasicNameValuePair("size", String.valueOf(size)));
    }

    public String buildVoiceListUrl(int pId, int page, int size, int order) {
        return buildUrl(PATH_AUDIO_VOICES, new BasicNameValuePair("pId", String.valueOf(pId)),
                new BasicNameValuePair("page", String.valueOf(page)), new BasicNameValuePair("size", String.valueOf(size)),
                new BasicNameValuePair("order", String.valueOf(order)));
    }

    /** The url of an album's detail: its tracks and the related albums. */
    public String buildVoiceSearchUrl(String albumId, int page, int size) {
        return buildUrl(PATH_AUDIO_ALBUM, new BasicNameValuePair("albumId", albumId),
                new BasicNameValuePair("page", String.valueOf(page)), new BasicNameValuePair("size", String.valueOf(size)));
    }

    public String buildAlbumSearchUrl(String keyword, int page, int size) {
        return buildUrl(PATH_AUDIO_ALBUM_SEARCH, new BasicNameValuePair("keyword", keyword),
                new BasicNameValuePair("page", String.valueOf(page)), new BasicNameValuePair("size", String.valueOf(size)));
    }

    /** The url of the track search of a channel. */
    public String buildVoiceHotListUrl(int channelId, String word, int page, int size) {
        return buildUrl(PATH_AUDIO_TRACK_SEARCH, new BasicNameValuePair("channelId", String.valueOf(channelId)),
                new BasicNameValuePair("word", word), new BasicNameValuePair("page", String.valueOf(page)),
                new BasicNameValuePair("size", String.valueOf(size)));
    }
}
