package com.qihoo.utils;

public class FeatureSwitch {

    /**
     * Fixed value; callers see this feature as always off.
     */
    public static boolean isFeatureEnabled() {
        return false;
    }

    public static boolean isBaseFeatureEnabled() {
        return true;
    }

}
