package com.utovr.player;

/** Stand-in for the UtoVR SDK's media type constants (the SDK is a renderer that can't be had here). */
public enum UVMediaType {
	UVMEDIA_TYPE_MP4
}
