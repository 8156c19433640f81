/*
 * On API levels 26 and 27 only, swaps the IActivityManager cached in ActivityManager's
 * IActivityManagerSingleton for a dynamic proxy that forwards each call to the captured original.
 * For reportSizeConfigurations the proxy logs any failure and returns null instead of throwing;
 * for every other method it unwraps InvocationTargetException so callers see the original
 * exception. Each install call wraps whatever object is stored at that moment, so calling it twice
 * nests one proxy inside another.
 */
package fenvinix;

import android.app.ActivityManager;
import android.os.Build;

import com.qihoo.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityManagerHook {
    public static void install() {
        if (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) {
            LogUtils.info("HookActivityManager", "hook return, not match version");
            return;
        }
        try {
            Field fieldGetActivityManagerSingleton = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
            fieldGetActivityManagerSingleton.setAccessible(true);
            Object objGetActivityManagerSingleton = fieldGetActivityManagerSingleton.get(null);
            // A missing singleton ends the install silently, without either log line below.
            if (objGetActivityManagerSingleton == null)
                return;

            // mInstance is looked up on the superclass of the singleton's runtime class, so the
            // stored object must be a subclass instance that inherits that field.
            Class<?> singletonClass = objGetActivityManagerSingleton.getClass().getSuperclass();
            if (singletonClass == null)
                return;
            Field fieldMInstance = singletonClass.getDeclaredField("mInstance");
            fieldMInstance.setAccessible(true);
            final Object objMInstance = fieldMInstance.get(objGetActivityManagerSingleton);

            Class<?> ActivityManagerNative_clazz = Class.forName("android.app.IActivityManager");
            Object mClazz = Proxy.newProxyInstance(ActivityManagerNative_clazz.getClassLoader(), new Class[]{ActivityManagerNative_clazz},
                    new ActivityManagerProxyHandler(objMInstance));
            // Every later read of mInstance now yields the proxy; a reflection failure before this
            // line leaves the original instance in place.
            fieldMInstance.set(objGetActivityManagerSingleton, mClazz);

            LogUtils.info("HookActivityManager", "hook success!");
        } catch (Exception e) {
            LogUtils.error("HookActivityManager", "hook " + e);
        }
    }

    private static class ActivityManagerProxyHandler implements InvocationHandler {
        private final Object target;

        public ActivityManagerProxyHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if ("reportSizeConfigurations".equals(method.getName())) {
                try {
                    // Catching Exception here also swallows InvocationTargetException, so a
                    // failure inside the real call produces only a log line and a null result.
                    return method.invoke(target, args);
                } catch (Exception e) {
                    LogUtils.error("HookActivityManager", "reportSizeConfigurations exception: " + e.getMessage());
                    return null;
                }
            }
            // Other methods rethrow the underlying exception thrown by the original instance.
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause gives callers the exception the real instance threw rather
                // than a reflective wrapper.
                throw e.getCause();
            }
        }
    }
}
