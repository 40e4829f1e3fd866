/*
 * Checks RsaCipher.encrypt under Robolectric, since its result is decoded with Android's Base64. A
 * short text gives one 128-byte block that differs from the text and from another text's block,
 * and an over-long text gives null.
 */
package com.zalvafen.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaCipherTest {

	@Test
	public void encryptsWithThePublicKeyToOneBlock() {
		String cipher = RsaCipher.encrypt("secret");
		assertNotEquals("secret", cipher);
		// a 1024-bit key gives one 128-byte block
		assertEquals(128, Base64.decode(cipher, Base64.DEFAULT).length);
		assertNotEquals(cipher, RsaCipher.encrypt("secret2"));
	}

	@Test
	public void tooLongPlainTextFailsAndReturnsNull() {
		StringBuilder text = new StringBuilder();
		// 200 characters are more than one 128-byte block can hold, so encryption has to fail.
		for (int i = 0; i < 200; i++) {
			text.append('x');
		}
		assertNull(RsaCipher.encrypt(text.toString()));
	}
}
