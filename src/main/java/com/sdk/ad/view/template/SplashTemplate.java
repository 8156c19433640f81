package com.sdk.ad.view.template;

import android.content.Context;
import android.widget.FrameLayout;

import com.sdk.ad.base.interfaces.ISplashAdDataBinder;
import com.sdk.ad.base.listener.ISplashAdStateListener;

/**
 * 开屏广告模版：把取回的开屏广告放进自己里面展示；展示、点击、关闭由广告源自己报给监听
 */
public class SplashTemplate extends FrameLayout {

    /**
     * The splash source draws its creative straight into this layout, so no child views are
     * inflated here.
     */
    public SplashTemplate(Context context, ISplashAdDataBinder data, ISplashAdStateListener listener) {
        super(context);
        data.showAd(this);
    }
}
