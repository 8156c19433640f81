package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 闪屏/隐私服务，路由 /splash/SplashServiceImp。
 */
public interface ISplashService extends IProvider {

    /** 未同意隐私时弹窗并返回 true，调用方应拦截本次点击 */
    boolean showPrivacyIfNeeded(Activity activity);
}
