package com.book.data;

/**
 * Font name and colors are kept as strings, empty by default.
 */
public class BookStyleJson {
	// 风格包名称
	public String name = "";
	// 风格包在图片服务器上的路径
	public String path = "";
	// 本地保存路径
	public String savePath = "";
	// 字体名称
	public String fontName = "";
	// 背景色值
	public String backgroundColor = "";
	// 字体色值
	public String textColor = "";
}
