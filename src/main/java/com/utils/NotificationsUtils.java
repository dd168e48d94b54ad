/*
 * Reports whether the user allows this app to show notifications, through the support library's
 * NotificationManagerCompat.
 */
package com.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限检查。
 */
public class NotificationsUtils {

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
