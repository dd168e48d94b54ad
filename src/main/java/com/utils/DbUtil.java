/*
 * Reading records live in two places that must stay in step: one BookRecord row per account, book,
 * version and read type, and a preference file that remembers which version of each book the
 * account is reading. Every save method goes through obtain, which loads the matching row or
 * builds a new one; it then changes only its own fields and saves, so untouched fields keep their
 * stored values. init moves guest data to a real account after login, and deleteOldData and
 * deleteOldTables are one-off cleanups of the database.
 */
package com.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Xml;

import com.app.MyApplication;
import com.db.BookRecord;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 阅读记录的本地存储。
 * 每个（账号, 书ID, 版本, 阅读类型）一条 BookRecord；每个（账号, 书ID, 阅读类型）当前读的版本
 * 记在偏好文件 book_record_version 里（键 "账号_书ID_阅读类型"，没有时为 0）。
 * 未登录时的账号是 "notaccount"（BookUtil.getAccount）。
 */
public class DbUtil {
    private static final String VERSION_PREFS = "book_record_version";
    private static final String GUEST = "notaccount";
    private static final String WHERE_RECORD = "account = ? and bookid = ? and version = ? and readtype = ?";

    /**
     * Opened on every call rather than cached; MyApplication.getAppContext() must already be set.
     */
    private static SharedPreferences versionPrefs() {
        return MyApplication.getAppContext().getSharedPreferences(VERSION_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Example: account "abc", book 12 and read type 1 give "abc_12_1"; init relies on this layout
     * to rename guest keys.
     */
    private static String versionKey(String account, long bookId, int readType) {
        return account + "_" + bookId + "_" + readType;
    }

    /**
     * LitePal condition array: the first element is the where clause and the rest fill its
     * placeholders in order. A null account is sent as "", the same value obtain stores, so both
     * find the same row.
     */
    private static String[] recordArgs(String account, long bookId, int version, int readType) {
        return new String[]{WHERE_RECORD, account == null ? "" : account, String.valueOf(bookId),
                String.valueOf(version), String.valueOf(readType)};
    }

    /**
     * 当前读的版本
     */
    public static int getRecordVersion(String account, long bookId, int readType) {
        return versionPrefs().getInt(versionKey(account, bookId, readType), 0);
    }

    public static void saveVersion(String account, long bookId, int version, int readType) {
        // commit writes synchronously, so a read right after this returns the new version.
        versionPrefs().edit().putInt(versionKey(account, bookId, readType), version).commit();
    }

    /**
     * 该版本的阅读记录，没有时为 null
     */
    public static BookRecord queryRecord(String account, long bookId, int version, int readType) {
        List<BookRecord> list = DataSupport.where(recordArgs(account, bookId, version, readType))
                .find(BookRecord.class);
        // If several rows match, the first one found is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Find-or-create: a new record carries only its key fields and is not written until the caller
     * calls save().
     */
    private static BookRecord obtain(String account, long bookId, int version, int readType) {
        BookRecord record = queryRecord(account, bookId, version, readType);
        if (record == null) {
            record = new BookRecord();
            record.account = account == null ? "" : account;
            record.bookid = bookId;
            record.version = version;
            record.readType = readType;
        }
        return record;
    }

    public static void clearRecord(String account, long bookId, int version, int readType) {
        // Removes every matching row, so duplicates for the same key go too.
        DataSupport.deleteAll(BookRecord.class, recordArgs(account, bookId, version, readType));
    }

    /**
     * 走过的路径（json 数组）
     */
    public static void savePath(String account, long bookId, int version, String path, int readType) {
        BookRecord record = obtain(account, bookId, version, readType);
        record.path = path;
        record.save();
    }

    /**
     * 整条记录：路径、当前 item、最后阅读时间、已读标记
     */
    public static void savePath(String account, long bookId, int version, String path, int current,
            long lastTime, int readType, String readFlag) {
        BookRecord record = obtain(account, bookId, version, readType);
        record.path = path;
        record.current = current;
        record.lasttime = lastTime;
        record.read_flag = readFlag;
        record.save();
    }

    /**
     * 选项选定后的路径与当前 item
     */
    public static void saveSelectedPath(String account, long bookId, int version, String path, int current,
            int readType) {
        BookRecord record = obtain(account, bookId, version, readType);
        record.path = path;
        record.current = current;
        record.save();
    }

    /**
     * 阅读进度：当前 item 与已读标记，时间记为现在。章节由 item 决定，不另存
     */
    public static void saveProgress(String account, long bookId, int version, int current, int chapterIndex,
            int readType, String readFlag) {
        BookRecord record = obtain(account, bookId, version, readType);
        record.current = current;
        record.read_flag = readFlag;
        record.lasttime = System.currentTimeMillis();
        record.save();
    }

    public static void saveChapterFirst(String account, long bookId, int version, int readType,
            String chapterFirst) {
        BookRecord record = obtain(account, bookId, version, readType);
        record.chapterfirst = chapterFirst;
        record.save();
    }

    /**
     * 服务器记录与本地版本相同时，只更新最后阅读时间（已有记录时）
     */
    public static void updateLastTime(String account, long bookId, int version, long lastTime, int readType) {
        ContentValues values = new ContentValues();
        values.put("lasttime", lastTime);
        // Only the lasttime column changes; path, current and flags keep their stored values.
        DataSupport.updateAll(BookRecord.class, values, recordArgs(account, bookId, version, readType));
    }

    /**
     * 登录后把未登录时（notaccount）的阅读记录与版本转到该账号下；账号已有同一本书同版本的记录时保留账号的
     */
    public static void init(String account) {
        // A blank account, or the guest account itself, has nothing to merge into.
        if (TextUtils.isEmpty(account) || GUEST.equals(account)) {
            return;
        }
        List<BookRecord> guestRecords = DataSupport.where("account = ?", GUEST).find(BookRecord.class);
        for (BookRecord guest : guestRecords) {
            // Example: the guest has book 12 at version 3. If the account also has book 12 at
            // version 3, the guest row is deleted; otherwise the guest row is saved under the
            // account.
            if (queryRecord(account, guest.bookid, guest.version, guest.readType) == null) {
                guest.account = account;
                guest.save();
            } else {
                guest.delete();
            }
        }
        // Guest keys look like "notaccount_12_1" and each becomes "<account>_12_1" unless that key
        // already exists; the guest key is removed either way.
        SharedPreferences prefs = versionPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        String prefix = GUEST + "_";
        // The loop reads the committed preferences while changes pile up in the editor, so
        // contains sees only keys that existed before this call.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith(prefix) || !(entry.getValue() instanceof Integer)) {
                continue;
            }
            String key = account + "_" + entry.getKey().substring(prefix.length());
            if (!prefs.contains(key)) {
                editor.putInt(key, (Integer) entry.getValue());
            }
            editor.remove(entry.getKey());
        }
        // All renames and removals are applied together in this one commit.
        editor.commit();
    }

    /**
     * 首次运行的清理：删除没有账号的阅读记录（旧版本留下的，无法归属）
     */
    public static void deleteOldData() {
        // obtain stores a null account as "", so rows saved without an account match here as well
        // as rows whose column is null.
        DataSupport.deleteAll(BookRecord.class, "account = ? or account is null", "");
    }

    /**
     * 首次运行的清理：删除数据库里不属于 assets/litepal.xml 所列模型的表（旧版本留下的表）
     */
    public static void deleteOldTables() {
        // Holds simple class names from the mapping entries, lower-cased; for example
        // com.db.BookRecord becomes bookrecord. These are matched against lower-cased table names.
        Set<String> keep = new HashSet<String>();
        try {
            InputStream in = MyApplication.getAppContext().getAssets().open("litepal.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG && "mapping".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "class");
                        if (name != null) {
                            name = name.trim();
                            keep.add(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
                        }
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // 不知道哪些表在用时什么也不删
            e.printStackTrace();
            return;
        }
        // An empty set would mark every table for dropping, so nothing is deleted.
        if (keep.isEmpty()) {
            return;
        }
        SQLiteDatabase db = Connector.getDatabase();
        // Names are collected first and dropped only after the cursor is closed, so the query is
        // never read while tables are being removed.
        List<String> drop = new ArrayList<String>();
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = ?", new String[]{"table"});
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String lower = name.toLowerCase(Locale.US);
                // SQLite's own tables, the platform's android_metadata and LitePal's table_schema
                // are always kept.
                if (!keep.contains(lower) && !lower.startsWith("sqlite_") && !lower.equals("android_metadata")
                        && !lower.equals("table_schema")) {
                    drop.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        for (String name : drop) {
            // The name is quoted, with embedded double quotes doubled, so each table found is
            // dropped exactly as written.
            db.execSQL("drop table if exists \"" + name.replace("\"", "\"\"") + "\"");
        }
    }
}
