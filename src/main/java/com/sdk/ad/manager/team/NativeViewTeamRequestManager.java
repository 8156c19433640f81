/*
 * Loads native ad views for a scene through the layered request walk in TeamRequestManager, which
 * calls back into this class for each source request and for the final outcome. requestAdImpl runs
 * one AdViewRequestWrapper per source config, passing along the state and download listeners, and
 * reports each outcome to the base with that config. onAdLoaded2 and onError2 get only the final
 * winner or error and forward it to the view listener on the main thread.
 */
package com.sdk.ad.manager.team;

import android.content.Context;
import android.view.View;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.AdViewRequestWrapper;
import com.sdk.ad.manager.layer.AdLayerRequestManager.LayerResult;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.List;

public class NativeViewTeamRequestManager extends TeamRequestManager<List<View>> {

    private AdViewListener viewListener;
    private IAdStateListener stateListener;
    private IAdDownloadListener downloadListener;

    public NativeViewTeamRequestManager(Context context, String teamKey, String sceneId, int loadMode, AdViewListener viewListener, IAdStateListener stateListener, IAdDownloadListener downloadListener) {
        // If the state listener is already a proxy it is reused; otherwise one proxy bundles the
        // view, state and download listeners. Either way the proxy becomes managerListener.
        super(context, teamKey, sceneId, loadMode, stateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) stateListener : new IAdWholeListenerProxy(viewListener, stateListener, downloadListener));
        ((IAdWholeListenerProxy) managerListener).setStatListener(stateListener);
        ((IAdWholeListenerProxy) managerListener).setDownloadListener(downloadListener);
        this.viewListener = viewListener;
        // Both listener fields hold the proxy, so state and download events from every per-source
        // wrapper pass through managerListener.
        this.stateListener = (IAdStateListener) managerListener;
        this.downloadListener = (IAdDownloadListener) managerListener;
    }

    @Override
    protected void onError2(final int code, final String error) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (viewListener != null) {
                    // The request is null because this error is the team's final outcome, not one
                    // source's.
                    viewListener.onError(null, code, error);
                }
            }
        });
    }

    @Override
    protected void onAdLoaded2(final LayerResult<List<View>> result) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (viewListener != null) {
                    viewListener.onLoadedView(result.request, result.ad);
                }
            }
        });
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        new AdViewRequestWrapper(context, sceneId, new AdViewListener() {
            @Override
            public void onLoadedView(IAdRequestNative request, List<View> views) {
                // The config travels with the views so the base can tell bidding from waterfall
                // sources when ranking and caching them.
                notifySuccess(config, request, views);
            }

            @Override
            public void onError(IAdRequestNative request, int code, String error) {
                notifyFail(config, code, error);
            }
        }, stateListener, downloadListener).requestWithConfig(config);
    }

    @Override
    protected int getAdType() {
        // Type value that the base passes to the start-CPM store, the refresh interval lookup and
        // AdCacheData.
        return 0;
    }
}
