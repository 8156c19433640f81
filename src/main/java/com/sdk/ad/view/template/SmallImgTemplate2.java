package com.sdk.ad.view.template;

import android.content.Context;
import android.widget.ImageView;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 小图广告渲染模版：左图右文
 */
public class SmallImgTemplate2 extends BaseTemplate {
    private ImageView image;

    public SmallImgTemplate2(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_layout_small_image;
    }

    @Override
    protected int getMainImageId() {
        // This is the same view that bindData loads into.
        return R.id.ad_image;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        image = findViewById(R.id.ad_image);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Only the first image is shown, so the image list must have at least one entry.
        AdSdk.getImageLoader().loadImage(getResContent(), image, binder.getNativeAd().getImageList().get(0));
    }
}
