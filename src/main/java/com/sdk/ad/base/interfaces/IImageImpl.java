package com.sdk.ad.base.interfaces;

import android.content.Context;
import android.widget.ImageView;

/**
 * 宿主提供的图片加载
 */
public interface IImageImpl {
    /**
     * Templates reach it through AdSdk.getImageLoader, so it must be set before they bind data.
     */
    void loadImage(Context context, ImageView imageView, String url);

    void loadImage(Context context, ImageView imageView, String url, int placeholderResId);

    void loadCircleImage(Context context, ImageView imageView, String url);

    void loadImageByUrlSimple(ImageView imageView, String url);
}
