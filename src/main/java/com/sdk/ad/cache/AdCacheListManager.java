/*
 * Keeps per-key ad caches topped up by starting team requests on the cache executor and deciding
 * when to stop, throttle, retry or chain another request. startTeamTask checks the cache count and
 * best eCPM against per-type thresholds, picks a rotating sub-key with nextCacheKey, builds the
 * request class for the teamType and wires in a listener. Its save and error hooks notify waiting
 * callbacks, report stats and may schedule further requests, and its show hook starts another
 * check. The per-key maps startCounts and lastRequestTimes, the start CPM per type and the
 * cold-start flag are shared by all these paths. Per-type limits come from TeamConfig, which
 * loadTeamConfig overwrites from a JSON string.
 */
package com.sdk.ad.cache;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import fenvinix.AdRule;
import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;
import fenvinix.ForegroundUtils;

import com.sdk.ad.AdSdk;
import com.sdk.ad.AdSdkManager;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.manager.team.InterstitialTeamRequestManager;
import com.sdk.ad.manager.team.JumpTeamAd;
import com.sdk.ad.manager.team.NativeViewTeamRequestManager;
import com.sdk.ad.manager.team.SplashTeamAd;
import com.sdk.ad.manager.team.TeamRequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缓存队列管理。
 */
public class AdCacheListManager {
    /**
     * Lazily created single instance; volatile so the double-checked locking in getInstance
     * publishes a fully built object.
     */
    private volatile static AdCacheListManager instance;
    /**
     * Per cacheKey, how many requests startTeamTask has launched; nextCacheKey uses it to rotate
     * through sub-keys, e.g. counts 0, 1, 2 pick slots 0, 1, 0 when teamSidCount is 2.
     */
    private Map<String, Integer> startCounts = new HashMap<>();
    /**
     * Start CPM per teamType, keyed by the type as a string, on the eCPM x 100 scale;
     * startTeamTask only ever raises it, and getStartCpm falls back to defaultStartCpm when it is
     * absent.
     */
    private Map<String, Float> cpmMap = new HashMap<>();
    /**
     * Per cacheKey, the wall-clock millis when the last request started, reset to 0 when it ends;
     * a value within the last 120 s blocks a new request.
     */
    private Map<String, Long> lastRequestTimes = new HashMap<>();
    /**
     * Defaults until loadTeamConfig overwrites its arrays in place.
     */
    private TeamConfig config = new TeamConfig();
    /**
     * One flag for the whole manager, not per key: the first request of any key that finishes
     * clears it and may trigger one extra ColdFirst request.
     */
    private boolean coldStart = true;
    /**
     * Keyed by cacheKey: the callbacks that wait for the next end of a preload of that key.
     */
    private final Map<String, List<CacheCallback>> cacheCallbacks = new HashMap<>();

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private AdCacheListManager() {

    }

