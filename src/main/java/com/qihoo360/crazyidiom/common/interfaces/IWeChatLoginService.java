package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 微信登录服务，路由 /we_chat_login/WeChatLoginService。
 */
public interface IWeChatLoginService extends IProvider {

    boolean isWeChatInstalled();

    /**
     * The callback gets the outcome of this login attempt.
     */
    void login(WeChatLoginCallback callback);

    /** 当前等待结果的登录监听，可能为 null */
    WeChatLoginListener getLoginListener();
}
