/*
 * Forwards interstitial show and destroy calls from the host IInterstitialAdNative type to a
 * plugin object. It uses methods indexed by name from the plugin class loader's copy of that
 * interface. If the interface fails to load, the map stays empty and both calls do nothing.
 */
package com.qihoo.plugin.advertising.host;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class AdInterstitialNativeWrapper implements IInterstitialAdNative {

    private Object mProxy;

    private ClassLoader pluginClassLoader;

    private Class adInterstitialNativeClass;

    private Map<String, Method> mMap = new HashMap<String, Method>();

    public AdInterstitialNativeWrapper(Object object, ClassLoader pCL) {
        mProxy = object;
        pluginClassLoader = pCL;
        try {
            if (adInterstitialNativeClass == null) {
                adInterstitialNativeClass = pluginClassLoader.loadClass(IInterstitialAdNative.class.getName());
            }

            Method[] methods = adInterstitialNativeClass.getDeclaredMethods();
            for (Method method : methods) {
                method.setAccessible(true);
                mMap.put(method.getName(), method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity and bundle are passed through unchanged. Exceptions from the plugin are printed
     * and swallowed, so the caller cannot tell a failed show from one that worked.
     */
    @Override
    public void show(Activity activity, Bundle bundle) {

        try {
            Method method = mMap.get("show");
            if (method != null) {
                method.invoke(mProxy, activity, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {

        try {
            Method method = mMap.get("destroy");
            if (method != null) {
                method.invoke(mProxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
