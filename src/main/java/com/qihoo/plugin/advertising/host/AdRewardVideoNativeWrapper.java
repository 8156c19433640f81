/*
 * Adapts a plugin's jump-ad object to the host IJumpAdNative type. Its method table comes from the
 * plugin class loader's IJumpAdNative. The two listener interfaces are loaded only by the first
 * call that needs them and are then cached on the instance. Host listeners are passed through
 * ListenerProxyFactory before they reach the plugin, and each call swallows its exceptions, doing
 * nothing or returning false.
 */
package com.qihoo.plugin.advertising.host;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class AdRewardVideoNativeWrapper implements IJumpAdNative {

    private Object mProxy;

    private ClassLoader pluginClassLoader;

    private Class adRewardVideoNativeClass;

    /**
     * Loaded lazily by the two listener setters and kept for later calls on this instance; null
     * until then.
     */
    private Class adInteractionListenerClass, adDownloadListenerClss;

    private Map<String, Method> mMap = new HashMap<String, Method>();

    public AdRewardVideoNativeWrapper(Object object, ClassLoader pCL) {
        mProxy = object;
        pluginClassLoader = pCL;
        try {
            if (adRewardVideoNativeClass == null) {
                adRewardVideoNativeClass = pluginClassLoader.loadClass(IJumpAdNative.class.getName());
            }

            // Any failure here leaves mMap empty, so every method becomes a no-op that returns
            // false where a value is expected.
            Method[] methods = adRewardVideoNativeClass.getDeclaredMethods();
            for (Method method : methods) {
                method.setAccessible(true);
                mMap.put(method.getName(), method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {

        try {
            Method method = mMap.get("showVideoAd");
            if (method != null) {
                method.invoke(mProxy, activity, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasShown() {

        try {
            Method method = mMap.get("hasShown");
            if (method != null) {
                Object object = method.invoke(mProxy);
                return (Boolean) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The listener interface is loaded only after the plugin method is found, so when the plugin
     * lacks setAdInteractionListener nothing is loaded and the listener is ignored. If loading
     * fails, the exception is printed and the field stays null, so the next call tries again.
     */
    @Override
    public void setAdInteractionListener(IJumpAdStateListener listener) {

        try {
            Method method = mMap.get("setAdInteractionListener");
            if (method != null) {
                if (adInteractionListenerClass == null) {
                    adInteractionListenerClass = pluginClassLoader.loadClass(IJumpAdStateListener.class.getName());
                }
                Object object = ListenerProxyFactory.createJumpAdStateProxy(pluginClassLoader, adInteractionListenerClass, listener);
                method.invoke(mProxy, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 支持下载监听

    @Override
    public boolean supportDownloadListener() {

        // A null or non-Boolean result fails the unboxing cast inside the try and gives false, as
        // a missing method does.
        try {
            Method method = mMap.get("supportDownloadListener");
            if (method != null) {
                Object object = method.invoke(mProxy);
                return (boolean) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works like setAdInteractionListener: the download listener interface is loaded on first use
     * and cached, and the host listener goes through ListenerProxyFactory before the plugin
     * receives it.
     */
    @Override
    public void setDownloadListener(IAdDownloadListener listener) {

        try {
            Method method = mMap.get("setDownloadListener");
            if (method != null) {
                if (adDownloadListenerClss == null) {
                    adDownloadListenerClss = pluginClassLoader.loadClass(IAdDownloadListener.class.getName());
                }

                Object object = ListenerProxyFactory.createAdDownloadProxy(pluginClassLoader, adDownloadListenerClss, listener);
                method.invoke(mProxy, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
