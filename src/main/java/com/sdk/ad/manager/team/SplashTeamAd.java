/*
 * Runs team requests for splash ads shown in a given container. The constructor reuses or creates
 * an IAdWholeListenerProxy, registers the caller's splash listener on it and keeps it as
 * stateListener. For each source config, requestAdImpl starts a SplashAdRequestWrapper. Load and
 * error results go back to the base class through notifySuccess and notifyFail. Start,
 * node-failure, show, click, time-over, skip and dismiss events go straight to stateListener.
 * Final results reach stateListener on the main thread through onError2 and onAdLoaded2.
 */
package com.sdk.ad.manager.team;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.SplashAdRequestWrapper;
import com.sdk.ad.manager.layer.AdLayerRequestManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

public class SplashTeamAd  extends TeamRequestManager<View> {
    private ViewGroup container;
    private ISplashAdStateRequestListener stateListener;

    public SplashTeamAd(Context mContext, String mSceneId, String mAppId, int maxRetry, ViewGroup container,
                    final ISplashAdStateRequestListener<View> callback) {
        // A callback that is already a proxy is reused rather than wrapped again.
        super(mContext, mSceneId, mAppId, maxRetry, ((callback instanceof IAdWholeListenerProxy)
                ? (IAdWholeListenerProxy) callback : new IAdWholeListenerProxy(callback)));
        ((IAdWholeListenerProxy) (managerListener)).setSplashListener(callback);
        // Unchecked cast: stateListener is the proxy, not the raw callback.
        stateListener = (ISplashAdStateRequestListener<View>) managerListener;
        this.container = container;
    }

    @Override
    protected void onError2(final int errorCode, final String errorMsg) {
        // Team-level failure, so no single request is passed.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onError(null, errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    protected void onAdLoaded2(final AdLayerRequestManager.LayerResult<View> result) {
        // The LayerResult carries the request and the view that were chosen, and both are handed
        // to the caller.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onAdLoad(result.request, result.ad);
                }
            }
        });
    }

    @Override
    protected int getAdType() {
        // Type code for splash ads; JumpTeamAd returns 1.
        return 2;
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        // The listener sorts events into two groups. Load and error outcomes go to the team logic
        // keyed by config; display and interaction events pass through to stateListener unchanged.
        new SplashAdRequestWrapper(context, sceneId, container, new ISplashAdStateRequestListener<View>() {
            @Override
            public void onStartRequest(AdSourceConfigBase sourceConfigBase) {
                if (stateListener != null) {
                    stateListener.onStartRequest(sourceConfigBase);
                }
            }

            @Override
            public void onAdLoad(IAdRequestNative iAdRequestNative, View o) {
                // Goes through notifyAdLoad, which attaches the config captured for this request.
                notifyAdLoad(iAdRequestNative, o);
            }

            @Override
            public void onError(IAdRequestNative iAdRequestNative, int errorCode, String errorMsg) {
                // A per-source error is not shown to the caller here; notifyFail hands it to the
                // base class together with the config that failed.
                notifyFail(config, errorCode, errorMsg);
            }

            @Override
            public void onNodeFailed(IAdRequestNative  request, int errorCode, String errorMsg) {
                if (stateListener != null) {
                    stateListener.onNodeFailed(request, errorCode, errorMsg);
                }
            }

            @Override
            public void onAdShow(IAdRequestNative  request, View iAdNative) {
                // Show, click, time-over, skip and dismiss events are forwarded as they arrive,
                // each behind the same null check.
                if (stateListener != null) {
                    stateListener.onAdShow(request, iAdNative);
                }
            }

            @Override
            public void onADClicked(IAdRequestNative  request) {
                if (stateListener != null) {
                    stateListener.onADClicked(request);
                }
            }

            @Override
            public void onAdTimeOver(IAdRequestNative  request) {
                if (stateListener != null) {
                    stateListener.onAdTimeOver(request);
                }
            }

            @Override
            public void onAdSkip(IAdRequestNative  request) {
                if (stateListener != null) {
                    stateListener.onAdSkip(request);
                }
            }

            @Override
            public void onADDismissed(IAdRequestNative  request) {
                if (stateListener != null) {
                    stateListener.onADDismissed(request);
                }
            }

            // Ties a loaded view to the config of this request before calling notifySuccess.
            public void notifyAdLoad(IAdRequestNative request, View o) {
                notifySuccess(config, request, o);
            }
        }).requestWithConfig(config);
    }

}
