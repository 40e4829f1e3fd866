package com.zalvafen.video.vr.beans;

/**
 * A user's interaction record: a bid or a guess (type 5, whose guess is JSON text) on an
 * activity, with its status (1 a guess that succeeded, 2 a won auction).
 */
public class InteractRecordBean {

    private String activityId;
    private String activityName;
    private String type;
    private int status;
    private String commodityName;
    private String guessInfo;
    private String auctionTime;
    private String createTime;
    private transient GuessInfo guessBean;

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getGuessInfo() {
        return guessInfo;
    }

    public String getAuctionTime() {
        return auctionTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public GuessInfo getGuessBean() {
        return guessBean;
    }

    public void setGuessBean(GuessInfo guessBean) {
        this.guessBean = guessBean;
    }

    /** The guess: the block and the chosen option's value. */
    public static class GuessInfo {
        private String blockId;
        private BlockAnswer blockInfo;

        public String getBlockId() {
            return blockId;
        }

        public String getValue() {
            return blockInfo == null ? null : blockInfo.value;
        }

        static class BlockAnswer {
            String answerId;
            String value;
        }
    }
}
