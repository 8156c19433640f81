/*
 * On API level 29 only, installs a Handler.Callback on the ActivityThread's mH handler that wraps
 * any callback already there. The previous callback is offered each message first. If it is absent
 * or returns false, the message goes straight to mH's own handleMessage. For five listed what
 * codes, exceptions thrown there are logged rather than propagated. Reflection failures during
 * install are logged and leave mH untouched.
 */
package fenvinix;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;

public class ActivityThreadHandlerHook {
    public static void install() {
        if (Build.VERSION.SDK_INT != 29) {
            Log.d("HookActivityThread_mH", "hook return, not match version");
            return;
        }

        try {
            Class<?> classActivityThread = Class.forName("android.app.ActivityThread");
            Field fieldCurrentActivityThread = classActivityThread.getDeclaredField("sCurrentActivityThread");
            fieldCurrentActivityThread.setAccessible(true);
            final Object currentActivityThread = fieldCurrentActivityThread.get(null);

            Field fieldMH = classActivityThread.getDeclaredField("mH");
            fieldMH.setAccessible(true);
            // mH is read from the instance held in sCurrentActivityThread, so install needs that
            // instance to exist already; a null one makes this read fail into the catch below.
            Handler mHObject = (Handler) fieldMH.get(currentActivityThread);

            final Handler handler = mHObject;
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            final Object originalCallback = mCallbackField.get(mHObject);
            mCallbackField.set(mHObject, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // A true from the original callback means it consumed the message, so nothing
                    // else runs for it.
                    if (originalCallback == null || !((Handler.Callback) originalCallback).handleMessage(msg)) {
                        // 这几类消息的异常被捕获并记录，不再抛出
                        if (msg.what == 114 ||
                                msg.what == 115 ||
                                msg.what == 116 ||
                                msg.what == 121 ||
                                msg.what == 122
                        ) {
                            try {
                                handler.handleMessage(msg);
                            } catch (Exception e) {
                                Log.e("HookActivityThread_mH", "hook mH " + msg + " , Exception: " + e);
                            }

                        } else {
                            // 直接系统处理
                            handler.handleMessage(msg);
                        }
                    }
                    // Returning true stops Handler.dispatchMessage from calling handleMessage a
                    // second time, since this callback has already dispatched the message itself.
                    return true;
                }
            });
            Log.d("HookActivityThread_mH", "hook success");
        } catch (Exception e) {
            Log.d("HookActivityThread_mH", "hook " + e);
        }
    }
}
