/*
 * Presents a plugin-side native ad object as the host INativeAd interface. The constructor loads
 * the plugin's copy of INativeAd and caches its declared methods by name. Each getter looks up its
 * method in that cache, invokes it on the wrapped object and casts the result. If the method is
 * missing or the call fails, the getter returns a neutral default: null for objects, false for
 * booleans and 0 for ints. App info is the only value converted to a host type; every other value
 * is returned exactly as the plugin produced it.
 */
package com.qihoo.plugin.advertising.host;

import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.INativeAd;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NativeAdWrapper implements INativeAd {

    /**
     * Kept only so getAppInfoData can convert the plugin's app info object.
     */
    private ClassLoader classLoader;
    private Class nativeAdClass;
    private Object nativeAd;
    /**
     * Keyed by method name alone, so there is one entry per name; a later declared method with the
     * same name replaces an earlier one.
     */
    private Map<String, Method> methodCache = new HashMap<>();

    public NativeAdWrapper(ClassLoader classLoader, Object nativeAd) {
        this.nativeAd = nativeAd;
        this.classLoader = classLoader;
        try {
            // If loading fails, the cache stays empty and every getter returns its default.
            nativeAdClass = classLoader.loadClass(INativeAd.class.getName());
            Method[] methods = nativeAdClass.getDeclaredMethods();
            for (Method method : methods) {
                // Made accessible once here, so the getters invoke without any further setup.
                method.setAccessible(true);
                methodCache.put(method.getName(), method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle() {
        try {
            Method getTitleMethod = methodCache.get("getTitle");
            if (getTitleMethod != null) {
                // A null from the plugin and a missing method give the same null result, so
                // callers cannot tell the two apart.
                return (String) getTitleMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getDesc() {
        try {
            Method getDescMethod = methodCache.get("getDesc");
            if (getDescMethod != null) {
                return (String) getDescMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAdSource() {
        try {
            Method getAdSourceMethod = methodCache.get("getAdSource");
            if (getAdSourceMethod != null) {
                return (String) getAdSourceMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        try {
            Method getIconUrlMethod = methodCache.get("getIconUrl");
            if (getIconUrlMethod != null) {
                return (String) getIconUrlMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<String> getImageList() {
        try {
            Method getImageListMethod = methodCache.get("getImageList");
            if (getImageListMethod != null) {
                return (List<String>) getImageListMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getCreativeText() {
        try {
            Method getCreativeTextMethod = methodCache.get("getCreativeText");
            if (getCreativeTextMethod != null) {
                return (String) getCreativeTextMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isAppAd() {
        try {
            Method isAppAdMethod = methodCache.get("isAppAd");
            if (isAppAdMethod != null) {
                // Unboxes the plugin's Boolean. A null return throws here and is caught, so the
                // getter falls through to false.
                return (boolean) isAppAdMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getAdStyle() {
        try {
            Method getAdStyleMethod = methodCache.get("getAdStyle");
            if (getAdStyleMethod != null) {
                return (String) getAdStyleMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getImageWidth() {
        try {
            Method getImageWidthMethod = methodCache.get("getImageWidth");
            if (getImageWidthMethod != null) {
                // A failed or missing call reports 0, the same as a real zero width.
                return (int) getImageWidthMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getImageHeight() {
        try {
            Method getImageHeightMethod = methodCache.get("getImageHeight");
            if (getImageHeightMethod != null) {
                return (int) getImageHeightMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public AppInfoData getAppInfoData() {
        try {
            Method getAppInfoDataMethod = methodCache.get("getAppInfoData");
            if (getAppInfoDataMethod != null) {
                Object appInfoDataObj = getAppInfoDataMethod.invoke(nativeAd);
                // The converter turns the plugin's app info object into the host AppInfoData type,
                // using the plugin class loader.
                return AppInfoDataConverter.convert(classLoader, appInfoDataObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAdLogoResName() {
        try {
            Method getAdLogoResNameMethod = methodCache.get("getAdLogoResName");
            if (getAdLogoResNameMethod != null) {
                return (String) getAdLogoResNameMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int[] getAdLogoSize() {
        try {
            Method getAdLogoSizeMethod = methodCache.get("getAdLogoSize");
            if (getAdLogoSizeMethod != null) {
                // The array is returned as the plugin produced it, without copying.
                return (int[]) getAdLogoSizeMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAppName() {
        try {
            Method getAppNameMethod = methodCache.get("getAppName");
            if (getAppNameMethod != null) {
                return (String) getAppNameMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPkgName() {
        try {
            Method getPkgNameMethod = methodCache.get("getPkgName");
            if (getPkgNameMethod != null) {
                return (String) getPkgNameMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getWebViewUrl() {
        try {
            Method getWebViewUrlMethod = methodCache.get("getWebViewUrl");
            if (getWebViewUrlMethod != null) {
                return (String) getWebViewUrlMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isAppLandingPage() {
        try {
            Method isAppLandingPageMethod = methodCache.get("isAppLandingPage");
            if (isAppLandingPageMethod != null) {
                return (boolean) isAppLandingPageMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getVideoCoverImage() {
        try {
            Method getVideoCoverImageMethod = methodCache.get("getVideoCoverImage");
            if (getVideoCoverImageMethod != null) {
                return (String) getVideoCoverImageMethod.invoke(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
