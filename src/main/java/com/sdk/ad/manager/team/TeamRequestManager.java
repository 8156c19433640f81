/*
 * Runs one ad load for a scene as a waterfall over price layers, with bidding sources requested in
 * parallel, and keeps the best result. startRequest, off the main thread, builds the layers once,
 * fires every bidding source and starts the column walk. Subclasses perform each source request in
 * requestAdImpl and report back through notifySuccess or notifyFail, which hop to the main thread.
 * The walk steps through the columns of one layer, then moves up or down layers in a direction
 * fixed by the first waterfall result, bounded by per-mode move counts, a per-request timeout and
 * the best bid price. finishRequest delivers the highest-eCPM collected result once through
 * onAdLoaded2, or calls onError2 when there is none.
 */
package com.sdk.ad.manager.team;

import android.content.Context;
import android.text.TextUtils;

import fenvinix.AdRuleItem;
import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;

import com.sdk.ad.AdSdkManager;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.cache.AdCacheData;
import com.sdk.ad.cache.AdCacheListManager;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.AdRequestWrapper;
import com.sdk.ad.manager.layer.AdLayerRequestManager.LayerResult;
import com.sdk.ad.manager.listener.AdRequestBase;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class TeamRequestManager<T> extends AdRequestWrapper {

    /**
     * Non-bidding configs grouped by provider and position type. The map is null until buildLayers
     * runs, and once set it makes later builds no-ops.
     */
    private volatile Map<String, List<AdSourceConfigBase>> layerMap;
    /**
     * Group keys in first-seen order. The first non-empty group is the reference for CPM-to-layer
     * lookups and for the waterfall floor price.
     */
    private List<String> layerKeys;
    /**
     * Bidding sources, all requested at once and then cleared.
     */
    private List<AdSourceConfigBase> biddingConfigs;

    /**
     * A layer is the layerIndex-th config of every group; columnIndex walks those configs one by
     * one within the current layer.
     */
    private int layerIndex;
    private int columnIndex;
    protected int layerSize;
    protected int direction = 0;
    /**
     * Layer where a climb last failed for a reason other than timeout; a later success at a lower
     * index is reported as a retry success.
     */
    protected int upFailLayer = 0;
    /**
     * Highest eCPM reported by a successful bidding source. Waterfall configs priced at or below
     * it are not requested.
     */
    protected float maxCpm;

    /**
     * Remaining layer moves up and down, read per load mode in buildLayers and decremented by each
     * move.
     */
    protected int maxUpCount;
    protected int maxDownCount;
    private int loadMode;

    private String teamKey;

    public TeamRequestManager(Context context, String teamKey, String sceneId, int loadMode, AdRequestBase listener) {
        super(context, sceneId, listener);
        this.teamKey = teamKey;
        this.loadMode = loadMode;
    }

    private void buildLayers() {
        if (layerMap != null) return;
        long time = System.currentTimeMillis();
        // Cached results are stored under teamKey, which falls back to the scene id when empty.
        teamKey = TextUtils.isEmpty(teamKey) ? sceneId : teamKey;
        layerMap = new HashMap<>();
        biddingConfigs = new ArrayList<>();
        layerKeys = new ArrayList<>();

        List<AdSourceConfigBase> targetConfigList = null;
        // Configs from the rule's items take precedence; items without a config are skipped.
        List<AdRuleItem> targetRuleList = adRule == null ? null : adRule.getRuleItems();
        if (targetRuleList != null) {
            targetConfigList = new ArrayList<>();
            for (AdRuleItem rule : targetRuleList) {
                AdSourceConfigBase config = rule.getConfig();
                if (config == null) continue;
                targetConfigList.add(config);
            }
        }
        // Without rule configs the scene's configs are used. If neither exists the build ends in
        // an error, but layerMap is already non-null and empty, so requestColumn sees the finished
        // flag and stops.
        if (targetConfigList == null || targetConfigList.size() == 0) {
            List<AdSourceConfigBase> sceneList = AdSdkManager.getInstance().getAdConfigs(context, sceneId);
            if (sceneList != null && sceneList.size() != 0) {
                targetConfigList = new ArrayList<>(sceneList);
            } else {
                if (LogConfig.debug)
                    DebugLog.log("AdTeamRequestManager_" + sceneId + " 6 No config for scene:" + sceneId);
                AdStatsFacade.reportEventRaw("level_next_error_6", sceneId, null, null);
                notifyError(-5432, "No config for scene:" + sceneId);
                return;
            }
        }
        // Each non-bidding config is appended to its provider_posType group in input order. For
        // example, two configs sharing a provider and position type form one group of two, which
        // gives that column layers 0 and 1.
        for (AdSourceConfigBase config : targetConfigList) {
            if (config.isBidding()) {
                biddingConfigs.add(config);
            } else {
                String key = config.getAdProvider() + "_" + config.getAdPosType();
                List<AdSourceConfigBase> layer = layerMap.get(key);
                if (layer == null) {
                    layer = new ArrayList<>();
                    layerMap.put(key, layer);
                    layerKeys.add(key);
                }
                layer.add(config);
            }
        }

        // Starts at the layer matching the best CPM stored by the previous finishRequest, shifted
        // by a per-load-mode offset and clamped at 0. A start past the end of every group makes
        // the first requestColumn find no config, which finishes the request.
        float cpm = AdCacheListManager.getInstance().getStartCpm(getAdType());
        layerIndex = calcLayerByCpm(cpm) + AdCacheListManager.getInstance().getNeedAddStartLayer(loadMode);
        layerIndex = Math.max(0, layerIndex);

        maxUpCount = AdCacheListManager.getInstance().getMaxUpRequestCount(loadMode);
        maxDownCount = AdCacheListManager.getInstance().getMaxDownRequestCount(loadMode);

        columnIndex = 0;

        if (LogConfig.debug) {
            DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                            + sceneId + " \u521b\u5efa,\u8017\u65f6=%d\uff0c\u5feb\u901f\u6a21\u5f0f=[%s]\uff0c\u5c42\u6570=[%s]\uff0c\u5217\u6570=[%s]\uff0c\u6700\u5927\u4e0a\u884c\u6570=[%s]\uff0c\u6700\u5927\u4e0b\u884c\u6570=[%s]",
                    System.currentTimeMillis() - time, isFastMode(), layerIndex, columnIndex, maxUpCount, maxDownCount));
            for (String key : getLayerKeys()) {
                List<AdSourceConfigBase> layer = layerMap.get(key);
                if (layer == null || layer.size() <= 0) continue;
                for (AdSourceConfigBase config : layer) {
                    DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                                    + sceneId + " \u521d\u59cb\u6570\u636e\uff0cbidding=[%s],provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s]",
                            config.isBidding(), config.getAdProvider(), config.getCodeId(),
                            config.getSceneId(), config.getAdPosType(), config.getECpm()));
                }
            }
            for (AdSourceConfigBase config : biddingConfigs) {
                DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                                + sceneId + " \u521d\u59cb\u6570\u636e\uff0cbidding=[%s],provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s]",
                        config.isBidding(), config.getAdProvider(), config.getCodeId(),
                        config.getSceneId(), config.getAdPosType(), config.getECpm()));
            }
        }
    }

    @Override
    public void startRequest() {
        // Layers must exist before the bidding and column requests read them; bidding requests are
        // queued first and then run alongside the waterfall.
        AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdStatsFacade.reportEventRaw("level_next_start", sceneId, null, null);
                buildLayers();
                requestBidding();
                requestColumn();
            }
        });
    }

    private void requestColumn() {
        if (layerMap == null) return;
        // An empty map means either that only bidding sources exist or that the build failed; the
        // finished check drops the failed case.
        if (layerMap.isEmpty()) {
            if (managerListener.isFinished()) return;
            // Only bidding sources exist: deliver whatever they return once the timeout elapses.
            long delay = adRule == null ? AdCacheManager.getInstance().getRefreshInterval(getAdType())
                    : adRule.getTimeout();
            // The delay is the rule's timeout, or this type's refresh interval when there is no
            // rule.
            AdCacheManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRequest();
                }
            }, delay);
            return;
        }

        AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (LogConfig.debug) {
                    DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                                    + sceneId + " \u5f00\u59cb\u4e00\u4e2a\u8bf7\u6c42\uff0c\u5c42\u6570=[%s]\uff0c\u5217\u6570=[%s]",
                            layerIndex, columnIndex));
                }
                long time = System.currentTimeMillis();
                List<AdSourceConfigBase> configList = new ArrayList<>();
                // Groups shorter than layerIndex are skipped, so deeper layers can have fewer
                // columns than the number of groups.
                List<String> keyList = getLayerKeys();
                for (String key : keyList) {
                    List<AdSourceConfigBase> layer = layerMap.get(key);
                    if (layer == null || layerIndex < 0 || layerIndex >= layer.size()) continue;
                    configList.add(layer.get(layerIndex));
                }
                layerSize = configList.size();
                // In fast mode (loadMode 0) only the first column of each layer is tried.
                layerSize = isFastMode() ? Math.min(1, layerSize) : layerSize;
                if (layerSize == 0) {
                    // An empty layer ends the whole request, because handleFail finishes on -5441.
                    notifyFail(null, -5441, "\u5f53\u524d\u5c42\uff0c\u6ca1\u6709\u8bf7\u6c42");
                    return;
                }
                if (columnIndex < layerSize) {
                    final AdSourceConfigBase config = configList.get(columnIndex);
                    // Only configs priced above the best bid so far are requested; any other
                    // config fails with -5440, which handleFail uses to jump layers or stop.
                    if (config.getECpm() > maxCpm) {
                        // Each waterfall request restarts the shared timeout, so the timeout
                        // limits one request, not the whole team. When it fires, onTimeout reports
                        // a -5442 failure for the current column.
                        AdCacheManager.getInstance().getMainHandler().removeCallbacks(timeoutRunnable);
                        long delay = adRule == null ? AdCacheManager.getInstance().getRefreshInterval(getAdType())
                                : adRule.getTimeout();
                        AdCacheManager.getInstance().getMainHandler().postDelayed(timeoutRunnable, delay);
                        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                requestAdImpl(config);
                                if (LogConfig.debug) {
                                    DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                                                    + sceneId + " \u666e\u901a\u8bf7\u6c42\u7b49\u5f85\u56de\u8c03\u8017\u65f6=%d\uff0c\u5c42\u6570=[%s]\uff0c\u5217\u6570=[%s]\uff0c\u8d85\u65f6\u65f6\u95f4=[%s]\uff0cbidding=[%s],provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s]",
                                            System.currentTimeMillis() - time, layerIndex, columnIndex, delay, config.isBidding(), config.getAdProvider(),
                                            config.getCodeId(), config.getSceneId(), config.getAdPosType(), config.getECpm()));
                                }
                            }
                        });
                    } else {
                        notifyFail(config, -5440, String.format("\u51c6\u5907\u8bf7\u6c42\u5e7f\u544a\u4f4d\u7684CPM \u6bd4 [%s] \u5c0f", maxCpm));
                    }
                } else {
                    notifyFail(null, -5439, "\u5f53\u524d\u5c42\uff0c\u6ca1\u6709\u8be5\u5217");
                }
            }
        });
    }

    private void requestBidding() {
        if (biddingConfigs == null || biddingConfigs.isEmpty()) return;

        AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // Every bidding config is posted to the main thread at once, independent of the
                // layer walk.
                for (final AdSourceConfigBase config : biddingConfigs) {
                    AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            long time = System.currentTimeMillis();
                            requestAdImpl(config);
                            if (LogConfig.debug) {
                                DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                                                + sceneId + " bidding\u8bf7\u6c42\u7b49\u5f85\u56de\u8c03\u8017\u65f6=%d\uff0c\u5c42\u6570=[%s]\uff0c\u5217\u6570=[%s]\uff0c[%s]",
                                        System.currentTimeMillis() - time, layerIndex, columnIndex, config));
                            }
                        }
                    });
                }
                // Clearing the list makes a repeat call a no-op.
                biddingConfigs.clear();
            }
        });
    }

    protected void onTimeout() {
        AdStatsFacade.reportEventRaw("level_timeout", sceneId, null, null);
        notifyFail(null, -5442, "timeout");
    }

    protected void notifyFail(final AdSourceConfigBase config, final int code, final String msg) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleFail(config, code, msg);
            }
        });
    }

    /**
     * Bidding failures are only logged. A waterfall failure first sets the direction to -1 if no
     * waterfall result came before it, then branches on the code, so the direction is 1 or -1 in
     * every branch below.
     */
    private void handleFail(AdSourceConfigBase config, int code, String msg) {
        if (LogConfig.debug)
            DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                            + sceneId + " Error\uff0c\u5c42\u6570=[%s]\uff0c\u5217\u6570=[%s]\uff0cbidding=[%s],provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s],code=[%s],msg=[%s]",
                    layerIndex, columnIndex, config != null && config.isBidding(),
                    config == null ? "" : config.getAdProvider(), config == null ? "" : config.getCodeId(),
                    sceneId, config == null ? "" : config.getAdPosType(),
                    config == null ? "" : config.getECpm(), String.valueOf(code), msg), (Throwable) null);
        if (config == null || !config.isBidding()) {
            markDirection(false);
            // -5441 means the current layer has no config, so the walk stops and the best
            // collected result is delivered.
            if (code == -5441) {
                AdStatsFacade.reportEventRaw("team_final_no", sceneId, null, null);
                finishRequest();
            } else if (code == -5440) {
                // When climbing and outbid, the layer is recomputed from the bid price and the
                // climb continues one layer above it. When descending and outbid, the request
                // finishes at once.
                if (direction == 1) {
                    layerIndex = calcLayerByCpm(maxCpm);
                    AdStatsFacade.reportAdErrorEvent("team_up_bid_fail",
                            config, String.valueOf(layerIndex), String.valueOf(maxCpm));
                    tryUpLayer();
                } else if (direction == -1) {
                    AdStatsFacade.reportAdErrorEvent("team_down_bid_fail",
                            config, String.valueOf(layerIndex), String.valueOf(maxCpm));
                    finishRequest();
                }
            } else {
                // A timeout does not mark the layer as a failed climb.
                if (direction == 1 && code != -5442) {
                    upFailLayer = layerIndex;
                }
                // Tries the next column. After the last column, a climb goes up another layer and
                // a descent goes down one.
                ++columnIndex;
                if (columnIndex < layerSize) {
                    requestColumn();
                } else {
                    if (direction == 1) {
                        tryUpLayer();
                    } else if (direction == -1) {
                        moveToNextLayer();
                    }
                }
            }
        }
    }

    /**
     * Uses only the first non-empty group: it returns the first index whose eCPM is at most cpm,
     * or the last index when there is none. With eCPMs 50, 30 and 10, a cpm of 35 gives 1, 60
     * gives 0 and 5 gives 2. With no groups it returns 0.
     */
    private int calcLayerByCpm(float cpm) {
        int index = 0;
        here:
        for (String key : getLayerKeys()) {
            List<AdSourceConfigBase> layerAll = layerMap.get(key);
            if (layerAll == null || layerAll.size() <= 0) continue;
            index = 0;
            for (int i = 0; i < layerAll.size(); i++) {
                if (cpm >= layerAll.get(i).getECpm()) break here;
                index++;
            }
            if (index >= layerAll.size()) {
                index = layerAll.size() - 1;
            }
            break;
        }
        if (LogConfig.debug)
            DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                    + sceneId + " calLayerOfCpm\uff0ccpm=[%s]\uff0c\u5bf9\u5e94\u5c42\u6570=[%s]", cpm, index));
        return index;
    }

    /**
     * Takes the last config's eCPM from the first non-empty group, or 0 when there is none.
     * finishRequest uses it as the floor for keeping losing bids in the cache.
     */
    private float getNoBidMinCpm() {
        float cpm = 0f;
        for (String key : getLayerKeys()) {
            List<AdSourceConfigBase> layerAll = layerMap.get(key);
            if (layerAll == null || layerAll.size() <= 0) continue;
            cpm = layerAll.get(layerAll.size() - 1).getECpm();
            break;
        }
        if (LogConfig.debug)
            DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                    + sceneId + " getNoBidMinCpm\uff0ccpm=[%s]", cpm));
        return cpm;
    }

    /**
     * Descends one layer, restarting at column 0, until maxDownCount is spent. For example, a
     * count of 2 allows start+1 and start+2 before finishing.
     */
    private void moveToNextLayer() {
        if (maxDownCount <= 0) {
            finishRequest();
        } else {
            columnIndex = 0;
            layerIndex++;
            maxDownCount--;
            requestColumn();
        }
    }

    protected void notifySuccess(final AdSourceConfigBase config, final IAdRequestNative request, final T view) {
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleSuccess(config, request, view);
            }
        });
    }

    /**
     * Every success is cached under teamKey and collected, even if it does not win. A bidding
     * success only raises maxCpm. A waterfall success sets the direction to 1 if none was set yet,
     * then either keeps climbing or ends a descent at its first success.
     */
    private void handleSuccess(AdSourceConfigBase config, IAdRequestNative request, T view) {
        if (LogConfig.debug)
            DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                            + sceneId + " Success\uff0c\u5c42\u6570=[%s]\uff0c\u5217\u6570=[%s]\uff0cbidding=[%s],provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s]",
                    layerIndex, columnIndex, config == null ? "" : config.isBidding(),
                    config == null ? "" : config.getAdProvider(), config == null ? "" : config.getCodeId(),
                    sceneId, config == null ? "" : config.getAdPosType(), config == null ? "" : config.getECpm()), (Throwable) null);

        AdCacheData cacheData = new AdCacheData(getAdType());
        cacheData.bindAd(config, request, view);
        cacheData.setListenerProxy((IAdWholeListenerProxy) managerListener);
        AdCacheListManager.getInstance().addToCache(teamKey, cacheData);

        final LayerResult<T> result = new LayerResult<>(config, request, view);
        result.setCacheKey(cacheData.getIdString());

        managerListener.addItem(result);
        if (config.isBidding()) {
            updateMaxCpm(request.getECpm());
        } else {
            markDirection(true);
            if (direction == 1) {
                if (layerIndex < upFailLayer) {
                    AdStatsFacade.reportAdErrorEvent("team_up_re_suc",
                            config, String.valueOf(layerIndex), null);
                }
                tryUpLayer();
            } else if (direction == -1) {
                finishRequest();
            }

        }
    }

    // The first non-bidding result fixes the search direction: 1 moves up after a success, -1 moves down after a failure.
    private void markDirection(boolean up) {
        if (direction == 0) {
            direction = up ? 1 : -1;
        }
    }

    /**
     * Moves one layer toward index 0, restarting at column 0, while maxUpCount lasts. At layer 0
     * or with no count left, the request finishes.
     */
    private void tryUpLayer() {
        if (maxUpCount <= 0 || layerIndex <= 0) {
            finishRequest();
        } else {
            columnIndex = 0;
            maxUpCount--;
            layerIndex--;
            requestColumn();
        }
    }

    /**
     * Later calls only drop results that arrived after the outcome was delivered. The first call
     * picks the highest request eCPM among the collected results; on a tie the earlier result is
     * kept.
     */
    private void finishRequest() {
        if (managerListener.isLoaded()) {
            managerListener.getItems().clear();
            return;
        }
        managerListener.markLoaded();
        AdCacheManager.getInstance().getMainHandler().removeCallbacks(timeoutRunnable);
        LayerResult<T> bestResult = null;
        for (LayerResult<T> result : managerListener.getItems()) {
            if (bestResult == null || bestResult.request.getECpm() < result.request.getECpm()) {
                bestResult = result;
            }
        }

        if (bestResult != null) {
            // Stores the winner's eCPM so the next buildLayers starts near it; the no-ad branch
            // resets it to 0.
            AdCacheListManager.getInstance().putStartCpm(getAdType(), bestResult.request.getECpm());
            for (LayerResult<T> item : managerListener.getItems()) {
                // Every collected source is told the winning price and provider, with 0 for the
                // winner and 1 for the rest.
                item.config.sendBiddingNotification(
                        bestResult.request.getECpm(), item == bestResult ? 0 : 1, bestResult.config.getAdProvider());

                // Losing bidding ads priced below the waterfall floor from getNoBidMinCpm are
                // evicted from the cache; all other results stay cached.
                if (item != bestResult
                        && item.request.isBidding()
                        && item.request.getECpm() < getNoBidMinCpm()) {
                    AdCacheManager.getInstance().removeAdCacheById(item.cacheKey);
                }
            }
            AdStatsFacade.reportAdTiming(bestResult.config, "level_hit",
                    bestResult.config == null ? "" : bestResult.config.getSceneId(),
                    bestResult.config == null ? "" : bestResult.config.getAdProvider(),
                    bestResult.config == null ? "" : bestResult.config.getCodeId(),
                    String.valueOf(System.currentTimeMillis() - managerListener.getStartTime()));

            if (LogConfig.debug) {
                DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                                + sceneId + " \u7ed3\u675f\uff0c\u6700\u4f18\u7684\u5e7f\u544a\u3002bidding=[%s],provider=[%s],code=[%s],scene=[%s],adType=[%s],cpm=[%s]",
                        bestResult.config.isBidding(), bestResult.config.getAdProvider(), bestResult.config.getCodeId(),
                        bestResult.config.getSceneId(), bestResult.config.getAdPosType(), bestResult.config.getECpm()));
            }
            onAdLoaded2(bestResult);
        } else {
            if (LogConfig.debug) {
                DebugLog.log(String.format(Locale.getDefault(), "AdTeamRequestManager_"
                        + sceneId + " \u7ed3\u675f\uff0c\u6ca1\u6709\u5e7f\u544a\u3002"));
            }

            AdCacheListManager.getInstance().putStartCpm(getAdType(), 0f);
            onError2(-5432, "no ad");
        }

        // Results are dropped once delivered, so stray calls later see an empty list.
        managerListener.getItems().clear();
    }

    private void updateMaxCpm(float maxCpm) {
        // Keeps the highest bid, so a lower later bid never lowers the bar for waterfall configs.
        if (maxCpm > this.maxCpm) {
            this.maxCpm = maxCpm;
        }
    }

    private boolean isFastMode() {
        return loadMode == 0;
    }

    protected abstract void onAdLoaded2(LayerResult<T> result);

    protected abstract void onError2(int code, String error);

    protected abstract int getAdType();

    public List<String> getLayerKeys() {
        return layerKeys;
    }

    /**
     * A single shared instance, so removeCallbacks can cancel the pending timeout before it is
     * rescheduled and once the request ends.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    @Override
    protected void notifyError(int code, String errorStr) {
        managerListener.markFinished();
        AdCacheManager.getInstance().getMainHandler().removeCallbacks(timeoutRunnable);
        onError2(code, errorStr);
    }

}
