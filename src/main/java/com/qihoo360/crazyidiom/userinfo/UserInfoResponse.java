/*
 * Gson envelope that maps the response's "data" object to UserInfo.
 */
package com.qihoo360.crazyidiom.userinfo;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponse {
    @SerializedName("data")
    public IUserInfoManager.UserInfo userInfo;
}
