/*
 * Holds one reading record as a LitePal entity; its public fields are the columns, so renaming a
 * field changes the table. path, read_flag and chapterfirst hold JSON array text that callers must
 * parse, and they start as empty strings until a record is written.
 */
package com.db;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A LitePal row holding the reading record of one book version for one account and read type
 * (the record of replies 8583/8593): the current item, the chosen path and read flags as JSON
 * arrays, the first item of each chapter as JSON, and the time of the last change. The fields are
 * public because the reader and BookManager read them directly.
 */
public class BookRecord extends DataSupport implements Serializable {
	public String account = "";
	public long bookid = 0;
	// 书籍版本
	public int version = 0;
	// 阅读类型（与请求8550/8582中的readType相同）
	public int readType = 0;
	// 当前item的index
	public int current = 0;
	// 走过的item路径，json数组
	public String path = "";
	// 已读标记，json数组
	public String read_flag = "";
	// 每章的首个item，json数组
	public String chapterfirst = "";
	// 最后阅读时间
	public long lasttime = 0;

	public long getBookid() {
		return bookid;
	}

	public int getCurrent() {
		return current;
	}

	public String getPath() {
		return path;
	}

	public String getRead_flag() {
		return read_flag;
	}

	public String getChapterfirst() {
		return chapterfirst;
	}
}
