/*
 * Supplies the fixed charset name UTF-8 to callers needing a default encoding.
 */
package com.qihoo.utils;

public class CharsetUtils {

    /**
     * 返回传入参数的默认编码格式(UTF-8).
     * */
    public static String getDefaultCharset() {
        return "UTF-8";
    }

}
