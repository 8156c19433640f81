/*
 * Reads ad switches from the ad_conf.prop asset, loading it once per process on first use and
 * answering every later lookup from the cached Properties.
 */
package fenvinix;

import android.content.Context;
import android.util.Log;

import com.qihoo.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 广告配置
 */

public final class AdConfig {
    private static volatile Properties properties = null;


    /**
     * Only the exact string 1 enables it; a missing key reads as the empty string and gives false.
     */
    public static boolean isCustomAdConfig(Context context) {
        return "1".equals(getProperty(context, "customAdConfig"));
    }

    /**
     * 广告总开关：只有 adSwitch 为 "0" 时关闭，没有配置文件或键时广告打开
     */
    public static boolean isAdEnabled(Context context) {
        return !"0".equals(getProperty(context, "adSwitch"));
    }

    /**
     * Double-checked locking on the volatile field loads the file at most once, so only the first
     * caller's context is ever used.
     */
    private static String getProperty(Context context, String key) {
        if (properties == null) {
            synchronized (AdConfig.class) {
                if (properties == null) {
                    // A failed load still caches an empty or partial Properties, so the file is
                    // never retried and the missing keys then read as empty.
                    properties = loadProperties(context, "ad_conf.prop");
                }
            }
        }
        return properties.getProperty(key, "");
    }


    /**
     * 获取Assets属性文件的Properties对象
     *
     * @return 对象
     */
    private static Properties loadProperties(final Context context, String assetsFileName) {
        // Catches both Exception and Error and returns whatever p holds, so callers never see a
        // load failure; the stream is closed whenever it was opened.
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(assetsFileName);
            p.load(in);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                Log.e(AdConfig.class.getSimpleName(), "getProperties", e);
            }
        } catch (Error e) {
            if (LogUtils.isDebug()) {
                Log.e(AdConfig.class.getSimpleName(), "getProperties", e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    if (LogUtils.isDebug()) {
                        Log.e(AdConfig.class.getSimpleName(), "getProperties", e);
                    }
                }
            }
        }
        return p;
    }


}
