package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * WiFi 弹窗服务，路由 /wifi_popup/WifiPopupWindowServiceImpl。
 */
public interface IWifiPopupWindowService extends IProvider {

    /** 云控开关值 */
    void setSwitch(String value);

    /**
     * Starts the WiFi popup logic.
     */
    void start();
}
