package fenvinix;

import java.util.List;

/**
 * Level picture list response, read by Gson and also cached in preferences.
 */
public class LevelResponse {
    @JsonKey(name = "code")
    public int code;
    @JsonKey(name = "msg")
    public String message;
    @JsonKey(name = "data")
    public List<LevelItem> items;
    @JsonKey(name = "startLevel")
    public int startLevel;

    public static class LevelItem {

        @JsonKey(name = "id")
        public int id;
        @JsonKey(name = "url")
        public String url;
    }
}
