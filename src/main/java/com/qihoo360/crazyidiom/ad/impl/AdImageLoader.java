/*
 * Implements the SDK's image hook by forwarding each load to the app's ImageLoader; no method here
 * uses the Context argument.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.content.Context;
import android.widget.ImageView;

import com.sdk.ad.base.interfaces.IImageImpl;

public class AdImageLoader implements IImageImpl {
    @Override
    public void loadImage(Context context, ImageView imageView, String url) {
        com.qihoo360.image_loader.ImageLoader.loadImage(imageView, url);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int placeholderImageResourceId) {
        // This uses the sized variant with width and height both 0, because it is the only call
        // here that takes the placeholder id.
        com.qihoo360.image_loader.ImageLoader.loadImageSized(imageView, url, 0, 0, placeholderImageResourceId);
    }

    @Override
    public void loadCircleImage(Context context, ImageView imageView, String url) {
        // It makes the same call as the plain loadImage, so no circular shaping is requested here.
        com.qihoo360.image_loader.ImageLoader.loadImage(imageView, url);
    }

    @Override
    public void loadImageByUrlSimple(ImageView imageView, String url) {
        com.qihoo360.image_loader.ImageLoader.loadImageSimple(imageView, url);
    }
}
