package com.sdk.ad.base.interfaces;

import android.view.ViewGroup;

/**
 * 只取回、还没展示的开屏广告，由开屏模板放进容器展示
 */
public interface ISplashAdDataBinder {
    INativeAd getNativeAd();

    void showAd(ViewGroup container);
}
