package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 登录状态变化监听。
 */
public interface LoginStateListener {

    /**
     * isLogin is true after login and false after logout.
     */
    void onLoginStateChanged(boolean isLogin);
}
