package com.zalvafen.video.vr.beans;

/**
 * The play record the session keeps for the signed-in user; logout drops it.
 */
public class Record {
}
