/*
 * Gson model for the upgrade reply; data is a plain Object, so Gson fills it with generic maps,
 * lists or primitives.
 */
package fenvinix;

import com.google.gson.annotations.SerializedName;

public class UpgradeResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public Object data;
}
