/*
 * Exposes a plugin's native-ad request object as the host IAdRequestNative by invoking methods
 * looked up by name on the plugin's copy of that interface. String getters return null, and the
 * numeric and boolean getters return 0 or false, when the method is missing, fails, or yields an
 * unusable value. A returned native ad is wrapped in NativeAdWrapper with the same loader.
 */
package com.qihoo.plugin.advertising.host;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AdRequestNativeWrapper implements IAdRequestNative {

    private Object mProxy;
    private ClassLoader pluginClassLoader;
    private Class adRequestNativeClass;
    private Map<String, Method> mMap = new HashMap<String, Method>();

    public AdRequestNativeWrapper(Object object, ClassLoader pCL) {
        mProxy = object;
        pluginClassLoader = pCL;
        try {
            // A load failure leaves mMap empty, so every getter below returns its default.
            adRequestNativeClass = pluginClassLoader.loadClass(IAdRequestNative.class.getName());
            Method[] methods = adRequestNativeClass.getDeclaredMethods();
            for (Method method : methods) {
                method.setAccessible(true);
                mMap.put(method.getName(), method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is cast to String, so a non-String value throws ClassCastException, which is
     * caught and gives null; getCodeId and getSceneId behave the same way.
     */
    @Override
    public String getAdProvider() {

        try {
            Method method = mMap.get("getAdProvider");
            if (method != null) {
                Object object = method.invoke(mProxy);
                return (String) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getCodeId() {

        try {
            Method method = mMap.get("getCodeId");
            if (method != null) {
                Object object = method.invoke(mProxy);
                return (String) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSceneId() {
        try {
            Method method = mMap.get("getSceneId");
            if (method != null) {
                Object object = method.invoke(mProxy);
                return (String) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null plugin ad yields null instead of a wrapper around null.
     */
    @Override
    public INativeAd getNativeAd() {

        try {
            Method method = mMap.get("getNativeAd");
            if (method != null) {
                Object object = method.invoke(mProxy);
                if (object != null) {
                    return new NativeAdWrapper(pluginClassLoader, object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The boxed Float is unboxed on return; a null result throws inside the try and gives 0, as a
     * missing method does.
     */
    @Override
    public float getECpm() {
        try {
            Method method = mMap.get("getECpm");
            if (method != null) {
                return (Float) method.invoke(mProxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Casting an Object to boolean checks for Boolean and unboxes, so a null or non-Boolean result
     * is caught and reported as false.
     */
    @Override
    public boolean isBidding() {
        try{
            Method method = mMap.get("isBidding");
            if(method != null){
                Object object = method.invoke(mProxy);
                return (boolean)object;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
