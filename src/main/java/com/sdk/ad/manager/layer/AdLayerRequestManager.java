/*
 * Runs one layer of a tiered ad request. Every ad source configured for a scene is either served
 * from cache or requested in parallel. The winner is the first result, or in price-comparison mode
 * the highest-eCPM result once the layer is settled, and it is passed to the subclass through
 * notifyLoaded. Per-instance flags track this layer's progress. The managerListener proxy is
 * handed on by subclasses when they chain, so its item list, loaded and finished flags and pending
 * bidding count are shared across layers. Every success, failure and timeout goes through
 * tryPostFinalResult, which delivers a winner, keeps waiting, or calls tryNextLayer to start the
 * next scene or report final failure. Non-bidding results left over after delivery go into the ad
 * cache.
 */
package com.sdk.ad.manager.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import fenvinix.AdRuleItem;
import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;

import com.sdk.ad.AdSdkManager;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.cache.AdCacheData;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.AdRequestWrapper;
import com.sdk.ad.manager.listener.AdRequestBase;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * T is the ad object type each source delivers. Subclasses supply the per-source request, the
 * delivery callbacks, the next-layer constructor and a layer type number used with the cache.
 */
public abstract class AdLayerRequestManager<T> extends AdRequestWrapper {

    /**
     * Winner chosen for this instance. Once set, selectBestResult keeps returning it, and
     * isCurrentLayerResult compares its scene with this layer's.
     */
    private LayerResult selectedResult;
    /**
     * Set when a bidding source meets the proxy's max priority. isRequestFinished then reports
     * true without waiting for the other sources.
     */
    private boolean ecpmReached;
    /**
     * Sources in this layer that have not answered yet. Cache hits decrement it before
     * storeResult, and subclass callbacks decrement it before onLayerSuccess or onLayerFailed.
     */
    protected int remainingCount;
    protected boolean hasResult = false;
    /**
     * Once true, tryNextLayer may move on even if sources are still outstanding, and late bidding
     * answers send a notification with code 2.
     */
    protected boolean timedOut = false;
    /**
     * Keeps this instance from starting the next layer more than once.
     */
    protected boolean enteredNextLayer = false;

    /**
     * Bound to the main looper, so onLayerTimeout runs on the main thread.
     */
    protected Handler timeoutHandler = new TimeoutHandler(Looper.getMainLooper(), this);

    private static class TimeoutHandler extends Handler {

        /**
         * Strong reference to the manager whose layer timeout this handler fires.
         */
        private AdLayerRequestManager owner;

