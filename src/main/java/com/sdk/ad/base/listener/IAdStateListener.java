package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * 广告展示、点击、关闭等状态变更
 */
public interface IAdStateListener {
    void onAdShow(IAdRequestNative request, View view);

    void onADClicked(IAdRequestNative request, View view);

    void onAdCreativeClick(IAdRequestNative request, View view);

    void onAdClosed(IAdRequestNative request, View view);

    void onDetailShow(IAdRequestNative request, View view);

    void onDetailClick(IAdRequestNative request, View view);

    void onIconClick(IAdRequestNative request, View view);

    void onDislikeItemSelected(IAdRequestNative request, int position, String value);

    void onError(IAdRequestNative request, int code, String msg);
}
