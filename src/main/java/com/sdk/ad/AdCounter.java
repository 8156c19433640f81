package com.sdk.ad;

import fenvinix.DebugLog;

import com.sdk.ad.base.bean.AdExtraInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 按广告位（codeId）记录展示次数，并记下展示、点击日志
 */
public class AdCounter {
    private static final AdCounter INSTANCE = new AdCounter();
    private final Map<String, Integer> showCounts = new HashMap<>();

    public static AdCounter getInstance() {
        return INSTANCE;
    }

    /**
     * @param kind 1 展示，2 点击
     */
    public synchronized void logEvent(String codeId, String adType, String source, float ecpm, AdExtraInfo extraInfo, int kind) {
        if (kind == 1) {
            // Only shows are counted, and clicks are only logged. Reading and writing the count
            // under the same lock keeps concurrent shows from being lost. ecpm has no effect on
            // the count.
            showCounts.put(codeId, getShowCount(codeId, ecpm) + 1);
        }
        DebugLog.log("AdCounter", (kind == 1 ? "show " : "click ") + codeId + " type=" + adType + " source=" + source
                + " ecpm=" + ecpm + " " + extraInfo);
    }

    /**
     * 每个监听只记一次的点击
     */
    public void recordClick(String codeId, String adType, String source, float ecpm, AdExtraInfo extraInfo, Object extra) {
        DebugLog.log("AdCounter", "first click " + codeId + " type=" + adType + " source=" + source + " ecpm=" + ecpm);
    }

    public synchronized int getShowCount(String codeId, float ecpm) {
        Integer count = showCounts.get(codeId);
        return count == null ? 0 : count;
    }

    /**
     * 没有按广告位修正价格的配置，价格原样使用
     */
    public float adjustEcpm(String codeId, float ecpm) {
        return ecpm;
    }

    /**
     * 广告位展示过多少次后，请求到却没展示的广告才放进缓存；0 表示总是放
     */
    public int getCacheLimit(int adType) {
        return 0;
    }
}
