package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 安装卸载弹窗服务，路由 /app_install_uninstall_popup/AppInstallAndUninstallDialogImpl。
 */
public interface IAppInstallAndUninstallDialogService extends IProvider {

    /** 云控开关值 */
    void setSwitch(String value);
}
