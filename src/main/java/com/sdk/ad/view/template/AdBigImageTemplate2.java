/*
 * Big-image card for card type 2: loads the ad's first image and sizes it to a screen-based width
 * while keeping the image's aspect ratio. Height follows the same rules as the type 12 card: it is
 * scaled from the reported pixel size, capped at 146dp or 170dp when the binder limits height, and
 * replaced by the cap when not positive.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;

import fenvinix.DisplayUtils;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 大图广告渲染模版(卡片类型2)
 */
public class AdBigImageTemplate2 extends BaseTemplate {

    //广告图片
    private ImageView image;

    public AdBigImageTemplate2(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_layout_big_image;
    }

    @Override
    protected int getMainImageId() {
        return R.id.ad_image;
    }

    @Override
    protected int getImageWidth() {
        //横屏时取屏幕高度作为宽度，两边共留30dp
        int screenWidth;
        if (DisplayUtils.orientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses the screen height as the base width, and 30dp in total is subtracted.
            screenWidth = DisplayUtils.screenHeight();
        } else {
            screenWidth = DisplayUtils.screenWidth();
        }
        return (int) (screenWidth - 30.0 * DisplayUtils.density());
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        image = findViewById(R.id.ad_image);
    }

    @Override
    protected void bindData() {
        super.bindData();
        String strImage = binder.getNativeAd().getImageList().get(0);
        // Loading starts before the height is set; the new layout params are applied right after.
        AdSdk.getImageLoader().loadImage(getResContent(), image, strImage);

        //设置宽高
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        int width = getImageWidth();
        int originWidth = binder.getNativeAd().getImageWidth();
        int originHeight = binder.getNativeAd().getImageHeight();
        int height = originHeight;
        if (originWidth > 0) {
            // Integer math, multiplying first: width 990 with a 600x300 image gives 495.
            height = (width * originHeight) / originWidth;
        }

        //是否限制图片高度
        int maxLitmitHeight = DisplayUtils.screenWidth() <= 480 ? DisplayUtils.dpToPx(146f) : DisplayUtils.dpToPx(170f);
        if (binder.isLimitImgHeight() && height > maxLitmitHeight) {
            height = maxLitmitHeight;
        }

        // A zero height from a missing reported size falls back to the cap.
        layoutParams.height = height > 0 ? height : maxLitmitHeight;
        //设置大图大小
        image.setLayoutParams(layoutParams);
    }
}
