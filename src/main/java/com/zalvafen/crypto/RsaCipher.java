/*
 * Encrypts strings with an RSA public key embedded as encoded text. On every call encrypt runs
 * loadPublicKey, which decodes that text into the static publicKey field. encryptWithKey then
 * encrypts the default-charset bytes with that field and returns the result encoded by ByteCodec.
 * Failures become ApiException with a message; encrypt logs them and returns null.
 */
package com.zalvafen.crypto;

import com.zalvafen.crypto.util.codec.ByteCodec;
import com.zalvafen.video.vr.utils.ApiException;
import com.zalvafen.video.vr.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
	
	/**
	 * Key lines are joined with '\r', the same shape that loadKeyFromStream builds from a stream.
	 */
	private static final String publicKeyString = 
		"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD99y4lPmtIa/4BjQYWibccmqrn\r" +
		"rD6NV8bEFu0WA63145qA42Bh2tDvSRZekh1oEGbC78BcSJrT2NrZVnsM4kmiRmwi\r" +
		"rXFvv/265HJztVx4kOIKGNVT2d8d3nfO8AsHdM/nGJO+sbmF9H12k++ofBQ+9lww\r" +
		"oIiESCUeEPl3ROUbSwIDAQAB\r"
		;
	
	
	private static RSAPublicKey publicKey;
	
	public static final String TAG = RsaCipher.class.getSimpleName();
	
	private RSAPublicKey getPublicKey() {
		return publicKey;
	}
	
	/**
	 * 加载公钥
	 * @param inputStream 公钥数据流
	 * @throws ApiException
	 */
	private void loadKeyFromStream(InputStream inputStream) 
			throws ApiException {
		try {
			// Lines beginning with '-' are skipped and the others are appended, each followed by
			// '\r', before the joined text is loaded. An IOException, or the NullPointerException
			// from a null stream, is rethrown as ApiException.
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();
			String readLine = null;
			while ((readLine = bufferedReader.readLine()) != null) {
				if (readLine.charAt(0) == '-') {
					continue;
				} else {
					stringBuilder.append(readLine);
					stringBuilder.append('\r');
				}
			}

			loadPublicKey(stringBuilder.toString());
		} catch (IOException e) {
			throw new ApiException("公钥数据流读取错误");
		} catch (NullPointerException e) {
			throw new ApiException("公钥输入流为空");
		}
	}
	
	/**
	 * 从字符串中加载公钥 
	 * @param publicKeyStr 公钥数据字符串
	 * @throws ApiException
	 */
	private static void loadPublicKey(String publicKeyStr) 
			throws ApiException {
		try {
			// A missing algorithm, a rejected key spec or a null string becomes ApiException; the
			// static publicKey is replaced only on success.
			byte[] buffer = ByteCodec.decode(publicKeyStr.getBytes());
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
			publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			throw new ApiException("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new ApiException("公钥非法");
		} catch (NullPointerException e) {
			throw new ApiException("公钥数据为空");
		}
	}

	/**
	 * Single-digit values are left-padded: 0x0A gives "a", then "0a", and upper-casing gives "0A".
	 */
	@SuppressWarnings("unused")
	private static String toHexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				ret += ("0" + hex);
			} else {
				ret += hex;
			}
		}
		return ret.toUpperCase();
	}
	
	/**
	 * RSA 公钥加密
	 * @param publicKey 加密使用的公钥
	 * @param plainText 明文数据
	 * @return 编码后的密文字符串
	 * @throws ApiException
	 */
    private static String encryptWithKey(final RSAPublicKey publicKey, 
    		final byte[] plainText) throws ApiException {
    	// A null key is rejected before any Cipher lookup. An oversized plaintext raises
    	// IllegalBlockSizeException and is reported with the illegal-length message.
    	if (publicKey != null) {
    		try {
				Cipher cipher = Cipher.getInstance("RSA");
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
				byte[] result = cipher.doFinal(plainText);
				ByteCodec byteCodec = new ByteCodec();
				return byteCodec.encode(result);
			} catch (NoSuchAlgorithmException e) {
				throw new ApiException("无此加密算法");
			} catch (NoSuchPaddingException e) {
				throw new ApiException("NoSuchPaddingException");
			} catch (InvalidKeyException e) {
				throw new ApiException("加密公钥非法,请检查");
			} catch (IllegalBlockSizeException e) {
				throw new ApiException("明文长度非法");
			} catch (BadPaddingException e) {
				throw new ApiException("明文数据已损坏");
			}
    	} else {
    		throw new ApiException("加密公钥为空, 请设置");
    	}
    }
	
	/**
	 * RSA加密
	 * @param plainText 明文数据
	 * @return 密文字串, 失败时返回 null
	 */
	public static String encrypt(String plainText) {
		String result = null;
		try {
			// The key is reloaded from publicKeyString on every call, so encryption does not rely
			// on a key loaded earlier.
			loadPublicKey(RsaCipher.publicKeyString);
			result = encryptWithKey(publicKey, 
					plainText.getBytes());
		} catch (ApiException error) {
			error.printStackTrace();
			Logger.d(TAG, error.toString());
		}
		return result;
	}
	
	public static void selfTest(String[] args) {
		// Only checks that the embedded key text loads. It prints success to standard output, or
		// the message and a failure line to standard error.
		new RsaCipher();
		try {
			loadPublicKey(publicKeyString);
			System.out.println("加载公钥成功");
        } catch (Exception e) {
        	System.err.println(e.getMessage());
        	System.err.println("加载公钥失败");
		}
	}
}
