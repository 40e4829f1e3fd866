package com.zalvafen.video.vr.beans;

import java.util.List;

/**
 * A live interaction activity (an auction or a guessing game) with its times, as the server
 * sends it: times are "yyyy-MM-dd HH:mm:ss", serverTime is the server's clock when it answered.
 */
public class AuctionActivityInfo {

    private String activityId;
    private String name;
    /** The kind of interaction: 5 a guessing game, 9 another activity on the same screen. */
    private int type;
    /** 0 auction running, 1 guessing with a commit window, 2 waiting for the start. */
    private int playType;
    private String startTime;
    private String endTime;
    private String serverTime;
    private ExtActivityInfo ext;
    private Notice notice;

    public String getActivityId() {
        return activityId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getPlayType() {
        return playType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public ExtActivityInfo getExt() {
        return ext;
    }

    public Notice getNotice() {
        return notice;
    }

    /** The names and links of the two auction tabs. */
    public class Rules {
        private String tab1;
        private String tab1url;
        private String tab2;
        private String tab2url;

        public String getTab1() {
            return tab1;
        }

        public void setTab1(String tab1) {
            this.tab1 = tab1;
        }

        public String getTab1url() {
            return tab1url;
        }

        public void setTab1url(String tab1url) {
            this.tab1url = tab1url;
        }

        public String getTab2() {
            return tab2;
        }

        public String getTab2url() {
            return tab2url;
        }
    }

    /** The activity's own settings: its rules, commit window, guess blocks and commodity. */
    public static class ExtActivityInfo {
        private Rules rules;
        private String preTime;
        private String commitStartTime;
        private String commitEndTime;
        private List<BlockInfo> blockinfo;
        private CommodityInfo commodityInfo;

        public Rules getRules() {
            return rules;
        }

        public String getPreTime() {
            return preTime;
        }

        public void setPreTime(String preTime) {
            this.preTime = preTime;
        }

        public String getCommitStartTime() {
            return commitStartTime;
        }

        public String getCommitEndTime() {
            return commitEndTime;
        }

        public List<BlockInfo> getBlockinfo() {
            return blockinfo;
        }

        public CommodityInfo getCommodityInfo() {
            return commodityInfo;
        }
    }

    /** A block to guess, with the options to choose within it (none for a plain block). */
    public static class BlockInfo {
        private int blockId;
        private String name;
        private List<BlockOption> blockOption;

        public int getBlockId() {
            return blockId;
        }

        public String getName() {
            return name;
        }

        public List<BlockOption> getBlockOption() {
            return blockOption;
        }
    }

    public static class BlockOption {
        private int id;
        private String value;

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }

    /** The prize of the activity. */
    public static class CommodityInfo {
        private int id;
        private String name;
        private String description;
        private String pic;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPic() {
            return pic;
        }
    }

    /** The announcement of the auction sessions. */
    public static class Notice {
        private List<NoticeItem> data;

        public List<NoticeItem> getData() {
            return data;
        }
    }

    /**
     * An announcement: its pictures and text, the hours of the two daily sessions and the paths of
     * the product lists shown before, between and after them.
     */
    public static class NoticeItem {
        private String cover;
        private String titlecover;
        private String description;
        private String startTime1;
        private String startTime2;
        private String commoditylist1;
        private String commoditylist2;
        private String commoditylist3;

        public String getCover() {
            return cover;
        }

        public String getTitlecover() {
            return titlecover;
        }

        public String getDescription() {
            return description;
        }

        public String getStartTime1() {
            return startTime1;
        }

        public String getStartTime2() {
            return startTime2;
        }

        public String getCommoditylist1() {
            return commoditylist1;
        }

        public String getCommoditylist2() {
            return commoditylist2;
        }

        public String getCommoditylist3() {
            return commoditylist3;
        }
    }
}
