package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.List;

/**
 * 自渲染广告数据加载结果
 */
public interface IAdDataListener {
    /**
     * The GDT listener never calls this with an empty list; it reports code -5432 instead.
     */
    void onAdLoad(IAdRequestNative request, List<IAdDataBinder> list);

    void onError(IAdRequestNative request, int code, String msg);
}
