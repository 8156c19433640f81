/*
 * Base activity that reports page statistics through StatHelper at create, resume and pause, and
 * offers static permission helpers. It also tracks destruction, so a destroyed activity counts as
 * finishing. The page id is the simple class name unless a subclass overrides getPageId, and
 * getPageRefer supplies the referer that onPause passes along, null here.
 */
package com.qihoo360.crazyidiom.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import fenvinix.StatHelper;

import com.qihoo.utils.LogUtils;

public class BaseActivity extends FragmentActivity {

    private final static String TAG = "a";
    private boolean mDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (LogUtils.isDebug()) {
            LogUtils.d(TAG, "onCreate: ActivityName " + this.getClass().getName());
        }
        super.onCreate(savedInstanceState);
        StatHelper.skip(getPageId());
    }

    /**
     * Returns true at once if every permission is already granted. Otherwise it requests all of
     * them with request code 0 and returns false, and the user's answer arrives later through the
     * activity's permission result callback.
     */
    public static boolean checkPermission(Activity activity, String[] permissions) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, 0);
        return false;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatHelper.endTimer(this.getClass().getCanonicalName());
        StatHelper.startTimer(getPageId());
    }

    protected String getPageId() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.flush();
        StatHelper.startTimerWithParam(getPageId(), getPageRefer());
    }

    protected String getPageRefer() {
        return null;
    }

    /**
     * 恢复时若页面已在结束或已销毁，则直接finish
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Because isFinishing also reports true after onDestroy, a resume that reaches a destroyed
        // instance calls finish again.
        if (isFinishing()) {
            finish();
        }
    }

    /**
     * 已销毁的页面也视为正在结束
     */
    @Override
    public boolean isFinishing() {
        // Makes every caller of isFinishing, including onPostResume, treat a destroyed activity as
        // finishing.
        return super.isFinishing() || isActivityDestroyed();
    }

    /**
     * @return true:当前页面被销毁
     *          false:当前界面未被销毁
     */
    public final boolean isActivityDestroyed() {
        return mDestroyed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set only after super.onDestroy; from then on isActivityDestroyed and isFinishing return
        // true.
        mDestroyed = true;
    }
}
