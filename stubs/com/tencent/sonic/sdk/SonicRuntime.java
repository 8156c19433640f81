package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * Stand-in for VasSonic's SonicRuntime (com.tencent.sonic:sdk, not served by any registry here), with only the
 * members the app uses: the host's hooks for logging, responses, errors and threads. Nothing is cached.
 */
public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public abstract void log(String tag, int level, String message);

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers);

    public abstract void notifyError(SonicSessionClient client, String url, int errorCode);

    public abstract void postTaskToThread(Runnable task, long delayMillis);

    /** Where the SDK would keep its page cache; the stand-in never writes there. */
    public File getSonicCacheDir() {
        return new File(context.getCacheDir(), "sonic");
    }
}
