/*
 * Card type 5 variant of the type 3 card: same binding, but a layout whose image view is R.id.img,
 * the GDT logo turned on, and the first image also shown cropped to a circle in the icon view.
 */
package com.sdk.ad.view.template;

import android.content.Context;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

/**
 * 大图广告渲染模版(卡片类型5)
 */
public class AdBigImageTemplate5 extends AdBigImageTemplate3 {

    public AdBigImageTemplate5(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);

    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Replaces the lookup made by super.bindViews, so the image loaded in the parent's
        // bindData lands in R.id.img.
        image = findViewById(R.id.img);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card5_big_img_layout;
    }

    @Override
    protected boolean shouldShowGdtLogo() {
        return true;
    }

    @Override
    protected int getMainImageId() {
        return R.id.img;
    }

    @Override
    protected void bindData() {
        super.bindData();

        //图标
        String iconUrl = binder.getNativeAd().getImageList().get(0);
        AdSdk.getImageLoader().loadCircleImage(getResContent(), iconView, iconUrl);
    }
}
