/*
 * A single shared RSAHelper turns passwords into RSA ciphertext through encrypt, which encode
 * hands back as Base64 text and encodeResetPassword2 as raw bytes. The public key is parsed on the
 * first encryption and kept. The static helpers need no instance: uncompress inflates a zlib
 * stream of unknown length, getAccount returns its argument and getSession hashes text to hex MD5.
 * isprint is a global switch that network classes such as ReadThread read before they log.
 */
package net;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;

/**
 * Password encoding, book content decompression and the small helpers the login requests use.
 *
 * Decisions:
 * - Passwords are encrypted with PUBLIC_KEY (RSA 1024, X.509, base64) using RSA/ECB/PKCS1Padding
 *   over blocks of at most 100 bytes of the UTF-8 text, the scheme ResetPwdActivity shows. Each
 *   block gives 128 bytes, so a digest fits the 256-byte fields of requests 4096, 4098, 4100 and
 *   4115. The private half is the stand-in server's, in stubs/keys/rsa_private_key.pem.
 *   ResetPwdActivity.encrypt encrypts with this key too.
 * - encode gives the ciphertext as Base64 NO_WRAP text (written with writeFixedString(s, 256));
 *   encodeResetPassword2 gives the ciphertext bytes themselves (written with writeVarBytes and
 *   padded with zeros to 256).
 * - uncompress uses zlib, the codec of RSAUtils.
 * - getAccount: the account of a phone user is the phone number itself ("+86" + phone).
 * - getSession: the signature of the WeChat token request is the lowercase hex MD5 of the UTF-8
 *   text it signs, which the server recomputes from the request parameters.
 */
public class RSAHelper {
	// 为true时打印网络日志
	public static boolean isprint = false;

	// 加密密码用的公钥（私钥在服务器，见stubs/keys/rsa_private_key.pem）
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDH8AekSXIwojZpMJtLhGH0BXqb"
			+ "mluAnhrxOrS5vytr1uv9ZdRVKUUw45mEzazXTXNTpm8r0HV7k9yfiPzwn0dLxjge"
			+ "vCOCDlLUArkb6UWSJUm+wO3jjVLMsVqn3nYS4yPe+juavP6U3578oWsimUxO3rsT"
			+ "B8BmUExP3cYoGJ4ZwwIDAQAB";

	// 每块明文最多100字节
	private static final int BLOCK_SIZE = 100;

	/**
	 * Created on the first getInstance call, under the class lock, and never replaced afterwards.
	 */
	private static RSAHelper instance = null;

	/**
	 * Parsed from PUBLIC_KEY on the first encrypt; encrypt is synchronized on the instance, so two
	 * threads cannot parse it at once.
	 */
	private PublicKey publicKey = null;

	public static synchronized RSAHelper getInstance() {
		if (instance == null) {
			instance = new RSAHelper();
		}
		return instance;
	}

	/**
	 * 加密密码，返回Base64文本
	 */
	public String encode(String text) {
		return Base64.encodeToString(encrypt(text), Base64.NO_WRAP);
	}

	/**
	 * 加密密码，返回密文字节
	 */
	public byte[] encodeResetPassword2(String text) {
		return encrypt(text);
	}

	/**
	 * A 150-byte UTF-8 text splits into blocks of 100 and 50 bytes, and each encrypts to 128
	 * bytes, giving 256. A 1024-bit key with PKCS#1 v1.5 padding takes at most 117 bytes per
	 * block, so 100 fits. An empty text gives an empty array because the loop never runs. A null
	 * text throws NullPointerException inside the try, which surfaces as IllegalStateException.
	 */
	private synchronized byte[] encrypt(String text) {
		try {
			if (publicKey == null) {
				byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
				publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			}
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] data = text.getBytes("UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int offset = 0; offset < data.length; offset += BLOCK_SIZE) {
				out.write(cipher.doFinal(data, offset, Math.min(BLOCK_SIZE, data.length - offset)));
			}
			return out.toByteArray();
		} catch (Exception e) {
			// Only a broken key or a runtime without RSA gets here.
			throw new IllegalStateException("RSA encryption failed", e);
		}
	}

	/**
	 * 解压书籍内容（zlib），数据错误时抛出IllegalArgumentException。
	 * Bytes after the end of the zlib stream (the zero padding of Blowfish blocks) are ignored.
	 */
	public static byte[] uncompress(byte[] data) {
		// The output buffer starts at four times the input size and grows as needed; for example,
		// a 1000-byte input starts a 4000-byte buffer.
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
			byte[] buffer = new byte[8192];
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				// A call that yields nothing while the inflater wants more input or a preset
				// dictionary means the stream stops short; throwing here keeps the loop from
				// spinning forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IllegalArgumentException("truncated compressed content");
				}
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (DataFormatException e) {
			throw new IllegalArgumentException(e);
		} finally {
			// Frees the inflater's native memory on every exit, including the throws above.
			inflater.end();
		}
	}

	/**
	 * 手机号账号：调用方传入的 "+86"+手机号，原样返回
	 */
	public static String getAccount(String phone) {
		// Returns the argument unchanged, null included.
		return phone;
	}

	/**
	 * 签名：UTF-8文本的MD5（小写十六进制）
	 */
	public static String getSession(String text) {
		try {
			// Each digest byte is masked to 0..255 and printed as two lowercase hex digits, so 16
			// bytes give 32 characters; a byte of -1 gives "ff". A null text ends in
			// IllegalStateException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
