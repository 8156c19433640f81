/*
 * Adapts one native ad from the bytedance openadsdk to the app's own IAdDataBinder and
 * IAdRequestNative interfaces, holding the SDK ad, its source config and a CSJNativeAd wrapper
 * built from it. bindAction registers the caller's views with the SDK, and the SDK's click,
 * creative-click and show callbacks are passed on to the stored IAdStateListener. A close or
 * dislike view is wired up at the same time. Once the ad has shown, download progress events
 * rewrite the text of the first action view. onViewAttached must be called before events fire, or
 * listeners receive a null view; onReleaseAd destroys the SDK ad.
 */
package com.sdk.ad.csj.parser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fenvinix.DebugLog;
import fenvinix.ViewClickHelper;

import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.AdContextHelper;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.csj.bean.CSJNativeAd;

import java.util.List;

public class CSJBaseAdDataBinder implements IAdDataBinder, IAdRequestNative {

    /**
     * Read without a null check by getAdContainer and changeDownloadStatus, so those need a
     * non-null ad.
     */
    protected TTNativeAd ttNativeAd;
    private AdSourceConfigBase sourceConfig;
    private INativeAd nativeAdWrapper;

    /**
     * Set only by onViewAttached; every listener event passes this view, which stays null until
     * attachment.
     */
    protected View attachedView;
    /**
     * Created on the first dislike click and then reused, so the callback is attached only once.
     */
    private TTAdDislike dislikeDialog;
    /**
     * Callbacks read this field, not the bindAction parameter, so a later bindAction changes the
     * listener that earlier registrations report to.
     */
    private IAdStateListener stateListener;

    /**
     * Download label updates use only element 0, which must be a TextView or the cast in
     * DownloadTextListener fails.
     */
    private List<View> actionViews;//外部传的 广告交互view

    public CSJBaseAdDataBinder(TTNativeAd ad, AdSourceConfigBase config) {
        ttNativeAd = ad;
        sourceConfig = config;
        nativeAdWrapper = new CSJNativeAd(ad);
    }

    @Override
    public boolean isDarkMode() {
        return sourceConfig.isDarkMode();
    }

