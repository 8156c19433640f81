package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 通用异步结果回调：code 为 0 表示成功，失败时可带异常。
 */
public interface ResultCallback<T> {

    /**
     * Check code before reading data; on failure e may hold the cause.
     */
    void onResult(int code, Exception e, T data);
}
