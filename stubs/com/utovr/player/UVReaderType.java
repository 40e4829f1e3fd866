package com.utovr.player;

/** Stand-in for the UtoVR SDK's render type (the SDK is a renderer that can't be had here). */
public enum UVReaderType {
}