    @Override
    public void bindAction(Activity activity
            , ViewGroup container
            , List<View> clickViewList
            , List<View> actionViewList
            , View dislikeView
            , final IAdStateListener listener) {
        // With no SDK ad nothing is registered and neither the listener nor the action views are
        // stored.
        if (null == ttNativeAd) {
            return;
        }

        stateListener = listener;
        actionViews = actionViewList;

        // The container's first child is what the SDK registers, so the container must be non-null
        // and its child at index 0 must be a ViewGroup.
        ttNativeAd.registerViewForInteraction((ViewGroup) container.getChildAt(0),
                clickViewList, actionViewList, dislikeView, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJBaseAdDataBinder|onAdClicked]");
                        }
                        // Routed through the overridable handleAdClick so that subclasses can
                        // report clicks differently.
                        handleAdClick(stateListener);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJBaseAdDataBinder|onAdCreativeClick]");
                        }
                        if (stateListener != null) {
                            stateListener.onAdCreativeClick(CSJBaseAdDataBinder.this, attachedView);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJBaseAdDataBinder|onAdShow]");
                        }
                        if (stateListener != null) {
                            stateListener.onAdShow(CSJBaseAdDataBinder.this, attachedView);
                        }
                        // The download listener is set only from onAdShow, so action-view labels
                        // start tracking downloads only after the ad has been shown.
                        ttNativeAd.setDownloadListener(new DownloadTextListener());
                    }
                });

        if (dislikeView != null) {
            // A dislike view that already has click listeners gets a handler that just reports
            // onAdClosed. Only a view without listeners gets clickListener, which can show the
            // dislike dialog or hide the ad.
            if (dislikeView.hasOnClickListeners()) {
                ViewClickHelper.setClickListener(dislikeView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stateListener != null) {
                            stateListener.onAdClosed(CSJBaseAdDataBinder.this, attachedView);
                        }
                    }
                });
            } else {
                dislikeView.setOnClickListener(clickListener);
            }
        }
    }

    protected void handleAdClick(IAdStateListener listener) {
        if (LogConfig.debug) {
            // Logs the wrapper's app name, falling back to the ad title when that name is empty.
            String clkName = TextUtils.isEmpty(nativeAdWrapper.getAppName())
                    ? ttNativeAd.getTitle() : nativeAdWrapper.getAppName();
            DebugLog.log("[CSJBaseAdDataBinder|onADClicked] " + clkName);
        }
        if (listener != null) {
            listener.onADClicked(this, attachedView);
        }
    }


    /**
     * Click handler for a dislike view that had no listener of its own.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == ttNativeAd) {
                return;
            }
            // When the environment supports dislike, the SDK dialog is shown and closing happens
            // later in dislikeCallback. Otherwise the ad view is hidden and reported closed at
            // once.
            if (AdSdk.getEnvironment().supportAdDislike()) {
                // 点击显示dislike弹窗
                Activity activity = AdContextHelper.getActivity(v.getContext());
                // The dialog needs an Activity; if none can be resolved from the view's context
                // the click does nothing.
                if (activity == null) {
                    return;
                }
                if (dislikeDialog == null) {
                    dislikeDialog = ttNativeAd.getDislikeDialog(activity);
                    dislikeDialog.setDislikeInteractionCallback(dislikeCallback);
                }
                dislikeDialog.showDislikeDialog();
            } else {
                if (null != attachedView) {
                    attachedView.setVisibility(View.GONE);
                }
                if (stateListener != null) {
                    stateListener.onAdClosed(CSJBaseAdDataBinder.this, attachedView);
                }
            }
        }
    };

    private TTAdDislike.DislikeInteractionCallback dislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onSelected(int position, String value, boolean enforce) {
            // Without a listener a selection does nothing, not even hiding the view. With one, the
            // selection is reported, then the view is hidden, then onAdClosed fires, in that
            // order.
            if (stateListener != null) {
                stateListener.onDislikeItemSelected(CSJBaseAdDataBinder.this, position, value);
                if (null != attachedView) {
                    attachedView.setVisibility(View.GONE);
                }
                stateListener.onAdClosed(CSJBaseAdDataBinder.this, attachedView);
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onShow() {

        }
    };

    @Override
    public void bindMediaView(View mediaView, IAdVideoListener videoListener) {

    }

    @Override
    public void setAdDownloadListener(IAdDownloadListener adDownloadListener) {

    }

    @Override
    public void onViewAttached(View view) {
        attachedView = view;
    }

    @Override
    public View getAdContainer(Context context, int materialType) {
        View container = null;
        if (materialType == 1) {
            container = ttNativeAd.getAdView();
        }
        return container;
    }

    @Override
    public void onReleaseAd() {
        // Destroys the SDK ad but keeps the reference, so later calls still reach the destroyed
        // object.
        if (null != ttNativeAd) {
            ttNativeAd.destroy();
        }
    }

    @Override
    public void onResumedAd() {

    }

    @Override
    public String getCodeId() {
        String codeId = null;
        if (sourceConfig != null) {
            codeId = sourceConfig.getCodeId();
        }
        return codeId;
    }

    @Override
    public String getSceneId() {
        String sceneId = null;
        if (sourceConfig != null) {
            sceneId = sourceConfig.getSceneId();
        }
        return sceneId;
    }

    @Override
    public float getECpm() {
        // With no config the eCPM is 0 and isBidding is false.
        return sourceConfig == null ? 0 : sourceConfig.getECpm();
    }

    @Override
    public boolean isBidding() {
        return sourceConfig != null && sourceConfig.isBidding();
    }

    @Override
    public String getAdProvider() {
        return "csj";
    }

    @Override
    public IAdRequestNative getAdRequestNative() {
        return this;
    }

    //更改下载状态
    @Override
    public void changeDownloadStatus() {
        // The SDK controller switches the download's state; with no controller the call does
        // nothing and nothing is logged.
        DownloadStatusController controller = ttNativeAd.getDownloadStatusController();
        if (controller != null) {
            controller.changeDownloadStatus();
            if (LogConfig.debug) {
                DebugLog.log("[CSJBaseAdDataBinder]改变下载状态");
            }
        }
    }

    @Override
    public INativeAd getNativeAd() {
        return nativeAdWrapper;
    }

    @Override
    public Context getPluginContext() {
        return AdSdk.getContext();
    }

    @Override
    public boolean isLimitImgHeight() {
        return sourceConfig.isLimitImgHeight();
    }

    /**
     * Maps each SDK download state to a fixed label on the first action view. Every method returns
     * early when there are no action views.
     */
    private class DownloadTextListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {
            if (LogConfig.debug) {
                DebugLog.log("[CSJBaseAdDataBinder|onIdle]");
            }
            if (actionViews != null && !actionViews.isEmpty()) {
                TextView actionTextView = (TextView) actionViews.get(0);
                if (actionTextView != null) {
                    actionTextView.setText("下载");
                }
            }
        }

        //下载中回调
        @Override
        public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
            if (LogConfig.debug) {
                DebugLog.log("[CSJBaseAdDataBinder|onDownloadActive]");
            }

            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }
            // Progress is integer percent computed by multiplying before dividing, e.g. 50 of 200
            // bytes gives 50*100/200 = 25, shown as "25%". A non-positive total leaves 0 rather
            // than dividing by zero.
            int progress = 0;
            if (totalBytes > 0) {
                progress = (int) (currentBytes * 100 / totalBytes);
            }
            TextView actionTextView = (TextView) actionViews.get(0);
            if (actionTextView != null) {
                actionTextView.setText(progress + "%");
            }
        }

        //下载暂停回调
        @Override
        public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
            if (LogConfig.debug) {
                DebugLog.log("[CSJBaseAdDataBinder|onDownloadPaused]");
            }
            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }
            TextView actionTextView = (TextView) actionViews.get(0);
            if (actionTextView != null) {
                actionTextView.setText("继续");
            }
        }

        @Override
        public void onDownloadFailed(long l, long l1, String s, String s1) {
            if (LogConfig.debug) {
                DebugLog.log("[CSJBaseAdDataBinder|onDownloadFailed]");
            }
            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }
            TextView actionTextView = (TextView) actionViews.get(0);
            if (actionTextView != null) {
                actionTextView.setText("重试");
            }
        }

        //下载完成回调
        @Override
        public void onDownloadFinished(long l, String s, String s1) {
            if (LogConfig.debug) {
                DebugLog.log("[CSJBaseAdDataBinder|onDownloadFinished]");
            }
            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }
            TextView actionTextView = (TextView) actionViews.get(0);
            if (actionTextView != null) {
                actionTextView.setText("安装");
            }
        }

        //安装完成回调
        @Override
        public void onInstalled(String s, String s1) {
            if (LogConfig.debug) {
                DebugLog.log("[CSJBaseAdDataBinder|onInstalled]");
            }
            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }
            TextView actionTextView = (TextView) actionViews.get(0);
            if (actionTextView != null) {
                actionTextView.setText("打开");
            }
        }
    }

    @Override
    public boolean isAdActivity(Activity activity) {
        // Always false here.
        return false;
    }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {
        // Always true here.
        return true;
    }
}
