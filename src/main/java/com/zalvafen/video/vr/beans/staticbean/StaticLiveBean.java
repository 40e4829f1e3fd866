/*
 * Holds one live item that can be passed between components as a Parcelable, stored through
 * ORMLite columns for its start and end times, and opened on click. It keeps two pairs of time
 * strings, startTime/endTime and starttime/endtime, and the lower-case pair is the fallback
 * wherever the other pair is missing. getLiveType works out the live state from those times
 * against the current clock and overwrites the cached liveType on every call. dealWithClickType
 * uses that state to decide on a login and to fill the Bundle it hands to the superclass.
 * createFromParcel and writeToParcel must keep the same field order.
 */
package com.zalvafen.video.vr.beans.staticbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.FreeUtil;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.video.vr.utils.UserSession;

public class StaticLiveBean extends StaticBean implements Parcelable {

    /**
     * Values returned by getLiveType: an item with either time missing is INVALID, otherwise it is
     * trailer, record or living depending on the clock.
     */
    public static final int LIVE_TYPE_RECORD = 0; //直播类型：回放
    public static final int LIVE_TYPE_LIVING = 1;//直播类型：在线
    public static final int LIVE_TYPE_TRAILER = 2;//直播类型：预告
    public static final int LIVE_TYPE_INVALID = 5;//直播类型：无效

    //创建StaticLiveBean类型的Parcelable.Creator实例
    public static final Creator<StaticLiveBean> CREATOR = new Creator<StaticLiveBean>() {
        @Override
        public StaticLiveBean createFromParcel(Parcel source) {
            // Fields are read in exactly the order writeToParcel writes them, inherited fields
            // first, so a change to one method must be made in the other too.
            StaticLiveBean element = new StaticLiveBean();
            element.contentId = source.readString();
            element.productId = source.readString();
            element.title = source.readString();
            element.description = source.readString();
            element.cover = source.readString();
            element.contentSource = source.readInt();
            element.liveId = source.readString();
            element.setLiveName(source.readString());
            element.startTime = source.readString();
            element.endTime = source.readString();
            element.starttime = source.readString();
            element.endtime = source.readString();

            element.freeLiveId = source.readString();
            // The restored type is only a cached value, because the next getLiveType call
            // recomputes it from the times.
            element.setLiveType( source.readInt());
            return element;
        }

        @Override
        public StaticLiveBean[] newArray(int size) {
            return new StaticLiveBean[size];
        }
    };

    private static final String TAG = "StaticLiveBean";
    protected String liveId;
    protected String liveName;
    /**
     * With useGetSet, ORMLite reads and writes this column through getStartTime/setStartTime, so a
     * null startTime is saved as the starttime fallback.
     */
    @DatabaseField(columnName = COLUMN_START_TIME, dataType = DataType.STRING, useGetSet = true)
    protected String startTime;
    @DatabaseField(columnName = COLUMN_END_TIME, dataType = DataType.STRING, useGetSet = true)
    protected String endTime;
    /**
     * The lower-case pair is not a database column; it is only the fallback for the camel-case
     * pair, in the getters and in getLiveType.
     */
    protected String starttime;
    protected String endtime;
    /**
     * Cache written by getLiveType and setLiveType, and written raw to the parcel.
     */
    protected int liveType;

    protected String freeLiveId;


    public StaticLiveBean() {
    }


