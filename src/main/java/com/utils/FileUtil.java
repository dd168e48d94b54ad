/*
 * Reads local files into bytes, text or a decoded bitmap. Every reader returns null or "" instead
 * of throwing, so callers check the result rather than catch.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取本地文件（书籍内容、样式配置与图片）。
 */
public class FileUtil {

    public static boolean fileExists(String path) {
        // Only regular files count; a directory path, null or "" gives false.
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    /**
     * 整个文件的内容，读不了时返回 null
     */
    public static byte[] readFileBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized to the file length as a first guess; the buffer still grows if more bytes
            // arrive.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件的 UTF-8 文本，读不了时返回空串
     */
    public static String readFileToString(String path) {
        byte[] bytes = readFileBytes(new File(path));
        if (bytes == null) {
            return "";
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解码图片文件（保留点九图的 chunk），失败时返回 null
     */
    public static Bitmap readBitmap(String path) {
        // A missing file returns null before decoding; decodeFile itself also returns null for
        // data it cannot decode.
        if (!fileExists(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
