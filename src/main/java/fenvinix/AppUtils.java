package fenvinix;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.utils.ContextHolder;

/**
 * 已安装应用查询
 */
public final class AppUtils {

    public static boolean isAppInstalled(String packageName) {
        // Null or empty returns false without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags are 0. A missing package throws NameNotFoundException, which maps to false.
            ContextHolder.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
