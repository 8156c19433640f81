package fenvinix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 记录应用是否在前台、当前显示的 Activity（广告统计和后台补缓存用）
 */
public final class ForegroundUtils {
    private static Activity currentActivity;
    private static int startedCount;
    private static boolean registered;

    /**
     * Registers once per process; later calls return at once, whatever context is passed.
     */
    public static synchronized void init(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Count of started activities; any value above zero counts as foreground.
                        startedCount++;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // The last resumed activity. It is not cleared on pause, so it can still
                        // be set while the app is in the background.
                        currentActivity = activity;
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        startedCount--;
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Clears only if the destroyed activity is still the recorded one, since
                        // another may have resumed since then.
                        if (currentActivity == activity) {
                            currentActivity = null;
                        }
                    }
                });
    }

    /**
     * The context argument is not read. Before init the count stays zero, so this returns false.
     */
    public static boolean isForeground(Context context) {
        return startedCount > 0;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