        public TimeoutHandler(Looper looper, AdLayerRequestManager owner) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // message 999 signals that the current layer timed out
            if (msg.what == 999 && owner != null) {
                owner.onLayerTimeout();
            }
        }

    }

    public AdLayerRequestManager(Context context, String sceneId, AdRequestBase adListener) {
        super(context, sceneId, adListener);
    }

    @Override
    public void startRequest() {
        List<AdSourceConfigBase> sourceConfigList;
        List<AdRuleItem> ruleItems;
        // Configs come from the rule's items first. Items whose config is null are skipped.
        if (adRule != null && (ruleItems = adRule.getRuleItems()) != null) {
            sourceConfigList = new ArrayList<>();
            for (AdRuleItem ruleItem : ruleItems) {
                AdSourceConfigBase itemConfig = ruleItem.getConfig();
                if (itemConfig != null) {
                    sourceConfigList.add(itemConfig);
                }
            }
        } else {
            sourceConfigList = null;
        }
        // Falls back to the SDK's configs for the scene. If that is also empty, the request ends
        // here with code -5432 and no timeout is armed.
        if (sourceConfigList == null || sourceConfigList.size() == 0) {
            sourceConfigList = AdSdkManager.getInstance().getAdConfigs(context, sceneId);
            if (sourceConfigList == null || sourceConfigList.size() == 0) {
                if (LogConfig.debug) {
                    DebugLog.log("AdLayerRequestManager_" + sceneId + " 6 No config for scene:" + sceneId);
                }
                AdStatsFacade.reportEventRaw("level_next_error_6", sceneId, null, null);
                notifyError(-5432, "No config for scene:" + sceneId);
                return;
            }
            sourceConfigList = new ArrayList<>(sourceConfigList);
        }
        // Resets the per-request flags so a repeated startRequest on this instance starts clean.
        // For example, three configs give remainingCount 3.
        hasResult = false;
        timedOut = false;
        enteredNextLayer = false;
        remainingCount = sourceConfigList.size();
        // isComparePriceMode reads this flag back, so the rule of this layer decides whether
        // results are price-compared.
        managerListener.setCanceled(adRule != null ? adRule.isCanceled() : false);
        managerListener.raisePriority(adRule != null ? adRule.getRaisePriority() : 0);
        // isRequestFinished stays false while the proxy reports pending items. Bidding answers
        // decrement the count in onLayerSuccess and onLayerFailed.
        managerListener.addPending(adRule == null ? 0 : adRule.getPendingCount());
        if (sourceConfigList.size() > 0) {
            if (adRule != null && LogConfig.debug) {
                DebugLog.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + sceneId + " 分层开始监听超时,当前层超时时间=%d", adRule.getTimeout()));
            }
            // Clears any earlier timeout before arming a new one. Without a rule the timeout is
            // 4000 ms.
            timeoutHandler.removeMessages(999);
            timeoutHandler.sendEmptyMessageDelayed(999, adRule != null ? adRule.getTimeout() : 4000L);
        }
        if (LogConfig.debug) {
            DebugLog.log("AdLayerRequestManager_" + sceneId + " 分层开始请求广告 ");
        }
        AdStatsFacade.reportEventRaw("level_start", sceneId, "", "");
        // cacheKey(null) always gives the scene-level key. A hit there is delivered through
        // storeResult, and no source is requested at all.
        AdCacheData cacheData = AdCacheManager.getInstance().useAdCache(cacheKey(null));
        if (cacheData != null) {
            if (LogConfig.debug) {
                DebugLog.log("AdLayerRequestManager_" + sceneId + " 有缓存，" + (isComparePriceMode() ? "比价" : "不比价") + " " + cacheData.config);
            }
            AdStatsFacade.reportAdTiming(cacheData.config, "level_cache_get",
                    sceneId, cacheData.request.getAdProvider(), cacheData.request.getCodeId(), "0");
            // Rebinds the cached ad's listeners to this request's proxy before it is stored as a
            // result.
            cacheData.copyListeners(getLayerType(), (IAdWholeListenerProxy) managerListener);
            storeResult(new LayerResult(cacheData.addTime, cacheData.config,
                    cacheData.request, cacheData.adObject));
            return;
        }
        // Each config is checked against the cache on the executor. Shared state is then changed,
        // and the network request made, in work posted back to the main thread.
        for (final AdSourceConfigBase config : sourceConfigList) {
            AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (LogConfig.debug) {
                        DebugLog.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + sceneId + " 分层子线程开始请求广告:%s",
                                config));
                    }
                    // The per-config key. In compare mode it is built from the config's code id;
                    // otherwise it is the same scene key that was already checked above.
                    AdCacheData cacheData = AdCacheManager.getInstance().useAdCache(cacheKey(config));
                    if (cacheData != null) {
                        if (LogConfig.debug) {
                            DebugLog.log("AdLayerRequestManager_" + sceneId + " 分层子线程，有缓存，" + (isComparePriceMode() ?
                                    "比价" : "不比价") + " " + cacheData.config);
                        }
                        AdStatsFacade.reportAdTiming(cacheData.config, "level_cache_get",
                                sceneId, cacheData.request.getAdProvider(), cacheData.request.getCodeId(), "0");
                        cacheData.copyListeners(getLayerType(), (IAdWholeListenerProxy) managerListener);
                        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Counts this source as answered before storeResult, so
                                // isRequestFinished sees the cache hit as a completed source.
                                remainingCount--;
                                storeResult(new LayerResult(cacheData.addTime, cacheData.config,
                                        cacheData.request, cacheData.adObject));
                            }
                        });
                    } else {
                        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The logged time only covers dispatching the request. The ad
                                // arrives later through the subclass's callbacks.
                                long start = System.currentTimeMillis();
                                requestAdImpl(config);
                                if (LogConfig.debug) {
                                    DebugLog.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + sceneId + " 分层子线程请求完成等待回调耗时=%d，[%s]", System.currentTimeMillis() - start, config));
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Compare mode with a config gives "AdLayerRequestManager_" plus the code id. Any other case
     * gives "AdLayerRequestManager_" plus the scene id.
     */
    protected String cacheKey(AdSourceConfigBase config) {
        return (isComparePriceMode() && config != null) ? "AdLayerRequestManager_" + config.getCodeId() : "AdLayerRequestManager_" + sceneId;
    }

    /**
     * Returns the flag that startRequest copied from adRule.isCanceled().
     */
    protected boolean isComparePriceMode() {
        return managerListener.isCanceled();
    }

    protected String getNextSceneId() {
        return adRule != null ? adRule.getNextSceneId() : null;
    }

    /**
     * The proxy's item list is shared across layers, so this tells whether the winner came from
     * this layer's scene. Without a winner it is false.
     */
    protected boolean isCurrentLayerResult() {
        return selectedResult != null ? TextUtils.equals(selectedResult.config.getSceneId(), sceneId) : false;
    }

    /**
     * The checks run in a fixed order. Pending bidding items always block, and a reached eCPM ends
     * the wait. Otherwise the layer must be exhausted or timed out, and then any one of these
     * finishes it: no next scene, a non-bidding item already in hand, or the proxy already
     * finished.
     */
    private boolean isRequestFinished() {
        if (managerListener.getPendingCount() > 0) {
            return false;
        }
        if (ecpmReached) {
            return true;
        }
        if (remainingCount <= 0 || timedOut) {
            if (TextUtils.isEmpty(getNextSceneId())) {
                return true;
            }
            if (managerListener.hasNonBiddingItem()) {
                return true;
            }
            if (managerListener.isFinished()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fires from message 999. With no winner yet, the null config and -100 code let tryNextLayer
     * move on even though sources are outstanding.
     */
    protected void onLayerTimeout() {
        this.timedOut = true;
        if (LogConfig.debug) {
            DebugLog.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + sceneId + " 当前并发层请求超时,sceneId=[%s],timeout=[%s]",
                    sceneId, adRule != null ? adRule.getTimeout() : 4000), (Throwable) null);
        }
        AdStatsFacade.reportEventRaw("level_timeout", sceneId, null, null);
        tryPostFinalResult(null, -100, "timeout");
    }

    protected void onLayerFailed(AdSourceConfigBase config, int code, String msg) {
        // A bidding source that fails still releases its pending slot. If it arrives after the
        // timeout, it is also notified with code 2.
        if (config.isBidding()) {
            managerListener.decrementPending();
            if (timedOut) {
                config.sendBiddingNotification(0, 2, "");
            }
        }
        tryPostFinalResult(config, code, msg);
    }

    protected void onLayerSuccess(AdSourceConfigBase config, IAdRequestNative request, T ad) {
        if (config.isBidding()) {
            // Example: max priority 50 and a bid eCPM of 60 set ecpmReached. A max priority of 0
            // never sets it.
            if (managerListener.getMaxPriority() > 0 && request.getECpm() >= managerListener.getMaxPriority()) {
                ecpmReached = true;
            }
            managerListener.decrementPending();
            if (timedOut) {
                config.sendBiddingNotification(0, 2, "");
            }
        }
        storeResult(new LayerResult(config, request, ad));
    }

    /**
     * Every result, whether fresh or cached, enters the shared item list here before a winner is
     * looked for.
     */
    private void storeResult(LayerResult result) {
        hasResult = true;
        managerListener.addItem(result);
        tryPostFinalResult(result.config, 0, "success");
    }

    private LayerResult selectBestResult() {
        List list = managerListener.getItems();
        // A winner is only chosen while nothing is delivered, no winner is held and at least one
        // result exists.
        if (!managerListener.isLoaded()
                && selectedResult == null
                && !list.isEmpty()) {
            if (isComparePriceMode()) {
                // In compare mode the choice waits until the layer is finished. Until then this
                // returns null and callers fall through to tryNextLayer.
                if (isRequestFinished()) {
                    if (LogConfig.debug) {
                        DebugLog.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + sceneId + " 已返回的结果[%s]个：[%s]", list.size(), list.toString()));
                    }
                    selectedResult = (LayerResult) list.get(0);
                    for (Iterator it = list.iterator(); it.hasNext(); ) {
                        LayerResult result = (LayerResult) it.next();
                        // The highest eCPM wins, and a tie goes to the higher config priority.
                        // Example: eCPMs 5, 8 and 8 with priorities 1, 2 and 3 select the third.
                        if (selectedResult.request.getECpm() < result.request.getECpm()) {
                            selectedResult = result;
                        } else if (selectedResult.request.getECpm() == result.request.getECpm()
                                && selectedResult.config.getPriority() < result.config.getPriority()) {
                            selectedResult = result;
                        }
                    }
                }
            } else {
                // Without comparison, the earliest stored item in the shared list wins
                // immediately.
                selectedResult = (LayerResult) list.get(0);
            }
        }
        return selectedResult;
    }

    /**
     * Called after every success, failure and timeout. It delivers the winner once, hands
     * undelivered cases to tryNextLayer, and after delivery moves leftover items out of the shared
     * list.
     */
    private void tryPostFinalResult(AdSourceConfigBase config, int code, String msg) {
        if (LogConfig.debug && config != null) {
            DebugLog.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + sceneId + " tryPostFinalResult "
                            + (isComparePriceMode() ? " 比价" : " 不比价")
                            + " " + (!managerListener.isLoaded() ? "还没有最终结果"
                            : isCurrentLayerResult() ? "当前层次已有结果返回" : "其他层已有结果返回")
                            + "。provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s],code=[%s],msg=[%s]",
                    config == null ? "" : config.getAdProvider(),
                    config == null ? "" : config.getCodeId(),
                    sceneId,
                    config == null ? "" : config.getAdPosType(),
                    config == null ? "" : config.getECpm(),
                    String.valueOf(code), msg));
        }
        LayerResult selectedResult = selectBestResult();
        if (selectedResult != null) {
            // A winner exists, so this layer's timeout no longer matters.
            timeoutHandler.removeMessages(999);
            // markLoaded comes before notifyLoaded, so any later call sees the result as already
            // delivered and takes the other branch.
            if (!managerListener.isLoaded()) {
                managerListener.markLoaded();
                AdSourceConfigBase selectedConfig = selectedResult.config;
                selectedResult.status = 2;
                AdStatsFacade.reportAdTiming(selectedConfig, "level_hit",
                        selectedConfig == null ? "" : selectedConfig.getSceneId(),
                        selectedConfig == null ? "" : selectedConfig.getAdProvider(),
                        selectedConfig == null ? "" : selectedConfig.getCodeId(),
                        String.valueOf(System.currentTimeMillis() - managerListener.getStartTime()));
                if (LogConfig.debug && selectedConfig != null) {
                    DebugLog.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + sceneId + " 分层最终结果返回。provider=[%s],code=[%s],scene=[%s],adType=[%s],cpm=[%s]",
                            selectedConfig == null ? "" : selectedConfig.getAdProvider(),
                            selectedConfig == null ? "" : selectedConfig.getCodeId(),
                            selectedConfig == null ? "" : selectedConfig.getSceneId(),
                            selectedConfig == null ? "" : selectedConfig.getAdPosType(),
                            selectedConfig == null ? "" : selectedConfig.getECpm()));
                }
                // Every item held at this point is told the winning eCPM and provider. The winner
                // gets code 0 and the others get code 1.
                for (LayerResult result : managerListener.getItems()) {
                    result.config.sendBiddingNotification(selectedResult.request.getECpm(),
                            result == selectedResult ? 0 : 1,
                            selectedResult.config.getAdProvider());
                }
                notifyLoaded(selectedResult);
            } else {
                // Another result was already delivered, so this event only feeds tryNextLayer's
                // reporting.
                tryNextLayer(config, code, msg);
            }
        } else {
            if (managerListener.isLoaded()) {
                timeoutHandler.removeMessages(999);
            }
            // With no winner, tryNextLayer decides between waiting, starting the next layer and
            // final failure.
            tryNextLayer(config, code, msg);
        }
        // After delivery, items still waiting (status 1) are marked ignored. Ignored and delivered
        // items are then removed from the shared list so they are not processed again.
        if (managerListener.isLoaded()) {
            for (Iterator it = managerListener.getItems().iterator(); it.hasNext(); ) {
                LayerResult item = (LayerResult) it.next();
                if (item.status == 1) {
                    item.status = 4;
                    AdStatsFacade.reportEventRaw("level_yes_ignore_" + (isCurrentLayerResult() ? "100" : "110"),
                            sceneId, item.config.getAdProvider(), item.config.getCodeId());
                    // Only non-bidding leftovers are cached, under their per-config key, and they
                    // keep the proxy so a later request can reuse them.
                    if (!item.config.isBidding()) {
                        AdCacheData cacheData = new AdCacheData(getLayerType(), item.startTime, item.config, item.request, item.ad);
                        cacheData.setListenerProxy((IAdWholeListenerProxy) managerListener);
                        boolean cacheResult = AdCacheManager.getInstance().addAdCache(cacheKey(item.config), cacheData);
                        if (LogConfig.debug) {
                            DebugLog.log("AdLayerRequestManager_" + sceneId + " 添加到缓存 " + cacheResult + " " + cacheData.addTime + " " + item.config);
                        }
                    } else {
                        if (LogConfig.debug) {
                            DebugLog.log("AdLayerRequestManager_" + sceneId + " bidding广告位，不用添加到缓存 " + item.config);
                        }
                    }
                }
                if (item.status == 4 || item.status == 2) {
                    it.remove();
                }
            }
        }
    }

    private void tryNextLayer(AdSourceConfigBase config, int code, String msg) {
        // A successful non-bidding answer never triggers the next layer. Either it is delivered or
        // it sits in the list waiting to be compared.
        if (config != null && !config.isBidding() && "success".equals(msg)) {
            return;
        }
        // Something was already delivered. This only reports whether it came from this layer (11)
        // or another layer (12).
        if (managerListener.isLoaded()) {
            AdStatsFacade.reportEventRaw("level_next_error_" + (isCurrentLayerResult() ? "11" : "12"),
                    sceneId, config == null ? "" : config.getAdProvider(), config == null ? "" : config.getCodeId());
        } else {
            // Sources are still outstanding and time remains, so the layer keeps waiting.
            if (remainingCount > 0 && !timedOut) {
                AdStatsFacade.reportEventRaw("level_next_error_3", sceneId,
                        config == null ? "" : config.getAdProvider(), config == null ? "" : config.getCodeId());
            } else {
                // The layer is exhausted or timed out without a winner, so the timeout is
                // cancelled.
                timeoutHandler.removeMessages(999);
                // A late failure after the next layer has started is only reported.
                if (enteredNextLayer) {
                    AdStatsFacade.reportEventRaw("level_next_error_4", sceneId,
                            config == null ? "" : config.getAdProvider(), config == null ? "" : config.getCodeId());
                    if (LogConfig.debug) {
                        DebugLog.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + sceneId + " 已经进入下一层。provider=[%s],adid=[%s],scene=[%s],code=[%s],msg=[%s]",
                                config == null ? "" : config.getAdProvider(),
                                config == null ? "" : config.getCodeId(),
                                sceneId,
                                String.valueOf(code),
                                config != null && config.isBidding() ? " bidding广告位 " + msg : msg));
                    }
                } else {
                    String nextSceneId = getNextSceneId();
                    if (TextUtils.isEmpty(nextSceneId)) {
                        if (LogConfig.debug) {
                            DebugLog.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + sceneId + " 没有下一场景(层)，结束请求。scene=[%s]", sceneId));
                        }
                        AdStatsFacade.reportEventRaw("level_next_error_5", sceneId,
                                config == null ? "" : config.getAdProvider(), config == null ? "" : config.getCodeId());
                        // Marking the proxy finished before the error lets isRequestFinished in
                        // other layers stop waiting.
                        managerListener.markFinished();
                        notifyError2(-5437, "no next layer");
                    } else {
                        // Set before startNextLayer so that re-entrant calls from the new layer
                        // cannot start it again.
                        this.enteredNextLayer = true;
                        if (LogConfig.debug) {
                            DebugLog.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + sceneId + " 准备进入下一层。scene=[%s]", sceneId));
                        }
                        AdStatsFacade.reportEventRaw("level_next_start", sceneId, null, null);
                        startNextLayer(nextSceneId);
                    }
                }
            }
        }
    }

    /**
     * Marks the shared proxy finished before the subclass reports the error.
     */
    @Override
    protected void notifyError(int code, String msg) {
        managerListener.markFinished();
        notifyError2(code, msg);
    }

    /**
     * Called once per request, when the winner is first delivered.
     */
    protected abstract void notifyLoaded(LayerResult<T> layerResult);

    /**
     * Must build and start a manager for nextSceneId that shares the same proxy.
     */
    protected abstract void startNextLayer(String nextSceneId);

    protected abstract void notifyError2(int code, String msg);

    /**
     * Passed to the cache as the ad type when results are cached or reused.
     */
    protected abstract int getLayerType();

    /**
     * One source's answer: its config, the request (which supplies the eCPM), the ad object, and a
     * status used for delivery and cleanup.
     */
    public static class LayerResult<AD> {

        public AdSourceConfigBase config;
        public IAdRequestNative request;
        public AD ad;

        public long startTime;
        public String cacheKey;
        // 1 = waiting, 2 = delivered as final result, 4 = ignored (moved to cache or dropped)
        public int status;

        /**
         * Every result starts at status 1 (waiting). Cache hits pass their original add time as
         * the start time.
         */
        public LayerResult(long startTime, AdSourceConfigBase config, IAdRequestNative request, AD ad) {
            this.status = 1;
            this.startTime = startTime;
            this.config = config;
            this.request = request;
            this.ad = ad;
        }

        public LayerResult(AdSourceConfigBase config, IAdRequestNative request, AD ad) {
            // Fresh results are timestamped with elapsedRealtime.
            this(SystemClock.elapsedRealtime(), config, request, ad);
        }

        public void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        @Override
        public String toString() {
            // Shows the code id, the configured eCPM and the request's eCPM; the request's eCPM is
            // empty when the request is null.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("AdObjResult{");
            stringBuilder.append(config.getCodeId()).append(",").append(config.getECpm()).append(",");
            stringBuilder.append(request == null ? "" : Float.valueOf(request.getECpm()));
            stringBuilder.append(" }");
            return stringBuilder.toString();
        }

    }

}
