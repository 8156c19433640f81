package fenvinix;

import android.util.Log;

import com.sdk.ad.base.LogConfig;

/**
 * 广告 SDK 的日志，只在 LogConfig.debug 打开时输出
 */
public final class DebugLog {
    private static final String TAG = "adsdk";

    /**
     * Reads LogConfig.debug on every call, so a change to the flag takes effect at once.
     */
    public static boolean isDebug() {
        return LogConfig.debug;
    }

    public static void log(String msg) {
        if (LogConfig.debug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Logs under the caller's tag instead of adsdk, still only when debug is on.
     */
    public static void log(String tag, String msg) {
        if (LogConfig.debug) {
            Log.d(tag, msg);
        }
    }

    public static void log(String msg, Throwable e) {
        if (LogConfig.debug) {
            Log.d(TAG, msg, e);
        }
    }
}
