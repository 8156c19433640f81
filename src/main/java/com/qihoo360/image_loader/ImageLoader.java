package com.qihoo360.image_loader;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fenvinix.ResourceModelLoader;

import java.io.InputStream;

/**
 * 图片加载（Glide 3）
 */
public class ImageLoader {

    /** 资源 id 按原始流读取 */
    public static void init(Context context) {
        // Registered once so that loads by Integer resource id go through ResourceModelLoader as
        // streams.
        Glide.get(context).register(Integer.class, InputStream.class, new ResourceModelLoader.ResourceModelLoaderFactory());
    }

    /** 资源图先作为占位图立即显示 */
    public static void load(Fragment fragment, ImageView view, int resId) {
        // The same resId is the placeholder, so the image is visible before the load finishes.
        Glide.with(fragment).load(resId).placeholder(resId).into(view);
    }

    public static void loadImage(Fragment fragment, ImageView view, int resId) {
        load(fragment, view, resId);
    }

    /** 整个窗口的背景 */
    public static void loadBackground(Activity activity, int resId) {
        // Sets the drawable directly. Glide is not involved.
        activity.getWindow().setBackgroundDrawableResource(resId);
    }

    public static void loadActivityBackground(Activity activity, int resId) {
        loadBackground(activity, resId);
    }

    public static void loadImage(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    /** 宽高为 0 时按控件大小 */
    public static void loadImageSized(ImageView view, String url, int width, int height, int placeholder) {
        // Resizes only when both sizes are positive. Otherwise Glide sizes to the view.
        if (width > 0 && height > 0) {
            Glide.with(view.getContext()).load(url).placeholder(placeholder).override(width, height).into(view);
        } else {
            Glide.with(view.getContext()).load(url).placeholder(placeholder).into(view);
        }
    }

    /** 不做渐显动画 */
    public static void loadImageSimple(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).dontAnimate().into(view);
    }
}
