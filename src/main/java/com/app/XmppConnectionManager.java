package com.app;

import android.os.Environment;

import java.io.File;

/**
 * 本地文件目录（外部存储）：拍照、裁剪头像的临时图片和崩溃日志的备份
 */
public class XmppConnectionManager {
	// 根目录
	public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shucheng";
	// 裁剪后的图片
	public static String imageDir = basePath + "/image";
	// 压缩后待上传的头像
	public static String imageCacheDir = basePath + "/imagecache";
	// 拍照、选图的临时文件
	public static String tempPath = basePath + "/temp";
	// 崩溃日志备份
	public static String logBackupPath = basePath + "/log";

	static {
		// 保存文件前目录须已存在
		for (String dir : new String[] { imageDir, imageCacheDir, tempPath, logBackupPath }) {
			new File(dir).mkdirs();
		}
	}
}
