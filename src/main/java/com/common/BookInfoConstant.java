package com.common;

/**
 * 单本包（以及先读单本的转量渠道）那本书的信息。
 */
public class BookInfoConstant {
	// 单本书的书ID，MyApplication.onCreate按包名设定；平台包为0（没有单本书）
	public static int bookInfoCount = 0;
}
