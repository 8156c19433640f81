/*
 * Flags clicks that come too close together by comparing now with a shared static last-click time.
 */
package com.qihoo.utils;

public class RapidClickGuard {

    private static long lastClickTime;

    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        boolean isRapidClick = time - lastClickTime < 500;
        lastClickTime = time;
        return isRapidClick;
    }

    public static boolean isWithinInterval(int interval) {
        long time = System.currentTimeMillis();
        // Calls at 1000 and 1300 ms with interval 500 give true. Because the time is stored even
        // when a click is flagged, steady rapid clicking stays flagged.
        boolean isRapidClick = time - lastClickTime < interval;
        lastClickTime = time;
        return isRapidClick;
    }
}
