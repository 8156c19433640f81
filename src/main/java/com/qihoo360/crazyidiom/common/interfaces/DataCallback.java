package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 数据拉取结果回调（如账户信息）。
 */
public interface DataCallback {

    /**
     * Carries no data; callers read the fetched result elsewhere.
     */
    void onSuccess();

    void onFailure();
}
