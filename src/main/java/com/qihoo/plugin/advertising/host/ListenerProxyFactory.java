/*
 * Builds dynamic proxies that implement plugin-side listener interfaces and forward each callback,
 * chosen by method name, to a host listener. Request objects are wrapped in
 * AdRequestNativeWrapper, while platform and primitive arguments pass through unchanged. Each
 * factory returns null when given a null host listener, so callers can pass the result straight to
 * the plugin. invokeObjectMethod gives every proxy, including those built in
 * AdSdkImplementWrapper, identity-based equals, hashCode and toString.
 */
package com.qihoo.plugin.advertising.host;

import android.os.Bundle;
import android.view.View;

import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ListenerProxyFactory {

    /**
     * interfaceClass must be the plugin's copy of the jump-ad state listener, loaded by
     * classLoader, or the plugin cannot accept the proxy.
     */
    public static Object createJumpAdStateProxy(ClassLoader classLoader, Class interfaceClass, IJumpAdStateListener adStateListenerProvider) {
        Object adStateListener = adStateListenerProvider != null ? Proxy.newProxyInstance(classLoader, new Class[]{interfaceClass}, new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String methodName = method.getName();
                // Object methods are handled before any name is matched, so toString or hashCode
                // never reach the host listener.
                if (method.getDeclaringClass() == Object.class) {
                    return invokeObjectMethod(proxy, method, args);
                }
                if ("onAdShow".equals(methodName)) {
                    Object adRequestNative = args[0];
                    adStateListenerProvider.onAdShow(new AdRequestNativeWrapper(adRequestNative, classLoader));
                } else if ("onAdClose".equals(methodName)) {
                    Object adRequestNative = args[0];
                    adStateListenerProvider.onAdClose(new AdRequestNativeWrapper(adRequestNative, classLoader));
                } else if ("onVideoComplete".equals(methodName)) {
                    Object adRequestNative = args[0];
                    adStateListenerProvider.onVideoComplete(new AdRequestNativeWrapper(adRequestNative, classLoader));
                } else if ("onSkippedVideo".equals(methodName)) {
                    Object adRequestNative = args[0];
                    adStateListenerProvider.onSkippedVideo(new AdRequestNativeWrapper(adRequestNative, classLoader));
                } else if ("onAdClick".equals(methodName)) {
                    Object adRequestNative = args[0];
                    adStateListenerProvider.onAdClick(new AdRequestNativeWrapper(adRequestNative, classLoader));
                } else if ("onReward".equals(methodName)) {
                    Object adRequestNative = args[0];
                    // The boxed Boolean from the proxy call is unboxed into the host's boolean
                    // parameter.
                    boolean result = (boolean) args[1];
                    adStateListenerProvider.onReward(new AdRequestNativeWrapper(adRequestNative, classLoader), result);
                }
                // Every other intercepted call returns null, including names not listed here, which are
                // silently dropped.
                return null;
            }
        }) : null;
        return adStateListener;
    }

    /**
     * Download callbacks carry only Bundles, ints and Strings, so no argument is wrapped here.
     */
    public static Object createAdDownloadProxy(ClassLoader classLoader, Class interfaceClass, IAdDownloadListener adDownloadListenerProvider) {
        Object adDownloadListener = adDownloadListenerProvider != null ? Proxy.newProxyInstance(classLoader, new Class[]{interfaceClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String methodName = method.getName();
                if (method.getDeclaringClass() == Object.class) {
                    return invokeObjectMethod(proxy, method, args);
                }
                if ("onDownloadStart".equals(methodName)) {
                    Bundle bundle = (Bundle) args[0];
                    adDownloadListenerProvider.onDownloadStart(bundle);
                } else if ("onDownloadProgress".equals(methodName)) {
                    // Progress arrives first and the Bundle second; this order differs from every
                    // other download callback.
                    int progress = (int) args[0];
                    Bundle bundle = (Bundle) args[1];
                    adDownloadListenerProvider.onDownloadProgress(progress, bundle);
                } else if ("onDownloadPaused".equals(methodName)) {
                    Bundle bundle = (Bundle) args[0];
                    adDownloadListenerProvider.onDownloadPaused(bundle);
                } else if ("onDownloadCanceled".equals(methodName)) {
                    Bundle bundle = (Bundle) args[0];
                    adDownloadListenerProvider.onDownloadCanceled(bundle);
                } else if ("onDownloadContinued".equals(methodName)) {
                    Bundle bundle = (Bundle) args[0];
                    adDownloadListenerProvider.onDownloadContinued(bundle);
                } else if ("onDownloadFailed".equals(methodName)) {
                    Bundle bundle = (Bundle) args[0];
                    adDownloadListenerProvider.onDownloadFailed(bundle);
                } else if ("onDownloadFinished".equals(methodName)) {
                    Bundle bundle = (Bundle) args[0];
                    adDownloadListenerProvider.onDownloadFinished(bundle);
                } else if ("onApkInstalled".equals(methodName)) {
                    // The installed file path is forwarded as the plugin gives it.
                    String filePath = (String)args[0];
                    Bundle bundle = (Bundle) args[1];
                    adDownloadListenerProvider.onApkInstalled(filePath, bundle);
                }
                return null;
            }
        }) : null;

        return adDownloadListener;
    }

    /**
     * The shared ad-state proxy factory, which AdSdkImplementWrapper uses for both view ads and
     * interstitial ads.
     */
    public static Object createAdStateProxy(ClassLoader classLoader, Class interfaceClass, IAdStateListener adStateListenerProvider) {
        Object adStateListener = adStateListenerProvider != null ? Proxy.newProxyInstance(classLoader, new Class[]{interfaceClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String methodName = method.getName();
                if (method.getDeclaringClass() == Object.class) {
                    return invokeObjectMethod(proxy, method, args);
                }
                if ("onAdShow".equals(methodName)) {
                    Object adRequestNative = args[0];
                    View view = (View) args[1];
                    adStateListenerProvider.onAdShow(new AdRequestNativeWrapper(adRequestNative, classLoader), view);
                } else if ("onADClicked".equals(methodName)) {
                    Object adRequestNative = args[0];
                    View view = (View) args[1];
                    adStateListenerProvider.onADClicked(new AdRequestNativeWrapper(adRequestNative, classLoader), view);
                } else if ("onAdClosed".equals(methodName)) {
                    Object adRequestNative = args[0];
                    View view = (View) args[1];
                    adStateListenerProvider.onAdClosed(new AdRequestNativeWrapper(adRequestNative, classLoader), view);
                } else if ("onAdCreativeClick".equals(methodName)) {
                    Object adRequestNative = args[0];
                    View view = (View) args[1];
                    adStateListenerProvider.onAdCreativeClick(new AdRequestNativeWrapper(adRequestNative, classLoader), view);
                } else if ("onDislikeItemSelected".equals(methodName)) {
                    // Dislike selection carries an index and a message instead of a View, so it is
                    // cast differently from the other events.
                    Object adRequestNative = args[0];
                    int index = (int) args[1];
                    String msg = (String) args[2];
                    adStateListenerProvider.onDislikeItemSelected(new AdRequestNativeWrapper(adRequestNative, classLoader), index, msg);
                } else if ("onDetailShow".equals(methodName)) {
                    Object adRequestNative = args[0];
                    View view = (View) args[1];
                    adStateListenerProvider.onDetailShow(new AdRequestNativeWrapper(adRequestNative, classLoader), view);
                } else if ("onDetailClick".equals(methodName)) {
                    Object adRequestNative = args[0];
                    View view = (View) args[1];
                    adStateListenerProvider.onDetailClick(new AdRequestNativeWrapper(adRequestNative, classLoader), view);
                } else if ("onIconClick".equals(methodName)) {
                    Object adRequestNative = args[0];
                    View view = (View) args[1];
                    adStateListenerProvider.onIconClick(new AdRequestNativeWrapper(adRequestNative, classLoader), view);
                } else if ("onError".equals(methodName)) {
                    Object adRequestNative = args[0];
                    int errCode = (int) args[1];
                    String errMsg = (String) args[2];
                    adStateListenerProvider.onError(new AdRequestNativeWrapper(adRequestNative, classLoader), errCode, errMsg);
                }
                return null;
            }
        }) : null;

        return adStateListener;
    }

    /**
     * java.lang.reflect.Proxy routes only equals, hashCode and toString from Object to the
     * handler. This method answers all three without touching the host listener.
     */
    static Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
        if ("equals".equals(method.getName())) {
            // Identity comparison: two proxies wrapping the same host listener are still unequal.
            return proxy == args[0];
        }
        if ("hashCode".equals(method.getName())) {
            // Matches the identity-based equals, so hash-based collections treat each proxy as a
            // distinct key.
            return System.identityHashCode(proxy);
        }
        // Reached only for toString, since equals and hashCode return above. The result looks like
        // the proxy class name, an @ sign, then the identity hash in hex.
        return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
    }


}
