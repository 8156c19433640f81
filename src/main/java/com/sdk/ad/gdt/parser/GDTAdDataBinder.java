/*
 * Wraps one native unified ad data object so the app's generic rendering layer can bind it to
 * views and receive its events. Construction stores the ad's eCPM and a bidding callback on the
 * config. It also builds a detail-mode twin binder unless it is already in detail mode, and it
 * starts video preloading for pattern type 2. The host builds containers with getAdContainer and
 * supplies the root view through onViewAttached. It then calls bindAction to register clickable
 * views and listeners, and bindMediaView for video. The cache state from preloading is kept, so a
 * video listener that attaches late still receives onVideoCached.
 */
package com.sdk.ad.gdt.parser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;
import fenvinix.ViewClickHelper;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.gdt.bean.GdtNativeAd;
import com.sdk.ad.gdt.listener.BiddingWinLossCallback;

import java.util.List;

public class GDTAdDataBinder implements VideoPreloadListener, IAdDataBinder, IAdRequestNative {

    private NativeUnifiedADData nativeAdData;
    protected View adView;
    private AdSourceConfigBase adConfig;
    private INativeAd nativeAd;

    /**
     * Set by the preload callback. bindMediaView uses it to replay the cached event when
     * preloading finished before a video listener existed.
     */
    private boolean videoCached;

    /**
     * Null until bindMediaView is called. Until then, cache and error events only update
     * videoCached or get logged.
     */
    private IAdVideoListener videoListener;

    /**
     * True only for the detail twin. It keeps the constructor from building another twin, which
     * would otherwise recurse without end, because GdtAdDetailDataBinder is itself a
     * GDTAdDataBinder.
     */
    private final boolean detailMode;

    /**
     * Stays null in detail mode.
     */
    private IAdDataBinder detailBinder;

    /**
     * Builds a normal binder, which also gets a detail twin.
     */
    public GDTAdDataBinder(NativeUnifiedADData nativeAdData, AdSourceConfigBase adConfig) {
        this(nativeAdData, adConfig, false);

    }

    public GDTAdDataBinder(NativeUnifiedADData nativeAdData, AdSourceConfigBase adConfig, boolean detailMode) {
        this.nativeAdData = nativeAdData;
        this.adConfig = adConfig;
        nativeAd = new GdtNativeAd(this.nativeAdData);
        // The twin built below shares this config and ad data and repeats both calls. As a result,
        // the config ends up holding the twin's callback, which wraps the same ad data.
        adConfig.setCpm(nativeAdData.getECPM());
        adConfig.setBiddingWinOrLossCallback(new BiddingWinLossCallback(nativeAdData));
        this.detailMode = detailMode;
        if (!detailMode) {
            detailBinder = new GdtAdDetailDataBinder(nativeAdData, adConfig);
        }
        // pattern type 2: video ad, preload its video
        if (this.nativeAdData.getAdPatternType() == 2) {
            // This object receives the preload result through onVideoCached or onVideoCacheFailed.
            this.nativeAdData.preloadVideo(this);
        }
    }

    @Override
    public IAdDataBinder getDetailBinder() {
        return detailBinder;
    }

    @Override
    public boolean isDarkMode() {
        return adConfig.isDarkMode();
    }

    @Override
    public boolean isAdActivity(Activity activity) {
        // True only for the SDK's own ad activity class.
        return activity instanceof ADActivity;
    }

    @Override
    public INativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public Context getPluginContext() {
        return AdSdk.getContext();
    }

