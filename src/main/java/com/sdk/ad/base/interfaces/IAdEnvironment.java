package com.sdk.ad.base.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 宿主运行环境：上下文、页面跳转和加载前后的钩子
 */
public interface IAdEnvironment {
    /**
     * AdSdk.setHostEnvironment stores the implementation, and only the last one set is used.
     */
    Context getHostContext();

    String getPluginName();

    boolean isUseTestHost();

    void startActivity(Context context, Intent intent);

    Context beforeLoadAd(Context context, String provider);

    Context getResContext(Context context);

    void initSdkExt(String provider, IFileProviderImpl fileProvider);

    void hookRootViewBase(Context context, View view);

    boolean supportAdDislike();

    boolean isPlugin();
}
