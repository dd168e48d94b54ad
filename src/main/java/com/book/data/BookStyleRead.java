/*
 * Holds the unpacked reading style as one shared object: file paths of its images and its colour
 * texts, which the reader screens read directly. Every field is public and overwritten in place,
 * so values from an earlier book stay until the next parse replaces them.
 */
package com.book.data;

/**
 * 书籍阅读风格：风格包（style.txt和图片）解压后的文件路径和颜色
 *
 * PreReadStoryActivity.parseStyle fills the shared instance; styleLoaded is true only after a
 * style package was read completely and is cleared on every path that reads without a style.
 * Colors are the "#rrggbb" texts of style.txt; chapterWidth and chapterHeight are in pixels.
 */
public class BookStyleRead {
	private static BookStyleRead instance = null;

	/**
	 * Creates the object on the first call, with no locking; every later call returns that same
	 * object, so all callers share one style.
	 */
	public static BookStyleRead getInstance() {
		if (instance == null) {
			instance = new BookStyleRead();
		}
		return instance;
	}

	// 是否使用风格包
	public boolean styleLoaded = false;
	// 背景图
	public String bgImagePath = "";
	// 前景图
	public String qianjingPath = "";
	public boolean hasQianjing = false;
	// 文字背景
	public String wenziBgPath = "";
	// 选项按钮（不可用、按下、普通），以及第二套
	public String btnDisPath = "";
	public String btnHoverPath = "";
	public String btnNorPath = "";
	public String btnDis1Path = "";
	public String btnHover1Path = "";
	public String btnNor1Path = "";
	public String jbmbPath = "";
	// 重来按钮
	public String chongLaiPath = "";
	// 章节标题左右装饰
	public String zjStlPath = "";
	public String zjStrPath = "";
	// 文字颜色
	public String fontColor = "";
	public String chapterColor = "";
	/**
	 * Both sizes stay 0 until a style package sets them, so code that divides by or scales with
	 * them has to handle 0.
	 */
	public int chapterWidth = 0;
	public int chapterHeight = 0;
	// 按钮文字颜色
	public String buttonFontColor = "";
	// 结尾文字颜色
	public String endFontColor = "";
	// 等待文字颜色
	public String waitFontColor = "";
}
