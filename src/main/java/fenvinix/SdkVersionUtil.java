package fenvinix;

import android.os.Build;

import com.qihoo.utils.ContextHolder;

public class SdkVersionUtil {
    /**
     * 版本支持情况
     */
    public static boolean isSdkSupported() {
        // Android Q 及以上，或 Android N 及以上且目标版本不低于 Android N
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && ContextHolder.appContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N;
    }
}
