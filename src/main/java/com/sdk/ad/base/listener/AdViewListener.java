package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.List;

/**
 * 广告View加载结果
 */
public interface AdViewListener {
    void onLoadedView(IAdRequestNative request, List<View> views);

    void onError(IAdRequestNative request, int code, String msg);
}
