/*
 * Forwards page titles to an optional TitleListener, skipping null or empty ones, and supplies a
 * drawable from the SDK's resources as the default video poster. If that decode throws, it falls
 * back to the platform's default poster.
 */
package com.sdk.ad.base.proxy.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import fenvinix.ResourceIds;

import com.sdk.ad.AdSdk;

public class TitleChromeClient extends WebChromeClient {
    private TitleListener titleListener;

    public void setTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if (this.titleListener != null && !TextUtils.isEmpty(title)) {
            this.titleListener.onTitleUpdate(title);
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        try {
            // This uses the SDK's global context rather than the WebView's context, so the
            // drawable id must exist in that context's resources.
            return BitmapFactory.decodeResource(AdSdk.getContext().getResources(), ResourceIds.DrawableIds.ic_play_circle_outline_black_48dp);
        } catch (Exception e) {
            return super.getDefaultVideoPoster();
        }
    }

    public interface TitleListener {

        /**
         * 标题更新
         */
        void onTitleUpdate(String title);
    }
}
