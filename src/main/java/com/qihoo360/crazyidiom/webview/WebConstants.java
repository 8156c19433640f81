package com.qihoo360.crazyidiom.webview;

/**
 * 网页常量。
 */
public class WebConstants {
    /** 追加在系统 UA 之后，页面据此识别本应用 */
    public static final String UA_SUFFIX = "CrazyIdiom";
}
