package com.qihoo360.crazyidiom.base.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * 返回目标Fragment的ChildFragmentManager的FragmentActivity。
 * 资源、主题、启动Activity等调用转给Application，窗口、Intent等调用转给源Activity。
 */
public class FragmentActivityEx extends BaseActivity {
    /**
     * Supplies the child fragment manager returned by getSupportFragmentManager; release sets it
     * to null, and that method then has no fragment to use.
     */
    public Fragment mTargetFrag;

    public static FragmentActivityEx buildActivityEx(Activity srcAct, Fragment targetFrag) {
        FragmentActivityEx activityEx = new FragmentActivityEx();
        activityEx.mTargetFrag = targetFrag;
        //ContextWrapper
        try {
            // The wrapper is never attached by the system, so its base context is written
            // directly. The first three reflective steps swallow any exception, leaving that field
            // unset.
            Field field = Class.forName("android.content.ContextWrapper").getDeclaredField("mBase");
            field.setAccessible(true);
            field.set(activityEx, srcAct);
        } catch (Exception e) {}
        //ContextThemeWrapper
        try {
            // Tries a field of the same name declared on ContextThemeWrapper; any failure is
            // ignored.
            Field field = Class.forName("android.view.ContextThemeWrapper").getDeclaredField("mBase");
            field.setAccessible(true);
            field.set(activityEx, srcAct);
        } catch (Exception e) {}

        try {
            // Sets mApplication so getApplication on the wrapper returns the app context.
            Field field = Class.forName("android.app.Activity").getDeclaredField("mApplication");
            field.setAccessible(true);
            field.set(activityEx, ContextHolder.getAppContext());
        } catch (Exception e) {}

        //FragmentActivity host
        try {
            // Takes the host object from the wrapper's own fragment controller and stores it as
            // the target fragment's mHost. The fragment then resolves its host through this
            // wrapper.
            Field fieldFragments = Class.forName("android.support.v4.app.FragmentActivity").getDeclaredField("mFragments");
            fieldFragments.setAccessible(true);
            Object fragmentController = fieldFragments.get(activityEx);
            Field fieldHost = Class.forName("android.support.v4.app.FragmentController").getDeclaredField("mHost");
            fieldHost.setAccessible(true);
            Object loaderManager = fieldHost.get(fragmentController);
            Field loaderManagerOwner = Class.forName("android.support.v4.app.Fragment").getDeclaredField("mHost");
            loaderManagerOwner.setAccessible(true);
            loaderManagerOwner.set(targetFrag, loaderManager);

            //Lifecycle
            Field fmLifecycleRegistry = Class.forName("android.support.v4.app.SupportActivity").getDeclaredField("mLifecycleRegistry");
            fmLifecycleRegistry.setAccessible(true);
            // The wrapper's lifecycle becomes the fragment's, so lifecycle observers registered on
            // the wrapper follow the fragment's state.
            fmLifecycleRegistry.set(activityEx, targetFrag.getLifecycle());
        } catch (Exception e) {

            // Only this block rethrows, and only in debug builds; otherwise the wrapper is
            // returned with the host or registry steps left undone.
            if(LogUtils.isDebug()) throw new RuntimeException(e);
        }
        return activityEx;
    }


    /**
     * Looks through at most one ContextWrapper layer for an Activity. When it returns null, each
     * override below falls back to the superclass.
     */
    private Activity getSrcActivity() {
        if (getBaseContext() instanceof Activity) {
            return (Activity) getBaseContext();
        } else if (getBaseContext() instanceof ContextWrapper && ((ContextWrapper) getBaseContext()).getBaseContext() instanceof Activity) {
            return (Activity) ((ContextWrapper) getBaseContext()).getBaseContext();
        }

        return null;
    }


    @Override
    public boolean equals(Object o) {
        // Delegates to the source activity, so comparing the wrapper with that activity yields
        // true.
        if (getSrcActivity() != null) {
            return getSrcActivity().equals(o);
        }
        return super.equals(o);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return mTargetFrag.getChildFragmentManager();
    }

    /**
     * Clears the borrowed lifecycle registry before dropping the fragment; reflection failures are
     * ignored.
     */
    public void release() {
        try {
            Field fmLifecycleRegistry = Class.forName("android.support.v4.app.SupportActivity").getDeclaredField("mLifecycleRegistry");
            fmLifecycleRegistry.setAccessible(true);
            fmLifecycleRegistry.set(this, null);
        } catch (Exception e) {}
        mTargetFrag = null;
    }

    @Override
    public Intent getIntent() {
        if (getSrcActivity() != null) {
            return getSrcActivity().getIntent();
        }
        return super.getIntent();
    }


    @Override
    public void finish() {
        // Finishes the source activity, then marks the wrapper itself finished.
        if (getSrcActivity() != null) {
            getSrcActivity().finish();
        }
        super.finish();
    }

    @Override
    public Window getWindow() {
        if (getSrcActivity() != null) {
            return getSrcActivity().getWindow();
        }
        return super.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        if (getSrcActivity() != null) {
            return getSrcActivity().getWindowManager();
        }
        return super.getWindowManager();
    }


    @Override
    public Context getApplicationContext() {
        return ContextHolder.getAppContext();
    }


    @Override
    public Resources getResources() {
        return ContextHolder.getAppContext().getResources();
    }

    @Override
    public AssetManager getAssets() {
        return ContextHolder.getAppContext().getAssets();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Builds a new inflater from the app context on every call, so inflated views take the
        // app's resources and theme rather than the source activity's.
        return LayoutInflater.from(ContextHolder.getAppContext()).cloneInContext(ContextHolder.getAppContext());
    }

    @Override
    public Object getSystemService(String name) {
        // Answers inflater requests before asking the source activity, so system-service lookups
        // also inflate with the app context.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            return getLayoutInflater();
        }
        if (getSrcActivity() != null) {
            return getSrcActivity().getSystemService(name);
        }

        return super.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        return ContextHolder.getAppContext().getTheme();
    }

    @Override
    public ComponentName getComponentName() {
        if (getSrcActivity() != null) {
            return getSrcActivity().getComponentName();
        }
        return super.getComponentName();
    }

    @Override
    public void startActivity(Intent intent) {
        // The app context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start from
        // it. The flag is added to the caller's own intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextHolder.getAppContext().startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextHolder.getAppContext().startActivity(intent, options);
    }
}
