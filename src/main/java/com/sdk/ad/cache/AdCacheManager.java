/*
 * Keeps a process-wide, per-scene cache of ad entries ordered by descending eCPM, hands out the
 * best usable one, and prunes invalid entries lazily as lookups walk past them. Every read and
 * write of the scene map happens under the instance monitor. State changes are stored as bit flags
 * on each entry through addFlag, which posts the event to the main thread. Listeners are notified
 * there, and event 8 also drops the entry by id from every scene. Lifetime and refresh durations
 * are picked by ad type.
 */
package com.sdk.ad.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;

public class AdCacheManager implements CacheEventListener {

    /**
     * Each scene id maps to a TreeSet built with the eCPM comparator in addAdCache, so iteration
     * order is highest price first and the last element is the cheapest.
     */
    private final HashMap<String, Collection<AdCacheData>> sceneCaches = new HashMap<>();
    private final ExecutorService executor;
    /**
     * Iterated only inside main-thread runnables posted by dispatchEvent.
     */
    private final Set<CacheEventListener> listeners = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock keeps two racing threads from creating
     * two managers.
     */
    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    DebugLog.log("cup count: " + Runtime.getRuntime().availableProcessors());
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    private static volatile AdCacheManager instance;

    private AdCacheManager() {
        int num = Runtime.getRuntime().availableProcessors();
        executor = new CacheExecutorService();
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs inline when already on the main looper; otherwise it queues the task, so the caller
     * returns before it runs.
     */
    public void runOnMainThread(Runnable thread) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            thread.run();
        } else {
            mainHandler.post(thread);
        }
    }

    /**
     * Takes the best usable entry and records one show on it; flag 4 is dispatched only the first
     * time, because addFlag ignores bits already set.
     */
    public synchronized AdCacheData useAdCache(String sceneId) {
        AdCacheData cache = getAdCache(sceneId, true);
        if (null != cache) { // 获取到了就自动增加一次使用记录
            ++cache.showCount;
            cache.lastShowTime = SystemClock.elapsedRealtime();
            addFlag(4, cache);
        }
        if (DebugLog.isDebug()) {
            DebugLog.log("AdCacheManager", "useAdCache: " + sceneId + " " + cache);
        }
        return cache;
    }

    // 从缓存提取尚未过期的缓存，并清理已经过期的
    public AdCacheData getAdCache(String sceneId, boolean user) {
        // Walks entries from highest eCPM down and returns the first usable one. Unusable entries
        // met before it are removed if invalid, and the rest stay cached; entries after the
        // returned one are not examined. Returns null when the scene is unknown or nothing is
        // usable.
        synchronized (this) {
            if (TextUtils.isEmpty(sceneId)) {
                throw new RuntimeException("sceneId can not null");
            }
            AdCacheData data = null;
            Collection<AdCacheData> cache = sceneCaches.get(sceneId);
            if (null != cache && cache.size() > 0) {
                for (Iterator<AdCacheData> it = cache.iterator(); it.hasNext(); ) {
                    AdCacheData d = it.next();
                    if (d.canUse()) {
                        data = d;
                        break;
                    }
                    // 使用过或过期的都从缓存移除
                    if (isInvalid(d, user)) {
                        // Flag 16 is set before removal so listeners learn the entry left the
                        // cache.
                        addFlag(16, d);
                        it.remove();
                    } else {
                        // 刚使用过的广告, 上报一次
                        if (user && d.isRecentlyShown()) {
                            AdStatsFacade.reportEventRaw("cache_reused_fast", d.getSceneId(), d.getAdProvider(), d.getCodeId());
                        }
                    }
                }
            }
            if (DebugLog.isDebug()) {
                DebugLog.log("AdCacheManager", "getAdCache: " + sceneId + " " + data);
            }
            return data;
        }
    }

    // 清理已经过期的和使用过的
    public synchronized boolean isInvalid(AdCacheData cacheData, boolean user) {
        /* ****** 过期判断 ********** */
        // 1, 过生命周期
        // 2, 使用过
        // 3, 超出可展示次数限制
        if (null != cacheData && cacheData.isExpired() || cacheData.isConsumed() || cacheData.isOverShowLimit()) {
            // Consumed entries are dropped without any report; the over-limit report is sent only
            // for user-driven lookups.
            if (!cacheData.isConsumed()) {
                if (cacheData.isStale()) {
                    // 过期
                    AdStatsFacade.reportEventRaw("cache_life_expire", cacheData.getSceneId(), cacheData.getAdProvider(), cacheData.getCodeId());
                } else if (cacheData.isOverShowLimit() && user) {
                    // 超出展示次数限制, 上报一次
                    AdStatsFacade.reportEventRaw("cache_used_fqt", cacheData.getSceneId(), cacheData.getAdProvider(), cacheData.getCodeId());
                }
            }
            // The show count is reset whenever an entry is judged invalid.
            cacheData.showCount = 0;
            return true;
        }
        return false;
    }

    public synchronized int getAdCacheCount(String sceneId, int flat) {
        List<AdCacheData> d = getAdCacheList(sceneId, flat);
        return null == d ? 0 : d.size();
    }

    // 从缓存提取尚未过期的缓存,指定状态的 并清理已经过期的
    public List<AdCacheData> getAdCacheList(String sceneId, int flat) {
        // Unlike getAdCache this scans every entry and passes user false, so the over-limit report
        // never fires here.
        synchronized (this) {
            List<AdCacheData> data = new ArrayList<>();
            Collection<AdCacheData> cache = sceneCaches.get(sceneId);
            if (null != cache && cache.size() > 0) {
                for (Iterator<AdCacheData> it = cache.iterator(); it.hasNext(); ) {
                    AdCacheData d = it.next();
                    if (d.canUse()) {
                        // All bits of the mask must be set. With mask 4, state 5 matches (5 & 4 =
                        // 4) and state 2 does not; mask 0 matches every usable entry.
                        if ((d.state & flat) == flat) {
                            data.add(d);
                        }
                    } else if (isInvalid(d, false)) {
                        // 使用过或过期的都从缓存移除
                        addFlag(16, d);
                        it.remove();
                    }
                }
            }
            return data;
        }
    }

    /**
     * The new entry is returned even when addAdCache rejects it because it is not usable, so it
     * may not be cached.
     */
    public synchronized AdCacheData createAdCache(String sceneId, int type) {

        AdCacheData cache = new AdCacheData(type);

        addAdCache(sceneId, cache);

        return cache;
    }

    /**
     * A TreeSet treats entries that compare as 0 as duplicates, so entries with the same eCPM are
     * told apart by identity; only the very same entry counts as already cached.
     */
    private static final Comparator<AdCacheData> comparator = new Comparator<AdCacheData>() {
        @Override
        public int compare(AdCacheData o1, AdCacheData o2) {
            return compareByEcpm(o1, o2);
        }

        // 价格高的排在前面
        public int compareByEcpm(AdCacheData o1, AdCacheData o2) {
            // Arguments are swapped so higher eCPM sorts first: entries at 5.0 and 3.0 give
            // Float.compare(3.0, 5.0) = -1, placing 5.0 ahead.
            int byEcpm = Float.compare(o2.getEcpm(), o1.getEcpm());
            return byEcpm != 0 ? byEcpm : Integer.compare(System.identityHashCode(o1), System.identityHashCode(o2));
        }
    };

    public boolean addAdCache(String sceneId, AdCacheData data) {
        synchronized (this) {
            if (TextUtils.isEmpty(sceneId) || null == data) {
                throw new RuntimeException("sceneId and cacheData can not null");
            }

            Collection<AdCacheData> cache = sceneCaches.get(sceneId);

            // The set is created and stored before the usability check, so a rejected first entry
            // still leaves an empty set for the scene.
            if (null == cache) { // 缓存列表为空，创建并排序
                cache = new TreeSet<>(comparator);
                sceneCaches.put(sceneId, cache);
            }

            // Membership goes through the comparator, not equals.
            if (cache.contains(data)) {
                return false;
            }

            // Returns false both for an entry already present and for one that is not usable.
            if (data.canUse()) {
                cache.add(data);
                if (DebugLog.isDebug()) {
                    for (AdCacheData cacheData : cache) {
                        DebugLog.log("AdCacheManager", "addAdCache 11 : " + sceneId + " " + data.getIdString() + " " + cacheData);
                    }
                }
                return true;
            }

            return false;
        }
    }

    /**
     * Removes by comparator match and, unlike the other removal paths, sets no flag and dispatches
     * no event.
     */
    public synchronized boolean removeAdCache(String sceneId, AdCacheData cacheData) {
        Collection<AdCacheData> cache = sceneCaches.get(sceneId);
        boolean HasRemove = false;
        if (null != cache && cache.size() > 0) {
            HasRemove = cache.remove(cacheData);
        }
        if (DebugLog.isDebug()) {
            DebugLog.log("AdCacheManager", "removeAdCache: " + cacheData + " " + HasRemove);
        }

        return HasRemove;
    }

    public void removeAdCacheById(String id) {
        synchronized (this) {
            if (TextUtils.isEmpty(id)) {
                DebugLog.log("AdCacheManager", "removeAdCacheById return id=" + id);
                return;
            }
            // Scans every scene and removes all entries with this id; each removal sets flag 16,
            // whose event is posted and so reaches listeners after the lock is released.
            for (String key : sceneCaches.keySet()) {
                Collection<AdCacheData> cache = sceneCaches.get(key);
                if (null != cache && cache.size() > 0) {
                    Iterator<AdCacheData> it = cache.iterator();
                    while (it.hasNext()) {
                        AdCacheData d = it.next();
                        if (id.equals(d.getIdString())) {
                            it.remove();
                            addFlag(16, d);
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AdCacheManager", "removeAdCache: " + key + " " + d);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Removes the last entry in iteration order, which for these eCPM-sorted sets is the
     * lowest-priced one.
     */
    public void removeMinLowCache(String sceneId) {
        synchronized (this) {
            Collection<AdCacheData> cache = sceneCaches.get(sceneId);
            if (null != cache && cache.size() > 0) {
                int index = 0;
                Iterator<AdCacheData> it = cache.iterator();
                while (it.hasNext()) {
                    AdCacheData d = it.next();
                    // Reaching index size - 1 means the current element is the last; for three
                    // entries that is index 2.
                    if (index == (cache.size() - 1)) {
                        it.remove();
                        if (DebugLog.isDebug()) {
                            DebugLog.log("AdCacheManager", "removeMinLowCache: " + sceneId + " " + d);
                        }
                        AdStatsFacade.reportEventRaw("cache_remove_min", d.request, null, null);
                        break;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Always posts, even from the main thread, so listeners never run inside the caller's
     * synchronized block.
     */
    public void dispatchEvent(final int type, final AdCacheData cacheData) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (CacheEventListener listener : listeners) {
                    listener.onCacheEvent(type, cacheData);
                }
                // Event 8 causes the entry to be purged from every scene, after listeners have
                // seen it.
                if (type == 8) {
                    removeAdCacheById(cacheData.getIdString());
                }
            }
        });
    }

    /**
     * Events reported to the manager as a listener are re-posted to its own listeners on the main
     * thread.
     */
    @Override
    public void onCacheEvent(int event, AdCacheData cacheData) {
        dispatchEvent(event, cacheData);
    }

    /**
     * Each bit is dispatched at most once per entry: starting from state 0, addFlag(4) sets state
     * 4 and dispatches, and a repeat call returns early.
     */
    public synchronized void addFlag(int flag, AdCacheData cacheData) {
        if (null == cacheData) {
            throw new RuntimeException("cacheData can not null");
        }
        if ((cacheData.state & flag) == flag) {
            return;
        }
        cacheData.state |= flag;
        dispatchEvent(flag, cacheData);
    }

    public long getLifeTime(int type) {
        // Type 2 lives 29 minutes (1,740,000 ms); every other type lives 59 minutes (3,540,000
        // ms).
        if (type == 2) {
            return 29L * 60 * 1000; // 低等级数据生存时间少点,防止不停加载
        }
        return 59L * 60 * 1000;
    }

    public long getRefreshInterval(int type) {
        // Type 1 refreshes every 30,000 ms; every other type every 20,000 ms.
        if (type == 1) {
            return 30 * 1000;
        }
        return 20 * 1000;
    }

}
