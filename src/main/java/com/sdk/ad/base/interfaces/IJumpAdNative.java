package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**
 * 已加载的激励/全屏视频（jump）广告
 */
public interface IJumpAdNative {
    boolean hasShown();

    /**
     * AdSdk.loadJumpAd can hand out a cached instance of this.
     */
    void showVideoAd(Activity activity, Bundle bundle);

    void setAdInteractionListener(IJumpAdStateListener listener);

    boolean supportDownloadListener();

    void setDownloadListener(IAdDownloadListener listener);
}
