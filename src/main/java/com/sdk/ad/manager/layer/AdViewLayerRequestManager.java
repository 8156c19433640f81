/*
 * Supplies the view-ad version of the layered request, where the ad object is a list of Views. It
 * builds or reuses the shared listener proxy, requests each source with its own
 * AdViewRequestWrapper, and feeds each result back into the base class's layer logic. The winner
 * or an error is passed to the caller's view listener on the main thread. Further layers are
 * started as new instances that share the same proxy.
 */
package com.sdk.ad.manager.layer;

import android.content.Context;
import android.view.View;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.AdViewRequestWrapper;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.List;

public class AdViewLayerRequestManager extends AdLayerRequestManager<List<View>> {

    private AdViewListener viewListener;
    private IAdStateListener stateListener;
    private IAdDownloadListener downloadListener;

    public AdViewLayerRequestManager(Context context, String sceneId, AdViewListener viewListener, IAdStateListener statListener, IAdDownloadListener downloadListener) {
        // A status listener that is already a proxy is reused. This is how startNextLayer chains
        // layers onto one shared proxy; otherwise a new proxy wraps the three listeners.
        super(context, sceneId, (statListener instanceof IAdWholeListenerProxy)
                ? ((IAdWholeListenerProxy) statListener) : new IAdWholeListenerProxy(viewListener, statListener, downloadListener));
        ((IAdWholeListenerProxy) managerListener).setStatListener(statListener);
        ((IAdWholeListenerProxy) managerListener).setDownloadListener(downloadListener);
        this.viewListener = viewListener;
        // The stored state and download listeners are the proxy itself, so source requests and
        // next layers all report through it.
        this.stateListener = (IAdStateListener) managerListener;
        this.downloadListener = (IAdDownloadListener) managerListener;
    }

    @Override
    protected void notifyError2(final int code, final String msg) {
        // The caller's listener is called on the main thread. The request argument is null because
        // no single source produced the error.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (viewListener != null) {
                    viewListener.onError(null, code, msg);
                }
            }
        });
    }

    @Override
    protected void notifyLoaded(final LayerResult<List<View>> layerResult) {
        // Passes the winning request and its View list to the caller on the main thread.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (viewListener != null) {
                    viewListener.onLoadedView(layerResult.request, layerResult.ad);
                }
            }
        });
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        // Each source gets its own wrapper. Both callbacks decrement remainingCount before the
        // base class evaluates the layer, so an exhausted layer is recognised on the last answer.
        new AdViewRequestWrapper(context, sceneId, new AdViewListener() {
            @Override
            public void onLoadedView(IAdRequestNative iAdRequestNative, List<View> adObject) {
                remainingCount--;
                onLayerSuccess(config, iAdRequestNative, adObject);
            }

            @Override
            public void onError(IAdRequestNative iAdRequestNative, int code, String msg) {
                remainingCount--;
                onLayerFailed(config, code, msg);
            }
        }, this.stateListener, this.downloadListener).requestWithConfig(config);
    }

    @Override
    protected void startNextLayer(String sceneId) {
        // The caller's view listener is kept, and the proxy is passed as the status listener so
        // the new layer shares items and flags.
        new AdViewLayerRequestManager(context, sceneId, viewListener, stateListener, downloadListener).startRequest();
    }

    @Override
    protected int getLayerType() {
        // Layer type 0 marks cached entries as view ads.
        return 0;
    }

}
