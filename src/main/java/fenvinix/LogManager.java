package fenvinix;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Map;

/**
 * 按编号向服务端上报行为日志（首次启动、关键行为、提现、微信登录结果等），只发不收
 */
public class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void report(int code) {
        report(code, (String) null);
    }

    public void report(int code, Map<String, String> extra) {
        // A map is sent as a JSON object string in ext, for example {"k":"v"}.
        report(code, extra == null ? null : new JSONObject(extra).toString());
    }

    public void report(int code, String extra) {
        // The Uri builder percent-encodes the code and ext values.
        Uri.Builder builder = Uri.parse(ApiUrls.getBaseUrl() + "/log/report").buildUpon()
                .appendQueryParameter("code", String.valueOf(code));
        if (extra != null) {
            builder.appendQueryParameter("ext", extra);
        }
        // Fire and forget: with a null callback, the result and any failure are dropped.
        HttpClient.getInstance().get(builder.build().toString(), null);
    }
}
