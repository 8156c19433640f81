package com.qihoo.utils;

import java.util.Calendar;

public class TimeUtils {

    public static boolean isToday(long timeMillis) {
        return DateUtils.isToday(timeMillis);
    }

    /** 今天结束(明天 0 点, 本地时区)的时间戳. */
    public static long getTodayEndMillis() {
        Calendar calendar = Calendar.getInstance();
        // Clears the time to local midnight before moving to the next day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adding a calendar day rolls over months and years correctly. On a daylight-saving change
        // the day may not be 24 hours.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }
}
