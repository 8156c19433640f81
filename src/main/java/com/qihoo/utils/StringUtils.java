package com.qihoo.utils;

public class StringUtils {

    /** null 或长度为 0. */
    public static boolean isEmpty(String s) {
        // Whitespace is not empty, so " " returns false.
        return s == null || s.length() == 0;
    }
}
