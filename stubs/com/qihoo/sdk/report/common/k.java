package com.qihoo.sdk.report.common;

import org.json.JSONObject;

/** Stand-in for the QDAS SDK's per-app-key header cache (obfuscated name common.k); it keeps nothing. */
public class k {
    public static void a(String appKey, JSONObject header) {
    }
}
