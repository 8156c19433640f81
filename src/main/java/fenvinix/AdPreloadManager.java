/*
 * Process-wide singleton that starts a preload pass when asked. startLoop consults an optional
 * LoopCondition, then posts a task through HandlerUtils that runs after 100 ms, resets loopCount
 * and calls loadAds followed by checkCaches.
 */
package fenvinix;

import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告预加载轮询
 *
 */

public class AdPreloadManager {
    private volatile static AdPreloadManager instance;
    private Map<String, Long> loadTimes = new HashMap<>();
    /**
     * 最好用 ConcurrentHashMap 或 CopyOnWriteArrayList, 否则要注意线程安全问题
     */
    private Map<String, List<AdInfo>> adCaches = new HashMap<>();
    private Map<String, Integer> adCounts = new HashMap<>();
    private List<Object> pendingItems = new ArrayList<>();
    /**
     * When null, every startLoop call goes ahead.
     */
    private LoopCondition condition;

    private int loopCount = 0;

    private AdPreloadManager() {
    }

    public static AdPreloadManager getInstance() {
        if (instance == null) {
            synchronized (AdPreloadManager.class) {
                if (instance == null) {
                    instance = new AdPreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始循环
     *
     * @param source 触发循环的事件来源
     */
    public void startLoop(final String source) {
        // The condition is checked when startLoop is called, not when the delayed task runs, so a
        // condition that turns false within the 100 ms does not stop the pass.
        if (condition != null && !condition.canLoop()) {
            if (LogUtils.isDebug()) {
                LogUtils.debug("AdPreloadManager", " loop canLoop false " + source);
            }
            return;
        }
        // Each call posts its own task, so two calls within 100 ms run two passes, each resetting
        // loopCount to 0.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LogUtils.isDebug()) {
                    LogUtils.debug("AdPreloadManager", " loop start " + source);
                }
                loopCount = 0;
                loadAds();
                checkCaches();
            }
        }, 100L);

    }

    /**
     * 加载广告
     */
    private void loadAds() {
    }


    /**
     * 检查广告缓存
     */
    private void checkCaches() {
    }

    /**
     * 循环条件
     */
    public interface LoopCondition {
        boolean canLoop();
    }
}
