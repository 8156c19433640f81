package fenvinix;

import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

/**
 * Adds the session token to the base user fields.
 */
public class UserInfo extends IUserInfoManager.BaseUserInfo {
    @JsonField(name = "token")
    public String token;
}
