/*
 * Big-image card for card type 3 built on BaseTemplate3; it loads the ad's first image into the
 * single-image view of its layout. The image field is protected so subclasses can point it at
 * another view.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.widget.ImageView;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate3;

/**
 * 大图广告渲染模版(卡片类型3)
 */
public class AdBigImageTemplate3 extends BaseTemplate3 {
    protected ImageView image;

    public AdBigImageTemplate3(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card3_big_img_layout;
    }

    @Override
    protected int getMainImageId() {
        return R.id.gdt_item_ad_single_image;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Subclasses with other layouts reassign this field after calling super.
        image = findViewById(R.id.gdt_item_ad_single_image);
    }

    @Override
    protected void bindData() {
        super.bindData();
        //图片
        String imageUrl = binder.getNativeAd().getImageList().get(0);
        AdSdk.getImageLoader().loadImage(getResContent(), image, imageUrl);
    }
}
