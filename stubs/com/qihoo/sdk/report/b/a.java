package com.qihoo.sdk.report.b;

import android.content.Context;
import android.util.Log;

import com.qihoo.sdk.report.QHStatAgent;

import org.json.JSONObject;

/**
 * Stand-in for the data uploader inside 360's QDAS SDK (obfuscated name b.a), which is not served here:
 * it sends nothing and only logs (tag "QDAS") each header or item handed to it.
 */
public class a {

    /** a header from another process */
    public void a(Context context, String appKey, JSONObject header, long type, QHStatAgent.DataUploadLevel level) {
        Log.i("QDAS", "header " + appKey + " type=" + type + " " + level + " " + header);
    }

    /** an item of a session */
    public void a(Context context, String appKey, String type, String sessionId, JSONObject item,
                  QHStatAgent.DataUploadLevel level) {
        Log.i("QDAS", "session " + sessionId + " " + appKey + " type=" + type + " " + level + " " + item);
    }

    /** a plain item */
    public void a(Context context, String appKey, String type, JSONObject item, QHStatAgent.DataUploadLevel level) {
        Log.i("QDAS", "item " + appKey + " type=" + type + " " + level + " " + item);
    }
}
