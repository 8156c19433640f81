package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 插拔电弹窗服务，路由 /charge_popup/ChargePopupWindowServiceImpl。
 */
public interface IChargePopupWindowService extends IProvider {

    /** 云控开关值 */
    void setSwitch(String value);
}
