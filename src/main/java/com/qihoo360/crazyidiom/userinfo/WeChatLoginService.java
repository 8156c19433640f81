package com.qihoo360.crazyidiom.userinfo;

import android.content.Context;

import fenvinix.AppHelper;
import fenvinix.WxApiHolder;

import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.WeChatLoginCallback;
import com.qihoo360.crazyidiom.common.interfaces.WeChatLoginListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录，路由 /we_chat_login/WeChatLoginService：向微信发授权请求，微信把结果交给
 * WXEntryBusActivity，它向服务端登录后通过 getLoginListener() 告诉发起登录的一方。
 */
public class WeChatLoginService implements IWeChatLoginService {
    private WeChatLoginListener loginListener;

    @Override
    public void init(Context context) {
        WxApiHolder.getApi().registerApp(AppHelper.getWxAppId());
    }

    @Override
    public boolean isWeChatInstalled() {
        return WxApiHolder.getApi().isWXAppInstalled();
    }

    @Override
    public void login(WeChatLoginCallback callback) {
        // 每次登录只等一个结果，新的登录取代还在等的旧登录
        loginListener = new WeChatLoginListener() {
            @Override
            public void onLoginSuccess() {
                // Cleared before calling back, so a later result for the same login finds no
                // listener through getLoginListener.
                loginListener = null;
                callback.onSuccess();
            }

            @Override
            public void onLoginFailed() {
                loginListener = null;
                callback.onFailure();
            }
        };
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "crazy_idiom_login";
        // If the request cannot be handed to WeChat, the login fails at once so the caller is not
        // left waiting.
        if (!WxApiHolder.getApi().sendReq(req)) {
            loginListener.onLoginFailed();
        }
    }

    @Override
    public WeChatLoginListener getLoginListener() {
        return loginListener;
    }
}
