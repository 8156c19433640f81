package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 微信授权页（WXEntry）拿到服务端登录结果后通知的监听。
 */
public interface WeChatLoginListener {

    /**
     * Called once the server login result is known.
     */
    void onLoginSuccess();

    void onLoginFailed();
}
