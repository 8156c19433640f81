package com.qihoo.antispam.util;

import com.qihoo.antispam.holmes.net.CloudRequester;

/** 只管发出、不看结果的请求（错误上报用）；任何失败都只记日志。 */
public class HttpClient {
    public static void request(String method, String url, byte[] body) {
        try {
            // The response is dropped. Network failures do not throw here; mainly a bad URL
            // reaches the catch.
            CloudRequester.request(method, url, body);
        } catch (Exception e) {
            Logger.log(e, "request failed: %s", url);
        }
    }
}
