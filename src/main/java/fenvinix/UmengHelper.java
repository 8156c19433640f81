/*
 * Forwards page, lifecycle and event reports to the Umeng SDK unless safe mode was requested at
 * init. In safe mode, init returns before UMConfigure runs, and every later call returns at once.
 * Only init sets the flag here, so it stays on until init is called again.
 */
package fenvinix;

import android.content.Context;

import com.qihoo.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UmengHelper {
    private static boolean safeMode = false;

    public static void init(Context appContext, boolean debug, String umengAppKey, String channel, boolean safeMode) {
        if (LogUtils.isDebug()) {
            LogUtils.d("UmengHelper", "init: [appContext, debug, qdasAppKey, channel, safeMode] " + safeMode);
        }

        UmengHelper.safeMode = safeMode;
        if (safeMode) {
            // Returning here skips all Umeng setup.
            return;
        }
        UMConfigure.setLogEnabled(debug);
        UMConfigure.init(appContext, umengAppKey, channel, 1, null);
    }

    public static void onPageEnter(Context context, String page) {
        if (safeMode) {
            return;
        } else {
            MobclickAgent.onPageStart(page);
        }
    }

    public static void onPageLeave(Context context, String page, String together) {
        if (safeMode) {
            return;
        } else {
            MobclickAgent.onPageEnd(page);
        }
    }

    public static void onEvent(Context context, String s, Map<String, String> type, int limit) {
        if (safeMode) {
            return;
        } else {
            // Only the context, event name and attribute map reach MobclickAgent.
            MobclickAgent.onEvent(context, s, type);
        }
    }

    public static void onResume(Context context) {
        if (safeMode) {
            return;
        } else {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (safeMode) {
            return;
        } else {
            MobclickAgent.onPause(context);
        }
    }
}
