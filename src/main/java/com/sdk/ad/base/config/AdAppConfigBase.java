/*
 * Holds app-level ad settings: provider, key and name are set at construction, plus four flags
 * read from an optional Bundle. Only the app key can change afterwards, through setAppKey;
 * everything else is read-only once built.
 */
package com.sdk.ad.base.config;

import android.os.Bundle;

public class AdAppConfigBase {
    /**
     * Key strings used by the six-argument constructor to read the flags below from the init
     * Bundle.
     */
    public static final String KEY_USER_TEXTURE_VIEW = "use_texture_view";
    public static final String KEY_IMEI2 = "IMEI2";
    public static final String KEY_ALLOW_SHOW_NOTIFY = "allow_show_notify";
    public static final String KEY_ALLOW_SHOW_PAGE_SCREEN_LOCK = "allow_showpage_screenlock";
    public static final String KEY_SUPPORT_MULTI_PROCESS = "support_multi_process";

    private String mProvider;
    private String mAppKey;
    private String mAppName;
    /**
     * Stays true only with the no-argument constructor; every other constructor sets it from an
     * argument, and the three-argument one passes false.
     */
    private boolean mDebug = true;
    private boolean mTestMode = false;
    private boolean mUseTextureView;
    private boolean mAllowShowNotify;
    private boolean mAllowShowPageWhenScreenLock;
    private boolean mSupportMultiProcess;

    public AdAppConfigBase(){}

    public AdAppConfigBase(String provider, String appKey, String appName) {
        // Delegates with debug and test mode both false.
        this(provider, appKey, appName, false, false);
    }

    public AdAppConfigBase(String provider, String appKey, String appName, boolean debug,
                           boolean testMode) {
        mProvider = provider;
        mAppKey = appKey;
        mAppName = appName;
        mDebug = debug;
        mTestMode = testMode;
    }

    public AdAppConfigBase(String provider, String appKey, String appName, boolean debug,
                           boolean testMode, Bundle appInitConfig) {
        this(provider, appKey, appName, debug, testMode);
        // With a null Bundle all four flags stay false. With a Bundle that lacks the keys, texture
        // view and notify default to true, while screen-lock page and multi-process default to
        // false.
        if (appInitConfig != null) {
            mUseTextureView = appInitConfig.getBoolean(KEY_USER_TEXTURE_VIEW, true);
            mAllowShowNotify = appInitConfig.getBoolean(KEY_ALLOW_SHOW_NOTIFY, true);
            mAllowShowPageWhenScreenLock = appInitConfig.getBoolean(KEY_ALLOW_SHOW_PAGE_SCREEN_LOCK, false);
            mSupportMultiProcess = appInitConfig.getBoolean(KEY_SUPPORT_MULTI_PROCESS, false);
        }
    }

    public String getAdProvider() {
        return mProvider;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getAppName() {
        return mAppName;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isTestMode() {
        return mTestMode;
    }

    public boolean isUseTextureView() {
        return mUseTextureView;
    }

    public boolean isAllowShowNotify() {
        return mAllowShowNotify;
    }

    public boolean isAllowShowPageWhenScreenLock() {
        return mAllowShowPageWhenScreenLock;
    }

    public boolean isSupportMultiProcess() {
        return mSupportMultiProcess;
    }

}
