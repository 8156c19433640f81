package fenvinix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePlugin;

/**
 * 在插件里打开页面
 */
public final class PluginLauncher {

    public static boolean startPlugin(Context context, String pluginName, Intent intent) {
        // A non-Activity context has no task to join, so NEW_TASK is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return RePlugin.startActivity(context, intent);
    }
}
