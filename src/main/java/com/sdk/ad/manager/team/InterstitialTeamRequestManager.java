/*
 * Loads one interstitial ad for a scene through the layered request walk in TeamRequestManager,
 * which calls back into this class for each source request and for the final outcome.
 * requestAdImpl runs one InterstitialAdRequestWrapper per source config and reports that source's
 * outcome to the base together with its config. onAdLoaded2 and onError2 receive only the team's
 * single final result and forward it to the caller's data listener on the main thread.
 */
package com.sdk.ad.manager.team;

import android.content.Context;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.InterstitialAdRequestWrapper;
import com.sdk.ad.manager.layer.AdLayerRequestManager.LayerResult;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

public class InterstitialTeamRequestManager extends TeamRequestManager<IInterstitialAdNative> {

    private IInterstitialAdDataListener dataListener;
    private IAdStateListener stateListener;

    public InterstitialTeamRequestManager(Context context, String teamKey, String sceneId, int loadMode, IInterstitialAdDataListener dataListener, IAdStateListener stateListener) {
        // If the state listener is already a proxy it is reused; otherwise one proxy bundles the
        // data and state listeners. Either way the proxy becomes managerListener, which collects
        // the per-source results.
        super(context, teamKey, sceneId, loadMode, stateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) stateListener : new IAdWholeListenerProxy(dataListener, stateListener));
        ((IAdWholeListenerProxy) managerListener).setStatListener(stateListener);
        this.dataListener = dataListener;
        // Per-source wrappers get the proxy rather than the caller's listener, so their state
        // events pass through managerListener.
        this.stateListener = (IAdStateListener) managerListener;
    }

    @Override
    protected void onError2(final int code, final String error) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    // The request is null because this error is the team's final outcome, not one
                    // source's.
                    dataListener.onError(null, code, error);
                }
            }
        });
    }

    @Override
    protected void onAdLoaded2(final LayerResult<IInterstitialAdNative> result) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onAdLoaded(result.request, result.ad);
                }
            }
        });
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        new InterstitialAdRequestWrapper(context, sceneId, new IInterstitialAdDataListener() {
            @Override
            public void onAdLoaded(IAdRequestNative request, IInterstitialAdNative view) {
                // Passing the config lets the base tell bidding sources from waterfall sources and
                // attach the config to the collected result.
                notifySuccess(config, request, view);
            }

            @Override
            public void onError(IAdRequestNative request, int code, String error) {
                notifyFail(config, code, error);
            }
        }, stateListener).requestWithConfig(config);
    }

    @Override
    protected int getAdType() {
        // Type value that the base passes to the start-CPM store, the refresh interval lookup and
        // AdCacheData.
        return 3;
    }
}
