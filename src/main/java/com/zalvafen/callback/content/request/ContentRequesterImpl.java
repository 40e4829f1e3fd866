/*
 * Builds the content requests (watch history, series, details, play info and video address) as
 * name-value pairs and sends them through the inherited get and post, which add the logged-in
 * user's token and answer the callback with the request's id. Methods that take extra params merge
 * them after their own through with, so callers can add parameters the signatures lack. Answers
 * are parsed into the type each method gives unless the callback names its own. The ids that get
 * and post return are dropped here, so callers see them only in the callback.
 */
package com.zalvafen.callback.content.request;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.HistoryBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.SearchSeriesBean;
import com.zalvafen.video.vr.beans.SeriesBean;
import com.zalvafen.video.vr.beans.VideoDetailItem;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.video.vr.beans.VideoUrlInfo;
import com.zalvafen.video.vr.utils.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The content requests of the app: watch history, series, details and the play info of the
 * authorisation flow. Every answer reaches the callback on the main thread.
 */
public class ContentRequesterImpl extends RequestSenderImpl implements ContentRequester {

    /**
     * Built once and shared by the three play-info requests; the anonymous TypeToken subclass
     * keeps the generic argument, so Gson can parse ResponseInfo of VideoPlayInfo.
     */
    private static final Type PLAY_INFO = new TypeToken<ResponseInfo<VideoPlayInfo>>() {
    }.getType();

    /** The user's watch history, from start, count items with the fields: BaseEntity&lt;List&lt;HistoryBean&gt;&gt;. */
    public void queryHistory(String start, String count, String[] fields, ResponseCallback callback) {
        get(HttpRequestBuilder.PATH_HISTORY_QUERY, new TypeToken<BaseEntity<List<HistoryBean>>>() {
                }.getType(), callback,
                new BasicNameValuePair("start", start), new BasicNameValuePair("count", count),
                new BasicNameValuePair("fields", StringUtils.join(fields)));
    }

    /** Records that the content was watched up to playTime seconds: Response. */
    public void addHistory(String playType, String contentId, String parentContentId, int playTime, String episodeId,
                           ResponseCallback callback) {
        // POST turns the pairs into a form and leaves out any whose value is null, such as a null
        // episodeId; playTime is always sent, as decimal text.
        post(HttpRequestBuilder.PATH_HISTORY_ADD, Response.class, callback,
                new BasicNameValuePair("playType", playType), new BasicNameValuePair("contentId", contentId),
                new BasicNameValuePair("parentContentId", parentContentId),
                new BasicNameValuePair("playTime", String.valueOf(playTime)),
                new BasicNameValuePair("episodeId", episodeId));
    }

    /**
     * fields is joined by StringUtils.join into one parameter; start and count go as decimal text,
     * so 20 becomes "20", and ids is passed as given.
     */
    @Override
    public void searchSeries(String sortType, int start, int count, String ids, String[] fields,
                             ResponseCallback callback) {
        get(HttpRequestBuilder.PATH_SERIES, new TypeToken<ResponseInfo<SearchSeriesBean>>() {
                }.getType(), callback,
                new BasicNameValuePair("sortType", sortType), new BasicNameValuePair("start", String.valueOf(start)),
                new BasicNameValuePair("count", String.valueOf(count)), new BasicNameValuePair("ids", ids),
                new BasicNameValuePair("fields", StringUtils.join(fields)));
    }

    /**
     * Same path as searchSeries, but keyed by parentContentId and parsed into SeriesBean; the
     * caller's extra params follow the method's own.
     */
    @Override
    public void requestSeries(String sortType, int start, int count, String parentContentId, String[] fields,
                              ResponseCallback callback, NameValuePair... params) {
        get(HttpRequestBuilder.PATH_SERIES, new TypeToken<ResponseInfo<SeriesBean>>() {
                }.getType(), callback,
                with(params, new BasicNameValuePair("sortType", sortType),
                        new BasicNameValuePair("start", String.valueOf(start)),
                        new BasicNameValuePair("count", String.valueOf(count)),
                        new BasicNameValuePair("parentContentId", parentContentId),
                        new BasicNameValuePair("fields", StringUtils.join(fields))));
    }

