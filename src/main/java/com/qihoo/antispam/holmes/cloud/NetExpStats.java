package com.qihoo.antispam.holmes.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 两次成功上报之间的网络失败次数（云配置 GET、上报 POST），随下一次上报发出，成功后清零。
 */
public class NetExpStats {
    private static int getFails;
    private static int postFails;
    private static int lastPostCode;

    public static synchronized void recordGet(int code) {
        getFails++;
    }

    public static synchronized void recordPost(int code) {
        postFails++;
        lastPostCode = code;
    }

    public static synchronized void resetGet() {
        getFails = 0;
    }

    public static synchronized void resetPost() {
        postFails = 0;
        lastPostCode = 0;
    }

    public static synchronized JSONObject toJson() throws JSONException {
        return new JSONObject().put("get", getFails).put("post", postFails).put("post_code", lastPostCode);
    }
}
