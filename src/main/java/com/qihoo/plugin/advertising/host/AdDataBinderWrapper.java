/*
 * Adapts a plugin-side data-binder object to the host IAdDataBinder interface through reflection.
 * The constructor loads the plugin's copies of the binder and listener interfaces and indexes the
 * binder interface's declared methods by name. Each host call then looks up its method, invokes it
 * on the plugin object, and converts listeners or results across the class-loader boundary.
 * Returned plugin objects are wrapped in NativeAdWrapper, AdRequestNativeWrapper or a new
 * AdDataBinderWrapper that shares the same loader, and each call catches its own exceptions and
 * falls back to doing nothing or returning null, false or the SDK context.
 */
package com.qihoo.plugin.advertising.host;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.base.proxy.webview.PageWebViewClient;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AdDataBinderWrapper implements IAdDataBinder {

    /**
     * The plugin-side binder; every reflective call below targets it.
     */
    private Object mProxy;
    private ClassLoader pluginClassLoader;
    /**
     * Keyed by method name alone, so each name holds a single Method and overloads cannot be told
     * apart.
     */
    private Map<String, Method> mMap = new HashMap<>();
    private Class adDataBinderClass, adStateListenerClass, adDownloadListenerClass, bannerAdProgressListenerClass;

    public AdDataBinderWrapper(Object object, ClassLoader pCL) {
        mProxy = object;
        pluginClassLoader = pCL;

        // The classes load in order inside one try, so after a failure the later ones stay null.
        // If the binder interface itself fails to load, mMap stays empty and every method below
        // does nothing and returns its default.
        try {
            if (adDataBinderClass == null) {
                adDataBinderClass = pluginClassLoader.loadClass(IAdDataBinder.class.getName());
            }

            if (adStateListenerClass == null) {
                adStateListenerClass = pluginClassLoader.loadClass(IAdStateListener.class.getName());
            }

            if (adDownloadListenerClass == null) {
                adDownloadListenerClass = pluginClassLoader.loadClass(IAdDownloadListener.class.getName());
            }

            if (bannerAdProgressListenerClass == null) {
                bannerAdProgressListenerClass = pluginClassLoader.loadClass(IAdVideoListener.class.getName());
            }

            // getDeclaredMethods lists only methods declared directly on the plugin's
            // IAdDataBinder, not inherited ones.
            Method[] methods = adDataBinderClass.getDeclaredMethods();
            for (Method method : methods) {
                method.setAccessible(true);
                mMap.put(method.getName(), method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The proxy is built before the method lookup, so it is created even when the plugin lacks
     * bindAction. The host listener and the plugin's listener interface go to
     * ListenerProxyFactory, and its result is passed in place of the listener.
     */
    @Override
    public void bindAction(Activity activity, ViewGroup container, List<View> adClickViews, List<View> adCreativeClickViews, View closeView, IAdStateListener listener) {

        try {
            Object object = ListenerProxyFactory.createAdStateProxy(pluginClassLoader, adStateListenerClass, listener);
            Method method = mMap.get("bindAction");
            if (method != null) {
                method.invoke(mProxy, activity, container, adClickViews, adCreativeClickViews, closeView, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the video-listener proxy inline against the plugin's listener interface; a null
     * listener is passed on as null rather than proxied.
     */
    @Override
    public void bindMediaView(View mediaView, final IAdVideoListener listener) {

        try {
            Method method = mMap.get("bindMediaView");
            if (method != null) {
                Object object = null;
                if(listener != null ){
                    object =  Proxy.newProxyInstance(pluginClassLoader, new Class[]{bannerAdProgressListenerClass}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // equals, hashCode and toString on the proxy are handled by
                            // ListenerProxyFactory, not by the host listener.
                            if (method.getDeclaringClass() == Object.class) {
                                return ListenerProxyFactory.invokeObjectMethod(proxy, method, args);
                            }
                            // Only onVideoCached and onVideoError reach the host listener; every
                            // other callback is dropped and returns null.
                            String methodName = method.getName();
                            if("onVideoCached".equals(methodName)){
                                listener.onVideoCached();
                            }else if("onVideoError".equals(methodName)){
                                listener.onVideoError();
                            }
                            return null;
                        }
                    });
                }

                method.invoke(mProxy, mediaView, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttached(View view) {

        try {
            Method method = mMap.get("onViewAttached");
            if (method != null) {
                method.invoke(mProxy, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAdDownloadListener(IAdDownloadListener listener) {

        try {
            Method method = mMap.get("setAdDownloadListener");
            if (method != null) {
                Object object = ListenerProxyFactory.createAdDownloadProxy(pluginClassLoader, adDownloadListenerClass, listener);
                method.invoke(mProxy, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A result that is not a View throws ClassCastException, which is caught and gives null.
     */
    @Override
    public View getAdContainer(Context context, int position) {

        try {
            Method method = mMap.get("getAdContainer");
            if (method != null) {
                Object object = method.invoke(mProxy, context, position);
                return (View) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResumedAd() {

        try {
            Method method = mMap.get("onResumedAd");
            if (method != null) {
                method.invoke(mProxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReleaseAd() {

        try {
            Method method = mMap.get("onReleaseAd");
            if (method != null) {
                method.invoke(mProxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result throws NullPointerException on unboxing inside the try, so it reports false,
     * the same as a missing method or a failed call. isAdActivity, isRegisterAtyLifecycleCallback
     * and isLimitImgHeight follow the same rule.
     */
    @Override
    public boolean isDarkMode() {

        try {
            Method method = mMap.get("isDarkMode");
            if (method != null) {
                Object object = method.invoke(mProxy);
                return (Boolean) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAdActivity(Activity aty) {

        try {
            Method method = mMap.get("isAdActivity");
            if (method != null) {
                Object object = method.invoke(mProxy, aty);
                return (Boolean) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {

        try {
            Method method = mMap.get("isRegisterAtyLifecycleCallback");
            if (method != null) {
                Object object = method.invoke(mProxy);
                return (Boolean) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void changeDownloadStatus() {

        try {
            Method method = mMap.get("changeDownloadStatus");
            if (method != null) {
                method.invoke(mProxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the plugin's native ad with the shared class loader, so calls on it also go through
     * reflection.
     */
    @Override
    public INativeAd getNativeAd() {

        try {
            Method method = mMap.get("getNativeAd");
            if (method != null) {
                Object object = method.invoke(mProxy);
                NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(pluginClassLoader, object);
                return nativeAdWrapper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isLimitImgHeight() {

        try {
            Method method = mMap.get("isLimitImgHeight");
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
     * The detail binder gets a new wrapper, which repeats the class loading and method indexing
     * for that object.
     */
    @Override
    public IAdDataBinder getDetailBinder() {

        try {
            Method method = mMap.get("getDetailBinder");
            if (method != null) {
                Object object = method.invoke(mProxy);
                AdDataBinderWrapper adDataBinderWrapper = new AdDataBinderWrapper(object, pluginClassLoader);
                return adDataBinderWrapper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IAdRequestNative getAdRequestNative() {

        try {
            Method method = mMap.get("getAdRequestNative");
            if (method != null) {
                Object object = method.invoke(mProxy);
                AdRequestNativeWrapper adRequestNativeWrapper = new AdRequestNativeWrapper(object, pluginClassLoader);
                return adRequestNativeWrapper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to the SDK context when the plugin lacks the method or the call fails; a null
     * plugin result is returned as null, not replaced.
     */
    @Override
    public Context getPluginContext() {

        try {
            Method method = mMap.get("getPluginContext");
            if (method != null) {
                Object object =  method.invoke(mProxy);
                return (Context) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return AdSdk.getContext();
    }

    @Override
    public PageWebViewClient.PageListener getWebviewStateListener() {

        return null;
    }
}