    /**
     * recommendId goes as its own parameter next to contentId and fields, and the caller's extra
     * params come after all three.
     */
    @Override
    public void requestDetail(String contentId, String[] fields, String recommendId, ResponseCallback callback,
                              NameValuePair... params) {
        get(HttpRequestBuilder.PATH_DETAIL, new TypeToken<ResponseInfo<VideoDetailItem>>() {
                }.getType(), callback,
                with(params, new BasicNameValuePair("contentId", contentId),
                        new BasicNameValuePair("fields", StringUtils.join(fields)),
                        new BasicNameValuePair("recommendId", recommendId)));
    }

    /** The play info of an authorised content (a push to a TV when isPush): ResponseInfo&lt;VideoPlayInfo&gt;. */
    public void requestWithAuth(String authToken, String contentId, String verifyCode, boolean isPush,
                                ResponseCallback callback, NameValuePair... params) {
        // Delegates unchanged, so both names send the same request to the play-info path.
        requestPlayInfo(authToken, contentId, verifyCode, isPush, callback, params);
    }

    /** The play info of an authorised content (a push to a TV when isPush): ResponseInfo&lt;VideoPlayInfo&gt;. */
    public void requestPlayInfo(String authToken, String contentId, String verifyCode, boolean isPush,
                                ResponseCallback callback, NameValuePair... params) {
        get(HttpRequestBuilder.PATH_PLAY_INFO, PLAY_INFO, callback,
                with(params, new BasicNameValuePair("authToken", authToken),
                        new BasicNameValuePair("contentId", contentId),
                        new BasicNameValuePair("verifyCode", verifyCode),
                        new BasicNameValuePair("isPush", String.valueOf(isPush))));
    }

    /** The play info for a push to a TV, by the authorisation's token: ResponseInfo&lt;VideoPlayInfo&gt;. */
    public void requestPushPlayInfo(String authToken, ResponseCallback callback, NameValuePair... params) {
        get(HttpRequestBuilder.PATH_PLAY_INFO, PLAY_INFO, callback,
                with(params, new BasicNameValuePair("authToken", authToken), new BasicNameValuePair("isPush", "true")));
    }

    /** The play info, by the authorisation's token: ResponseInfo&lt;VideoPlayInfo&gt;. */
    public void requestPlayInfo(String authToken, ResponseCallback callback, NameValuePair... params) {
        get(HttpRequestBuilder.PATH_PLAY_INFO, PLAY_INFO, callback,
                with(params, new BasicNameValuePair("authToken", authToken), new BasicNameValuePair("isPush", "false")));
    }

    /** The download address of an authorised content: ResponseInfo&lt;VideoUrlInfo&gt;. */
    public void requestVideoUrl(String authToken, String videoId, ResponseCallback callback) {
        get(HttpRequestBuilder.PATH_VIDEO_URL, new TypeToken<ResponseInfo<VideoUrlInfo>>() {
                }.getType(), callback,
                new BasicNameValuePair("authToken", authToken), new BasicNameValuePair("videoId", videoId));
    }

    /**
     * Merges a method's own parameters with the caller's extras into the one array that get takes.
     */
    private static NameValuePair[] with(NameValuePair[] extra, NameValuePair... own) {
        // Own pairs go first and keep their order; the ArrayList copy is needed since
        // Arrays.asList is fixed-size and would throw on addAll.
        List<NameValuePair> all = new ArrayList<NameValuePair>(Arrays.asList(own));
        // extra is null only when a caller passes null explicitly for the varargs; passing nothing
        // gives an empty array, which adds nothing.
        if (extra != null) {
            // Pairs are appended with no duplicate check, so an extra with the same name as an own
            // parameter is sent twice.
            all.addAll(Arrays.asList(extra));
        }
        // Example: requestPushPlayInfo with one extra gives three pairs, authToken, isPush, then
        // the extra; get then adds the token unless one of them is already named token.
        return all.toArray(new NameValuePair[all.size()]);
    }
}
