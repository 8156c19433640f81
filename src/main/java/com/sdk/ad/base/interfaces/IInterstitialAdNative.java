package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * 已加载的插屏广告
 */
public interface IInterstitialAdNative {
    void show(Activity activity, Bundle bundle);

    void destroy();
}
