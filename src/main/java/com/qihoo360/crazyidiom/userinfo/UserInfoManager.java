/*
 * Holds the current user's profile in memory, refreshes it from the user-info endpoint, and runs
 * WeChat login through the router-provided login service. A successful login notifies the
 * registered listeners, which is how UserCenterViewModel knows to refresh. Login itself stores no
 * profile, so isLoggedIn turns true only after a refresh caches info that carries WeChat data.
 * Listener add and remove are synchronized on this instance.
 */
package com.qihoo360.crazyidiom.userinfo;

import android.content.Context;
import android.text.TextUtils;

import fenvinix.ApiUrls;
import fenvinix.HttpClient;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.LoginStateListener;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.interfaces.WeChatLoginCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 用户信息管理者
 *
 */
public class UserInfoManager implements IUserInfoManager {

    /**
     * Only ever replaced by a non-null value, so once set it is never cleared through setUserInfo.
     */
    private UserInfo userInfo;
    /**
     * addLoginStateListener keeps this free of duplicates, and listeners are notified in
     * registration order.
     */
    private List<LoginStateListener> listeners = new ArrayList<>();

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // A null value, for example from a response whose "data" is missing, keeps the previous
        // cache.
        if (userInfo == null) {
            if (LogUtils.isDebugEnabled()) LogUtils.d("UserInfoManager", "setUserInfo: [info]");
            return;
        }
        this.userInfo = userInfo;
    }

    @Override
    public void refreshUserInfo(ResultCallback<UserInfo> callback) {
        String url = ApiUrls.getUserInfoUrl();
        HttpClient.getInstance().get(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("UserInfoManager", "updateUserInfo" + e.getMessage());
                if (callback != null) {
                    callback.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(Call call, String json) {
                if (!TextUtils.isEmpty(json)) {
                    LogUtils.e("UserInfoManager", "updateUserInfo::onResponse... json = " + json);
                    UserInfoResponse info = null;
                    try {
                        // The body is an envelope whose profile sits under the "data" key; see
                        // UserInfoResponse.
                        info = new Gson().fromJson(json, UserInfoResponse.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils.e("UserInfoManager", "updateUserInfo::onResponse语法解析异常");
                    }
                    if (info != null) {
                        UserInfo userInfo = info.userInfo;
                        // When "data" was absent, userInfo is null: the cache is kept, but the
                        // callback still reports 0 with null data.
                        setUserInfo(userInfo);
                        if (callback != null) {
                            callback.onResult(0, null, userInfo);
                        }
                    }
                } else {
                    LogUtils.e("UserInfoManager", "updateUserInfo::onResponse微信登陆失败...");
                    if (callback != null) {
                        callback.onResult(-1, null, null);
                    }
                }
            }
        });
    }

    @Override
    public void loginWeChat(ResultCallback callback) {
        // The login service is looked up on every call rather than cached.
        IWeChatLoginService weChatLoginService = (IWeChatLoginService) ServiceRouter.getInstance()
                .build("/we_chat_login/WeChatLoginService")
                .navigation();
        weChatLoginService.login(new WeChatLoginCallback() {
            @Override
            public void onSuccess() {
                // Both outcomes are reposted through HandlerUtils, so the listeners, the callback
                // and the stat event run from that handler rather than directly inside the login
                // service's callback.
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners run before the caller's callback, so a refresh started by a
                        // listener begins first.
                        notifyLoginStateChanged(true);
                        if (callback != null) {
                            callback.onResult(0, null, null);
                        }
                        StatHelper.trackWechatLoginPop("return", "login_success");
                    }
                });
            }

            @Override
            public void onFailure() {
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(-1, null, null);
                        }
                        StatHelper.trackWechatLoginPop("return", "login_fail");
                    }
                });

            }
        });
    }

    @Override
    public synchronized void addLoginStateListener(LoginStateListener loginStateListener) {
        // contains uses equals, so registering the same listener twice has no effect.
        if (!listeners.contains(loginStateListener)) {
            listeners.add(loginStateListener);
        }
    }

    @Override
    public synchronized void removeLoginStateListener(LoginStateListener loginStateListener) {
        listeners.remove(loginStateListener);
    }

    @Override
    public boolean isLoggedIn() {
        // A cached profile without WeChat data does not count as logged in.
        return userInfo != null && userInfo.wechatInfo != null;
    }

    private void notifyLoginStateChanged(boolean state) {
        for (LoginStateListener listener : listeners) {
            listener.onLoginStateChanged(state);
        }
    }

    @Override
    public void init(Context context) {
        // no op
    }

}
