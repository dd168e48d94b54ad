/*
 * Holds one process-wide static flag that starts false until another screen sets it.
 */
package com.widget.choisemorepictures;

/**
 * 只留下选图界面共用的标记: PickPhotoActivity 选好图片后置为 true。
 */
public class ImgsActivity {
	public static boolean picturesSelected = false;
}
