/*
 * Gson model of a login reply: status code, message text and UserInfo payload.
 */
package fenvinix;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public UserInfo data;
}
