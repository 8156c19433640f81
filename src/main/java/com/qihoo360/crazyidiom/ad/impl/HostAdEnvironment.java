/*
 * Describes the host environment to the ad SDK. Context, package name and debug mode come from
 * host utilities. Contexts passed to beforeLoadAd and getResContext are returned unchanged, and
 * the SDK-extension and root-view hooks do nothing.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.FeatureSwitch;
import com.sdk.ad.base.interfaces.IAdEnvironment;
import com.sdk.ad.base.interfaces.IFileProviderImpl;

public class HostAdEnvironment implements IAdEnvironment {
    @Override
    public Context getHostContext() {
        return ContextHolder.getHostContext();
    }

    @Override
    public String getPluginName() {
        // Returns the host's own package name, not a separate plugin identifier.
        return ContextHolder.getHostContext().getPackageName();
    }

    @Override
    public boolean isUseTestHost() {
        return FeatureSwitch.isDebugMode();
    }

    @Override
    public void startActivity(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // and throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Context beforeLoadAd(Context context, String s) {
        return context;
    }

    @Override
    public Context getResContext(Context context) {
        return context;
    }

    @Override
    public void initSdkExt(String s, IFileProviderImpl iFileProviderImpl) {

    }

    @Override
    public void hookRootViewBase(Context context, View view) {

    }

    @Override
    public boolean supportAdDislike() {
        return false;
    }

    @Override
    public boolean isPlugin() {
        return false;
    }
}
