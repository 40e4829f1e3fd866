package com.zalvafen.crypto.util.codec;

import android.util.Base64;

/**
 * Base64 coding of the key and cipher bytes.
 */
public class ByteCodec {

	/** Decodes Base64 text; line breaks in it are ignored. */
	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
