package com.book.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍阅读记录
 */
public class BookRecordData {

	// 账号
	public String account = "";
	// 书籍id
	public String bookId = "";
	// 上次阅读时间
	public long lastReadTime = 0;
	// 书籍阅读数据
	public List<Integer> flagIndexes = new ArrayList<Integer>();
	// 上次阅读章节
	public int chapterIndex = 0;
	// 当前item的index
	public int current = 0;
	// 更新时间
	public long updateTime = 0;
	// 版本号
	public int version = 0;
	
}
