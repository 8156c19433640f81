package fenvinix;

import java.util.Map;

/**
 * 宿主提供的广告统计上报
 */
public interface AdStatsReporter {
    void reportEvent(String eventType, String action, String source, String adId);

    /**
     * Receives the merged map with null values already removed.
     */
    void reportParams(Map<String, String> params);

    String getSessionId();
}
