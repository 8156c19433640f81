package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 红包弹窗结果：关闭、领取成功、领取失败。
 */
public interface RedBagCallback {

    void close();

    void addRedSuccess(int code, boolean flag);

    /**
     * code is the error code and e the cause.
     */
    void addRedFiled(int code, Exception e);
}
