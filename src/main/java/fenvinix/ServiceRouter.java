package fenvinix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按路径找到注册的类：服务只创建一次并调用 init(Context)，Activity 带参数打开，Fragment 带参数创建。
 * 未注册的路径报告 "no route"，返回 null。
 */
public class ServiceRouter {
    private static final String TAG = "ServiceRouter";
    private static final ServiceRouter INSTANCE = new ServiceRouter();
    private static Context appContext;

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    public static ServiceRouter getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        appContext = application;
        INSTANCE.registerRoutes();
    }

    /** 程序内可路由的类 */
    private void registerRoutes() {
    }

    public ResultEvent build(String path) {
        return new ResultEvent(path);
    }

    synchronized Object navigation(Context context, ResultEvent event, ResultListener listener) {
        Class<?> cls = routes.get(event.getPath());
        if (cls == null) {
            LogUtils.warn(TAG, "no route: " + event.getPath());
            if (listener != null) {
                listener.onLost(event);
            }
            return null;
        }
        if (listener != null) {
            listener.onFound(event);
        }
        Context ctx = context != null ? context : appContext;
        try {
            if (Activity.class.isAssignableFrom(cls)) {
                Intent intent = new Intent(ctx, cls).putExtras(event.getExtras());
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
                if (ctx instanceof Activity && event.getEnterAnim() != -1) {
                    ((Activity) ctx).overridePendingTransition(event.getEnterAnim(), event.getExitAnim());
                }
                if (listener != null) {
                    listener.onArrival(event);
                }
                return null;
            }
            if (android.support.v4.app.Fragment.class.isAssignableFrom(cls)) {
                android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) cls.newInstance();
                fragment.setArguments(event.getExtras());
                return fragment;
            }
            Object service = services.get(event.getPath());
            if (service == null) {
                service = cls.newInstance();
                services.put(event.getPath(), service);
                if (service instanceof IProvider) {
                    ((IProvider) service).init(appContext);
                }
            }
            return service;
        } catch (Exception e) {
            LogUtils.error(TAG, "navigation failed: " + event.getPath(), e);
            if (listener != null) {
                listener.onInterrupt(event);
            }
            return null;
        }
    }
}
