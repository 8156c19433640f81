package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Pangle (CSJ) ad SDK, which is not served by any registry here. Rewarded videos and template
 * (express) ads fill; every other kind answers "no ad" (code 20001). Showing a video "plays" it to its end at
 * once (shown, completed, rewarded, closed); a template ad is a plain frame saying "广告" that renders at once,
 * is shown when attached to a window, clicked when tapped, and as an interstitial sits in a dialog whose
 * dismissal closes the ad. Callbacks come on the main thread, as from the SDK.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * slot and timeout are ignored and onTimeout never fires. Every splash load fails with 20001,
     * unlike the SDK, which can fill or time out.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        post(() -> listener.onError(20001, "no ad"));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        RewardVideo ad = new RewardVideo();
        post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        post(() -> listener.onError(20001, "no ad"));
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        post(() -> listener.onError(20001, "no ad"));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(new ExpressAd())));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        post(() -> listener.onError(20001, "no ad"));
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        post(() -> listener.onError(20001, "no ad"));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        post(() -> listener.onError(20001, "no ad"));
    }

    private static class RewardVideo implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Fires the whole play in one post without showing anything, and always verifies the
         * reward with amount 1. The SDK plays the video first.
         */
        @Override
        public void showRewardVideoAd(Activity activity) {
            post(() -> {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward", 0, "");
                listener.onAdClose();
            });
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            return new HashMap<>();
        }

        @Override
        public void setPrice(double price) {
        }

        @Override
        public void win(double price) {
        }

        @Override
        public void loss(double price, String reason, String winner) {
        }
    }

    private class ExpressAd implements TTNativeExpressAd {
        private final FrameLayout view;
        private ExpressAdInteractionListener listener;

        ExpressAd() {
            view = new FrameLayout(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    listener.onAdShow(this, 2);
                }
            };
            TextView text = new TextView(context);
            text.setText("广告");
            view.addView(text);
            view.setOnClickListener(v -> listener.onAdClicked(v, 2));
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public void render() {
            // The size is always 300 x 450, whatever the slot asked for, unlike the SDK, which
            // reports the rendered size.
            post(() -> listener.onRenderSuccess(view, 300, 450));
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> ((AdInteractionListener) listener).onAdDismiss());
            dialog.show();
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            return new HashMap<>();
        }

        @Override
        public int getInteractionType() {
            return 2;
        }

        @Override
        public DislikeInfo getDislikeInfo() {
            return Collections::emptyList;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void setPrice(double price) {
        }

        @Override
        public void win(double price) {
        }

        @Override
        public void loss(double price, String reason, String winner) {
        }
    }
}
