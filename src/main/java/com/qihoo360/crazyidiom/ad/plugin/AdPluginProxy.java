/*
 * Resolves the advertising plugin's class loader and context once through RePlugin.fetchContext,
 * and loads plugin classes by name from that loader. When no plugin context is available, it falls
 * back to the host's class loader and context and keeps that choice for the process.
 * createListenerProxy builds dynamic proxies of plugin listener interfaces that forward calls by
 * method name to a host ProxyCallback.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.content.Context;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 广告插件代理类，负责承载整个广告插件的所有对实际广告库的调用，避免对具体SDK库的直接依赖
 */
public class AdPluginProxy {
    /**
     * Null until the first class lookup, then set once inside initLocked, together with
     * pluginContext.
     */
    private static volatile ClassLoader pluginClassLoader;
    private static volatile Context pluginContext;

    /**
     * Receives the invoked method's name and raw arguments, and its return value becomes the proxy
     * method's result.
     */
    public interface ProxyCallback {
        Object onCallback(String proxyName, Object[] args);
    }

    public static Class<?> getAdSourceManagerClass() throws ClassNotFoundException {
        return loadPluginClass("com.qihoo.plugin.advertising.manager.AdSourceManager");
    }

    public static Class<?> getAdStatListenerClass() throws ClassNotFoundException {
        return loadPluginClass("com.qihoo.plugin.advertising.listener.AdStatListener");
    }

    public static Class<?> getAdViewListenerClass() throws ClassNotFoundException {
        return loadPluginClass("com.qihoo.plugin.advertising.listener.AdViewListener");
    }

    public static Class<?> getAdAllStatListenerClass() throws ClassNotFoundException {
        return loadPluginClass("com.qihoo.plugin.advertising.listener.AdAllStatListener");
    }

    public static Class<?> getAdConfigReaderClass() throws ClassNotFoundException {
        return loadPluginClass("com.sdk.ad.config.IAdConfigReader");
    }

    public static Class<?> getAppConfigClass() throws ClassNotFoundException {
        return loadPluginClass("com.sdk.ad.base.config.AdAppConfigBase");
    }

    /**
     * Uses the current pluginClassLoader, so a class getter must have run first; each caller in
     * AdHelper fetches the listener class before calling this. With a null callback, every method
     * returns null.
     */
    public static Object createListenerProxy(Class<?> cls, ProxyCallback callback) {
        return Proxy.newProxyInstance(pluginClassLoader, new Class[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (callback != null) {
                    // hashCode goes to the callback and equals is identity on the proxy, so the
                    // plugin can store and compare listeners in collections.
                    if ("hashCode".equals(method.getName())) {
                        return callback.hashCode();
                    } else if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    // All other methods, toString included, go to the callback by name.
                    return callback.onCallback(method.getName(), args);
                }
                return null;
            }
        });
    }

    private static Class<?> loadPluginClass(String className) throws ClassNotFoundException {
        initLocked();
        // Passing true initializes the class as it loads, and a class missing from the resolved
        // loader throws ClassNotFoundException.
        return Class.forName(className, true, pluginClassLoader);
    }

    private static void initLocked() {
        // This is a fast path without locking; the check is repeated inside the lock so only one
        // thread queries RePlugin.
        if (pluginClassLoader != null) {
            LogUtils.debug("AdPluginProxy", "initLocked: duplicate init return");
            return;
        }

        long time = System.currentTimeMillis();
        if (LogUtils.isEnabled()) {
            LogUtils.debug("AdPluginProxy", "initLocked start");
        }
        synchronized (AdPluginProxy.class) {
            if (pluginClassLoader == null) {
                long ts = System.currentTimeMillis();
                Context ctx = RePlugin.fetchContext("com.qihoo.plugin.advertising");
                LogUtils.debug("AdPluginProxy", "queryPluginContext 耗时：" + (System.currentTimeMillis() - ts));
                if (ctx != null) {
                    pluginClassLoader = ctx.getClassLoader();
                    pluginContext = ctx;
                } else {
                    // Fallback for when no plugin context is returned. Because the loader is now
                    // non-null, the plugin is never queried again.
                    pluginClassLoader = AdPluginProxy.class.getClassLoader();
                    pluginContext = ContextHolder.getHostContext();
                }
            }
        }
        if (LogUtils.isEnabled()) {
            LogUtils.debug("AdPluginProxy", "initLocked 耗时：" + (System.currentTimeMillis() - time));
        }
    }

    public static Context getContext() {
        // Null until a class getter has triggered initLocked.
        return pluginContext;
    }

    public static ClassLoader getPluginClassLoader() {
        return pluginClassLoader;
    }
}
