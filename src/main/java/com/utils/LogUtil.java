/*
 * Writes debug messages under one fixed tag while ENABLED is true; a null message is logged as the
 * text "null".
 */
package com.utils;

import android.util.Log;

/**
 * 调试日志。
 */
public class LogUtil {
    private static final String TAG = "zenranex";
    // 关闭后不再输出
    private static final boolean ENABLED = true;

    public static void logDebug(String msg) {
        if (ENABLED) {
            Log.d(TAG, msg == null ? "null" : msg);
        }
    }
}
