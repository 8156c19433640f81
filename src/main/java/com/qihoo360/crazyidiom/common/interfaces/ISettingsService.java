package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 设置服务，路由 /settings/SettingsServiceImpl。
 */
public interface ISettingsService extends IProvider {

    /** 显示并返回对应的弹窗（如 2 为微信绑定） */
    Dialog createDialog(Activity activity, int dialogId);
}
