/*
 * Holds the playback state for the one video being played, as a single shared object reached
 * through getInstance(), which creates it on the first call and returns that same object after.
 * Callers write fields through the setters and read them back through the getters. Nothing here
 * derives one field from another, so keeping related fields consistent, such as a has-resolution
 * flag and its play URL, is left to the callers. clear() puts every instance field back to an
 * empty value and is what stops the previous video's values from showing through. Fields hold Java
 * defaults until the first clear(), and several of those defaults differ from what clear() writes.
 */
package com.zalvafen.mediaplayer.data;

import android.os.Bundle;

import com.zalvafen.video.vr.beans.VideoDetailItem;
import com.zalvafen.video.vr.beans.VideoPlayInfo;

import java.util.ArrayList;

/**
 * 播放相关数据
 */
public class PlayData {

    /**
     * Source format codes are kept as strings, so they are compared with equals() against string
     * values. The codes are not consecutive and not in declaration order, so one must never be
     * derived from another by arithmetic.
     */
    public static final String FORMAT_MP4 = "1";
    public static final String FORMAT_3GP = "2";
    public static final String FORMAT_3GPHD = "4";
    public static final String FORMAT_M3U8 = "6";
    public static final String FORMAT_FLV_HD = "5";
    public static final String FORMAT_HD2 = "7";

    /**
     * Keys for the five clarity levels, each paired below with a play URL field and a has-flag.
     * Only superDefinition, standardDefinition and smoothDefinition also have a quality id field;
     * originalpicture and hd have none.
     */
    public static final String ORIGINAL_PICTURE = "originalpicture";
    public static final String HD = "hd";
    public static final String SMOOTH_DEFINITION = "smoothDefinition";
    public static final String STANDARD_DEFINITION = "standardDefinition";
    public static final String SUPER_DEFINITION = "superDefinition";

    // 片头点
    public static final String HEAD_POINT = "head";
    // 标准点
    public static final String STANDARD_POINT = "standard";
    // 剧情点
    public static final String STORY_POINT = "story";
    // 片尾点
    public static final String TAIL_POINT = "tail";

    /**
     * The one shared object. It stays null until getInstance() is first called and is never set
     * back to null here, so clear() empties its fields rather than replacing it.
     */
    private static PlayData playData;

    private boolean isHasFavorite;// 是否添加该点播收藏

    private String contentId;// 点播：所有contentId
    private String title;// 点播：视频标题
    private int progress;// 点播：投屏时传给同屏端的进度信息
    private String tags;// 点播：label标签
    private String videoId;// 点播：视频id，换源都是该视频的其他contentId
    private int length;// 点播：视频会当前返回的播放地址的总长度
    /**
     * Starts null and clear() sets it back to null, so readers must handle a missing language.
     */
    private String videoLanguage = null;
    private boolean isScreenLock;// 点播：是否屏幕已经被锁
    private int playTime;// 点播：播放的时间点。传给同屏
    private String pid;// 点播：虚拟栏目id
    private boolean isEpisode; // 点播：标记是否为连续剧
    private ArrayList<VideoDetailItem> episodeList; // 剧集列表
    private boolean isLocalVideo;// 点播: 是否是已下载视频
    private boolean isEpisodeListOrderByAscend;// 点播:剧集列表排序状态
    private boolean isStartTiming = false; // 是否开始计时
    private long startLoadingTime = 0; // 开始加载时间
    private int bufferCount = 0; // 缓冲次数
    /**
     * Starts as an empty string and clear() restores the empty string, so getBestResolution()
     * returns non-null unless a caller passes null to the setter.
     */
    private String bestResolution = ""; // 自适应视频时，实际播放分辨率
    private String description = ""; // 视频描述
    private String cover = ""; // 视频封面图URL
    private String siteFolderId;//父类folderId
    private String parentSiteFolderId;//父类父folderId

    /* 直播 */
    private boolean isLive;// 直播：是否含有直播正在播放

    /* 针对当前播放 */
    private String playUrlNowSelect;// 清晰度选择后正在播放的片源地址。传给同屏端
    private int channelid;// 频道id。传给同屏端
    /**
     * Set and read only through the accessors below; clear() drops it to null, so the player side
     * must handle a missing Bundle.
     */
    private Bundle playBundle;// 需要传递给播放器的数据

