package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.List;

/**
 * 插屏加载结果（SDK 内部）：自渲染的插屏先交回数据，由模板渲染后再包装成插屏
 */
public interface IInterstitialAdDataInnerListener extends IInterstitialAdDataListener {
    void onNativeRenderDataLoaded(IAdRequestNative request, List<IAdDataBinder> list);
}
