package org.videolan.libvlc;

/** Stand-in for the old LibVLC API's exception (LibVLC is a native player that can't be had here). */
public class LibVlcException extends Exception {
	public LibVlcException(String message) {
		super(message);
	}
}
