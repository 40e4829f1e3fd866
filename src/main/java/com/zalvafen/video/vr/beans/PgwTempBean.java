package com.zalvafen.video.vr.beans;

/** A payment-gateway order that the order dialog hands to its pgw callback. */
public class PgwTempBean {
}
