/*
 * Runs one layer of a jump-ad request: each ad source config is requested through a
 * JumpAdRequestWrapper, and its inner listener counts down remainingCount and hands the outcome to
 * onLayerSuccess or onLayerFailed. notifyLoaded and notifyError2 post results to the main thread
 * for the caller's own data listener. All layers of a chain share one IAdWholeListenerProxy, which
 * startNextLayer passes on.
 */
package com.sdk.ad.manager.layer;

import android.content.Context;
import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.JumpAdRequestWrapper;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

/** 同层 / 跳层管理器 */
public class JumpLayer extends AdLayerRequestManager<IJumpAdNative> {
    private Bundle extras;
    private IJumpAdStateListener jumpStateListener;
    private IJumpAdDataListener jumpDataListener;

    public JumpLayer(Context context, String codeId, Bundle extras, IJumpAdDataListener jumpDataListener, IJumpAdStateListener jumpListener) {
        // Reuses the caller's proxy when one is handed in, as startNextLayer does; otherwise both
        // listeners are wrapped in a new proxy.
        super(context, codeId, (jumpListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) jumpListener : new IAdWholeListenerProxy(jumpDataListener, jumpListener)));
        ((IAdWholeListenerProxy) managerListener).setJumpAdStateListener(jumpListener);
        this.jumpDataListener = jumpDataListener;
        // Holds the proxy, not the raw state listener, so startNextLayer passes the shared proxy
        // on and the next layer's constructor reuses it instead of wrapping again.
        this.jumpStateListener = (IJumpAdStateListener) managerListener;
        this.extras = extras;
    }

    @Override
    protected void notifyError2(final int code, final String message) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Reports with a null request, so the listener cannot tell which source failed.
                if (jumpDataListener != null) jumpDataListener.onError(null, code, message);
            }
        });
    }

    @Override
    protected void notifyLoaded(final LayerResult<IJumpAdNative> adCacheData) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (jumpDataListener != null)
                    jumpDataListener.onAdLoadCached(adCacheData.request, adCacheData.ad);
            }
        });
    }

    @Override
    protected void startNextLayer(String nextCodeId) {
        JumpLayer normalLayer = new JumpLayer(context, nextCodeId, extras, jumpDataListener, jumpStateListener);
        normalLayer.startRequest();
    }
    @Override
    protected int getLayerType() {
        return 1;
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        JumpAdRequestWrapper wrapper = new JumpAdRequestWrapper(context, sceneId, extras, new IJumpAdDataListener() {
            @Override
            public void onError(IAdRequestNative requestManager, int errorStatus, String msg) {
                // Each source answer, success or failure, counts down remainingCount once before
                // the outcome is passed on with the config that produced it.
                remainingCount--;
                onLayerFailed(config, errorStatus, msg);
            }

            @Override
            public void onAdLoadCached(IAdRequestNative requestManager, IJumpAdNative object) {
                remainingCount--;
                onLayerSuccess(config, requestManager, object);
            }
        }, jumpStateListener);
        wrapper.requestWithConfig(config);
    }
}
