/*
 * Requests an interstitial ad for a scene and delivers it to an IInterstitialAdDataListener.
 * requestAdImpl reports a "request" stat and asks the provider implementation for an interstitial.
 * The provider answers with a ready interstitial, an error, or native data; native data is
 * rendered into views here and the first view is wrapped as a dialog interstitial. Results are
 * reported to AdStatsFacade and passed on inside runOnMainThread. Provider errors retry through
 * the base class until the attempt cap is reached, while a render failure goes straight to
 * onError.
 */
package com.sdk.ad.manager;

import android.content.Context;
import android.view.View;

import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;

import com.sdk.ad.AdProviderFactory;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.impl.SelfRenderDialogInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;
import com.sdk.ad.view.AdViewBuilder;

import java.util.List;

/**
 * @Description: 请求广告封装类
 */
public class InterstitialAdRequestWrapper extends AdRequestWrapper {

    /**
     * 广告加载回调
     */
    private IInterstitialAdDataListener dataListener;

    /**
     * 广告状态变更监听
     */
    private IAdStateListener stateListener;

    /**
     * A state listener that is already a proxy is kept; otherwise the data and state listeners are
     * wrapped in a new proxy.
     */
    public InterstitialAdRequestWrapper(Context context, String sceneId,
                                        IInterstitialAdDataListener dataListener, IAdStateListener adStateListener) {
        super(context, sceneId,
                adStateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) adStateListener :
                        new IAdWholeListenerProxy(dataListener, adStateListener));

        ((IAdWholeListenerProxy) managerListener).setStatListener(adStateListener);
        this.dataListener = dataListener;
        // Providers and the views built here report state to the proxy, not to the caller's
        // listener.
        this.stateListener = (IAdStateListener) managerListener;
    }

    @Override
    protected void requestAdImpl(final AdSourceConfigBase config) {
        if (LogConfig.debug)
            DebugLog.log("[InterstitialAdRequestWrapper|requestAdImpl]request:" + requestCount + ", scene:" + sceneId + "," +
                    "config:" + config);
        final long startTime = System.currentTimeMillis();
        // appsRequestCount is never advanced in this class, so interstitial stats carry its
        // initial value of 1.
        AdStatsFacade.reportAdRequestResult(
                "request",
                config,
                appsRequestCount,
                null,
                null,
                null);
        // The implementation is chosen by provider name, and no fallback provider is passed for
        // interstitials.
        IAdSdkImplement implement = AdProviderFactory.getInstance().getImplement(config.getAdProvider());
        implement.requestInterstitialAd(context, config, new IInterstitialAdDataInnerListener() {
            @Override
            public void onAdLoaded(final IAdRequestNative adNative, final IInterstitialAdNative ad) {
                AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A ready interstitial finishes the current rule, either the first rule or
                        // the fallback rule depending on requestCount.
                        finishRule();
                        AdStatsFacade.reportAdRequestResult(
                                "return_yes",
                                config,
                                appsRequestCount,
                                String.valueOf(System.currentTimeMillis() - startTime),
                                null,
                                null);
                        if (dataListener != null) {
                            dataListener.onAdLoaded(adNative, ad);
                        }
                    }
                });
            }

            @Override
            public void onError(final IAdRequestNative adNative, final int code, final String msg) {
                AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LogConfig.debug)
                            DebugLog.log("[InterstitialAdRequestWrapper|IInterstitialAdDataListener|onError]:" + requestCount +
                                    ",code:" + code + " msg: " + msg + ",config:" + config);
                        AdStatsFacade.reportAdRequestResult(
                                "return_no",
                                config,
                                appsRequestCount,
                                String.valueOf(System.currentTimeMillis() - startTime),
                                String.valueOf(code),
                                msg);
                        // requestCount includes this attempt, so with a cap of 2 one retry follows
                        // the first failure.
                        if (isMaxRetryReached()) {
                            if (LogConfig.debug)
                                DebugLog.log("[InterstitialAdRequestWrapper|requestAdImpl]error, reach max retry count!");

                            if (dataListener != null) dataListener.onError(adNative, code, msg);
                        } else {
                            if (LogConfig.debug)
                                DebugLog.log("[InterstitialAdRequestWrapper|requestAdImpl]error, retry...");

                            // Posting defers retryRequest until this callback has returned.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    retryRequest();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onNativeRenderDataLoaded(final IAdRequestNative adNative,
                                                 final List<IAdDataBinder> list) {
                AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Native data is rendered with the current config and the proxy state
                        // listener.
                        List<View> viewList = AdViewBuilder.createViewList(context, config, list, stateListener);
                        // An empty render is reported as return_no with code -1 and sent to
                        // onError without a retry, and the rule is left unfinished.
                        if (viewList == null || viewList.size() == 0) {
                            AdStatsFacade.reportAdRequestResult(
                                    "return_no",
                                    config,
                                    appsRequestCount,
                                    String.valueOf(System.currentTimeMillis() - startTime),
                                    String.valueOf(-1),
                                    "广告模板渲染失败!");

                            if (dataListener != null) {
                                dataListener.onError(adNative, -1, "广告模板渲染失败!");
                            }
                        } else {
                            finishRule();

                            AdStatsFacade.reportAdRequestResult(
                                    "return_yes",
                                    config,
                                    appsRequestCount,
                                    String.valueOf(System.currentTimeMillis() - startTime),
                                    null,
                                    null);
                            // Only the first view is used; any other views in the list are
                            // ignored.
                            View view = viewList.get(0);
                            if (dataListener != null)
                                dataListener.onAdLoaded(adNative, new SelfRenderDialogInterstitialAdNative(view));
                        }
                    }
                });
            }
        }, stateListener);
    }

    @Override
    protected void notifyError(final int code, final String msg) {
        // Errors raised before any request are posted with a null request.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onError(null, code, msg);
                }
            }
        });
    }
}
