package fenvinix;

import com.sdk.ad.base.config.AdSourceConfigBase;

/**
 * 规则里的一个广告源；取消、完成都作用在所属规则上
 */
public class AdRuleItem {
    private final AdRule rule;
    private final AdSourceConfigBase config;

    /**
     * Package-private, so items are created only through AdRule.add.
     */
    AdRuleItem(AdRule rule, AdSourceConfigBase config) {
        this.rule = rule;
        this.config = config;
    }

    public AdSourceConfigBase getConfig() {
        return config;
    }

    public void cancel() {
        // Cancels the shared rule, not just this source.
        rule.cancel();
    }

    public void finish() {
        rule.finish();
    }

    @Override
    public String toString() {
        return String.valueOf(config);
    }
}
