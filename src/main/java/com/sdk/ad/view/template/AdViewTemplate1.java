package com.sdk.ad.view.template;

import android.content.Context;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

/**
 * 大图广告的默认模版（没有专门模版的卡片类型用它）
 */
public class AdViewTemplate1 extends AdBigImageTemplate2 {

    /**
     * Adds nothing to AdBigImageTemplate2.
     */
    public AdViewTemplate1(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }
}
