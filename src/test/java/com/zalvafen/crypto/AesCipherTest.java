package com.zalvafen.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

	@Test
	public void withoutTheCryptoProviderEncryptGivesNullAndDecryptTheTextBack() {
		// a host without the "Crypto" provider that SDK 35 asks SecureRandom for (5981)
		Security.removeProvider("Crypto");
		assertNull(AesCipher.encrypt("seed", "hello"));
		assertEquals("A1B2", AesCipher.decrypt("seed", "A1B2"));
		// empty or null cipher text decrypts to "" before any key is made
		assertEquals("", AesCipher.decrypt("seed", ""));
		assertEquals("", AesCipher.decrypt("seed", null));
	}

	@Test
	public void withTheCryptoProviderTextRoundTripsAsUpperHex() {
		// the program's start registered the "Crypto" provider
		String cipher = AesCipher.encrypt("seed", "hello 世界");
		assertTrue(cipher, cipher.matches("[0-9A-F]{32}"));
		assertEquals(cipher, AesCipher.encrypt("seed", "hello 世界"));
		assertEquals("hello 世界", AesCipher.decrypt("seed", cipher));
		// another seed gives another key: encrypting differs, decrypting fails and returns the input
		assertNotEquals(cipher, AesCipher.encrypt("other", "hello 世界"));
		assertEquals(cipher, AesCipher.decrypt("other", cipher));
		// a cut cipher text is not a whole block (5948) and comes back unchanged
		assertEquals(cipher.substring(2), AesCipher.decrypt("seed", cipher.substring(2)));
		// text that is not hex comes back unchanged too
		assertEquals("hello", AesCipher.decrypt("seed", "hello"));
	}
}
