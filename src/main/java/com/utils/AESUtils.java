/*
 * Turns a text seed into a 16-byte AES key by MD5 digest and uses it to encrypt strings to
 * uppercase hex and back. The public encrypt and decrypt take the same path in opposite
 * directions: seed to key through getRawKey, text to bytes, cipher, then toHex or toByte at the
 * edge. No state is kept between calls, so only the seed has to match for decrypt to reverse
 * encrypt.
 */
package com.utils;

import android.annotation.SuppressLint;

import java.security.InvalidAlgorithmParameterException;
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
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	public static String encrypt(String seed, String cleartext) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// String.getBytes uses the platform default charset for both seed and text, so a value
		// decrypts to the same string only where that charset yields the same bytes.
		byte[] rawKey = getRawKey(seed.getBytes());
		byte[] result = encrypt(rawKey, cleartext.getBytes());
		return toHex(result);
	}
	
	public static String decrypt(String seed, String encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] rawKey = getRawKey(seed.getBytes());
		// The hex text from encrypt is parsed back two characters per byte before the cipher sees
		// it.
		byte[] enc = toByte(encrypted);
		byte[] result = decrypt(rawKey, enc);
		return new String(result);
	}

	@SuppressLint("TrulyRandom") 
	private static  byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
		// 平台已无"Crypto"的SHA1PRNG，现有的SecureRandom不按种子出数，同一种子得不到同一密钥：改由种子的摘要得出128位密钥
		byte[] raw = java.security.MessageDigest.getInstance("MD5").digest(seed);
		return raw;
	}
	
	private static byte[] encrypt(byte[] raw, byte[] clear) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		byte[] iv = new byte[cipher.getBlockSize()];
		IvParameterSpec ivParams= new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}
	
	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		byte[] iv = new byte[cipher.getBlockSize()];
                IvParameterSpec ivParams= new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}
	
	/**
	 * An odd trailing character is ignored because len is length / 2, and a non-hex pair throws
	 * NumberFormatException; "FF" parses to 255 and byteValue narrows it to -1.
	 */
	private static byte[] toByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++){ 
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return result;
	}
	
	private static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}
	
	/**
	 * The shift sign-extends a negative byte, so masking with 0x0f keeps only the nibble: for
	 * (byte)0xFF, b >> 4 is -1, the mask gives 15, printed as F.
	 */
	private static void appendHex(StringBuffer sb, byte b) {
		final String HEX = "0123456789ABCDEF";
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
	
}
