/*
 * Gives the current time in milliseconds and formats dates with SimpleDateFormat in the default
 * time zone; the epoch variants take seconds and multiply by 1000 before formatting.
 */
package com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static long now() {
        Date date = new Date();
        return date.getTime();
    }

    public static String formatWithPattern(Date date, String pattern) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe,
        // across callers.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }
    public static String formatDateTime(Date date) {
        String datePattern = "yyyy-MM-dd HH:mm:ss";
        return formatWithPattern(date, datePattern);
    }
    public static String formatEpochSeconds(long epochSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date(epochSeconds * 1000);
        return formatter.format(date);
    }
    public static String formatEpochDate(long epochSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(epochSeconds * 1000);
        return formatter.format(date);
    }
}
