/*
 * Holds SUCCESS, one shared string constant for marking a successful result.
 */
package com.zalvafen.upnp.exception;

public class ResultCodes {
	public static final String SUCCESS = "sucess";
}
