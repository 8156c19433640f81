package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 推广弹窗服务，路由 /promote_popup/PromotePopupWindowServiceImpl。
 */
public interface IPromotePopupWindowService extends IProvider {

    /**
     * Turns the promote popups on or off.
     */
    void switchOnOff(boolean on);
}
