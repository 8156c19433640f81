/*
 * Runs one layer of a splash-ad request that shows into a given container: each ad source config
 * goes through a SplashAdRequestWrapper whose inner listener counts load results down and hands
 * them to onLayerSuccess or onLayerFailed. Display and progress events (start, node failure, show,
 * click, time over, skip, dismiss) bypass the layer and go straight to the shared proxy.
 * notifyLoaded and notifyError2 post to the main thread through that proxy, and startNextLayer
 * hands the same container and proxy to the next layer.
 */
package com.sdk.ad.manager.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.SplashAdRequestWrapper;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

/** 同层 / 跳层管理器 */
public class SplashLayer extends AdLayerRequestManager<View> {
    private ViewGroup container;
    private ISplashAdStateRequestListener splashListener;

    public SplashLayer(Context context, String codeId, ViewGroup container, ISplashAdStateRequestListener<View> listener) {
        // A proxy passed in is reused; any other listener becomes the splash delegate of a new
        // proxy.
        super(context, codeId, (listener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) listener : new IAdWholeListenerProxy(listener)));
        ((IAdWholeListenerProxy) managerListener).setSplashListener(listener);
        // setSplashListener above ignores the proxy itself, so a reused proxy keeps its own splash
        // delegate; the field then holds the proxy, which startNextLayer passes on.
        this.splashListener = (ISplashAdStateRequestListener) managerListener;
        this.container = container;
    }

    @Override
    protected void notifyError2(final int code, final String message) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (splashListener != null) splashListener.onError(null, code, message);
            }
        });
    }

    @Override
    protected void notifyLoaded(final LayerResult<View> adCacheData) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (splashListener != null) splashListener.onAdLoad(adCacheData.request, adCacheData.ad);
            }
        });
    }

    @Override
    protected void startNextLayer(String nextCodeId) {
        SplashLayer normalLayer = new SplashLayer(context, nextCodeId, container, splashListener);
        normalLayer.startRequest();
    }
    @Override
    protected int getLayerType() {
        return 2;
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        SplashAdRequestWrapper wrapper = new SplashAdRequestWrapper(context, sceneId, container, new ISplashAdStateRequestListener() {

            @Override
            public void onAdLoad(IAdRequestNative requestManager, Object object) {
                // The object must be a View; otherwise the cast throws ClassCastException before
                // remainingCount is touched.
                loadSuccess(requestManager, (View) object);
            }

            @Override
            public void onNodeFailed(IAdRequestNative requestManager, int errorStatus, String msg) {
                // Per-source failures are only relayed; they do not count down remainingCount,
                // only onError does.
                if (splashListener != null) splashListener.onNodeFailed(requestManager, errorStatus, msg);
            }

            @Override
            public void onStartRequest(AdSourceConfigBase config) {
                if (splashListener != null) splashListener.onStartRequest(config);
            }


            @Override
            public void onError(IAdRequestNative requestManager, int errorStatus, String msg) {
                // One source's final failure: counted down once, then passed to onLayerFailed
                // together with its config.
                remainingCount--;
                onLayerFailed(config, errorStatus, msg);
            }

            // Not part of the listener interface; only onAdLoad calls it, mirroring onError for
            // the success path.
            public void loadSuccess(IAdRequestNative requestManager, View object) {
                remainingCount--;
                onLayerSuccess(config, requestManager, object);
            }

            @Override
            public void onAdShow(IAdRequestNative requestManager, View object) {
                // Display events after loading are relayed to the proxy without touching layer
                // state.
                if (splashListener != null) splashListener.onAdShow(requestManager, object);
            }

            @Override
            public void onADClicked(IAdRequestNative requestManager) {
                if (splashListener != null) splashListener.onADClicked(requestManager);
            }

            @Override
            public void onAdTimeOver(IAdRequestNative requestManager) {
                if (splashListener != null) splashListener.onAdTimeOver(requestManager);
            }

            @Override
            public void onAdSkip(IAdRequestNative requestManager) {
                if (splashListener != null) splashListener.onAdSkip(requestManager);
            }

            @Override
            public void onADDismissed(IAdRequestNative requestManager) {
                if (splashListener != null) splashListener.onADDismissed(requestManager);
            }
        });
        wrapper.requestWithConfig(config);
    }
}
