/*
 * Stores the wait state of a book version in a private preferences file, as four entries that
 * share one key prefix. saveWaitState writes all four in a single commit. The getters read only
 * the state and the start time, and a missing entry reads as 0, so an unknown version reports no
 * wait.
 */
package com.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.MyApplication;

/**
 * Wait state of a book version (the wait items of the reader, request 8770): whether a wait was
 * started (1) or ended (0), when it started, how long it lasts and the chapter it belongs to.
 * Kept in its own preferences file under "<account>_<bookId>_<version>_<readType>".
 */
public class BookRecordBasicManager {
	private static final String PREFS_NAME = "book_record_basic";
	private static BookRecordBasicManager instance = null;

	public static BookRecordBasicManager getInstance() {
		if (instance == null) {
			instance = new BookRecordBasicManager();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private String key(String account, long bookId, int version, int readType) {
		// Example: account u1, book 42, version 3 and read type 1 give "u1_42_3_1", and the state
		// is stored under "u1_42_3_1_state".
		return account + "_" + bookId + "_" + version + "_" + readType;
	}

	/**
	 * 0 没有等待（或等待已结束），1 等待中
	 */
	public int getWaitState(String account, long bookId, int version, int readType) {
		return prefs().getInt(key(account, bookId, version, readType) + "_state", 0);
	}

	public long getWaitStartTime(String account, long bookId, int version, int readType) {
		return prefs().getLong(key(account, bookId, version, readType) + "_start", 0);
	}

	public void saveWaitState(String account, long bookId, int version, int readType, int state,
			long startTime, long waitTime, long chapterId) {
		String key = key(account, bookId, version, readType);
		// All four entries are applied in one commit, so the state and its start time change
		// together. commit waits until the write finishes.
		prefs().edit().putInt(key + "_state", state).putLong(key + "_start", startTime)
				.putLong(key + "_wait", waitTime).putLong(key + "_chapter", chapterId).commit();
	}
}
