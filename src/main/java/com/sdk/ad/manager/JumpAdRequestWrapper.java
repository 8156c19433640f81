/*
 * Loads a jump ad for a scene through the provider named by each source config, and reports stats
 * for each attempt. The loaded ad or the final error goes to the caller's data listener on the
 * main thread. The constructor routes state events through an IAdWholeListenerProxy. Each loaded
 * ad gets that proxy as its interaction listener. When the provider fails, the code posts a retry
 * to mainHandler until isMaxRetryReached() is true, and only then passes the error on. notifyError
 * sends errors with a null request handle.
 */
package com.sdk.ad.manager;

import android.content.Context;
import android.os.Bundle;

import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;

import com.sdk.ad.AdProviderFactory;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

public class JumpAdRequestWrapper extends AdRequestWrapper {

    /**
     * Caller's listener for the loaded ad and final errors; it may be null, and every use checks
     * for that.
     */
    private IJumpAdDataListener dataListener;
    /**
     * Merged into each config by refreshOutsideConfig before the config is reported or loaded.
     */
    private Bundle extras;
    /**
     * Holds the proxy, read back from managerListener, rather than the caller's raw state
     * listener.
     */
    private IJumpAdStateListener stateListener;

    public JumpAdRequestWrapper(Context context, String sceneId, Bundle extras,  IJumpAdDataListener dataListener,IJumpAdStateListener stateListener) {
        // A state listener that is already a proxy is reused as is. Otherwise a new proxy wraps
        // both the data and state listeners.
        super(context, sceneId, stateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) stateListener : new IAdWholeListenerProxy(dataListener,stateListener));
        ((IAdWholeListenerProxy) managerListener).setJumpAdStateListener(stateListener);
        this.dataListener = dataListener;
        this.stateListener = (IJumpAdStateListener) managerListener;
        this.extras = extras;
    }

    @Override
    protected void requestAdImpl(final AdSourceConfigBase config) {
        if (LogConfig.debug) {
            DebugLog.log("[RewardVideoAdRequestDataWrapper|requestAdImpl]" + "request:" + requestCount + ", scene:" + sceneId +",config:"+config);
        }
        // Runs before the stats call and the provider load, so both see the config with the
        // caller's extras applied.
        config.refreshOutsideConfig(extras);
        // Elapsed time is reported in milliseconds as a string: a start of 1000 and a callback at
        // 1350 report "350".
        final long start = System.currentTimeMillis();
        AdStatsFacade.reportAdRequestResult("request", config, appsRequestCount,null,null,null);
        AdProviderFactory.getInstance().getImplement(config.getAdProvider()).loadJumpAd(context,config, new IJumpAdDataListener() {
            @Override
            public void onAdLoadCached(final IAdRequestNative iarn, final IJumpAdNative jumpAd) {
                // The result is handled on the main thread whatever thread the provider calls back
                // on.
                AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on every success, even when no data listener is set.
                        finishRule();
                        AdStatsFacade.reportAdRequestResult("return_yes", config, appsRequestCount,String.valueOf(System.currentTimeMillis() - start),null,null);
                        if (dataListener != null) {
                            // Events on the ad reach the proxy, not the caller's raw state
                            // listener.
                            jumpAd.setAdInteractionListener(stateListener);
                            dataListener.onAdLoadCached(iarn,jumpAd);
                        }
                    }
                });
            }

            @Override
            public void onError(final IAdRequestNative iarn, final int code, final String message) {
                AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LogConfig.debug) {
                            DebugLog.log("[RewardVideoAdRequestDataWrapper|requestAdImpl]" + "view error, code:" + code + ",msg:" + message +
                                    ",request:" + requestCount + ",config:" + config);
                        }
                        // Every provider failure is reported, whether or not a retry follows.
                        AdStatsFacade.reportAdRequestResult("return_no", config, appsRequestCount, String.valueOf(System.currentTimeMillis() - start),String.valueOf(code), message);
                        if (!isMaxRetryReached()) {
                            if (LogConfig.debug) {
                                DebugLog.log("[RewardVideoAdRequestDataWrapper|requestAdImpl]" + "error, retry...");
                            }
                            // The retry is posted instead of called directly, so it starts only
                            // after this runnable returns.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    retryRequest();
                                }
                            });
                        } else {
                            if (LogConfig.debug) {
                                DebugLog.log("[RewardVideoAdRequestDataWrapper|requestAdImpl]" + "error, reach max retry count!");
                            }
                            // The caller sees an error only after the retry limit is reached;
                            // earlier failures stay internal.
                            if (dataListener != null) {
                                dataListener.onError(iarn,code, message);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void notifyError(final int code, final String message) {
        // Errors raised outside a provider load carry no request handle, so null is passed.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onError(null,code, message);
                }
            }
        });
    }
}
