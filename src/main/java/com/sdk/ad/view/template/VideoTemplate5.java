package com.sdk.ad.view.template;

import android.content.Context;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

/**
 * 视频广告渲染模版(卡片类型5)，与默认视频卡片同样式
 */
public class VideoTemplate5 extends VideoTemplate2 {

    /**
     * Card type 5 reuses the default video card layout and binding unchanged.
     */
    public VideoTemplate5(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }
}
