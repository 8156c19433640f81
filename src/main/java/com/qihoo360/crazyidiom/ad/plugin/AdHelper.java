/*
 * Drives the advertising plugin's AdSourceManager entirely through reflection, so the host never
 * links against plugin classes. Most request methods first call ensureManager, which either runs
 * the one-time setup with a config-reader proxy or just fetches the manager singleton, and then
 * invoke a named plugin method. Host callbacks are wrapped in dynamic proxies from AdPluginProxy,
 * which forward calls by method name. Plugin version 78 and later take the all-stat listener path,
 * while older versions fall back to view loading or the provider-stat listener. Loaders report
 * failures as an "onError" stat, and queries return 0 or null instead.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import fenvinix.AdCacheData;
import fenvinix.AdConfig;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.ReflectUtils;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告插件代理类，负责承载整个广告插件的所有对实际广告库的调用，避免对具体SDK库的直接依赖
 *
 */
public class AdHelper {
    /**
     * Reflective handle to the plugin's AdSourceManager singleton. It stays null until
     * ensureManager resolves it, and the methods that use it check it before invoking.
     */
    private Object adSourceManager;
    /**
     * Set only after initWithConfigReader returns without throwing, so a failed attempt is retried
     * on the next initManager call.
     */
    private volatile boolean initialized;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class is loaded on the first getInstance call, which gives a single lazily
     * created instance without explicit locking.
     */
    private static class SingletonHolder {
        private static final AdHelper instance = new AdHelper();
    }

    public static AdHelper getInstance() {
        return AdHelper.SingletonHolder.instance;
    }

    /**
     * When AdConfig.isCustomAdConfig holds, this runs the full one-time setup. Otherwise it only
     * looks up the manager singleton, with no config reader registered, and repeats that lookup on
     * every call. Errors are logged and leave adSourceManager as it was.
     */
    public void ensureManager() {
        if (isPluginReady()) {
            initManager();
        } else {
            try {
                Class<?> adSourceManagerClass = AdPluginProxy.getAdSourceManagerClass();
                if (adSourceManagerClass != null) {
                    adSourceManager = ReflectUtils.invokeStatic(adSourceManagerClass.getClassLoader(), "com.qihoo.plugin.advertising.manager.AdSourceManager", "getInstance", null);
                }
            } catch (Exception e) {
                if (LogUtils.isEnabled()) {
                    android.util.Log.e("AdHelper", "init error ", e);
                }
            }
        }
    }

    private boolean isPluginReady() {
        return AdConfig.isCustomAdConfig(ContextHolder.getHostContext());
    }

