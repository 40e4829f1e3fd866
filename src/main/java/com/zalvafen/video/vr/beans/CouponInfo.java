package com.zalvafen.video.vr.beans;

/**
 * A VIP coupon of the user; status 1 is one not used yet.
 */
public class CouponInfo {

    private String id;
    private String name;
    private int status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