    public static AdCacheListManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheListManager.class) {
                if (instance == null)
                    instance = new AdCacheListManager();
            }
        }
        return instance;
    }

    /**
     * 启动队列任务。
     */
    public void startTeamTask(final Context context, final String sceneId, final String cacheKey, final int teamType) {
        // The whole check-and-start runs as one task on the cache executor, so the caller returns
        // at once and learns the outcome only through registered callbacks.
        AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A missing entry counts as zero; this value is written back as startCount + 1
                // only if a request is built, and nextCacheKey reads the same unincremented map
                // value.
                int startCount = startCounts.get(cacheKey) == null ? 0 : startCounts.get(cacheKey);
                int adCacheSize = AdCacheManager.getInstance().getAdCacheCount(cacheKey, 2);
                AdCacheData adCacheData = AdCacheManager.getInstance().getAdCache(cacheKey, false);

                if (LogConfig.debug) {
                    DebugLog.log(String.format(Locale.getDefault(),
                            sceneId + "_AdCacheListManager_" + cacheKey + " startTeamTask，开始，次数=[%s]，已缓存个数=[%s]，最大CPM缓存=[%s]",
                            startCount, adCacheSize, adCacheData));
                }

                // 缓存容量和第一个广告的CPM都已达标，则直接结束
                if (adCacheSize >= getNeedSupplyMinCachedSize(teamType)
                        && adCacheData != null
                        && (adCacheData.getEcpm() * 100) >= getNeedSupplyMinCpm(teamType)) {
                    // Example with defaults: 4 cached entries and a best eCPM of 85.0 give 8500 >=
                    // 8000, so no request is made; a best eCPM of 79.0 gives 7900 and the request
                    // proceeds.
                    if (LogConfig.debug) {
                        DebugLog.log(String.format(Locale.getDefault(),
                                sceneId + "_AdCacheListManager_" + cacheKey + " startTeamTask，结束，当前容量>=4，且第一个广告CPM>=80",
                                adCacheSize, adCacheData));
                    }
                    // Waiting callbacks are still told of success, posted through runOnMainThread,
                    // so callers that registered before this call get an answer even though no
                    // request runs.
                    AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyCacheCallbacks(cacheKey, true, 0);
                        }
                    });
                    return;
                }

                long lastRequestTime = lastRequestTimes.get(cacheKey) == null ? 0 : lastRequestTimes.get(cacheKey);
                // If a request for this key started under 120000 ms (two minutes) ago and has not
                // ended, return without notifying; waiting callbacks stay registered and are
                // answered when that request's listener ends it. Because finish resets the time to
                // 0, a finished request does not block the next one.
                if (System.currentTimeMillis() - lastRequestTime < 120000) {
                    if (LogConfig.debug) {
                        DebugLog.log(String.format(Locale.getDefault(),
                                sceneId + "_AdCacheListManager_" + cacheKey + " startTeamTask，有在请求中的，间隔时差=[%s]",
                                System.currentTimeMillis() - lastRequestTime));
                    }
                    return;
                }

                // Reported only once the request is past both early exits.
                AdStatsFacade.reportEventRaw("team_start", cacheKey, null, sceneId);

                final long startTeamTime = System.currentTimeMillis();
                // Computed before startCounts is incremented, so it uses the current rotation
                // slot.
                final String nextCacheKey = nextCacheKey(cacheKey, teamType);
                // 0 when the cache is empty, 1 otherwise; passed through to the request class.
                int isFinallyLevel = adCacheSize == 0 ? 0 : 1;
                // Raises the stored start CPM for this type to the best cached eCPM x 100 when
                // that is higher. E.g. stored 2000 and best eCPM 35.5 give 3550, which replaces
                // it.
                if (adCacheData != null && (adCacheData.getEcpm() * 100) > getStartCpm(teamType)) {
                    putStartCpm(teamType, adCacheData.getEcpm() * 100);
                }
                // One listener fills every callback argument of the request class; its overrides
                // call the super method and then add the team bookkeeping.
                IAdCacheListenerWrapper cacheListenerWrapper = new IAdCacheListenerWrapper(nextCacheKey, teamType, null) {
                    @Override
                    protected void saveToCache(IAdRequestNative requestNative, Object ad) {
                        if (LogConfig.debug) {
                            DebugLog.log(String.format(Locale.getDefault(),
                                    sceneId + "_AdCacheListManager_" + cacheKey
                                    + " startTeamTask 结束，有返回，耗时=[%s]，缓存队列个数=[%s]，在前台=[%s]，重试间隔=[%s]，缓存都是bid=[%s]",
                                    (System.currentTimeMillis() - startTeamTime),
                                    AdCacheManager.getInstance().getAdCacheCount(cacheKey, 2),
                                    ForegroundUtils.isForeground(AdSdk.getContext()), getRetryInterval(teamType), allBidding(cacheKey)
                            ));
                        }
                        // Order matters: super.saveToCache runs first, then the waiting callbacks
                        // for cacheKey, then finish, which reports and may chain more requests.
                        super.saveToCache(requestNative, ad);
                        notifyCacheCallbacks(cacheKey, true, 0);
                        finish(true);
                    }

                    @Override
                    public void onError(IAdRequestNative requestNative, int errCode, String errMsg) {
                        if (LogConfig.debug) {
                            DebugLog.log(String.format(Locale.getDefault(),
                                    sceneId + "_AdCacheListManager_" + cacheKey
                                    + " startTeamTask 结束，没广告，耗时=[%s]，缓存队列个数=[%s]，在前台=[%s]，重试间隔=[%s]，缓存都是bid=[%s]",
                                    (System.currentTimeMillis() - startTeamTime),
                                    AdCacheManager.getInstance().getAdCacheCount(cacheKey, 2),
                                    ForegroundUtils.isForeground(AdSdk.getContext()), getRetryInterval(teamType), allBidding(cacheKey)
                            ));
                        }
                        super.onError(requestNative, errCode, errMsg);
                        // Failure reaches every waiting callback with the error code; finish still
                        // runs, so the throttle is reset and an all-bidding retry can be
                        // scheduled.
                        notifyCacheCallbacks(cacheKey, false, errCode);
                        finish(false);
                    }

                    // Shared end step for both outcomes.
                    private void finish(boolean success) {
                        // 上报缓存结束。
                        int cacheCount = AdCacheManager.getInstance().getAdCacheCount(cacheKey, 2);
                        // The event name encodes outcome, all-bidding state and cache count, e.g.
                        // team_true_false_3 for a success that leaves three entries that are not
                        // all bidding.
                        AdStatsFacade.reportEventRaw(String.format("team_%s_%s_%s", success, allBidding(cacheKey), cacheCount), cacheKey, null, sceneId);
                        lastRequestTimes.put(cacheKey, 0L); // 请求结束，重置请求时间。
                        // Must follow the reset above: the ColdFirst request started here would
                        // otherwise be blocked by the 120 s throttle.
                        onColdStart(cacheCount);
                        // 全是Bidding
                        if (shouldTryAgain(cacheKey, teamType)) {
                            if (LogConfig.debug) {
                                DebugLog.log(String.format(Locale.getDefault(),
                                        sceneId + "_AdCacheListManager_" + cacheKey
                                                + " startTeamTask 30秒后，缓存里面全是 bidding，重试一次，缓存队列个数=[%s]",
                                        AdCacheManager.getInstance().getAdCacheCount(cacheKey, 2)
                                ));
                            }
                            // The condition is checked again when the delay ends, since the cache
                            // or foreground state may have changed; the default delay is 30000 ms
                            // for every type.
                            AdCacheManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (shouldTryAgain(cacheKey, teamType)) {
                                        startTeamTask(context, "allBidTryAgain", cacheKey, teamType);
                                    }
                                }
                            }, getRetryInterval(teamType));
                        }
                    }

                    // Only the first finish after the manager is created acts: with a non-empty
                    // cache it immediately starts one more request tagged ColdFirst, with an empty
                    // cache it does nothing, and later calls do nothing either way.
                    private void onColdStart(int cacheCount) {
                        if (coldStart) {
                            coldStart = false;
                            if (cacheCount > 0) {
                                startTeamTask(context, "ColdFirst", cacheKey, teamType);
                            }
                        }
                    }

                    // Every shown ad starts a refill check; startTeamTask's own thresholds and
                    // throttle decide whether a request is actually made.
                    @Override
                    protected void markShown(IAdRequestNative requestNative, Object ad) {
                        super.markShown(requestNative, ad);
                        // 广告展示后触发下一次请求。
                        startTeamTask(context, "onAdShow", cacheKey, teamType);
                    }
                };
                // teamType selects the request class: 0 native view, 1 jump, 2 splash with a new
                // FrameLayout as its container, 3 interstitial; any other value builds nothing.
                TeamRequestManager unifiedAd = null;
                if (teamType == 1) {
                    unifiedAd = new JumpTeamAd(context, cacheKey, nextCacheKey,
                            isFinallyLevel, null, cacheListenerWrapper, cacheListenerWrapper);
                } else if (teamType == 3) {
                    unifiedAd = new InterstitialTeamRequestManager(context, cacheKey, nextCacheKey,
                            isFinallyLevel, cacheListenerWrapper, cacheListenerWrapper);
                } else if (teamType == 2) {
                    unifiedAd = new SplashTeamAd(context, cacheKey, nextCacheKey,
                            isFinallyLevel, new FrameLayout(AdSdk.getContext()), cacheListenerWrapper);
                } else if (teamType == 0) {
                    unifiedAd = new NativeViewTeamRequestManager(context, cacheKey, nextCacheKey,
                            isFinallyLevel, cacheListenerWrapper, cacheListenerWrapper, cacheListenerWrapper);
                }

                // With no request built, neither the timestamp nor the count changes and no
                // callbacks are notified.
                if (unifiedAd != null) {
                    // Timestamp and count are written before startRequest, so a call arriving
                    // within 120 s hits the throttle and the next request rotates to the next
                    // sub-key.
                    lastRequestTimes.put(cacheKey, System.currentTimeMillis());
                    startCounts.put(cacheKey, startCount + 1);
                    unifiedAd.startRequest();
                }
            }
        });
    }

    /**
     * The callback hears how the next preload of this key ends, even one already running: the
     * best ready entry and the cache count, or the error.
     */
    public void addCacheCallback(String cacheKey, CacheCallback callback) {
        // Duplicates are kept, so a callback added twice is called twice; the lock guards the list
        // against notifyCacheCallbacks removing it at the same time.
        synchronized (cacheCallbacks) {
            List<CacheCallback> waiting = cacheCallbacks.get(cacheKey);
            if (waiting == null) {
                waiting = new ArrayList<>();
                cacheCallbacks.put(cacheKey, waiting);
            }
            waiting.add(callback);
        }
    }

    /**
     * Removing the list under the lock gives each registration one notification; callbacks added
     * afterwards wait for the next end. The best entry and count are read once, after the removal
     * and outside the lock, and shared by all callbacks.
     */
    private void notifyCacheCallbacks(String cacheKey, boolean success, int errCode) {
        List<CacheCallback> waiting;
        synchronized (cacheCallbacks) {
            waiting = cacheCallbacks.remove(cacheKey);
        }
        if (waiting == null) {
            return;
        }
        AdCacheData ready = AdCacheManager.getInstance().getAdCache(cacheKey, false);
        int cacheCount = AdCacheManager.getInstance().getAdCacheCount(cacheKey, 2);
        for (CacheCallback callback : waiting) {
            if (!success) {
                callback.onSceneFailed(cacheKey, errCode);
                continue;
            }
            // On success onCacheReady is skipped when the cache holds no entry, but onSceneLoaded
            // is still called for every callback, possibly with a count of 0.
            if (ready != null) {
                callback.onCacheReady(ready);
            }
            callback.onSceneLoaded(cacheKey, cacheCount);
        }
    }

    /**
     * All three must hold: a positive retry interval (so 0 in the config disables retries), the
     * app in the foreground, and a cache of only bidding entries.
     */
    private boolean shouldTryAgain(String cacheKey, int teamType) {
        return getRetryInterval(teamType) > 0
                && ForegroundUtils.isForeground(AdSdk.getContext())
                && allBidding(cacheKey);
    }

    /**
     * An empty list yields true, so an empty cache in the foreground also qualifies for a retry.
     */
    private boolean allBidding(String cacheKey) {
        List<AdCacheData> cacheList = AdCacheManager.getInstance().getAdCacheList(cacheKey, 2);
        for (AdCacheData adCacheData : cacheList) {
            if (!adCacheData.request.isBidding()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取下次使用的cacheKey。
     */
    public String nextCacheKey(String cacheKey, int teamType) {
        // Tries sub-keys cacheKey_0 to cacheKey_(n-1), starting at startCount mod n and wrapping,
        // and returns the first with ad config. E.g. key home, startCount 3 and n 2 try home_1
        // then home_0; if neither is configured, or n is 0 or less, home itself is returned.
        int startCount = startCounts.get(cacheKey) == null ? 0 : startCounts.get(cacheKey);
        int teamSidCount = getTeamSidCount(teamType);
        for (int i = 0; i < teamSidCount; i++) {
            String testCacheKey = cacheKey + "_" + (startCount + i) % teamSidCount;
            if (hasAdConfig(testCacheKey)) {
                return testCacheKey;
            }
        }
        return cacheKey;
    }

    /**
     * cpm is on the eCPM x 100 scale used by the comparisons in startTeamTask.
     */
    public void putStartCpm(int teamType, float cpm) {
        cpmMap.put(String.valueOf(teamType), cpm);
    }

    public float getStartCpm(int teamType) {
        Float value = cpmMap.get(String.valueOf(teamType));
        return value == null ? getDefaultStartCpm(teamType) : value;
    }

    /**
     * A key counts as configured if its scene rule has items or, failing that, its
     * config list is non-empty.
     */
    public boolean hasAdConfig(String cacheKey) {
        AdRule config =
                AdSdkManager.getInstance().getAdRule(AdSdk.getContext(), cacheKey);
        if (config == null || config.getRuleItems() == null || config.getRuleItems().isEmpty()) {
            List<AdSourceConfigBase> configBaseList =
                    AdSdkManager.getInstance().getAdConfigs(AdSdk.getContext(), cacheKey);
            if (configBaseList == null || configBaseList.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void addToCache(String cacheKey, AdCacheData adCacheData) {
        // Empty keys and null entries are ignored.
        if (TextUtils.isEmpty(cacheKey) || adCacheData == null) {
            return;
        }
        AdCacheManager.getInstance().addAdCache(cacheKey, adCacheData);

        // 超过数量处理。
        int maxCacheSize = getMaxCacheSize(adCacheData.adType);
        if (AdCacheManager.getInstance().getAdCacheCount(cacheKey, 2) > maxCacheSize) {
            AdCacheManager.getInstance().removeMinLowCache(cacheKey);
        }
    }

    /**
     * All the getters below share one rule: the type is clamped down to the last index, so a type
     * past an array's end reads its last value, e.g. getNeedAddStartLayer(3) reads index 1, which
     * is -3. Only the upper end is clamped.
     */
    private long getRetryInterval(int teamType) {
        return config.retryInterval[Math.min(teamType, config.retryInterval.length - 1)];
    }

    public int getTeamSidCount(int teamType) {
        return config.teamSidCount[Math.min(teamType, config.teamSidCount.length - 1)];
    }

    public float getDefaultStartCpm(int teamType) {
        return config.defaultStartCpm[Math.min(teamType, config.defaultStartCpm.length - 1)];
    }

    public float getNeedSupplyMinCpm(int teamType) {
        return config.needSupplyMinCpm[Math.min(teamType, config.needSupplyMinCpm.length - 1)];
    }

    public int getNeedSupplyMinCachedSize(int teamType) {
        return config.needSupplyMinCachedSize[Math.min(teamType, config.needSupplyMinCachedSize.length - 1)];
    }

    public int getMaxCacheSize(int teamType) {
        return config.maxCacheSize[Math.min(teamType, config.maxCacheSize.length - 1)];
    }

    public int getNeedAddStartLayer(int teamType) {
        return config.needAddStartLayer[Math.min(teamType, config.needAddStartLayer.length - 1)];
    }

    public int getMaxUpRequestCount(int teamType) {
        return config.maxUpRequestCount[Math.min(teamType, config.maxUpRequestCount.length - 1)];
    }

    public int getMaxDownRequestCount(int teamType) {
        return config.maxDownRequestCount[Math.min(teamType, config.maxDownRequestCount.length - 1)];
    }

    /**
     * Parses adResStr as JSON and overwrites TeamConfig arrays in place from sdk_global_conf. A
     * missing object or key leaves defaults, elements past an array's length are dropped, and a
     * shorter JSON array changes only the leading entries.
     */
    public void loadTeamConfig(String adResStr) {
        try {
            JSONObject jsonObject = new JSONObject(adResStr);
            JSONObject sdkGlobalConf = jsonObject.optJSONObject("sdk_global_conf");
            if (sdkGlobalConf != null) {
                JSONArray teamSidCountArray = sdkGlobalConf.optJSONArray("team_sid_count");
                if (teamSidCountArray != null) {
                    for (int i = 0; i < teamSidCountArray.length(); i++) {
                        if (i < config.teamSidCount.length) {
                            config.teamSidCount[i] = teamSidCountArray.getInt(i);
                        }
                    }
                }

                JSONArray defaultStartCpmArray = sdkGlobalConf.optJSONArray("default_start_cpm");
                if (defaultStartCpmArray != null) {
                    for (int i = 0; i < defaultStartCpmArray.length(); i++) {
                        if (i < config.defaultStartCpm.length) {
                            // Read with getInt, so a fractional CPM in the JSON is truncated; the
                            // values are on the eCPM x 100 scale.
                            config.defaultStartCpm[i] = defaultStartCpmArray.getInt(i);
                        }
                    }
                }

                JSONArray needSupplyMinCpmArray = sdkGlobalConf.optJSONArray("need_supply_min_cpm");
                if (needSupplyMinCpmArray != null) {
                    for (int i = 0; i < needSupplyMinCpmArray.length(); i++) {
                        if (i < config.needSupplyMinCpm.length) {
                            config.needSupplyMinCpm[i] = needSupplyMinCpmArray.getInt(i);
                        }
                    }
                }

                JSONArray needSupplyMinCachedSizeArray = sdkGlobalConf.optJSONArray("need_supply_min_cached_size");
                if (needSupplyMinCachedSizeArray != null) {
                    for (int i = 0; i < needSupplyMinCachedSizeArray.length(); i++) {
                        if (i < config.needSupplyMinCachedSize.length) {
                            config.needSupplyMinCachedSize[i] = needSupplyMinCachedSizeArray.getInt(i);
                        }
                    }
                }

                JSONArray maxCacheSizeArray = sdkGlobalConf.optJSONArray("max_cache_size");
                if (maxCacheSizeArray != null) {
                    for (int i = 0; i < maxCacheSizeArray.length(); i++) {
                        if (i < config.maxCacheSize.length) {
                            config.maxCacheSize[i] = maxCacheSizeArray.getInt(i);
                        }
                    }
                }

                JSONArray needAddStartLayerArray = sdkGlobalConf.optJSONArray("need_add_start_layer");
                if (needAddStartLayerArray != null) {
                    for (int i = 0; i < needAddStartLayerArray.length(); i++) {
                        if (i < config.needAddStartLayer.length) {
                            config.needAddStartLayer[i] = needAddStartLayerArray.getInt(i);
                        }
                    }
                }

                JSONArray maxUpRequestCountArray = sdkGlobalConf.optJSONArray("max_up_request_count");
                if (maxUpRequestCountArray != null) {
                    for (int i = 0; i < maxUpRequestCountArray.length(); i++) {
                        if (i < config.maxUpRequestCount.length) {
                            config.maxUpRequestCount[i] = maxUpRequestCountArray.getInt(i);
                        }
                    }
                }

                JSONArray maxDownRequestCountArray = sdkGlobalConf.optJSONArray("max_down_request_count");
                if (maxDownRequestCountArray != null) {
                    for (int i = 0; i < maxDownRequestCountArray.length(); i++) {
                        if (i < config.maxDownRequestCount.length) {
                            config.maxDownRequestCount[i] = maxDownRequestCountArray.getInt(i);
                        }
                    }
                }

                JSONArray retryIntervalArray = sdkGlobalConf.optJSONArray("retry_interval");
                if (retryIntervalArray != null) {
                    for (int i = 0; i < retryIntervalArray.length(); i++) {
                        if (i < config.retryInterval.length) {
                            // Read as long millis and later used directly as the postDelayed
                            // delay.
                            config.retryInterval[i] = retryIntervalArray.getLong(i);
                        }
                    }
                }
            }
            if (LogConfig.debug) {
                DebugLog.log("AdCacheListManager", " loadTeamConfig: " + config);
            }
        } catch (Exception e) {
            DebugLog.log(e.toString(), e);
        }
    }

    /**
     * Per-type settings indexed by teamType 0 to 3; the last three arrays have only two entries,
     * so types 1 to 3 all read index 1 there. CPM thresholds are on the eCPM x 100 scale and retry
     * intervals are in milliseconds.
     */
    public class TeamConfig {
        Long[] retryInterval = new Long[]{30000L, 30000L, 30000L, 30000L};
        Integer[] teamSidCount = new Integer[]{2, 2, 2, 2};
        Integer[] defaultStartCpm = new Integer[]{2000, 10000, 2000, 8000};
        Integer[] needSupplyMinCpm = new Integer[]{8000, 8000, 8000, 8000};
        Integer[] needSupplyMinCachedSize = new Integer[]{4, 4, 4, 4};
        Integer[] maxCacheSize = new Integer[]{100, 100, 100, 100};
        Integer[] needAddStartLayer = new Integer[]{0, -3};
        Integer[] maxUpRequestCount = new Integer[]{5, 5};
        Integer[] maxDownRequestCount = new Integer[]{100, 2};

        @Override
        public String toString() {
            return "TeamConfig{" +
                    "retryInterval=" + retryInterval +
                    ", teamSidCount=" + Arrays.toString(teamSidCount) +
                    ", defaultStartCpm=" + Arrays.toString(defaultStartCpm) +
                    ", needSupplyMinCpm=" + Arrays.toString(needSupplyMinCpm) +
                    ", needSupplyMinCachedSize=" + Arrays.toString(needSupplyMinCachedSize) +
                    ", maxCacheSize=" + Arrays.toString(maxCacheSize) +
                    ", needAddStartLayer=" + Arrays.toString(needAddStartLayer) +
                    ", maxUpRequestCount=" + Arrays.toString(maxUpRequestCount) +
                    ", maxDownRequestCount=" + Arrays.toString(maxDownRequestCount) +
                    '}';
        }
    }
}
