/*
 * Opens a file from the unpacked resource folder and returns null when that file is not there.
 */
package com.net.ResponseManager;

import com.common.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the downloaded resource package (resource update, unzipped to
 * Constant.RES_TARGET_PATH), which take the place of the asset of the same name.
 */
public class ResourceManagement {
	private static ResourceManagement instance = null;

	public static ResourceManagement getInstance() {
		if (instance == null) {
			instance = new ResourceManagement();
		}
		return instance;
	}

	/**
	 * 打开资源包里的文件，没有时返回null
	 */
	public InputStream getResourceStream(String fileName) {
		File file = new File(Constant.RES_TARGET_PATH, fileName);
		// isFile is false both for a missing path and for a folder, so either case returns null.
		// fileName is resolved relative to RES_TARGET_PATH.
		if (!file.isFile()) {
			return null;
		}
		try {
			// The caller owns the returned stream and must close it.
			return new FileInputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
