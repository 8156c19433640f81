package fenvinix;

import android.content.Context;

import com.qihoo.utils.LogUtils;

/**
 * 答题形态的插件宿主入口。插件框架由外部宿主程序提供；本构建里广告插件的代码直接编进应用，
 * 没有要另外加载的插件，所以这里只记录一次初始化。
 */
public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs the package name; it loads and registers nothing.
     */
    public void init(Context context) {
        LogUtils.d("PluginManager", "init: " + context.getPackageName());
    }
}
