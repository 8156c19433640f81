/*
 * Adds the token string that Gson reads from JSON to the shared user-info base.
 */
package fenvinix;

import com.google.gson.annotations.SerializedName;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

public class UserInfo extends IUserInfoManager.UserInfo {
    @SerializedName("token")
    public String token;
}
