package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 发起微信登录时传入的结果回调。
 */
public interface WeChatLoginCallback {

    /**
     * Called when this login attempt succeeds.
     */
    void onSuccess();

    void onFailure();
}
