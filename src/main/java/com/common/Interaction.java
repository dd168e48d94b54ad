/*
 * Carries picked image paths between screens; the list starts empty.
 */
package com.common;

import java.util.ArrayList;

/**
 * 界面之间传递的临时数据：选图界面选中的图片路径。
 */
public class Interaction {
	public ArrayList<String> filelist = new ArrayList<String>();
}
