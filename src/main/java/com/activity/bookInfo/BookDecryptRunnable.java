/*
 * Turns raw book bytes into the text shown by the reader. When bookId is positive, the bytes are
 * first decrypted with Blowfish in ECB mode, using a key hashed from the pre-read detail. When
 * type is 1, the bytes are then uncompressed with RSAHelper.uncompress. The text is stored in
 * BookPreRead's detail.content before activity.gotoReadStory is called. A decrypt or uncompress
 * failure posts message 1000 to activity.uiHandler and stops. When fromCache is true, the bytes as
 * received are saved through saveBookFile with the detail's bookVersion.
 */
package com.activity.bookInfo;

import com.book.BookPreRead;
import com.utils.LogUtil;
import com.utils.Util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.RSAHelper;

class BookDecryptRunnable implements Runnable {
	final PreReadStoryActivity activity;
	/**
	 * Goes into the key; a value of 0 or less skips decryption, and data is used as plain or only
	 * compressed bytes.
	 */
	final long bookId;
	final byte[] data;
	/**
	 * 1 sends the bytes through RSAHelper.uncompress; any other value uses them as they are.
	 */
	final int type;
	final boolean fromCache;

	BookDecryptRunnable(PreReadStoryActivity activity, long i, byte[] bytes, int j, boolean flag) {
		this.activity = activity;
		bookId = i;
		data = bytes;
		type = j;
		fromCache = flag;
	}

	@Override
	public void run() {
		byte[] arrByte = null;
		// bookid is the singleton detail's id, separate from the bookId field; both appear in the
		// key.
		long bookid = BookPreRead.getInstance().detail.bookId;
		String bookName = BookPreRead.getInstance().detail.encryptKey;
		String bookName2 = BookPreRead.getInstance().detail.authorAccount;
		int version = BookPreRead.getInstance().detail.bookVersion;

		if (bookId > 0) {
			// Joins the detail id, this bookId, encryptKey and authorAccount with dashes, e.g.
			// 12-34-k-a; the Util.md5 string's bytes become the Blowfish key.
			String bkkey = bookid + "-" + bookId + "-" + bookName + "-" + bookName2;
			LogUtil.logDebug("key:" + bkkey);
			String key = Util.md5(bkkey);
			try {
				SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "Blowfish/ECB/NOPADDING");
				// With no padding, input whose length is not a multiple of the 8-byte block makes
				// doFinal throw, taking the failure path below.
				Cipher cipher = Cipher.getInstance("Blowfish/ECB/NOPADDING");
				cipher.init(Cipher.DECRYPT_MODE, secretKey); // 初始化
				arrByte = cipher.doFinal(data);// 解密
			} catch (Exception e) {
				e.printStackTrace();
				// On failure nothing is stored in detail.content and gotoReadStory is not called.
				activity.uiHandler.sendEmptyMessage(1000);
				return;
			}
			if (type == 1) {
				// 解压缩
				try {
					arrByte = RSAHelper.uncompress(arrByte);
				} catch (Exception e) {
					e.printStackTrace();
					activity.uiHandler.sendEmptyMessage(1000);
					return;
				}

				// With RSAHelper.isprint set, the plain bytes are also passed to
				// saveDecryptedBook.
				if (RSAHelper.isprint) {
					activity.saveDecryptedBook(bookid, arrByte);
				}

				// new String decodes with the platform default charset.
				String decryptStr = new String(arrByte);
				BookPreRead.getInstance().detail.content = decryptStr;

				// 准备跳转到阅读页面
				activity.gotoReadStory();

				// Saves data, the bytes as received, not arrByte.
				if(fromCache){
					// 更新阅读数据库
					activity.saveBookFile(bookid, version, data);
				}

			} else {
				if (RSAHelper.isprint) {
					activity.saveDecryptedBook(bookid, arrByte);
				}
				String decryptStr = new String(arrByte);
				BookPreRead.getInstance().detail.content = decryptStr;

				// 准备跳转到阅读页面
				activity.gotoReadStory();

				if(fromCache){
					// 更新阅读数据库
					activity.saveBookFile(bookid, version, data);
				}
			}
		} else {
			// Non-positive bookId: data is treated as unencrypted and arrByte is only set if
			// uncompressing.
			if (type == 1) {
				// 解压缩
				try {
					arrByte = RSAHelper.uncompress(data);
				} catch (Exception e) {
					e.printStackTrace();
					activity.uiHandler.sendEmptyMessage(1000);
					return;
				}

				if (RSAHelper.isprint) {
					activity.saveDecryptedBook(bookid, arrByte);
				}

				String decryptStr = new String(arrByte);
				BookPreRead.getInstance().detail.content = decryptStr;

				// 准备跳转到阅读页面
				activity.gotoReadStory();

				if(fromCache){
					// 更新阅读数据库
					activity.saveBookFile(bookid, version, data);
				}
			} else {
				// Plain, uncompressed case: data is used directly and arrByte stays null.
				if (RSAHelper.isprint) {
					activity.saveDecryptedBook(bookid, data);
				}

				String decryptStr = new String(data);
				BookPreRead.getInstance().detail.content = decryptStr;

				// 准备跳转到阅读页面
				activity.gotoReadStory();

				if(fromCache){
					// 更新阅读数据库
					activity.saveBookFile(bookid, version, data);
				}
			}
		}
	}
}
