/*
 * Supplies the interstitial version of the layered request. It builds or reuses the shared
 * listener proxy, requests each source through its own InterstitialAdRequestWrapper, and feeds
 * each answer into the base class's layer logic. The winning interstitial or an error is passed to
 * the data listener on the main thread. Next layers are new instances that share the proxy.
 */
package com.sdk.ad.manager.layer;

import android.content.Context;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.InterstitialAdRequestWrapper;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

public class InterstitialLayerRequestManager extends AdLayerRequestManager<IInterstitialAdNative> {

    private IInterstitialAdDataListener dataListener;
    private IAdStateListener stateListener;

    public InterstitialLayerRequestManager(Context context, String sceneId, IInterstitialAdDataListener dataListener, IAdStateListener statListener) {
        // A status listener that is already a proxy comes from startNextLayer and is reused;
        // otherwise a new proxy wraps the data and status listeners.
        super(context, sceneId, (statListener instanceof IAdWholeListenerProxy)
                ? ((IAdWholeListenerProxy) statListener) : new IAdWholeListenerProxy(dataListener, statListener));
        ((IAdWholeListenerProxy) managerListener).setStatListener(statListener);
        this.dataListener = dataListener;
        // Keeps the proxy as the state listener so per-source requests and chained layers report
        // through it.
        this.stateListener = (IAdStateListener) managerListener;
    }

    @Override
    protected void notifyError2(final int code, final String msg) {
        // Reports the error on the main thread with a null request.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onError(null, code, msg);
                }
            }
        });
    }

    @Override
    protected void notifyLoaded(final LayerResult<IInterstitialAdNative> layerResult) {
        // Delivers the winning request and interstitial on the main thread.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onAdLoaded(layerResult.request, layerResult.ad);
                }
            }
        });
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        // One wrapper per source. Each callback counts the source as answered before the base
        // class decides on a winner or the next layer.
        new InterstitialAdRequestWrapper(context, sceneId, new IInterstitialAdDataListener() {
            @Override
            public void onAdLoaded(IAdRequestNative iAdRequestNative, IInterstitialAdNative interstitialAd) {
                remainingCount--;
                onLayerSuccess(config, iAdRequestNative, interstitialAd);
            }

            @Override
            public void onError(IAdRequestNative iAdRequestNative, int code, String msg) {
                remainingCount--;
                onLayerFailed(config, code, msg);
            }
        }, this.stateListener).requestWithConfig(config);
    }

    @Override
    protected void startNextLayer(String sceneId) {
        // Passes the proxy on so the next layer shares items, the loaded state and pending counts.
        new InterstitialLayerRequestManager(context, sceneId, dataListener, stateListener).startRequest();
    }

    @Override
    protected int getLayerType() {
        // Layer type 3 tags cached entries as interstitials.
        return 3;
    }

}
