/*
 * Forwards ad state callbacks to an inner listener, always replacing the view each callback
 * carries with the view fixed at construction. Show, click, close, detail and icon callbacks are
 * forwarded only when the inner listener is non-null. Creative-click, error and dislike-selection
 * callbacks are dropped.
 */
package com.sdk.ad.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.IAdStateListener;

/**
 * @Description: 将状态回调转发给内部监听，回调中的View替换为构造时传入的View
 */
public class AppsRecStatListener implements IAdStateListener {

    private IAdStateListener listener;
    private final View view;

    public AppsRecStatListener(IAdStateListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onAdShow(IAdRequestNative adRequest, View view) {
        if (listener != null) {
            // Passes this.view rather than the parameter, which shadows the field inside this
            // method.
            listener.onAdShow(adRequest, this.view);
        }
    }

    /**
     * The body is empty, so creative clicks never reach the inner listener.
     */
    @Override
    public void onAdCreativeClick(IAdRequestNative adRequest, View view) {

    }

    @Override
    public void onADClicked(IAdRequestNative adRequest, View view) {
        if (listener != null) {
            listener.onADClicked(adRequest, this.view);
        }

    }

    /**
     * Errors stop here and are not forwarded.
     */
    @Override
    public void onError(IAdRequestNative adRequest, int code, String msg) {

    }

    @Override
    public void onAdClosed(IAdRequestNative adRequest, View view) {
        if (listener != null) {
            listener.onAdClosed(adRequest, this.view);
        }
    }

    @Override
    public void onDetailShow(IAdRequestNative adRequest, View view) {
        if (listener != null) {
            listener.onDetailShow(adRequest, this.view);
        }
    }

    @Override
    public void onDetailClick(IAdRequestNative adRequest, View view) {
        if (listener != null) {
            listener.onDetailClick(adRequest, this.view);
        }
    }

    @Override
    public void onIconClick(IAdRequestNative adRequest, View view) {
        if (listener != null) {
            listener.onIconClick(adRequest, this.view);
        }
    }

    @Override
    public void onDislikeItemSelected(IAdRequestNative adRequest, int position, String option) {

    }
}
