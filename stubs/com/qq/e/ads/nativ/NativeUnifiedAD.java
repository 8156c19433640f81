package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.sdk.ad.base.proxy.webview.WebViewRouter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which is not served by any registry here.
 * Every load fills with self-render ads of plain ad data, served in turn: a landing-page ad, whose page a tap
 * opens in the app's ad browser (WebViewRouter, where the SDK opens its own), and a download ad for an app that
 * is not installed, whose raw data says its landing page is the app's details (a tap is reported as a click;
 * nothing is downloaded). Each has a title, a text and one small picture (a URL, declared 300x100). An ad is
 * exposed the first time its container is attached to a window; a tap on a view handed to bindAdToView is a
 * click. Callbacks come on the main thread, as from the SDK.
 */
public class NativeUnifiedAD {
    /** The ads' picture on the ad image host: the server stand-in (GameServer, /pic/N.png) answers a solid square. */
    private static final String PICTURE = "http://img.ad.example/pic/1.png";
    private static final String LANDING_PAGE = "http://ad.example/chengyu";
    private static final int WIDTH = 300;
    private static final int HEIGHT = 100;
    private static int served;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(count, 1); i++) {
            ads.add(served++ % 2 == 0 ? new Ad("成语词典", "查成语、看出处，一搜就有", null)
                    : new Ad("成语大师", "一起来猜成语，闯关领红包", "com.example.chengyu"));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onADLoaded(ads));
    }

    private static class Ad extends NativeUnifiedADDataAdapter {
        private final String title;
        private final String desc;
        /** The app's package for a download ad, null for a landing-page ad. */
        private final String packageName;
        private NativeADEventListener listener;
        private boolean exposed;

        Ad(String title, String desc, String packageName) {
            this.title = title;
            this.desc = desc;
            this.packageName = packageName;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public String getIconUrl() {
            return PICTURE;
        }

        @Override
        public String getImgUrl() {
            return PICTURE;
        }

        @Override
        public List<String> getImgList() {
            return Collections.singletonList(PICTURE);
        }

        @Override
        public int getPictureWidth() {
            return WIDTH;
        }

        @Override
        public int getPictureHeight() {
            return HEIGHT;
        }

        /** 1: one big picture. */
        @Override
        public int getAdPatternType() {
            return 1;
        }

        /** -1: no real-time price (a placement without bidding); the configured price applies. */
        @Override
        public int getECPM() {
            return -1;
        }

        @Override
        public boolean isAppAd() {
            return packageName != null;
        }

        /** 0: not installed, not downloading. */
        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public void preloadVideo(VideoPreloadListener listener) {
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                                 List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    listener.onADClicked();
                    if (packageName == null) {
                        WebViewRouter.openUrl(LANDING_PAGE, true);
                    }
                });
            }
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!exposed && listener != null) {
                        exposed = true;
                        listener.onADExposed();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void sendWinNotification(int price) {
        }

        @Override
        public void sendLossNotification(int price, int reason, String winner) {
        }

        /** The raw data as the SDK keeps it: t.E is the ad's JSON (landing page kind, the app's package and name). */
        @Override
        public Object getAdData() {
            try {
                return new Raw(new JSONObject().put("app_landing_page", isAppAd() ? 1 : 0)
                        .put("ext", new JSONObject().put("packagename", packageName).put("appname", title)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static class Raw {
        final Info t;

        Raw(JSONObject json) {
            t = new Info(json);
        }
    }

    private static class Info {
        final JSONObject E;

        Info(JSONObject json) {
            E = json;
        }
    }
}
