package com.qihoo.utils;

public class FeatureSwitch {

    /**
     * Fixed value; callers see this feature as always off.
     */
    public static boolean isAdDebug() {
        return false;
    }

    /**
     * Used as the debug / test-host flag (test ad hosts, debug mode); fixed off in this build.
     */
    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isBaseFeatureEnabled() {
        return true;
    }

}
