package com.zalvafen.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.security.Security;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

	/** Stands for the device's "Crypto" provider: its SHA1PRNG is the JDK's. */
	public static class CryptoSha1Prng extends SecureRandomSpi {
		private final SecureRandom random;

		public CryptoSha1Prng() throws Exception {
			random = SecureRandom.getInstance("SHA1PRNG", "SUN");
		}

		@Override
		protected void engineSetSeed(byte[] seed) {
			random.setSeed(seed);
		}

		@Override
		protected void engineNextBytes(byte[] bytes) {
			random.nextBytes(bytes);
		}

		@Override
		protected byte[] engineGenerateSeed(int n) {
			return random.generateSeed(n);
		}
	}

	@After
	public void removeProvider() {
		Security.removeProvider("Crypto");
	}

	@Test
	public void withoutTheCryptoProviderBothWaysGiveTheTextBack() {
		// SDK 35 asks SecureRandom for the "Crypto" provider, which this JVM lacks (5981).
		assertEquals("hello", AesCipher.encrypt("seed", "hello"));
		assertEquals("A1B2", AesCipher.decrypt("seed", "A1B2"));
		// empty or null cipher text decrypts to "" before any key is made
		assertEquals("", AesCipher.decrypt("seed", ""));
		assertEquals("", AesCipher.decrypt("seed", null));
	}

	@Test
	public void withTheCryptoProviderTextRoundTripsAsUpperHex() {
		Security.addProvider(new Provider("Crypto", 1.0, "test SHA1PRNG") {
			{
				put("SecureRandom.SHA1PRNG", CryptoSha1Prng.class.getName());
			}
		});
		String cipher = AesCipher.encrypt("seed", "hello 世界");
		assertTrue(cipher, cipher.matches("[0-9A-F]{32}"));
		assertEquals(cipher, AesCipher.encrypt("seed", "hello 世界"));
		assertEquals("hello 世界", AesCipher.decrypt("seed", cipher));
		// another seed gives another key: encrypting differs, decrypting fails and returns the input
		assertNotEquals(cipher, AesCipher.encrypt("other", "hello 世界"));
		assertEquals(cipher, AesCipher.decrypt("other", cipher));
		// a cut cipher text is not a whole block (5948) and comes back unchanged
		assertEquals(cipher.substring(2), AesCipher.decrypt("seed", cipher.substring(2)));
	}
}
