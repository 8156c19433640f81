/*
 * Interstitial template chosen for position type 101 with card type 0: it shows the ad's first
 * image without padding and reports the ad as closed when the view leaves its window.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 插屏广告渲染模版1
 */
public class AdInterstitialRenderTemplate1 extends BaseTemplate {

    private ImageView image;
    private View closeButton;

    public AdInterstitialRenderTemplate1(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_layout_interstitial_render;
    }

    @Override
    protected int getMainImageId() {
        return R.id.ad_image;
    }

    @Override
    protected boolean shouldApplyPadding() {
        return false;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        image = findViewById(R.id.ad_image);
        closeButton = findViewById(R.id.btn_close);
    }

    @Override
    protected void bindData() {
        super.bindData();
        String imageUrl = binder.getNativeAd().getImageList().get(0);
        // Uses the loader's simple URL method, which, unlike the other templates, takes no
        // resource context.
        AdSdk.getImageLoader().loadImageByUrlSimple(image, imageUrl);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Every detach counts as a close, whatever caused it; the listener receives the binder's
        // request and this view.
        super.onDetachedFromWindow();
        //关闭
        if (listener != null) {
            //触发关闭事件
            listener.onAdClosed(binder.getAdRequestNative(), this);
        }
    }
}
