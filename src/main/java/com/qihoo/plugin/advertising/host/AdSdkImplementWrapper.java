/*
 * Lets the host drive an ad implementation that lives behind a separate class loader, using
 * reflection and dynamic proxies. Each host-facing call follows the same steps. It unwraps the
 * plugin-side config from the host config and resolves the matching plugin method with plugin-side
 * parameter types. It then wraps each host listener in a java.lang.reflect.Proxy that implements
 * the plugin's listener interface, and invokes the method on pluginInstance. Callbacks come back
 * through those proxies, which wrap plugin objects in host-side wrapper classes before handing
 * them to the host listeners. Failures are printed and swallowed, so callers never see an
 * exception and get no callback when a load fails.
 */
package com.qihoo.plugin.advertising.host;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the host IAdSdkImplement interface to one plugin instance. The reflected Class and
 * Method fields are filled lazily and never cleared, so one wrapper serves repeated calls.
 */
class AdSdkImplementWrapper implements IAdSdkImplement {

    /**
     * Target of every reflective invocation, and the only state printed by toString.
     */
    private Object pluginInstance;

    /**
     * Resolves plugin-side copies of the shared interfaces by their host class names. Every proxy
     * is also defined in it, so proxies implement the types the plugin's methods declare.
     */
    private ClassLoader classLoader;
    private HostConfigProvider configProvider;
    /**
     * The interface the plugin methods are looked up on. If the constructor fails to load it, it
     * stays null and every later call fails inside its own try block.
     */
    private Class implementClass;
    private Class sourceConfigClass;
    private Class adDataListenerClass;
    private Class adViewListenerClass;
    /**
     * Shared by the view loadAd and requestInterstitialAd; whichever of the two runs first
     * resolves it for both.
     */
    private Class adStateListenerClass;
    private Class splashListenerClass;
    private Class jumpAdListenerClass;
    private Class interstitialListenerClass;

    /**
     * Resolved on the first call of the matching host method, made accessible, then reused without
     * another lookup.
     */
    private Method loadDataAdMethod;
    private Method loadViewAdMethod;
    private Method loadSplashAdMethod;
    private Method loadJumpAdMethod;
    private Method requestInterstitialAdMethod;
    private Method getAdRenderTypeMethod;

