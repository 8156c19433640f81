package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 签到配置服务，路由 /reward_task/SignInConfigServiceImpl。
 */
public interface ISignInConfigService extends IProvider {

    boolean isSignInEnabled();

    void addConfigChangeListener(ConfigChangeListener listener);

    /**
     * Counterpart of addConfigChangeListener; remove each listener you added so none stays
     * registered.
     */
    void removeConfigChangeListener(ConfigChangeListener listener);

    void refresh(boolean force);
}
