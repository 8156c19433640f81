package fenvinix;

import com.sdk.ad.base.config.AdSourceConfigBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个广告场景的请求规则：同时请求的广告源（先回来的广告胜出）、每层超时、下一场景。
 * 用户点了这轮请求的广告会把规则标为取消，之后分层请求改为比价；这轮请求成功后清掉标记。
 */
public class AdRule {
    /**
     * Insertion order is the request order, and getFirstRule is index 0.
     */
    private final List<AdRuleItem> items = new ArrayList<>();
    private final long timeout;
    private final String nextSceneId;
    private final int raisePriority;
    private boolean canceled;

    public AdRule(long timeout, String nextSceneId, int raisePriority) {
        this.timeout = timeout;
        this.nextSceneId = nextSceneId;
        this.raisePriority = raisePriority;
    }

    public void add(AdSourceConfigBase config) {
        items.add(new AdRuleItem(this, config));
    }

    public List<AdRuleItem> getRuleItems() {
        return items;
    }

    /**
     * One request per added source.
     */
    public int getMaxRequestCount() {
        return items.size();
    }

    public AdRuleItem getFirstRule() {
        return getRule(0);
    }

    public AdRuleItem getRule(int index) {
        // An index past the end gives null. A negative index throws.
        return index < items.size() ? items.get(index) : null;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getNextSceneId() {
        return nextSceneId;
    }

    /**
     * 竞价广告出价达到它即不再等其他广告源；0 表示不设
     */
    public int getRaisePriority() {
        return raisePriority;
    }

    /**
     * 一层里要等结果的竞价广告源个数
     */
    public int getPendingCount() {
        // Only bidding sources count, so a layer with none gives 0.
        int count = 0;
        for (AdRuleItem item : items) {
            if (item.getConfig().isBidding()) {
                count++;
            }
        }
        return count;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        // The flag belongs to the whole rule, so cancelling through any item cancels it for all
        // items.
        canceled = true;
    }

    public void finish() {
        canceled = false;
    }

    @Override
    public String toString() {
        // raisePriority and the canceled flag are left out of this text.
        return "AdRule{items=" + items + ", timeout=" + timeout + ", next=" + nextSceneId + '}';
    }
}
