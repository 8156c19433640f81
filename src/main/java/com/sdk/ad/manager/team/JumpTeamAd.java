/*
 * Adapts the team request flow to jump-type ads. The constructor merges the caller's data and
 * state callbacks into one IAdWholeListenerProxy, which the base class holds as managerListener.
 * For each source config, requestAdImpl starts a JumpAdRequestWrapper and reports its result back
 * through notifyFail or notifySuccess. The final team result reaches dataListener on the main
 * thread through onError2 or onAdLoaded2.
 */
package com.sdk.ad.manager.team;

import android.content.Context;
import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.JumpAdRequestWrapper;
import com.sdk.ad.manager.layer.AdLayerRequestManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

public class JumpTeamAd extends TeamRequestManager<IJumpAdNative> {
    private IJumpAdDataListener dataListener;
    private IJumpAdStateListener stateListener;
    private Bundle extras;

    public JumpTeamAd(Context mContext, String mSceneId, String mAppId, int maxRetry, Bundle extras,
                    final IJumpAdDataListener callback, final IJumpAdStateListener statCallback) {
        // A state callback that is already a proxy is reused as it is, so it is not wrapped a
        // second time.
        super(mContext, mSceneId, mAppId, maxRetry, ((statCallback instanceof IAdWholeListenerProxy)
                ? (IAdWholeListenerProxy) statCallback : new IAdWholeListenerProxy(callback, statCallback)));
        ((IAdWholeListenerProxy) (managerListener)).setJumpAdStateListener(statCallback);
        dataListener = callback;
        // The proxy itself serves as the state listener, so every per-source wrapper reports state
        // through the same object.
        stateListener = (IJumpAdStateListener) managerListener;
        this.extras = extras;
    }

    @Override
    protected void onError2(final int errorCode, final String errorMsg) {
        // The request argument is null because this failure belongs to the whole team rather than
        // to one source.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onError(null, errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    protected void onAdLoaded2(final AdLayerRequestManager.LayerResult<IJumpAdNative> result) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onAdLoadCached(result.request,result.ad);
                }
            }
        });
    }

    @Override
    protected int getAdType() {
        // Type code for jump ads; SplashTeamAd returns 2.
        return 1;
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        // Each config gets a new wrapper, and both callbacks pass that same config on, so results
        // are tied to the source that produced them.
        new JumpAdRequestWrapper(context, sceneId, extras, new IJumpAdDataListener() {
            @Override
            public void onError(IAdRequestNative iAdRequestNative, int errorCode, String errorMsg) {
                notifyFail(config, errorCode, errorMsg);
            }

            /**
             * 广告数据加载成功
             */
            @Override
            public void onAdLoadCached(IAdRequestNative iAdRequestNative, IJumpAdNative ad) {
                notifySuccess(config, iAdRequestNative, ad);
            }
        }, stateListener).requestWithConfig(config);
    }

}
