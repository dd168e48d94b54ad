/*
 * Keeps a read count per account and book in a private preferences file, one int per key; getCount
 * gives 0 for a key it has never seen. updateAccount moves guest counts under a real account after
 * login. Counts read after login include the guest reads only once it has run.
 */
package com.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.MyApplication;

import java.util.Map;

/**
 * Local count of how many times each book was read (read number of requests 8576/8578), per
 * account key. Counts are kept in their own preferences file under "<account>_<bookId>";
 * "notaccount" is the key BookUtil.getAccount gives while logged out.
 */
public class BookReadCountManager {
	private static final String PREFS_NAME = "book_read_count";
	private static final String GUEST = "notaccount";
	private static BookReadCountManager instance = null;

	public static BookReadCountManager getInstance() {
		if (instance == null) {
			instance = new BookReadCountManager();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int getCount(String account, long bookId) {
		return prefs().getInt(account + "_" + bookId, 0);
	}

	public void saveCount(String account, long bookId, int count) {
		// commit writes synchronously, so the count is on disk when this returns; the calling
		// thread waits for the write.
		prefs().edit().putInt(account + "_" + bookId, count).commit();
	}

	/**
	 * 登录后把未登录时的阅读次数转到该账号下；两边都有时保留较大的次数
	 */
	public void updateAccount(String account) {
		// The guest key itself would merge entries into themselves. An empty account would create
		// keys such as "_42". So both cases, and null, return at once.
		if (account == null || account.length() == 0 || GUEST.equals(account)) {
			return;
		}
		SharedPreferences preferences = prefs();
		SharedPreferences.Editor editor = preferences.edit();
		String prefix = GUEST + "_";
		// Edits are only queued in the editor until commit, so iterating over the map from getAll
		// is not disturbed by them.
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			if (!entry.getKey().startsWith(prefix) || !(entry.getValue() instanceof Integer)) {
				continue;
			}
			// Example: for account u1, the guest entry notaccount_42 = 3 maps to key u1_42. If
			// u1_42 holds 2, it becomes 3; if it holds 5, it stays 5.
			String key = account + "_" + entry.getKey().substring(prefix.length());
			int guestCount = (Integer) entry.getValue();
			if (guestCount > preferences.getInt(key, 0)) {
				editor.putInt(key, guestCount);
			}
			// The guest entry is removed whichever count wins, so a second call finds nothing left
			// to move.
			editor.remove(entry.getKey());
		}
		editor.commit();
	}
}