    /* 其他 */
    private int seriesId;// 系列剧id。传送节目的详情时需要该参数
    private int supportCount;// 点赞数
    private int unSupportCount;// 点踩数
    private String parentContentid;
    private boolean mediaIsLoading = false;

    /* 清晰度及片源标记位相关 */
    private String playUrlOriginalPicture;// 原画
    private String playUrlSuperDefinition;// 超清
    private String playUrlHD;// 高清
    private String playUrlStandardDefinition;// 标清
    private String playUrlSmoothDefinition;// 流畅
    /**
     * These three ids start null, but clear() sets them to empty strings, so code that reads them
     * must treat both null and an empty string as no id.
     */
    private String superDefinitionQualityId;// 超清清晰度的id
    private String standardDefinitionQualityId;// 标清清晰度的id
    private String smoothDefinitionQualityId;// 流程清晰度的id
    /**
     * Each flag starts false and is reset to false by clear(). The flags are set independently of
     * the play URL fields, so a true flag does not by itself guarantee that the matching URL is
     * non-null.
     */
    private boolean hasOriginalPicture = false; // 是否有原画：true有；false没有
    private boolean hasSuperResolution = false; // 是否有超清：true有；false没有
    private boolean hasHDResolution = false; // 是否有高清：true有；false没有
    private boolean hasStandardResolution = false; // 是否有标清：true有；false没有
    private boolean hasSmoothResolution = false; // 是否有流畅：true有；false没有

    /* 片尾 片头 */
    private boolean hasHead;// 是否有片头： true有；false没有
    private boolean hasTail;// 是否有片尾： true有；false没有

    /* 同屏 */
    private String RESOLUTION; // 清晰度
    /**
     * Becomes null after clear(), unlike RESOLUTION just above, which becomes an empty string.
     */
    private String quality; // 传送给同频端，清晰度按钮中，正在播放片源对应的那个清晰度
    private String productId;// 同屏端播放端的视频productId,单点播id
    private String contentType;// 同屏端播放端的视频类型
    /**
     * Initialised to an empty string and reset to one by clear(). This differs from contentType
     * just above, which starts null and only becomes empty after clear().
     */
    private String playType = "";// 正在播放的视频类型，是直播还是点播

    /**
     * Both times default to 0 and are reset to 0 by clear(). They are stored apart from hasHead
     * and hasTail, which are set separately and are not updated when these change.
     */
    private int headTime, tailTime;// 片头片尾
    private boolean isNeedSkipCredits;// 是否需要跳过片头

    /**
     * Holds the array reference passed to the setter. clear() drops it to null, so readers must
     * check for null before iterating.
     */
    private VideoPlayInfo.PlotAspects[] plotAspects;

    /* 获取实例 */
    public static PlayData getInstance() {
        // The first call creates the object and stores it in playData; each later call returns
        // that same object, so all callers share one set of fields.
        if (playData == null) {
            playData = new PlayData();
        }

        return playData;
    }

