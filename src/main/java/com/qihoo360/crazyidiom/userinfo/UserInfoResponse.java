package com.qihoo360.crazyidiom.userinfo;

import fenvinix.JsonKey;

public class UserInfoResponse {
    /**
     * Profile is nested under the "data" key of the response.
     */
    @JsonKey(value = "data")
    public IUserInfoManager.UserInfo userInfo;
}
