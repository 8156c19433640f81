package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which is not served by any registry here.
 * Every load fills: the ad views are plain frames saying "广告"; render succeeds, attaching a view to a window
 * exposes it and tapping it is a click. Callbacks come on the main thread, as from the SDK.
 */
public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError error);
    }

    private final NativeExpressADListener listener;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD(int count) {
        List<NativeExpressADView> views = new ArrayList<>();
        for (int i = 0; i < Math.max(count, 1); i++) {
            views.add(new AdView());
        }
        main.post(() -> listener.onADLoaded(views));
    }

    private class AdView extends NativeExpressADView {
        AdView() {
            super(context);
            TextView text = new TextView(context);
            text.setText("广告");
            addView(text);
            setOnClickListener(v -> listener.onADClicked(this));
        }

        @Override
        public void render() {
            main.post(() -> listener.onRenderSuccess(this));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            listener.onADExposure(this);
        }

        @Override
        public int getECPM() {
            return -1;
        }

        @Override
        public AdData getBoundData() {
            return () -> "广告";
        }

        @Override
        public void sendWinNotification(int price) {
        }

        @Override
        public void sendLossNotification(int price, int reason, String winner) {
        }
    }
}
