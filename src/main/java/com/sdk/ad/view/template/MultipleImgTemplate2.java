package com.sdk.ad.view.template;

import android.content.Context;
import android.widget.ImageView;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

import java.util.List;

/**
 * 三图广告渲染模版：标题下一排三张图，图不足三张时空着
 */
public class MultipleImgTemplate2 extends BaseTemplate {
    private ImageView[] images;

    public MultipleImgTemplate2(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_layout_multi_image;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The views are looked up here because bindData reads images.
        images = new ImageView[]{findViewById(R.id.img_1), findViewById(R.id.img_2), findViewById(R.id.img_3)};
    }

    @Override
    protected void bindData() {
        super.bindData();
        List<String> urls = binder.getNativeAd().getImageList();
        // The loop is bounded by both sizes: URLs beyond three are ignored, and missing ones leave
        // their views unloaded. The list must not be null.
        for (int i = 0; i < images.length && i < urls.size(); i++) {
            AdSdk.getImageLoader().loadImage(getResContent(), images[i], urls.get(i));
        }
    }
}
