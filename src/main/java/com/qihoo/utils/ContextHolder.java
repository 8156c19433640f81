/*
 * Keeps a host context and an app context in static fields, which setContexts assigns together.
 * Resources, strings and the default context all come from the app context.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.res.Resources;

/** 统一管理context */
public class ContextHolder {

    /** 应用环境context */
    public static Context appContext;
    /** 宿主环境context */
    public static Context hostContext;
    public static int stateCode;
    public static int stateFlagD;
    public static int stateFlagE;

    public static void setContexts(Context hostContext, Context appContext) {
        // Both fields are set under one lock, but the getters read them without it.
        synchronized (ContextHolder.class) {
            ContextHolder.hostContext = hostContext;
            ContextHolder.appContext = appContext;
        }
    }


    public static Resources getResources() {
        // Calling this before setContexts throws NullPointerException, since appContext is still
        // null.
        return getAppContext().getResources();
    }

    public static String getStringById(int resid) {
        return getAppContext().getString(resid);
    }


    public static Context getAppContext() {
        return appContext;
    }


    public static Context getHostContext() {
        return hostContext;
    }


    public static Context getDefaultContext() {
        return getAppContext();
    }

}
