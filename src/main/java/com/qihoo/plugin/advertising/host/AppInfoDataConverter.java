package com.qihoo.plugin.advertising.host;

import com.sdk.ad.base.bean.AppInfoData;

/**
 * 把插件一侧的 AppInfoData（另一个 ClassLoader 的同名类）转成宿主的 AppInfoData
 */
final class AppInfoDataConverter {

    /**
     * @return 插件没有应用数据时为 null
     */
    static AppInfoData convert(ClassLoader classLoader, Object pluginData) throws Exception {
        if (pluginData == null) {
            return null;
        }
        // Loaded by the host class's name through the plugin loader. This is a different Class
        // than AppInfoData.class, so a direct cast would throw ClassCastException.
        Class<?> type = classLoader.loadClass(AppInfoData.class.getName());
        return new AppInfoData((String) type.getMethod("getPkgName").invoke(pluginData),
                (String) type.getMethod("getAppName").invoke(pluginData),
                (String) type.getMethod("getIconUrl").invoke(pluginData),
                (Integer) type.getMethod("getAppLandingPage").invoke(pluginData));
    }
}
