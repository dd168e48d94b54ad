/*
 * Builds the paths for clipped images, the upload cache, temporary photo files and log backups
 * under an app folder on external storage, and creates all four folders once, when the class is
 * first loaded.
 */
package com.app;

import android.os.Environment;

import java.io.File;

/**
 * 本地文件目录（外部存储，与Constant同一个应用目录）：拍照、裁剪头像的图片和崩溃日志的备份
 */
public class XmppConnectionManager {
	// 应用目录
	public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zenranex/shucheng";
	// 裁剪后的图片
	public static String imageDir = basePath + "/clip";
	// 压缩后待上传的头像
	public static String imageCacheDir = basePath + "/cache/upload";
	// 拍照、选图的临时文件
	public static String tempPath = basePath + "/temp";
	// 崩溃日志备份
	public static String logBackupPath = basePath + "/log";

	static {
		// 保存文件前目录须已存在
		for (String dir : new String[] { imageDir, imageCacheDir, tempPath, logBackupPath }) {
			// mkdirs also creates basePath, and it returns false for a folder that already exists;
			// that result is not checked.
			new File(dir).mkdirs();
		}
	}
}