    public void initManager() {
        LogUtils.debug("AdHelper", "initWithConfigReader");
        if (initialized) {
            LogUtils.debug("AdHelper", "init: duplicate init,return");
            return;
        }
        try {
            // Loading any plugin class first makes AdPluginProxy resolve the plugin class loader
            // and context, which the proxy and context arguments below depend on.
            Class<?> adSourceManagerClass = AdPluginProxy.getAdSourceManagerClass();
            if (adSourceManagerClass != null) {
                adSourceManager = ReflectUtils.invokeStatic(adSourceManagerClass.getClassLoader(), "com.qihoo.plugin.advertising.manager.AdSourceManager", "getInstance", null);
            }

            Class<?> iAdConfigReader = AdPluginProxy.getAdConfigReaderClass();
            // The proxy is created in the plugin class loader so that it implements the same
            // IAdConfigReader type the plugin's manager expects; every call on it goes to
            // dispatchProxyCall.
            Object reader = Proxy.newProxyInstance(AdPluginProxy.getPluginClassLoader(), new Class[]{iAdConfigReader}, (proxy, method, args) -> dispatchProxyCall(proxy, method, args));
            ReflectUtils.invoke(adSourceManager, "initWithConfigReader", new Class[]{iAdConfigReader, Context.class, boolean.class}, reader, AdPluginProxy.getContext(), true);
            initialized = true;
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.error("AdHelper", "init error ", e);
            }
        }
    }

    /**
     * Routes a config-reader call by its method name to AdPluginDispatcher.dispatchCall, and names
     * the dispatcher does not handle yield null. The proxy argument is not used and is logged as
     * null.
     */
    private static Object dispatchProxyCall(Object proxy, Method method, Object[] args) throws Throwable {
        LogUtils.debug("AdHelper", String.format("invoke: proxy=%s,method=%s,args=%s", null, method != null ? method.getName() : null, args != null ? Arrays.toString(args) : null));
        assert method != null;
        Object ret = AdPluginDispatcher.dispatchCall(method.getName(), args);
        LogUtils.debug("AdHelper", "invoke: ret" + ret);
        return ret;
    }

    /**
     * From plugin version 78 on, this loads through the plugin's loadNormalAd with an all-stat
     * listener that forwards each "onStat" name and data map. Older versions fall back to loadAds
     * and turn the view result into stats: a null view becomes "onError" with error_code -4613 and
     * error_msg "no view", and any other view becomes "onAdLoad" with the view under "adView". On
     * the new path, a missing manager or a reflective failure reports "onError" with an empty map.
     */
    public void loadNormalAd(final Context context, final String sid, final StatCallback callback) {
        if (RePlugin.getPluginVersion("com.qihoo.plugin.advertising") >= 78) {
            ensureManager();
            if (adSourceManager != null) {
                try {
                    Class<?> adAllStatListener = AdPluginProxy.getAdAllStatListenerClass();
                    Object adAllStatListenerReal = AdPluginProxy.createListenerProxy(adAllStatListener, new AdPluginProxy.ProxyCallback() {
                        @Override
                        public Object onCallback(String proxyName, Object[] args) {
                            if (callback != null) {
                                if (TextUtils.equals(proxyName, "onStat")) {
                                    // The casts rely on the plugin's onStat passing a String name
                                    // first and a Map payload second.
                                    callback.onStat((String) args[0], (Map<String, Object>) args[1]);
                                }
                            }
                            return null;
                        }
                    });
                    ReflectUtils.invoke(adSourceManager, "loadNormalAd", new Class[]{Context.class, String.class, adAllStatListener}, context, sid, adAllStatListenerReal);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (callback != null) {
                        callback.onStat("onError", new HashMap<>());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onStat("onError", new HashMap<>());
                }
            }
        } else {
            // The sid becomes the "scene" extra, and the source type and ad space id are left
            // null.
            loadAds(context, new ViewLoadListener() {
                @Override
                public void onViewLoaded(Object view) {
                    if (callback != null) {
                        Map<String, Object> params = new HashMap<>();
                        if (view == null) {
                            params.put("error_code", -4613);
                            params.put("error_msg", "no view");
                            callback.onStat("onError", params);
                        } else {
                            params.put("adView", view);
                            callback.onStat("onAdLoad", params);
                        }
                    }
                }
            }, AdHelper.getInstance().buildAdExtras(null, null, sid));
        }
    }

    /**
     * Older listener path. It wraps a ProviderStatListener in the plugin's AdStatListener and
     * attaches it to the given ad object; "onStat" carries two Strings, a stat name and a
     * provider. Unlike most methods here it does not call ensureManager, and failures are only
     * logged.
     */
    public void setStatListener(Object normalAd, final ProviderStatListener l) {
        try {
            Class<?> adStatListener = AdPluginProxy.getAdStatListenerClass();
            Object adStatListenerReal = AdPluginProxy.createListenerProxy(adStatListener, new AdPluginProxy.ProxyCallback() {
                @Override
                public Object onCallback(String proxyName, Object[] args) {
                    android.util.Log.d("AdHelper", "setStatListener onCallback " + proxyName + ", args = " + args[0]);
                    if (l != null) {
                        if (TextUtils.equals(proxyName, "onStat")) {
                            l.onProviderStat((String) args[0], (String) args[1]);
                        }
                    }
                    return null;
                }
            });
            ReflectUtils.invoke(normalAd, "setStatListener", new Class[]{adStatListener}, adStatListenerReal);
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                android.util.Log.e("AdHelper", "setStatListener error " + e);
            }
        }
    }

    /**
     * 设置广告加载监听
     */
    public void setAllStatListener(Object normalAd, final StatCallback callback) {
        // From plugin version 78 the all-stat listener is attached directly. Before that, the
        // provider string from the older listener is put in a map under "adProveder" so callers
        // still receive a StatCallback.
        if (RePlugin.getPluginVersion("com.qihoo.plugin.advertising") >= 78) {
            // Called here only for its setup side effects; this method does not use the manager
            // field.
            ensureManager();
            try {
                Class<?> adStatListener = AdPluginProxy.getAdAllStatListenerClass();
                Object adStatListenerReal = AdPluginProxy.createListenerProxy(adStatListener, new AdPluginProxy.ProxyCallback() {
                    @Override
                    public Object onCallback(String proxyName, Object[] args) {
                        if (LogUtils.isEnabled()) {
                            android.util.Log.d("AdHelper", "setAllStatListener onCallback " + proxyName + ", args = " + args[0]);
                        }
                        if (callback != null) {
                            if (TextUtils.equals(proxyName, "onStat")) {
                                callback.onStat((String) args[0], (Map<String, Object>) args[1]);
                            }
                        }
                        return null;
                    }
                });
                ReflectUtils.invoke(normalAd, "setAllStatListener", new Class[]{adStatListener}, adStatListenerReal);
            } catch (Exception e) {
                if (LogUtils.isEnabled()) {
                    android.util.Log.e("AdHelper", "setAllStatListener error " + e);
                }
            }
        } else {
            setStatListener(normalAd, new ProviderStatListener() {
                @Override
                public void onProviderStat(String stat, String provider) {
                    if (callback != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("adProveder", provider);
                        callback.onStat(stat, params);
                    }

                }
            });
        }
    }

    /**
     * Only the "onLoadedView" callback is forwarded, with its first argument as the view, and
     * every other listener method returns null to the plugin. A missing manager or a failed
     * invocation reports a null view.
     */
    private void loadAds(final Context context, final ViewLoadListener listener, Bundle adExtras) {
        ensureManager();
        if (adSourceManager != null) {
            try {
                Class<?> adViewListenerClass = AdPluginProxy.getAdViewListenerClass();
                Object adViewListener = AdPluginProxy.createListenerProxy(adViewListenerClass, new AdPluginProxy.ProxyCallback() {
                    @Override
                    public Object onCallback(String proxyName, Object[] args) {
                        if (LogUtils.isEnabled()) {
                            android.util.Log.d("AdHelper", "loadAds onCallback " + proxyName + ", args = " + args);
                        }
                        if (TextUtils.equals("onLoadedView", proxyName)) {
                            if (listener != null) {
                                //获取回调结果
                                listener.onViewLoaded(args[0]);
                            }
                        }
                        return null;
                    }
                });
                ReflectUtils.invoke(adSourceManager, "loadAds", new Class[]{Context.class, Bundle.class, adViewListenerClass}, context, adExtras, adViewListener);
            } catch (Exception exception) {
                exception.printStackTrace();
                listener.onViewLoaded(null);
            }
        } else {
            if (listener != null) {
                listener.onViewLoaded(null);
            }
        }
    }

    /**
     * 预加载广告
     */
    public void preloadAdView(final Context context, String sid, final int width, final int height, final StatCallback statCallback) {
        // Asks the plugin to preload an ad of the given width and height for sid, and passes a
        // null listener when statCallback is null. If the manager is missing, nothing runs and no
        // callback fires. A reflective failure reports "onError" with code -998.
        ensureManager();
        if (adSourceManager != null) {
            try {
                Class<?> adStatListenerClass = AdPluginProxy.getAdAllStatListenerClass();
                Object adStatListenerObj = null;
                if (statCallback != null) {
                    adStatListenerObj = AdPluginProxy.createListenerProxy(adStatListenerClass, (proxyName, args) -> {
                        if (TextUtils.equals(proxyName, "onStat")) {
                            String stat = (String) args[0];
                            Map<String, Object> data = (Map<String, Object>) args[1];
                            statCallback.onStat(stat, data);
                        }
                        return null;
                    });
                }

                ReflectUtils.invoke(adSourceManager, "preloadAdView", new Class[]{Context.class, String.class, int.class, int.class, adStatListenerClass}, context, sid, width, height, adStatListenerObj);
            } catch (Exception exception) {
                exception.printStackTrace();
                if (statCallback != null) {
                    Map<String, Object> extras = new HashMap<>(2);
                    extras.put("code", -998);
                    statCallback.onStat("onError", extras);
                }
            }
        }
    }

    /**
     * 获取指定场景缓存广告的数量
     */
    public int getAdCacheCount(final String from, int loadType) {
        // Returns 0 when the plugin reports no cached ads, and also when the manager is missing or
        // the call fails, including when a null result fails to unbox.
        ensureManager();
        if (adSourceManager != null) {
            try {
                return (int) ReflectUtils.invoke(adSourceManager, "getAdCacheCount", new Class[]{String.class, int.class}, from, loadType);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 加载插屏广告
     */
    public void requestInterstitialAd(Context context, String sid, StatCallback callback) {
        // The plugin method is looked up with an Activity as its first parameter, so context
        // should be an Activity. Any failure, like a missing manager, reports "onError" with an
        // empty map.
        ensureManager();
        if (adSourceManager != null) {
            try {
                Class<?> adStatListenerClass = AdPluginProxy.getAdAllStatListenerClass();
                Object adStatListenerObj = AdPluginProxy.createListenerProxy(adStatListenerClass, new AdPluginProxy.ProxyCallback() {
                    @Override
                    public Object onCallback(String proxyName, Object[] args) {
                        if (callback != null) {
                            if (TextUtils.equals(proxyName, "onStat")) {
                                callback.onStat((String) args[0], (Map<String, Object>) args[1]);
                            }
                        }
                        return null;
                    }
                });
                ReflectUtils.invoke(adSourceManager, "requestInterstitialAd", new Class[]{Activity.class, String.class, adStatListenerClass}, context, sid, adStatListenerObj);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onStat("onError", new HashMap<>());
                }
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onStat("onError", new HashMap<>());
            }
        }
    }

    /**
     * The argument-to-key mapping is not in order: dataType goes to "scene", externalSource to
     * "source_type" and fromId to "ad_space_id". Null arguments are stored as null strings.
     */
    public Bundle buildAdExtras(String externalSource, String fromId, String dataType) {
        Bundle adExtras = new Bundle();
        adExtras.putString("scene", dataType);
        adExtras.putString("source_type", externalSource);
        adExtras.putString("ad_space_id", fromId);
        return adExtras;
    }


    public AdCacheData getAdCache(final String from) {
        // Converts the plugin's cache map with AdCacheData.fromMap and returns it only when it has
        // a non-empty cacheId and bit 2 of state is set. Otherwise, or on any failure, it returns
        // null.
        ensureManager();
        if (adSourceManager != null) {
            try {
                Map map = (Map) ReflectUtils.invoke(adSourceManager, "getAdCache", new Class[]{String.class}, from);
                AdCacheData cacheData = AdCacheData.fromMap(map);
                if (cacheData != null && !TextUtils.isEmpty(cacheData.cacheId)) {
                    // 仅接受状态位 2 已置位的缓存
                    if ((cacheData.state & 2) == 2) {
                        // For the bit check, state 6 (binary 110) is accepted and state 5 (binary
                        // 101) is rejected. The scene id comes from the argument, not from the
                        // plugin's map.
                        cacheData.sceneId = from;
                        return cacheData;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 自主编队机制
     */
    public void requestTeamAd(Context context, String sourceType, String adSpaceId, int maxCount) {
        // Forwards the source type, ad space id and maximum count to the plugin's
        // startTeamRequest. There is no callback, and failures are only printed.
        ensureManager();
        if (adSourceManager != null) {
            try {
                ReflectUtils.invoke(adSourceManager, "startTeamRequest", new Class[]{Context.class, String.class, String.class, int.class},
                        context, sourceType, adSpaceId, maxCount);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Used by the older stat listener path and receives a stat name plus the provider that
     * produced it.
     */
    public interface ProviderStatListener {
        void onProviderStat(String stat, String provider);
    }

    /**
     * Stat names sent by this class include "onError" and "onAdLoad", and the data map may be
     * empty on errors.
     */
    public interface StatCallback {
        void onStat(String stat, Map<String, Object> data);
    }

    /**
     * Receives the loaded view, or null when loading failed or no manager was available.
     */
    public interface ViewLoadListener {
        void onViewLoaded(Object view);
    }
}
