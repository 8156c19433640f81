/*
 * Supplies the Sonic SDK runtime with Android-specific behaviour. It maps SDK log levels onto the
 * Android and app loggers, wraps data in a WebResourceResponse for the WebView, and runs SDK tasks
 * on their own threads. The user agent string is given at construction, and the cache directory
 * comes from the base runtime.
 */
package fenvinix;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.qihoo.utils.LogUtils;
import com.tencent.sonic.sdk.SonicRuntime;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class SonicSessionClient extends SonicRuntime {

    private final String userAgent;
    public SonicSessionClient(Context context, String userAgent) {
        super(context);
        this.userAgent = userAgent;
    }

    @Override
    public void log(String tag, int level, String message) {
        // Info goes to android.util.Log, error goes to LogUtils.e, and every other level,
        // including warnings, goes to LogUtils.d.
        switch (level) {
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.ERROR:
                LogUtils.e(tag, message);
                break;
            default:
                LogUtils.d(tag, message);
                break;
        }
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        // Response headers can only be set from API 21, so older devices get the response without
        // them.
        if (Build.VERSION.SDK_INT >= 21) {
            response.setResponseHeaders(headers);
        }
        return response;
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    @Override
    public void notifyError(com.tencent.sonic.sdk.SonicSessionClient client, String url, int errorCode) {
    }

    @Override
    public void postTaskToThread(Runnable r, long delay) {
        // Each task gets a new thread named SonicThread that starts at once; the delay argument is
        // not applied.
        new Thread(r, "SonicThread").start();
    }

}
