package com.qihoo.utils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatUtils {

    /** 时长格式化为 "mm:ss", 满一小时为 "HH:mm:ss". */
    public static String formatDuration(long duration, TimeUnit unit) {
        long seconds = unit.toSeconds(duration);
        // Example: 3725 s is 1 h 2 m 5 s and formats as "01:02:05". 65 s formats as "01:05".
        // Fractions of a second are dropped. Hours do not wrap, so 100 h prints "100:…".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
