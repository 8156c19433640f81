package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the RePlugin plug-in framework, which is not served by any registry here. This build has no
 * plug-ins to install: the ad plug-in's code is compiled into the app, so its class loader is the app's
 * own, it has no separate context or installed version, and its pages are the app's pages.
 */
public class RePlugin {

    /** -1: no separately installed plug-in. */
    public static int getPluginVersion(String pluginName) {
        return -1;
    }

    /** null: the plug-in has no context of its own; callers use the host context. */
    public static Context fetchContext(String pluginName) {
        return null;
    }

    public static ClassLoader fetchClassLoader(String pluginName) {
        return RePlugin.class.getClassLoader();
    }

    public static boolean startActivity(Context context, Intent intent) {
        context.startActivity(intent);
        return true;
    }
}
