/*
 * Loads a splash ad for a scene into a given container through the provider named by each source
 * config. It turns the provider's result into a View for the caller's listener and reports stats
 * for each attempt. The constructor wraps the caller's listener in an IAdWholeListenerProxy, and
 * every callback goes through that proxy. Load results and errors are handled on the main thread.
 * Click, dismiss, show, time-over and skip events are forwarded at once on whatever thread
 * delivers them. A provider error is reported to onNodeFailed each time, and to onError only once
 * isMaxRetryReached() is true.
 */
package com.sdk.ad.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;

import com.sdk.ad.AdProviderFactory;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.ISplashAdDataBinder;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;
import com.sdk.ad.view.AdViewBuilder;

public class SplashAdRequestWrapper extends AdRequestWrapper {

    /**
     * Passed to the provider's loadSplashAd on each request.
     */
    private ViewGroup container;
    /**
     * Holds the proxy, read back from managerListener, so every callback below goes through it.
     */
    private ISplashAdStateRequestListener requestListener;

    public SplashAdRequestWrapper(Context context, String sceneId, ViewGroup container, final ISplashAdStateRequestListener<View> requestListener) {
        // A listener that is already a proxy is reused. Otherwise a new proxy wraps it.
        super(context, sceneId, requestListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) requestListener : new IAdWholeListenerProxy(requestListener));
        ((IAdWholeListenerProxy) managerListener).setSplashListener(requestListener);
        this.requestListener = (ISplashAdStateRequestListener) managerListener;
        this.container= container;
    }

    @Override
    protected void requestAdImpl(final AdSourceConfigBase config) {
        // Called once per requestAdImpl call, before any logging or stats.
        if (requestListener != null) {
            requestListener.onStartRequest(config);
        }
        if (LogConfig.debug) {
            DebugLog.log("[SplashAdRequestWrapper|requestAdImpl]" + "request:" + requestCount + ", scene:" + sceneId +",config:"+config);
        }
        final long start = System.currentTimeMillis();
        AdStatsFacade.reportAdRequestResult("request", config, appsRequestCount,null,null,null);
        // Only onAdLoad and onError move to the main thread. The other callbacks forward straight
        // away.
        AdProviderFactory.getInstance().getImplement(config.getAdProvider()).loadSplashAd(context,config, container, new ISplashAdStateListener<Object>() {
            @Override
            public void onAdLoad(final IAdRequestNative iarn, final Object data) {
                AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finishRule();
                        final View view;
                        // A data binder is turned into a view by AdViewBuilder, which also gets
                        // the proxy listener. A View is used as is. Any other type, null included,
                        // leaves the view null.
                        if(data instanceof ISplashAdDataBinder){
                            view = AdViewBuilder.createSplashView(context,config,(ISplashAdDataBinder)data,requestListener);
                        }else if (data instanceof View){
                            view = (View)data;
                        }else {
                            view = null;
                        }
                        // A null view is reported as a failed render, as the other request
                        // wrappers do.
                        if (view != null) {
                            AdStatsFacade.reportAdRequestResult("return_yes", config, appsRequestCount,String.valueOf(System.currentTimeMillis() - start),null,null);
                            if(requestListener !=null)requestListener.onAdLoad(iarn, view);
                        } else {
                            // This failure uses code -1 and does not lead to a retry, unlike the
                            // provider's onError path.
                            AdStatsFacade.reportAdRequestResult("return_no", config, appsRequestCount, String.valueOf(System.currentTimeMillis() - start), String.valueOf(-1), "广告模板渲染失败!");
                            if(requestListener !=null)requestListener.onError(iarn, -1, "广告模板渲染失败!");
                        }
                    }
                });
            }

            @Override
            public void onADClicked(IAdRequestNative iarn) {
                // Forwarded on the calling thread with no stats report.
                if(requestListener !=null)requestListener.onADClicked(iarn);
            }

            @Override
            public void onADDismissed(IAdRequestNative iarn) {
                if(requestListener !=null)requestListener.onADDismissed(iarn);
            }

            @Override
            public void onAdShow(IAdRequestNative iarn, View adView) {
                if(requestListener !=null)requestListener.onAdShow(iarn,adView);
            }

            @Override
            public void onAdTimeOver(IAdRequestNative iarn) {
                if(requestListener !=null)requestListener.onAdTimeOver(iarn);
            }

            @Override
            public void onAdSkip(IAdRequestNative iarn) {
                if(requestListener !=null)requestListener.onAdSkip(iarn);
            }

            @Override
            public void onError(final IAdRequestNative iarn, final int code, final String message) {
                AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LogConfig.debug) {
                            DebugLog.log("[SplashAdRequestWrapper|requestAdImpl]" + "view error, code:" + code + ",msg:" + message + "request:" + requestCount + ", scene:" + sceneId);
                        }
                        // Each failed attempt is signalled here, before the retry decision, so the
                        // listener can tell node failures from the final error.
                        if(requestListener !=null)requestListener.onNodeFailed(iarn,code, message);
                        AdStatsFacade.reportAdRequestResult("return_no", config, appsRequestCount, String.valueOf(System.currentTimeMillis() - start),String.valueOf(code), message);
                        // While retries remain, the caller gets onNodeFailed but no onError.
                        if (!isMaxRetryReached()) {
                            if (LogConfig.debug) {
                                DebugLog.log("[SplashAdRequestWrapper|requestAdImpl]" + "error, retry...");
                            }
                            // Posted rather than called directly, so the retry begins after this
                            // runnable finishes.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    retryRequest();
                                }
                            });
                        } else {
                            if (LogConfig.debug) {
                                DebugLog.log("[SplashAdRequestWrapper|requestAdImpl]" + "error, reach max retry count!");
                            }
                            // The final error goes out with the last attempt's code and message.
                            if(requestListener !=null)requestListener.onError(iarn,code, message);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void notifyError(final int code, final String message) {
        // Delivered on the main thread with a null request handle, since no provider request is
        // tied to it.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(requestListener !=null)requestListener.onError(null,code, message);
            }
        });
    }

}
