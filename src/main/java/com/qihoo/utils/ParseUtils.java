package com.qihoo.utils;

public class ParseUtils {

    /** 解析失败(含 null)时返回 0. */
    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