    @Override
    public void bindAction(Activity activity, ViewGroup viewGroup, List<View> registerViewList, List<View> descTvList, View closeView, IAdStateListener stateListener) {

        // The view group's first child is expected to be the NativeAdContainer that getAdContainer
        // creates for pattern type 0. A failed cast is only printed.
        NativeAdContainer nativeAdContainer = null;
        try {
            nativeAdContainer = (NativeAdContainer) viewGroup.getChildAt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registers registerViewList as the ad's click areas inside the container, using the
        // container's context.
        nativeAdData.bindAdToView(nativeAdContainer.getContext(), nativeAdContainer, null, registerViewList);

        // The events below report adView, which was set by onViewAttached. If no view was
        // attached, null is passed.
        nativeAdData.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {

                if (LogConfig.debug) {
                    DebugLog.log("[GDTAdDataBinder|onADExposed] " + (TextUtils.isEmpty(nativeAd.getAppName()) ? nativeAdData.getTitle() : nativeAd.getAppName()));
                }
                if (stateListener != null) {
                    stateListener.onAdShow(GDTAdDataBinder.this, adView);
                }
            }

            @Override
            public void onADClicked() {
                // Goes through the overridable handleClick, so the detail twin can report
                // onDetailClick instead of onADClicked.
                handleClick(stateListener);
            }

            @Override
            public void onADError(AdError adError) {
            }

            @Override
            public void onADStatusChanged() {
                // Only the first entry of descTvList is refreshed, using the current creative
                // text. Any other entries are ignored.
                if (descTvList != null && !descTvList.isEmpty()) {

                    TextView tvDesc = (TextView) descTvList.get(0);

                    if (tvDesc != null) {
                        tvDesc.setText(nativeAd.getCreativeText());
                    }
                }

            }

        });