    /**
     * 对播放数据进行清空
     */
    public void clear() {
        // Resets every instance field, including the three declared further down:
        // centerPlayBtWaitShowing, supportState and isHasGetSupportedOrNotCount. The static
        // playData and the constants are untouched, so the same object is reused for the next
        // video.
        playBundle = null;// 归清值
        playType = "";
        hasHead = false;
        hasTail = false;
        parentContentid = null;
        contentId = null;// 点播：所有contentId
        productId = null;
        playUrlNowSelect = null;// 清晰度选择后正在播放的片源地址。传给同屏端
        playUrlOriginalPicture = null;// 原画
        playUrlSuperDefinition = null;// 超清
        playUrlHD = null;// 高清
        playUrlStandardDefinition = null;// 标清
        playUrlSmoothDefinition = null;// 流畅清晰度
        // Quality ids are reset to empty strings, not null, which differs from their initial null
        // value.
        superDefinitionQualityId = "";// 超清清晰度的id
        standardDefinitionQualityId = "";// 标清清晰度的id
        smoothDefinitionQualityId = "";// 流程清晰度的id
        title = null;// 点播：视频标题
        progress = 0;// 点播：投屏时传给同屏端的进度信息
        channelid = 0;// 频道id。传给同屏端
        tags = null; // label标签
        videoId = null;// 点播：视频id，换源都是该视频的其他contentId
        videoLanguage = null;// 视频语言
        length = 0;// 点播：视频会当前返回的播放地址的总长度
        isScreenLock = false;// 点播：是否屏幕已经被锁
        isHasFavorite = false;
        playTime = 0;// 点播：播放的时间点。传给同屏
        seriesId = 0;
        pid = null;
        isEpisode = false; // 点播：标记是否为连续剧
        episodeList = null;// 剧集列表
        quality = null;// 同屏：传送给同频端，清晰度按钮中，正在播放片源对应的那个清晰度
        isLive = false;// 直播：是否含有直播正在播放
        // RESOLUTION becomes an empty string here rather than null, while quality just above
        // becomes null.
        RESOLUTION = "";// 清晰度
        hasOriginalPicture = false; // 是否有原画：true有；false没有
        hasSuperResolution = false; // 是否有超清：true有；false没有
        hasHDResolution = false; // 是否有高清：true有；false没有
        hasStandardResolution = false; // 是否有标清：true有；false没有
        hasSmoothResolution = false; // 是否有流畅：true有；false没有
        isLocalVideo = false;// 点播: 是否是已下载视频
        isStartTiming = false; // 是否开始计时
        startLoadingTime = 0; // 开始加载时间
        bufferCount = 0; // 缓冲次数
        bestResolution = ""; // 自适应视频时，实际播放分辨率
        isEpisodeListOrderByAscend = false;// 点播:剧集列表排序状态
        description = ""; // 视频描述
        cover = ""; // 视频封面图URL
        // These three fields are declared further down in the class, but they are reset here
        // together with the rest.
        centerPlayBtWaitShowing = false;
        mediaIsLoading = false;
        // Before the first clear(), supportState is null because its field has no initializer.
        // After clear() it is NONE, so a fresh object and a cleared one report different states.
        supportState = SUPPORTSTATE.NONE;
        isHasGetSupportedOrNotCount = false;
        supportCount = 0;
        unSupportCount = 0;
        contentType = "";
        headTime = 0;
        tailTime = 0;
        plotAspects = null;
        isNeedSkipCredits = false;
        siteFolderId = null;
        parentSiteFolderId = null;
    }

    /* 播放bundle的getter and setter */
    public Bundle getPlayBundle() {
        // Returns the stored Bundle itself, so changes made through the result are seen by every
        // other reader of the shared object. It is null after clear().
        return playBundle;
    }