    public AdSdkImplementWrapper(HostConfigProvider configProvider, Object pluginInstance, ClassLoader classLoader) {
        this.configProvider = configProvider;
        this.pluginInstance = pluginInstance;
        this.classLoader = classLoader;
        // A class-loading failure here is only printed, so construction always succeeds even when
        // the wrapper cannot work.
        try {
            sourceConfigClass = classLoader.loadClass(AdSourceConfigBase.class.getName());
            implementClass = classLoader.loadClass(IAdSdkImplement.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context, AdAppConfigBase appConfig, IFileProviderImpl fileProviderImpl) {
        try {

            Class appConfigClass = classLoader.loadClass(AdAppConfigBase.class.getName());

            // The plugin needs its own config type, so host values are copied field by field into
            // an object the provider creates for the plugin side.
            Object hostConfig = configProvider.createPluginAppConfig();

            AdConfigWrapper.fieldsCopy(appConfig, hostConfig);

            Class fileProviderClass = classLoader.loadClass(IFileProviderImpl.class.getName());

            // A null host file provider reaches the plugin as null instead of as a proxy.
            Object hostProxyFileProviderImpl = fileProviderImpl != null ? Proxy.newProxyInstance(classLoader, new Class[]{fileProviderClass}, new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return ListenerProxyFactory.invokeObjectMethod(proxy, method, args);
                    }
                    // Only getUriForFile reaches the host provider; any other interface method on
                    // the proxy returns null.
                    if ("getUriForFile".equals(method.getName())) {
                        File file = (File) args[0];
                        return fileProviderImpl.getUriForFile(file);
                    }
                    return null;
                }
            }) : null;

            // Unlike the load methods, init is looked up again on every call and is not cached.
            Method initMethod = implementClass.getDeclaredMethod("init", Context.class, appConfigClass, fileProviderClass);
            initMethod.invoke(pluginInstance, context, hostConfig, hostProxyFileProviderImpl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd(Context context, AdSourceConfigBase config, AdSourceConfigBase config2, IAdSdkImplement sdkImplement, IAdDataListener adDataListenerProvider) {
        try {
            // Throwing lands in this method's own catch block, so a config without a plugin
            // counterpart is only logged: the plugin is never called and the listener never fires.
            // A null config fails the same way, with a NullPointerException.
            if (config.getPluginAdSourceConfigBase() == null) {
                throw new RuntimeException("loadAd2 config.getPluginAdSourceConfigBase()==null!");
            }
            if (adDataListenerClass == null) {
                adDataListenerClass = classLoader.loadClass(IAdDataListener.class.getName());
            }
            if (loadDataAdMethod == null) {
                // Both config parameters use the plugin's config type, and the fourth parameter
                // uses the plugin's IAdSdkImplement type.
                loadDataAdMethod = implementClass.getDeclaredMethod("loadAd", Context.class, sourceConfigClass, sourceConfigClass, implementClass, adDataListenerClass);
                loadDataAdMethod.setAccessible(true);
            }
            // Translates plugin callbacks by method name. Any name other than onAdLoad or onError
            // is dropped and returns null.
            Object adDataListener = adDataListenerProvider != null ? Proxy.newProxyInstance(classLoader, new Class[]{adDataListenerClass}, new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return ListenerProxyFactory.invokeObjectMethod(proxy, method, args);
                    }
                    String methodName = method.getName();
                    if ("onAdLoad".equals(methodName)) {
                        Object adRequest = args[0];
                        List adDatas = (List) args[1];
                        // Each plugin data object becomes one AdDataBinderWrapper, in the same
                        // order. A plugin list of three items gives the host three wrappers, and
                        // an empty list gives an empty list.
                        List<IAdDataBinder> dataList = new ArrayList<>(adDatas.size());
                        for (Object adData : adDatas) {
                            AdDataBinderWrapper nativeAdDataWrapper = new AdDataBinderWrapper(adData, classLoader);
                            dataList.add(nativeAdDataWrapper);
                        }
                        adDataListenerProvider.onAdLoad(new AdRequestNativeWrapper(adRequest, classLoader), dataList);
                    } else if ("onError".equals(methodName)) {
                        Object adRequest = args[0];
                        // The proxy receives the int boxed as an Integer, and this cast unboxes
                        // it.
                        int errorCode = (int) args[1];
                        String errorContent = (String) args[2];
                        adDataListenerProvider.onError(new AdRequestNativeWrapper(adRequest, classLoader), errorCode, errorContent);
                    }
                    return null;
                }
            }) : null;
            // The second config is optional and is unwrapped only when present. The sdkImplement
            // argument is not forwarded; null goes in its place.
            loadDataAdMethod.invoke(pluginInstance, context, config.getPluginAdSourceConfigBase(), config2 != null ? config2.getPluginAdSourceConfigBase() : null, null, adDataListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd(Context context, AdSourceConfigBase config, AdViewListener adViewListenerProvider, IAdStateListener adStateListenerProvider) {
        try {
            if (config.getPluginAdSourceConfigBase() == null) {
                throw new RuntimeException("loadAd1 config.getPluginAdSourceConfigBase()==null!");
            }
            if (adViewListenerClass == null) {
                adViewListenerClass = classLoader.loadClass(AdViewListener.class.getName());
            }
            if (adStateListenerClass == null) {
                adStateListenerClass = classLoader.loadClass(IAdStateListener.class.getName());
            }
            if (loadViewAdMethod == null) {
                loadViewAdMethod = implementClass.getDeclaredMethod("loadAd", Context.class, sourceConfigClass, adViewListenerClass, adStateListenerClass);
                loadViewAdMethod.setAccessible(true);
            }
            // A null view listener reaches the plugin as null.
            Object adViewListener = adViewListenerProvider != null ? Proxy.newProxyInstance(classLoader, new Class[]{adViewListenerClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return ListenerProxyFactory.invokeObjectMethod(proxy, method, args);
                    }
                    String methodName = method.getName();
                    if ("onLoadedView".equals(methodName)) {
                        Object adRequestNative = args[0];
                        // Views are already platform types, so the list is forwarded without
                        // wrapping.
                        List<View> viewList = (List) args[1];
                        adViewListenerProvider.onLoadedView(new AdRequestNativeWrapper(adRequestNative, classLoader), viewList);
                    } else if ("onError".equals(methodName)) {
                        Object adRequestNative = args[0];
                        int errorCode = (int) args[1];
                        String errorContent = (String) args[2];
                        adViewListenerProvider.onError(new AdRequestNativeWrapper(adRequestNative, classLoader), errorCode, errorContent);
                    }
                    return null;
                }
            }) : null;

            // Returns null when adStateListenerProvider is null, so the plugin receives null for
            // that listener.
            Object adStateListener = ListenerProxyFactory.createAdStateProxy(classLoader, adStateListenerClass, adStateListenerProvider);

            loadViewAdMethod.invoke(pluginInstance, context, config.getPluginAdSourceConfigBase(), adViewListener, adStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadSplashAd(Context context, AdSourceConfigBase config, ViewGroup group, ISplashAdStateListener adStateListenerProvider) {
        try {
            if (config.getPluginAdSourceConfigBase() == null) {
                throw new RuntimeException("loadSplashAd config.getPluginAdSourceConfigBase()==null!");
            }
            if (splashListenerClass == null) {
                splashListenerClass = classLoader.loadClass(ISplashAdStateListener.class.getName());
            }
            if (loadSplashAdMethod == null) {
                loadSplashAdMethod = implementClass.getDeclaredMethod("loadSplashAd", Context.class, sourceConfigClass, ViewGroup.class, splashListenerClass);
                loadSplashAdMethod.setAccessible(true);
            }
            // Maps seven splash callbacks by name. Only the request argument is wrapped; views,
            // error values and the onAdLoad payload pass through as they are.
            Object splashAdStateListener = adStateListenerProvider != null ? Proxy.newProxyInstance(classLoader, new Class[]{splashListenerClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return ListenerProxyFactory.invokeObjectMethod(proxy, method, args);
                    }
                    String methodName = method.getName();
                    if ("onAdShow".equals(methodName)) {
                        Object adRequestNative = args[0];
                        View view = (View) args[1];
                        adStateListenerProvider.onAdShow(new AdRequestNativeWrapper(adRequestNative, classLoader), view);
                    } else if ("onADClicked".equals(methodName)) {
                        Object adRequestNative = args[0];
                        adStateListenerProvider.onADClicked(new AdRequestNativeWrapper(adRequestNative, classLoader));
                    } else if ("onADDismissed".equals(methodName)) {
                        Object adRequestNative = args[0];
                        adStateListenerProvider.onADDismissed(new AdRequestNativeWrapper(adRequestNative, classLoader));
                    } else if ("onAdLoad".equals(methodName)) {
                        Object adRequestNative = args[0];
                        // The second onAdLoad argument is forwarded as the raw plugin object,
                        // without a host wrapper.
                        adStateListenerProvider.onAdLoad(new AdRequestNativeWrapper(adRequestNative, classLoader), args[1]);
                    } else if ("onAdSkip".equals(methodName)) {
                        Object adRequestNative = args[0];
                        adStateListenerProvider.onAdSkip(new AdRequestNativeWrapper(adRequestNative, classLoader));
                    } else if ("onAdTimeOver".equals(methodName)) {
                        Object adRequestNative = args[0];
                        adStateListenerProvider.onAdTimeOver(new AdRequestNativeWrapper(adRequestNative, classLoader));
                    } else if ("onError".equals(methodName)) {
                        Object adRequestNative = args[0];
                        int errorCode = (int) args[1];
                        String errorContent = (String) args[2];
                        adStateListenerProvider.onError(new AdRequestNativeWrapper(adRequestNative, classLoader), errorCode, errorContent);
                    }
                    return null;
                }
            }) : null;

            loadSplashAdMethod.invoke(pluginInstance, context, config.getPluginAdSourceConfigBase(), group, splashAdStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadJumpAd(Context context, AdSourceConfigBase config, IJumpAdDataListener jumpAdDataListenerProvider) {
        try {
            if (config.getPluginAdSourceConfigBase() == null) {
                throw new RuntimeException("loadRewardVideoAd config.getPluginAdSourceConfigBase()==null!");
            }

            if (jumpAdListenerClass == null) {
                jumpAdListenerClass = classLoader.loadClass(IJumpAdDataListener.class.getName());
            }
            if (loadJumpAdMethod == null) {
                loadJumpAdMethod = implementClass.getDeclaredMethod("loadJumpAd", Context.class, sourceConfigClass, jumpAdListenerClass);
                loadJumpAdMethod.setAccessible(true);
            }
            // Only onAdLoadCached and onError are forwarded; other callbacks from the plugin are
            // dropped.
            Object jumpAdListener = jumpAdDataListenerProvider != null ? Proxy.newProxyInstance(classLoader, new Class[]{jumpAdListenerClass}, new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return ListenerProxyFactory.invokeObjectMethod(proxy, method, args);
                    }
                    String methodName = method.getName();
                    if ("onAdLoadCached".equals(methodName)) {
                        Object adRequestNative = args[0];
                        Object adRewardVideoNative = args[1];
                        // Both the request and the cached ad object are wrapped, so the host sees
                        // only host-side types.
                        jumpAdDataListenerProvider.onAdLoadCached(new AdRequestNativeWrapper(adRequestNative, classLoader), new AdRewardVideoNativeWrapper(adRewardVideoNative, classLoader));
                    } else if ("onError".equals(methodName)) {
                        Object adRequestNative = args[0];
                        int errorCode = (int) args[1];
                        String errorContent = (String) args[2];
                        jumpAdDataListenerProvider.onError(new AdRequestNativeWrapper(adRequestNative, classLoader), errorCode, errorContent);
                    }
                    return null;
                }
            }) : null;
            loadJumpAdMethod.invoke(pluginInstance, context, config.getPluginAdSourceConfigBase(), jumpAdListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestInterstitialAd(Context context, AdSourceConfigBase config, IInterstitialAdDataInnerListener adDataListenerProvider, IAdStateListener adStateListenerProvider) {
        try {
            if (config.getPluginAdSourceConfigBase() == null) {
                throw new RuntimeException("loadRewardVideoAd config.getPluginAdSourceConfigBase()==null!");
            }

            if (interstitialListenerClass == null) {
                interstitialListenerClass = classLoader.loadClass(IInterstitialAdDataInnerListener.class.getName());
            }
            if (adStateListenerClass == null) {
                adStateListenerClass = classLoader.loadClass(IAdStateListener.class.getName());
            }
            if (requestInterstitialAdMethod == null) {
                requestInterstitialAdMethod = implementClass.getDeclaredMethod("requestInterstitialAd", Context.class, sourceConfigClass, interstitialListenerClass, adStateListenerClass);
                requestInterstitialAdMethod.setAccessible(true);
            }
            // This proxy routes two success paths: a whole interstitial object through onAdLoaded,
            // or a list of native data through onNativeRenderDataLoaded.
            Object interstitialDataListener = adDataListenerProvider != null ? Proxy.newProxyInstance(classLoader, new Class[]{interstitialListenerClass}, new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return ListenerProxyFactory.invokeObjectMethod(proxy, method, args);
                    }
                    String methodName = method.getName();
                    if ("onAdLoaded".equals(methodName)) {
                        Object adRequestNative = args[0];
                        Object interstitialAd = args[1];
                        adDataListenerProvider.onAdLoaded(new AdRequestNativeWrapper(adRequestNative, classLoader), new AdInterstitialNativeWrapper(interstitialAd, classLoader));
                    } else if ("onNativeRenderDataLoaded".equals(methodName)) {
                        Object adRequestNative = args[0];
                        List adDatas = (List) args[1];
                        // The list is converted the same way as in the data loadAd: one
                        // AdDataBinderWrapper per plugin item, in order.
                        List<IAdDataBinder> dataList = new ArrayList<>(adDatas.size());
                        for (Object adData : adDatas) {
                            AdDataBinderWrapper nativeAdDataWrapper = new AdDataBinderWrapper(adData, classLoader);
                            dataList.add(nativeAdDataWrapper);
                        }
                        adDataListenerProvider.onNativeRenderDataLoaded(new AdRequestNativeWrapper(adRequestNative, classLoader), dataList);
                    } else if ("onError".equals(methodName)) {
                        Object adRequestNative = args[0];
                        int errorCode = (int) args[1];
                        String errorContent = (String) args[2];
                        adDataListenerProvider.onError(new AdRequestNativeWrapper(adRequestNative, classLoader), errorCode, errorContent);
                    }
                    return null;
                }
            }) : null;
            Object adStateListener = ListenerProxyFactory.createAdStateProxy(classLoader, adStateListenerClass, adStateListenerProvider);
            requestInterstitialAdMethod.invoke(pluginInstance, context, config.getPluginAdSourceConfigBase(), interstitialDataListener, adStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAdRenderType(AdSourceConfigBase config) {
        try {
            if (getAdRenderTypeMethod == null) {
                getAdRenderTypeMethod = implementClass.getDeclaredMethod("getAdRenderType", sourceConfigClass);
                getAdRenderTypeMethod.setAccessible(true);
            }
            // Casting to int unboxes the plugin's boxed result. A null config or a failed lookup
            // throws into the catch block instead.
            return (int) getAdRenderTypeMethod.invoke(pluginInstance, config.getPluginAdSourceConfigBase());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result whenever the plugin call fails for any reason, so the caller cannot tell this
        // default from a real answer of 1.
        return 1;
    }


    @Override
    public void destroy() {
        try {
            // Looked up on every call, and without setAccessible.
            Method destroyMethod = implementClass.getDeclaredMethod("destroy");
            destroyMethod.invoke(pluginInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Delegates to the plugin instance's own toString, which lets log lines tell wrappers
        // apart.
        return "AdSdkImplementWrapper#" + pluginInstance;
    }
}
