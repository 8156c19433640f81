/*
 * Router-discoverable service contract for the current user's profile: a cached UserInfo, a
 * network refresh reported through ResultCallback, WeChat login, and login-state listeners.
 * UserInfo and WeChatInfo are Gson models whose fields follow the server's JSON keys, so changing
 * a @SerializedName value changes parsing.
 */
package com.qihoo360.crazyidiom.userinfo;

import com.google.gson.annotations.SerializedName;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.LoginStateListener;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

public interface IUserInfoManager extends IProvider {
    UserInfo getUserInfo();

    void setUserInfo(UserInfo userInfo);

    /**
     * In UserInfoManager the callback gets code 0 with the parsed UserInfo on success, and -1 with
     * null data on a failed request or an empty body.
     */
    void refreshUserInfo(ResultCallback<UserInfo> callback);

    void loginWeChat(ResultCallback callback);

    /**
     * UserInfoManager notifies listeners after a successful WeChat login, and UserCenterViewModel
     * reloads the profile when told.
     */
    void addLoginStateListener(LoginStateListener loginStateListener);

    void removeLoginStateListener(LoginStateListener loginStateListener);

    /**
     * 是否已登录
     */
    boolean isLoggedIn();

    /**
     * Profile returned by the user-info endpoint. UserCenterViewModel builds a copy of it whose
     * avatar and nickname come from the nested WeChat info.
     */
    class UserInfo {

        /**
         * 用户的ID
         */
        @SerializedName("id")
        public String userId;

        @SerializedName("uuid")
        public String uuid;

        /**
         * 用户的微信信息
         */
        @SerializedName("wechat_info")
        public WeChatInfo wechatInfo;

        /**
         * 用户的头像
         */
        @SerializedName("avatars")
        public String avatar;

        @SerializedName("nickname")
        public String nickname;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }


        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public WeChatInfo getWechatInfo() {
            return wechatInfo;
        }

        public void setWechatInfo(WeChatInfo wechatInfo) {
            this.wechatInfo = wechatInfo;
        }
    }

    class WeChatInfo {

        /**
         * 用户的openid
         */
        @SerializedName("openid")
        public String openId;

        /**
         * 登录微信的昵称
         */
        @SerializedName("nickname")
        public String nickName;

        /**
         * 用户的微信头像
         */
        @SerializedName("headimgurl")
        public String headImgUrl;
    }
}
