/*
 * Extends StaticLiveBean with the fields of a recommendation item. Most fields have getters only
 * and are filled when the item is parsed. name, path, himgM7, subscript and the schedule info can
 * also be set in code. The schedule info never comes from parsing and must be attached afterwards.
 */
package com.zalvafen.video.vr.beans;

import com.zalvafen.video.vr.beans.staticbean.StaticLiveBean;

/**
 * An item of the recommendation lists (home rows, tab grids, search recommendations): a live or
 * on-demand item with its pictures, badge and the extra ids of the activities it may open.
 */
public class RecommendData extends StaticLiveBean {

    private String name;
    private String path;
    private String ver;
    private String freeflag;
    /**
     * Three id and name pairs follow: message, lottery and activity. Each pair is stored as
     * strings and read separately.
     */
    private String lmessageid;
    private String messagename;
    private String lotteryid;
    private String lotteryname;
    private String activityid;
    private String activityname;
    private String recommendid;
    /**
     * imgtype and coverClickType are ints, so a missing JSON key leaves them at 0, not null.
     */
    private int imgtype;
    private int coverClickType;
    /**
     * coverParam pairs with coverClickType the way clickParam pairs with clickType in Shortcut.
     */
    private String coverParam;
    private String himgM7;
    private String subscript;
    private String appname;
    /** The programme of the live, joined in by the live schedule row. */
    private transient LiveScheduleInfo livescheduleinfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVer() {
        return ver;
    }

    public String getFreeflag() {
        return freeflag;
    }

    public String getLmessageid() {
        return lmessageid;
    }

    public String getMessagename() {
        return messagename;
    }

    public String getLotteryid() {
        return lotteryid;
    }

    public String getLotteryname() {
        return lotteryname;
    }

    public String getActivityid() {
        return activityid;
    }

    public String getActivityname() {
        return activityname;
    }

    public String getRecommendid() {
        return recommendid;
    }

    public int getImgtype() {
        return imgtype;
    }

    public int getCoverClickType() {
        return coverClickType;
    }

    public String getCoverParam() {
        return coverParam;
    }

    public String getHimgM7() {
        return himgM7;
    }

    public void setHimgM7(String himgM7) {
        this.himgM7 = himgM7;
    }

    public String getSubscript() {
        return subscript;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }

    public String getAppname() {
        return appname;
    }

    public LiveScheduleInfo getLivescheduleinfo() {
        return livescheduleinfo;
    }

    /**
     * This setter is the only way the field gets a value. transient makes Gson skip it when
     * reading or writing JSON, and Java serialization drops it. An item that is re-parsed or
     * deserialized comes back with null schedule info.
     */
    public void setLivescheduleinfo(LiveScheduleInfo livescheduleinfo) {
        this.livescheduleinfo = livescheduleinfo;
    }
}
