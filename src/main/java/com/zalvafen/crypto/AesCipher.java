/*
 * Encrypts strings with AES under a key derived from a seed string, and decrypts them back.
 * encrypt derives a 128-bit key with generateKey, runs encryptBytes and writes two characters per
 * byte through bytesToHex. decrypt reverses this with hexToBytes and decryptBytes, deriving the
 * key from the seed again on every call. Internal failures become ApiException with a numeric code
 * for each exception type, and the public methods swallow them.
 */
package com.zalvafen.crypto;

import android.os.Build;
import android.text.TextUtils;

import com.zalvafen.video.vr.utils.ApiException;
import com.zalvafen.video.vr.utils.MiscUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称密钥加密算法 <br/>
 * <span style="font-size: 12pt;font-weight: bold;">用法: </span> <br/>
 * <span style="font-size: 11pt;font-weight: bold;">1. 加密: </span>AesCipher.encrypt("密钥", "需要加密的字符串"); <br/>
 * <span style="font-size: 11pt;font-weight: bold;">2. 解密: </span> AesCipher.decrypt("密钥", "加密后的字符串"); <br/>
 */
public class AesCipher {

	/**
	 * 加密
	 * @param seed 种子
	 * @param content 待加密数据
	 * @return 密文数据, 失败时返回null
	 */
	public static String encrypt(String seed, String content) {
		String encryptStr = null;
		try {
			byte[] byteKey = generateKey(seed.getBytes());
			byte[] byteContent = content.getBytes();
			byte[] bytesEncrypt = encryptBytes(byteKey, byteContent);
			encryptStr = bytesToHex(bytesEncrypt);
		} catch (ApiException error) {}
		return encryptStr;
    }
	
	/**
	 * Seeds a SHA1PRNG instance with the seed bytes before KeyGenerator draws the key from it, so
	 * decrypt can only reverse encrypt when the same seed yields the same key bytes. Lookup
	 * failures map to 5950 (algorithm) and 5981 (provider), and 5981 can only come from the branch
	 * that names "Crypto".
	 */
	private static byte[] generateKey(byte[] bytesSeed) throws ApiException {
		SecureRandom secureRandom = null;
		KeyGenerator keygen = null;
		SecretKey skey = null;
		try {
			keygen = KeyGenerator.getInstance("AES");
			// AES规定密钥长度只支持128, 192和256bit, 且密钥必需符合该规范
			int keysByteLen = 128;
			int sdkVersion = MiscUtils.getSdkVersion();
			// newer SDK versions request SHA1PRNG from the "Crypto" provider explicitly
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto"); 
			} else {
				secureRandom = SecureRandom.getInstance("SHA1PRNG");
			}

			secureRandom.setSeed(bytesSeed);
			// keysByteLen is taken as a size in bits, so the generated key is 16 bytes long.
			keygen.init(keysByteLen, secureRandom);
			skey = keygen.generateKey();
			return skey.getEncoded();
		} catch (NoSuchAlgorithmException e) {
			throw new ApiException(e.getMessage(), 5950);
		} catch (NoSuchProviderException e) {
			throw new ApiException(e.getMessage(), 5981);
		}
	}

	/**
	 * Requests the bare name "AES", so mode and padding are the provider defaults; decryptBytes
	 * asks for the same name, which keeps both sides matched. Codes 5940 to 5944 tell its failures
	 * apart.
	 */
	private static byte[] encryptBytes(byte[] byteKey, byte[] byteContent) 
			throws ApiException{
		SecretKeySpec skeySpec = new SecretKeySpec(byteKey, "AES");
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			return cipher.doFinal(byteContent);
		}  catch (NoSuchPaddingException e) {
			throw new ApiException(e.getMessage(), 5940);
		} catch (NoSuchAlgorithmException e) {
			throw new ApiException(e.getMessage(), 5941);
		} catch (InvalidKeyException e) {
			throw new ApiException(e.getMessage(), 5942);
		} catch (IllegalBlockSizeException e) {
			throw new ApiException(e.getMessage(), 5943);
		} catch (BadPaddingException e) {
			throw new ApiException(e.getMessage(), 5944);
		}
	}
	
	/**
	 * 解密
	 * @param seed 种子
	 * @param content 待解密数据
	 * @return 解密后的数据, 失败时返回原数据
	 */
	public static String decrypt(String seed, String content) {
		// Starts as the input so any caught failure returns the ciphertext unchanged: "XYZ" gives
		// nlen 1, "XY" fails base-16 parsing, and "XYZ" comes back.
		String decryptStr = content;
		try {
			// Both null and "" give back an empty string without deriving a key.
			if (!TextUtils.isEmpty(content)) {
				byte[] byteKey = generateKey(seed.getBytes());
				byte[] byteContent = hexToBytes(content);
				byte[] bytesDecrypt = decryptBytes(byteKey, byteContent);
				decryptStr = new String(bytesDecrypt);
			} else {
				decryptStr = "";
			}
		} catch (ApiException error) {
		} catch (NumberFormatException error) {}
		return decryptStr;
	}
	
	private static byte[] decryptBytes(final byte[] byteKey, 
			final byte[] byteContent) throws ApiException {
		SecretKeySpec skeySpec = new SecretKeySpec(byteKey, "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			return cipher.doFinal(byteContent);
		} catch (NoSuchAlgorithmException e) {
			throw new ApiException(e.getMessage(), 5946);
		} catch (NoSuchPaddingException e) {
			throw new ApiException(e.getMessage(), 5945);
		} catch (InvalidKeyException e) {
			throw new ApiException(e.getMessage(), 5947);
		} catch (IllegalBlockSizeException e) {
			throw new ApiException(e.getMessage(), 5948);
		} catch (BadPaddingException e) {
			throw new ApiException(e.getMessage(), 5949);
		}
	}

	/**
	 * 16进制字符转数组
	 */
	private static byte[] hexToBytes(String hex){
		// Reads two characters per byte, and nlen rounds down, so "0AF" yields one byte. Each pair
		// is parsed in base 16 and narrowed, so "FF" becomes 255 and then -1. A non-hex pair
		// throws NumberFormatException, which decrypt catches.
		int nlen = hex.length() / 2;
		byte[] result = new byte[nlen];
		for (int index = 0; index < nlen; index++) {
			String bytes = hex.substring(2 * index, 2 * index + 2);
			result[index] = Integer.valueOf(bytes, 16).byteValue();
		}
		return result;
	}

	private static final String HEX_DIGITS = "0123456789ABCDEFGHIJKLNMOPQRSTUVWXYZ~!@";

	private static String bytesToHex(byte[] bytes) {
		if (bytes == null) return "";
		final StringBuffer hexbuf = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			appendHexByte(hexbuf, bytes[i]);
		}
		return hexbuf.toString();
	}

	private static void appendHexByte(StringBuffer buff, byte b) {
		// Masking after the shift drops sign extension: byte -1 gives (-1 >> 4) & 0xf = 15 and -1
		// & 0xf = 15, so "FF" is appended. Only the first sixteen HEX_DIGITS characters are ever
		// indexed.
		buff.append(HEX_DIGITS.charAt((b >> 4) & 0xf)).append(HEX_DIGITS.charAt(b & 0xf));
	}
}
