package com.zalvafen.stubs.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Stand-in for the host's "Crypto" security provider of older Android, which AesCipher asks for
 * its SHA1PRNG: that SHA1PRNG hands on to the JVM's own.
 */
public class CryptoProvider extends Provider {

	public CryptoProvider() {
		super("Crypto", 1.0, "SHA1PRNG of the JVM");
		put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
	}

	/** SHA1PRNG: the JVM's, seeded and read through. */
	public static class Sha1Prng extends SecureRandomSpi {

		private final SecureRandom random;

		public Sha1Prng() throws NoSuchAlgorithmException, NoSuchProviderException {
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
		protected byte[] engineGenerateSeed(int numBytes) {
			return random.generateSeed(numBytes);
		}
	}
}
