/*
 * Keeps four numbers per book id in MiInfo rows: a ticket count, a purchase flag, a share count
 * and a select count, each stored as text encrypted by AESUtils under one fixed key. Each getter
 * reads the first row for the book id, then decrypts and parses the column. It returns 0 when
 * there is no row, the column is empty, or decrypting or parsing throws. Each setter encrypts the
 * number's decimal text, then updates that column on all rows with the book id or inserts a row
 * with only that column set. A new row therefore leaves the other three columns null until their
 * own setters run.
 */
package com.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.utils.AESUtils;
import com.utils.LogUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MiInfoManager {
	/**
	 * The same key encrypts and decrypts, so a stored value reads back as the number written only
	 * under this key.
	 */
	private static final String AES_KEY = "YOUR_AES_KEY";

	private static MiInfoManager instance = null;

	public static MiInfoManager getInstance() {
		if (instance == null) {
			instance = new MiInfoManager();
		}
		return instance;
	}

	/* 获取票数 */
	public long getTicketCount2(long book_id) {
		long ticketCount = 0;
		// If several rows share the book id, only the first one's value is used.
		List<MiInfo> tempMiList = DataSupport.where("book_id = ?", book_id + "").find(MiInfo.class);
		if (tempMiList != null && tempMiList.size() > 0) {
			String tempTicketCount = tempMiList.get(0).getTicketCount();
			try {
				if (!TextUtils.isEmpty(tempTicketCount)) {
					// Example: setTicketCount(5, 12) stores the encryption of "12"; here
					// decryption returns "12" and parsing yields 12.
					ticketCount = Long.parseLong(AESUtils.decrypt(AES_KEY, tempTicketCount));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.logDebug("get count:" + ticketCount);
		return ticketCount;
	}

	/* 设置票数 */
	public void setTicketCount(long book_id, long ticketCount) {
		// If encryption throws, the empty string is stored, and the getter skips an empty value
		// and returns 0.
		String encryTicketCount = "";
		try {
			encryTicketCount = AESUtils.encrypt(AES_KEY, ticketCount + "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		List<MiInfo> tempMiList = DataSupport.where("book_id = ?", book_id + "").find(MiInfo.class);
		// Updating when any row exists and inserting only when none does means these setters never
		// add a second row for a book id.
		if (tempMiList.size() > 0) {
			ContentValues value = new ContentValues();
			value.put("ticketCount", encryTicketCount);
			DataSupport.updateAll(MiInfo.class, value, "book_id = ?", book_id + "");
		} else {
			MiInfo tempMi = new MiInfo();
			tempMi.setBook_id(book_id);
			tempMi.setTicketCount(encryTicketCount);
			tempMi.saveThrows();
		}
	}

	/* 获取是否购买 */
	public int getIsBuy2(long book_id) {
		int isBuy = 0;
		List<MiInfo> tempMiList = DataSupport.where("book_id = ?", book_id + "").find(MiInfo.class);
		if (tempMiList != null && tempMiList.size() > 0) {
			String ticketCount = tempMiList.get(0).getIsBuy();
			try {
				if (!TextUtils.isEmpty(ticketCount)) {
					isBuy = Integer.parseInt(AESUtils.decrypt(AES_KEY, ticketCount));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isBuy;
	}

	/* 设置是否购买 */
	public void setIsBuy(long book_id, int isBuy) {
		// If encryption throws, the fallback here is the plain text "0", unlike setTicketCount's
		// empty string.
		String encryIsBuy = "0";
		try {
			encryIsBuy = AESUtils.encrypt(AES_KEY, isBuy + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<MiInfo> tempMiList = DataSupport.where("book_id = ?", book_id + "").find(MiInfo.class);
		if (tempMiList.size() > 0) {
			ContentValues value = new ContentValues();
			value.put("isBuy", encryIsBuy);
			DataSupport.updateAll(MiInfo.class, value, "book_id = ?", book_id + "");
		} else {
			MiInfo tempMi = new MiInfo();
			tempMi.setBook_id(book_id);
			tempMi.setIsBuy(encryIsBuy);
			tempMi.saveThrows();
		}
	}

	/* 获取分享数 */
	public int getShareCount2(long book_id) {
		int shareCount = 0;
		List<MiInfo> tempMiList = DataSupport.where("book_id = ?", book_id + "").find(MiInfo.class);
		if (tempMiList != null && tempMiList.size() > 0) {
			String tempShareCount = tempMiList.get(0).getShareCount();
			try {
				if (!TextUtils.isEmpty(tempShareCount)) {
					shareCount = Integer.parseInt(AESUtils.decrypt(AES_KEY, tempShareCount));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shareCount;
	}

	/* 设置分享数 */
	public void setShareCount(long book_id, int shareCount) {
		String encryshareCount = "0";
		try {
			encryshareCount = AESUtils.encrypt(AES_KEY, shareCount + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<MiInfo> tempMiList = DataSupport.where("book_id = ?", book_id + "").find(MiInfo.class);
		if (tempMiList.size() > 0) {
			ContentValues value = new ContentValues();
			value.put("shareCount", encryshareCount);
			DataSupport.updateAll(MiInfo.class, value, "book_id = ?", book_id + "");
		} else {
			MiInfo tempMi = new MiInfo();
			tempMi.setBook_id(book_id);
			tempMi.setShareCount(encryshareCount);
			tempMi.saveThrows();
		}
	}

	// 获取选中的数量
	public int getSelectCount2(long book_id) {
		int selectCount = 0;
		List<MiInfo> tempMiList = DataSupport.where("book_id = ?", book_id + "").find(MiInfo.class);
		if (tempMiList != null && tempMiList.size() > 0) {
			String tempSelectCount = tempMiList.get(0).getSelectCount();
			try {
				if (!TextUtils.isEmpty(tempSelectCount)) {
					selectCount = Integer.parseInt(AESUtils.decrypt(AES_KEY, tempSelectCount));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return selectCount;
	}

	/**
	 * Same update-or-insert pattern as setShareCount, applied to the selectCount column.
	 */
	public void setSelectCount(long book_id, int selectCount) {
		String encrySelectCount = "0";
		try {
			encrySelectCount = AESUtils.encrypt(AES_KEY, selectCount + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<MiInfo> tempMiList = DataSupport.where("book_id = ?", book_id + "").find(MiInfo.class);
		if (tempMiList.size() > 0) {
			ContentValues value = new ContentValues();
			value.put("selectCount", encrySelectCount);
			DataSupport.updateAll(MiInfo.class, value, "book_id = ?", book_id + "");
		} else {
			MiInfo tempMi = new MiInfo();
			tempMi.setBook_id(book_id);
			tempMi.setSelectCount(encrySelectCount);
			tempMi.saveThrows();
		}
	}

}
