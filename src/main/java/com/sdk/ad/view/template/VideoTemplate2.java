package com.sdk.ad.view.template;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 视频广告渲染模版：大图位置先显示封面，广告源的视频 View 盖在上面播放
 */
public class VideoTemplate2 extends BaseTemplate {
    private ImageView coverView;

    public VideoTemplate2(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_layout_big_image;
    }

    @Override
    protected int getMediaViewIdId() {
        return R.id.media_container;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        coverView = findViewById(R.id.ad_image);
        // The base class's media container is reassigned to this layout's view.
        mediaContainer = findViewById(R.id.media_container);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The cover loads first, so it still shows if no video view comes back.
        AdSdk.getImageLoader().loadImage(getResContent(), coverView, binder.getNativeAd().getVideoCoverImage());
        // Type 1 asks the binder for the video view. A null result leaves only the cover image.
        View mediaView = binder.getAdContainer(getResContent(), 1);
        if (mediaView != null) {
            mediaContainer.addView(mediaView);
            // The video view is bound only after it has been added to the container.
            binder.bindMediaView(mediaView, null);
        }
    }
}
