/*
 * Gson model for the picture URL response; startLevel is also written locally to tag which
 * ten-level block a cached copy covers.
 */
package fenvinix;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LevelResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public List<LevelItem> items;
    @SerializedName("startLevel")
    public int startLevel;

    public static class LevelItem {

        @SerializedName("id")
        public int id;
        @SerializedName("url")
        public String url;
    }
}
