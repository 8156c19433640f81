package com.qihoo360.network.exception;

import java.io.IOException;

/**
 * 服务端应答的 code 不为 0 或应答无法解析时抛出 (见 GsonResponseBodyConverter)。
 */
public class NetApiException extends IOException {

    private final int code;
    private final String msg;
    private Object convertedObj;

    public NetApiException(int code, String msg, String body) {
        // The message carries code, msg and the raw body, so logs show the full reply.
        super("code=" + code + ", msg=" + msg + ", body=" + body);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** 出错时仍能解析出的应答对象。 */
    public void setConvertedObj(Object convertedObj) {
        this.convertedObj = convertedObj;
    }
}
