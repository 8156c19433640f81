/*
 * Wraps two reporting SDKs, LDSdk and QHStatAgent, behind static calls gated by one safe-mode
 * flag. init stores the flag, configures and starts LDSdk, then configures QHStatAgent and starts
 * it last; closeSafeMode later clears the flag and tells both SDKs. While the flag is set, each
 * page, lifecycle and event call only logs, and getM2 returns an empty string. Before init the
 * flag is false, so these calls go straight to QHStatAgent.
 */
package fenvinix;

import android.content.Context;
import android.os.Build;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.LogUtils;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.LDSdk;

import java.util.Map;

public class QdasHelper {
    /**
     * Read by every forwarding method; set by init and cleared by closeSafeMode.
     */
    private static boolean safeMode = false;

    public static void init(Context appContext, boolean debug, String qdasAppKey, String channel, boolean safeMode) {
        if (LogUtils.isDebug()) {
            LogUtils.d("QdasHelper", "init: [appContext, debug, qdasAppKey, channel, safeMode] " + safeMode);
        }

        QdasHelper.safeMode = safeMode;
        LDConfig config = new LDConfig();
        config.setAppkey(qdasAppKey);
        if (safeMode) {
            config.enableSafeMode();
        }

        if (Build.VERSION.SDK_INT < 23) {
            config.disableMsaSdk();
        }

        // LDSdk starts with the finished config, so safe mode and the MSA switch must be set above
        // before this call.
        LDSdk.init(appContext, config);
        QHConfig.setDefaultSafeModel(appContext, safeMode);
        QHConfig.setAppkey(appContext, qdasAppKey);
        QHStatAgent.setLoggingEnabled(debug);
        QHStatAgent.setChannel(appContext, channel);
        // Native crash collection and error reporting are turned on only when debug is false.
        if (!debug) {
            QHConfig.openAutoCollectNativeCrash();
            QHStatAgent.onError(appContext);
        }

        // QHStatAgent starts only after key, channel, logging and safe mode have been set.
        QHStatAgent.init(appContext);
    }

    public static void closeSafeMode(Context appContext) {
        if (LogUtils.isDebug()) {
            LogUtils.d("QdasHelper", "closeQDASSafeMode: []");
        }

        // Cleared before the SDK calls so forwarding resumes at once; only another init can turn
        // safe mode back on.
        safeMode = false;
        LDSdk.disableSafeMode();
        QHConfig.setSafeModel(appContext, false);
    }

    public static void onPageEnter(Context context, String page) {
        if (safeMode) {
            if (LogUtils.isDebug()) {
                LogUtils.d("QdasHelper", "onEnter: ignore [safeMode]=" + safeMode);
            }

        } else {
            QHStatAgent.onPageStart(context, page);
        }
    }

    public static void onPageLeave(Context context, String page, String together) {
        if (safeMode) {
            if (LogUtils.isDebug()) {
                LogUtils.d("QdasHelper", "onLeave: ignore [safeMode]=" + safeMode);
            }

        } else {
            QHStatAgent.onPageEnd(context, page, together);
        }
    }

    public static String getM2(Context context) {
        if (safeMode) {
            if (LogUtils.isDebug()) {
                LogUtils.d("QdasHelper", "getM2: ignore [safeMode]=" + safeMode);
            }

            // While in safe mode, callers get an empty string rather than null.
            return "";
        } else {
            return QHStatAgent.getM2(context);
        }
    }

    public static void onEvent(Context context, String s, Map<String, String> type, int limit) {
        if (safeMode) {
            if (LogUtils.isDebug()) {
                LogUtils.d("QdasHelper", "onEvent: ignore [safeMode]=" + safeMode);
            }

        } else {
            // limit is passed through unchanged to QHStatAgent.
            QHStatAgent.onEvent(context, s, type, limit);
        }
    }

    public static void onResume(Context context) {
        if (safeMode) {
            if (LogUtils.isDebug()) {
                LogUtils.d("QdasHelper", "onResume: ignore [safeMode]=" + safeMode);
            }

        } else {
            QHStatAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (safeMode) {
            if (LogUtils.isDebug()) {
                LogUtils.d("QdasHelper", "onPause: ignore [safeMode]=" + safeMode);
            }

        } else {
            QHStatAgent.onPause(context);
        }
    }
}
