package com.qihoo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** 精确到天, 如 2020-01-31 */
    public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";

    public static String formatTime(long timeMillis, String pattern) {
        // A new SimpleDateFormat per call, since one instance is not safe to share between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** 是否与现在同一天(本地时区). */
    public static boolean isToday(long timeMillis) {
        // Compares yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01 the next day
        // are different days.
        return formatTime(timeMillis, DATE_FORMAT_DAY)
                .equals(formatTime(System.currentTimeMillis(), DATE_FORMAT_DAY));
    }

    public static boolean isSameDay(long timeMillis) {
        return isToday(timeMillis);
    }
}