    public void setPlayBundle(Bundle playBundle) {
        this.playBundle = playBundle;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public boolean isHasHead() {
        return hasHead;
    }

    public void setHasHead(boolean hasHead) {
        this.hasHead = hasHead;
    }

    public boolean isHasTail() {
        return hasTail;
    }

    public void setHasTail(boolean hasTail) {
        this.hasTail = hasTail;
    }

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

    public String getPlayUrlNowSelect() {
        return playUrlNowSelect;
    }

    public void setPlayUrlNowSelect(String playUrlNowSelect) {
        this.playUrlNowSelect = playUrlNowSelect;
    }

    public String getPlayUrlOriginalPicture() {
        return playUrlOriginalPicture;
    }

    public void setPlayUrlOriginalPicture(String playUrlOriginalPicture) {
        this.playUrlOriginalPicture = playUrlOriginalPicture;
    }

    public String getPlayUrlSuperDefinition() {
        return playUrlSuperDefinition;
    }

    public void setPlayUrlSuperDefinition(String playUrlSuperDefinition) {
        this.playUrlSuperDefinition = playUrlSuperDefinition;
    }

    public String getPlayUrlHD() {
        return playUrlHD;
    }

    public void setPlayUrlHD(String playUrlHD) {
        this.playUrlHD = playUrlHD;
    }

    public String getPlayUrlStandardDefinition() {
        return playUrlStandardDefinition;
    }

    public void setPlayUrlStandardDefinition(String playUrlStandardDefinition) {
        this.playUrlStandardDefinition = playUrlStandardDefinition;
    }

    public String getPlayUrlSmoothDefinition() {
        return playUrlSmoothDefinition;
    }

    public void setPlayUrlSmoothDefinition(String playUrlSmoothDefinition) {
        this.playUrlSmoothDefinition = playUrlSmoothDefinition;
    }

    public String getSuperDefinitionQualityId() {
        return superDefinitionQualityId;
    }

    public void setSuperDefinitionQualityId(String superDefinitionQualityId) {
        this.superDefinitionQualityId = superDefinitionQualityId;
    }

    public String getStandardDefinitionQualityId() {
        return standardDefinitionQualityId;
    }

    public void setStandardDefinitionQualityId(String standardDefinitionQualityId) {
        this.standardDefinitionQualityId = standardDefinitionQualityId;
    }

    public String getSmoothDefinitionQualityId() {
        return smoothDefinitionQualityId;
    }

    public void setSmoothDefinitionQualityId(String smoothDefinitionQualityId) {
        this.smoothDefinitionQualityId = smoothDefinitionQualityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoLanguage() {
        return videoLanguage;
    }

    public void setVideoLanguage(String videoLanguage) {
        this.videoLanguage = videoLanguage;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isScreenLock() {
        return isScreenLock;
    }

    public void setScreenLock(boolean isScreenLock) {
        this.isScreenLock = isScreenLock;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isEpisode() {
        return isEpisode;
    }

    public void setEpisode(boolean isEpisode) {
        this.isEpisode = isEpisode;
    }

    public ArrayList<VideoDetailItem> getEpisodeList() {
        return episodeList;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show up here. clear() sets the field to null.
     */
    public void setEpisodeList(ArrayList<VideoDetailItem> episodeList) {
        this.episodeList = episodeList;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getRESOLUTION() {
        return RESOLUTION;
    }

    public void setRESOLUTION(String RESOLUTION) {
        this.RESOLUTION = RESOLUTION;
    }

    public boolean isHasOriginalPicture() {
        return hasOriginalPicture;
    }

    public void setHasOriginalPicture(boolean hasOriginalPicture) {
        this.hasOriginalPicture = hasOriginalPicture;
    }

    public boolean isHasSuperResolution() {
        return hasSuperResolution;
    }

    public void setHasSuperResolution(boolean hasSuperResolution) {
        this.hasSuperResolution = hasSuperResolution;
    }

    public boolean isHasHDResolution() {
        return hasHDResolution;
    }

    public void setHasHDResolution(boolean hasHDResolution) {
        this.hasHDResolution = hasHDResolution;
    }

    public boolean isHasStandardResolution() {
        return hasStandardResolution;
    }

    public void setHasStandardResolution(boolean hasStandardResolution) {
        this.hasStandardResolution = hasStandardResolution;
    }

    public boolean isHasSmoothResolution() {
        return hasSmoothResolution;
    }

    public void setHasSmoothResolution(boolean hasSmoothResolution) {
        this.hasSmoothResolution = hasSmoothResolution;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public void setLocalVideo(boolean isLocalVideo) {
        this.isLocalVideo = isLocalVideo;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean isStartTiming() {
        return isStartTiming;
    }

    public void setStartTiming(boolean isStartTiming) {
        this.isStartTiming = isStartTiming;
    }

    /**
     * Like isStartTiming and bufferCount, this is reset by clear(). The value is stored exactly as
     * the caller writes it, with no unit conversion here.
     */
    public long getStartLoadingTime() {
        return startLoadingTime;
    }

    public void setStartLoadingTime(long startLoadingTime) {
        this.startLoadingTime = startLoadingTime;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    public String getBestResolution() {
        return bestResolution;
    }

    public void setBestResolution(String bestResolution) {
        this.bestResolution = bestResolution;
    }

    public boolean isEpisodeListOrderByAscend() {
        return isEpisodeListOrderByAscend;
    }

    public void setEpisodeListOrderByAscend(boolean isEpisodeListOrderByAscend) {
        this.isEpisodeListOrderByAscend = isEpisodeListOrderByAscend;
    }

    public boolean isHasFavorite() {
        return isHasFavorite;
    }

    public void setHasFavorite(boolean isHasFavorite) {
        this.isHasFavorite = isHasFavorite;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Null is turned into an empty string, so getDescription() never returns null. A fresh
        // object holds the empty string, clear() writes it, and this setter replaces null with it.
        if (description == null) {
            this.description = "";
        }
        else {
            this.description = description;
        }
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        // Same null handling as setDescription: a null cover becomes an empty string, so
        // getCover() never returns null.
        if (cover == null) {
            this.cover = "";
        }
        else {
            this.cover = cover;
        }
    }

    /**
     * Declared here rather than with the other fields. It defaults to false and clear() sets it
     * back to false.
     */
    private boolean centerPlayBtWaitShowing;

    public boolean isCenterPlayBtWaitShowing() {
        return centerPlayBtWaitShowing;
    }

    public void setCenterPlayBtWaitShowing(boolean centerPlayBtWaitShowing) {
        this.centerPlayBtWaitShowing = centerPlayBtWaitShowing;
    }

    public boolean isMediaIsLoading() {
        return mediaIsLoading;
    }

    public void setMediaIsLoading(boolean mediaIsLoading) {
        this.mediaIsLoading = mediaIsLoading;
    }

    public String getParentContentid() {
        return parentContentid;
    }

    public void setParentContentid(String parentContentid) {
        this.parentContentid = parentContentid;
    }

    /**
     * Has no initializer, so it is null until setSupportState() or clear() runs; clear() sets it
     * to NONE.
     */
    private SUPPORTSTATE supportState;

    public SUPPORTSTATE getSupportState() {
        return supportState;
    }

    public void setSupportState(SUPPORTSTATE supportState) {
        this.supportState = supportState;
    }

    /**
     * Three states, and clear() resets the field to NONE. The counts supportCount and
     * unSupportCount are stored separately and do not change when the state changes.
     */
    public enum SUPPORTSTATE {
        NONE, SUPPORT, UNSUPPORT,
    }

    /**
     * Kept next to supportCount and unSupportCount but not set by their setters, so callers must
     * set it themselves. clear() resets it to false.
     */
    private boolean isHasGetSupportedOrNotCount;

    public boolean isHasGetSupportedOrNotCount() {
        return isHasGetSupportedOrNotCount;
    }

    public void setHasGetSupportedOrNotCount(boolean isHasGetSupportedOrNotCount) {
        this.isHasGetSupportedOrNotCount = isHasGetSupportedOrNotCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public int getUnSupportCount() {
        return unSupportCount;
    }

    public void setUnSupportCount(int unSupportCount) {
        this.unSupportCount = unSupportCount;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the value last stored by setHeadTime(). No check keeps it within length or below
     * tailTime.
     */
    public int getHeadTime() {
        return headTime;
    }

    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    public int getTailTime() {
        return tailTime;
    }

    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    public VideoPlayInfo.PlotAspects[] getPlotAspects() {
        return plotAspects;
    }

    public void setPlotAspects(VideoPlayInfo.PlotAspects[] plotAspects) {
        this.plotAspects = plotAspects;
    }

    /**
     * Independent of hasHead and headTime; setting it to true changes neither of them.
     */
    public boolean isNeedSkipCredits() {
        return isNeedSkipCredits;
    }

    public void setNeedSkipCredits(boolean isNeedSkipCredits) {
        this.isNeedSkipCredits = isNeedSkipCredits;
    }

    public String getSiteFolderId() {
        return siteFolderId;
    }

    /**
     * Stored as given, null included; clear() resets both folder ids to null.
     */
    public void setSiteFolderId(String siteFolderId) {
        this.siteFolderId = siteFolderId;
    }

    public String getParentSiteFolderId() {
        return parentSiteFolderId;
    }

    public void setParentSiteFolderId(String parentSiteFolderId) {
        this.parentSiteFolderId = parentSiteFolderId;
    }

}
