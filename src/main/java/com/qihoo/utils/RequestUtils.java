package com.qihoo.utils;

import java.util.HashMap;
import java.util.Map;

public class RequestUtils {

    /**
     * 提现请求附带的设备标识: imei 和 oaid, the two ids that CommonParamsInterceptor does not
     * already add to every request. Either may be "".
     */
    public static Map<String, String> getParams() {
        // A fresh map on each call. Neither value is null: getImei returns "" on failure, and oaid
        // is never null.
        Map<String, String> params = new HashMap<>();
        params.put("imei", StatusBarUtils.getImei());
        params.put("oaid", IdentifierHelper.getOaid());
        return params;
    }
}
