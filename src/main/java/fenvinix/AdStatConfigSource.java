package fenvinix;

/**
 * 宿主提供的广告统计配置
 */
public interface AdStatConfigSource {
    /**
     * 每个统计事件都带上的公共参数，形如 "&k1=v1&k2=v2"
     */
    String getStatParams();

    /**
     * The interval is in milliseconds.
     */
    long getRefreshIntervalMillis();
}