    /**
     * Private; only getStartTime reads it, as its fallback.
     */
    private String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }


    private String getEndtime() {
        return endtime;
    }


    public static final String COLUMN_START_TIME = "startTime";
    public static final String COLUMN_END_TIME = "endTime";
    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }


    public String getStartTime() {
        // Only null falls back here. If startTime is "" and starttime is set, this returns "",
        // while getLiveType treats "" as missing and uses starttime.
        return this.startTime != null ? startTime : getStarttime();
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime != null ? endTime : getEndtime();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }


    @Override
    public String getContentId() {
        // Returns liveId when it is non-empty, otherwise the superclass content id.
        return TextUtils.isEmpty(liveId) ? super.getContentId() : liveId;
    }

    /**
     * @return 0 回放 1直播中 2 预告 5直播无效
     */
    public int getLiveType() {

        // Each bound falls back on its own: an empty startTime with a set endTime mixes starttime
        // with endTime.
        String starttime = StringUtils.isEmpty(startTime) ? this.starttime : startTime;
        String endtime = StringUtils.isEmpty(endTime) ? this.endtime : endTime;
        if (TextUtils.isEmpty(starttime) || TextUtils.isEmpty(endtime)) {
            liveType = LIVE_TYPE_INVALID;
        } else {
            // The order of the checks matters. A future start means trailer even when the end is
            // already past, then a past end means record, and anything else is living. Example:
            // start one hour ago and end one hour ahead gives LIVE_TYPE_LIVING (1).
            if (TimeUtils.isFuture(starttime)) { //是否是预告的
                liveType = LIVE_TYPE_TRAILER;
            } else if (TimeUtils.isPast(endtime)) {//是否是回放的
                liveType = LIVE_TYPE_RECORD;
            } else { //不是预告的也不是回放的就是直播中的。
                liveType = LIVE_TYPE_LIVING;
            }
        }
        return liveType;
    }


    public String getLiveTypeName() {
        // Starts from the unknown string. LIVE_TYPE_INVALID has no case, so it keeps that text.
        String liveTypeName = AppContextHolder.getInstance().getContext().getString(R.string.unknow);
        switch (getLiveType()) {
            case LIVE_TYPE_RECORD:
                liveTypeName = AppContextHolder.getInstance().getContext().getString(R.string.record);
                break;
            case LIVE_TYPE_LIVING:
                liveTypeName = AppContextHolder.getInstance().getContext().getString(R.string.living);
                break;
            case LIVE_TYPE_TRAILER:
                liveTypeName = AppContextHolder.getInstance().getContext().getString(R.string.trailer);
                break;
        }
        return liveTypeName;
    }

    public String getFreeLiveId() {

        return freeLiveId;
    }

    public void setFreeLiveId(String freeLiveId) {
        this.freeLiveId = freeLiveId;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }


    /**
     * Writes the raw fields rather than the getters, so both time pairs survive the round trip
     * unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentId);
        dest.writeString(this.productId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.cover);
        dest.writeInt(this.contentSource);
        dest.writeString(this.liveId);
        dest.writeString(this.liveName);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);

        dest.writeString(this.freeLiveId);
        dest.writeInt(this.liveType);


    }

    @Override
    public void dealWithClickType(Context cxt, Bundle bundle) {
        // Same handling with no FragmentManager.
        dealWithClickType(cxt, bundle, null);
    }

    @Override
    public void dealWithClickType(Context cxt, Bundle bundle, FragmentManager fm) {
        // A caller's non-null bundle is filled in place, not copied.
        if (bundle == null) {
            bundle = new Bundle();
        }

        //判断用户登录状态
        if (!UserSession.getInstance().isLoggedIn() && getClickType() == 0) {
            // The login gate runs only when no user is logged in and the click type is 0; the
            // click parameter must parse as an integer.
            Integer sign = 0;
            try {
                sign = Integer.parseInt(getClickParam());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger.logThrowable(TAG, e, e.getMessage());

                // A non-numeric click parameter is logged and the click is dropped without
                // navigation.
                return;
            }
            // With sign 1, a record needs a login unless its product is free. Trailer, living and
            // invalid items need one unless the live, the product or freeLiveId marks them free.
            // Sign 5 only sets the check status, and other signs pass through.
            if (sign == 1) {
                if (getLiveType() == StaticLiveBean.LIVE_TYPE_RECORD) {
                    // 非免费需要进行登录校验
                    if (!FreeUtil.isFreeProduct(getProductId())) {
                        startLoginActivity(cxt);
                        return;
                    }
                } else if (getLiveType() == StaticLiveBean.LIVE_TYPE_LIVING
                        || getLiveType() == StaticLiveBean.LIVE_TYPE_TRAILER
                        || getLiveType() == StaticLiveBean.LIVE_TYPE_INVALID) {
                    // The check status is set before the free tests, so it is set even when no
                    // login screen opens.
                    setCheckStauts(true);

                    if (!FreeUtil.isFreeLive(getContentId())
                            && !FreeUtil.isFreeProduct(getProductId())
                            && TextUtils.isEmpty(getFreeLiveId())
                            ) {
                        startLoginActivity(cxt);
                        return;
                    }
                }
            } else if (sign == 5) {
                setCheckStauts(true);
            }
        }

        if (getParentId() != null)
            bundle.putString("parentContentid", getParentId());
        // A single-space liveId counts as empty here, and the fallback is the raw contentId field,
        // not getContentId.
        bundle.putString("contentId", !TextUtils.isEmpty(liveId) && !liveId.equalsIgnoreCase(" ") ? liveId : contentId);
        bundle.putInt("liveType", getLiveType());
        bundle.putString("startTime", getStartTime());
        bundle.putString("endTime", getEndTime());

        // A free live takes its id from the session's channel map, keyed by this content id.
        // Otherwise the bean's own freeLiveId is used if present.
        if (FreeUtil.isFreeLive(getContentId())) {
            bundle.putString("freeliveId", ((FreeLiveChannel) UserSession.getInstance().getFreeLiveChannels().get(getContentId())).getFreeLiveId());
        } else if (!TextUtils.isEmpty(getFreeLiveId())) {
            bundle.putString("freeliveId", getFreeLiveId());
        }


        bundle.putString("auth_action", "play_video");

        // The click parameter is parsed a second time, because this block also runs for logged-in
        // users; a failure again returns before the superclass is called.
        if (getClickType() == 0) {
            Integer sign = 0;
            try {
                sign = Integer.parseInt(getClickParam());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logThrowable(TAG, e, e.getMessage());

                return;
            }

            // For click type 0, sign 1 gives ptype "2" for a record and "3" otherwise, sign 2
            // always gives "2", and any other sign gives no ptype. Click types 7 and 12 give no
            // ptype for an invalid item.
            if (sign == 1) {
                if (getLiveType() == StaticLiveBean.LIVE_TYPE_RECORD) { //回放
                    bundle.putString("ptype", "2");
                } else if (getLiveType() == StaticLiveBean.LIVE_TYPE_TRAILER || getLiveType() == StaticLiveBean.LIVE_TYPE_LIVING || getLiveType() == StaticLiveBean.LIVE_TYPE_INVALID) { //预告 直播 无效
                    bundle.putString("ptype", "3");
                }
            } else if (sign == 2) {
                bundle.putString("ptype", "2");
            }
        } else if (getClickType() == 7 || getClickType() == 12) {
            if (getLiveType() == StaticLiveBean.LIVE_TYPE_RECORD) { //回放
                bundle.putString("ptype", "2");
            } else if (getLiveType() == StaticLiveBean.LIVE_TYPE_TRAILER || getLiveType() == StaticLiveBean.LIVE_TYPE_LIVING) { //预告 直播
                bundle.putString("ptype", "3");
            }
        }

        // Only the camel-case fields count here, with no fallback: both must be non-empty, and
        // each is converted by toPidTime and joined with "-".
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            bundle.putString("pId", StringUtils.toPidTime(startTime) + "-" + StringUtils.toPidTime(endTime));
        }


        // The superclass does the navigation with the filled bundle.
        super.dealWithClickType(cxt, bundle, fm);
    }
}
