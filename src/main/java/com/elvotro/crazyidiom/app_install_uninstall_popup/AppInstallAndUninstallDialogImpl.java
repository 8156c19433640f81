package com.elvotro.crazyidiom.app_install_uninstall_popup;

import android.content.Context;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.IAppInstallAndUninstallDialogService;

/**
 * 安装卸载弹窗：云控开关（"1" 开）存在 APP_INSTALL_UNINSTALL_POPUP_SWITCH。
 */
public class AppInstallAndUninstallDialogImpl implements IAppInstallAndUninstallDialogService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void setSwitch(String value) {
        PreferenceUtils.put("APP_INSTALL_UNINSTALL_POPUP_SWITCH", value);
    }
}
