package com.sdk.ad.base.listener;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * 开屏广告请求过程：每个广告源开始请求和单个广告源失败也会通知
 */
public interface ISplashAdStateRequestListener<T> extends ISplashAdStateListener<T> {
    void onStartRequest(AdSourceConfigBase config);

    void onNodeFailed(IAdRequestNative request, int code, String msg);
}
