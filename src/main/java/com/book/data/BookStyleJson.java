package com.book.data;

/**
 * Font name and colors are kept as strings, empty by default.
 */
public class BookStyleJson {
	// 字体名称
	public String fontName = "";
	// 背景色值
	public String backgroundColor = "";
	// 字体色值
	public String textColor = "";
}