        // A null closeView means no close handling is installed at all.
        if (null != closeView) {
            // If the close view already has a click listener, registration goes through
            // ViewClickHelper. This branch only forwards onAdClosed and does not hide adView.
            if (closeView.hasOnClickListeners()) {
                ViewClickHelper.setClickListener(closeView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stateListener != null) {
                            stateListener.onAdClosed(GDTAdDataBinder.this, adView);
                        }

                    }
                });
            } else {
                // With no existing listener, the close click hides adView, empties it and then
                // reports the close. This path needs adView to be a ViewGroup set through
                // onViewAttached.
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (LogConfig.debug) {
                            DebugLog.log("[GDTAdDataBinder|onADClosed]");
                        }
                        adView.setVisibility(View.GONE);
                        if (((ViewGroup) adView).getChildCount() > 0) {
                            ((ViewGroup) adView).removeAllViews();
                        }
                        if (stateListener != null) {
                            stateListener.onAdClosed(GDTAdDataBinder.this, adView);
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs the app name, falling back to the title when the name is empty, then forwards the click
     * with adView.
     */
    protected void handleClick(IAdStateListener stateListener) {
        if (LogConfig.debug) {
            DebugLog.log("[GDTAdDataBinder|onADClicked] " + (TextUtils.isEmpty(nativeAd.getAppName()) ? nativeAdData.getTitle() : nativeAd.getAppName()));
        }
        if (stateListener != null) {
            stateListener.onADClicked(GDTAdDataBinder.this, adView);
        }
    }

    @Override
    public void bindMediaView(View view, IAdVideoListener adVideoListener) {
        // The listener is stored before binding, so errors raised during or after binding can
        // reach it.
        videoListener = adVideoListener;
        MediaView mediaView = (MediaView) view;
        bindVideo(mediaView);
        // Replays the cache event if preloading already completed before this listener was
        // attached.
        if (videoCached && videoListener != null) {
            videoListener.onVideoCached();
        }
    }

    private void bindVideo(final MediaView mediaView) {

        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0);
        // Autoplay starts muted, a cover image is shown, and tapping opens the SDK's detail page.
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true); // 设置视频是否显示进度条
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false); // 设置是否允许用户在非wifi下视频自动播放场景下点击开始播放
        VideoOption bindVideoOption = builder.build();

        nativeAdData.bindMediaView(mediaView, bindVideoOption, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                DebugLog.log(nativeAdData.getTitle() + " onVideoStart");
            }

            @Override
            public void onVideoReady() {
                DebugLog.log(nativeAdData.getTitle() + " onVideoReady");
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoLoaded(int i) {
                DebugLog.log(nativeAdData.getTitle() + " onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                // The video view is switched to a hardware layer when it is not already hardware
                // accelerated.
                if (!mediaView.isHardwareAccelerated()) {
                    mediaView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                DebugLog.log(nativeAdData.getTitle() + " onVideoStart");
            }

            @Override
            public void onVideoPause() {
                DebugLog.log(nativeAdData.getTitle() + " onVideoPause");
            }

            @Override
            public void onVideoResume() {
                DebugLog.log(nativeAdData.getTitle() + " onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                DebugLog.log(nativeAdData.getTitle() + " onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError adError) {
                DebugLog.log(nativeAdData.getTitle() + " onVideoError : " + adError.getErrorMsg());
                // The video listener is told first, then the error is sent to the stats facade
                // together with the SDK message.
                if (videoListener != null) {
                    videoListener.onVideoError();
                }
                String msg = "error";
                AdStatsFacade.reportErrorEvent(msg, "onVideoError " + adError.getErrorMsg());
            }

            @Override
            public void onVideoStop() {
                DebugLog.log(nativeAdData.getTitle() + " onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                DebugLog.log(nativeAdData.getTitle() + " onVideoClicked");
            }
        });

    }

    @Override
    public void onViewAttached(View view) {
        // This is the only place adView is assigned. Events or closes that happen before it pass
        // or use null.
        adView = view;
    }

    @Override
    public View getAdContainer(Context context, int patternType) {
        // Type 0 yields the NativeAdContainer that bindAction expects as the first child, and type
        // 1 yields the MediaView that bindMediaView casts to. Any other type returns null.
        switch (patternType) {
            case 0:
                return new NativeAdContainer(context);
            case 1:
                return new MediaView(context);
            default:
                break;
        }
        return null;
    }

    @Override
    public void setAdDownloadListener(IAdDownloadListener iAdDownloadListener) {

    }

    @Override
    public void onResumedAd() {
        // Delegates to the ad data's resume. onReleaseAd destroys the ad data in the same way.
        if (nativeAdData != null) {
            nativeAdData.resume();
        }
    }

    @Override
    public void onReleaseAd() {
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
    }

    @Override
    public String getCodeId() {
        if (adConfig != null) {
            return adConfig.getCodeId();
        }
        // Returns null when there is no config, unlike the interstitial wrapper, which returns an
        // empty string.
        return null;
    }

    @Override
    public String getSceneId() {
        if (adConfig != null) {
            return adConfig.getSceneId();
        }
        return null;
    }

    @Override
    public String getAdProvider() {
        // Always "gdt", whatever the config says.
        return "gdt";
    }


    @Override
    public float getECpm() {
        return adConfig == null ? 0f : adConfig.getECpm();
    }

    @Override
    public boolean isBidding() {
        return adConfig != null && adConfig.isBidding();
    }

    @Override
    public boolean isLimitImgHeight() {
        // Unlike most getters here, this one and isDarkMode read the config without a null check.
        return adConfig.isLimitImgHeight();
    }

    @Override
    public IAdRequestNative getAdRequestNative() {
        return this;
    }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {
        // Always true for this binder.
        return true;
    }

    @Override
    public void changeDownloadStatus() {
    }

    @Override
    public void onVideoCached() {
        DebugLog.log(nativeAdData.getTitle() + " onVideoCached ");
        // The flag is set before notifying, so a bindMediaView call that comes later will replay
        // the event.
        videoCached = true;
        if (videoListener != null) {
            videoListener.onVideoCached();
        }
    }

    @Override
    public void onVideoCacheFailed(int i, String s) {
        // A cache failure is only logged. videoCached stays false and no listener is told.
        DebugLog.log(nativeAdData.getTitle() + " onVideoCacheFailed error: " + s);
    }
}
