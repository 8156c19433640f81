/*
 * Holds the state of one round of ad requests: the rule being run (primary or fallback), the layer
 * results collected so far, priority bounds, a count of answers still pending, and loaded,
 * finished and canceled flags with the round's start time. It only stores and reports this state;
 * callers decide when to change it.
 */
package com.sdk.ad.manager.listener;

import fenvinix.AdRule;
import fenvinix.AdRuleItem;

import com.sdk.ad.manager.layer.AdLayerRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一轮广告请求的状态
 */
public abstract class AdRequestBase {
    protected AdRule primaryRequest;
    protected AdRuleItem fallbackRequest;

    protected List<AdLayerRequestManager.LayerResult> items = new ArrayList<>();
    protected int basePriority = 0;
    protected int maxPriority;
    protected boolean finished;// 是否已完成
    // 是否已取消
    protected boolean canceled;

    // 请求开始时间
    protected long startTime = System.currentTimeMillis();

    public void setFallbackRequest(AdRuleItem fallbackRequest) {
        this.fallbackRequest = fallbackRequest;
    }

    public void setPrimaryRequest(AdRule primaryRequest) {
        this.primaryRequest = primaryRequest;
    }


    /**
     * Cancels only one rule: the primary if set, and the fallback only when there is no primary.
     */
    protected void cancelRequest() {
        if (primaryRequest != null)
            primaryRequest.cancel();
        else if (fallbackRequest != null) {
            fallbackRequest.cancel();
        }
    }


    protected int pendingCount;// 还未返回结果的条数
    protected boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }


    public int getPendingCount() {
        return pendingCount;
    }

    public void raisePriority(int priority) {
        // Only ever raises: with maxPriority 3, raisePriority(5) gives 5 and a later
        // raisePriority(2) leaves 5.
        if (maxPriority < priority) {
            maxPriority = priority;
        }
    }

    /**
     * False for an empty list.
     */
    public boolean hasNonBiddingItem() {
        for (AdLayerRequestManager.LayerResult item : items) {
            if (!item.config.isBidding())
                return true;
        }
        return false;
    }

    public void setCanceled(boolean canceled) {
        // The OR-assignment makes cancellation sticky: once true, setCanceled(false) has no
        // effect.
        this.canceled |= canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getMaxPriority() {
        return maxPriority;
    }

    public void addPending(int count) {
        this.pendingCount += count;
    }

    public void addItem(AdLayerRequestManager.LayerResult item) {
        items.add(item);
    }


    public List<AdLayerRequestManager.LayerResult> getItems() {
        return items;
    }

    public void decrementPending() {
        pendingCount--;
    }

    public void markLoaded() {
        loaded = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void markFinished() {
        this.finished = true;
    }

    public int getBasePriority() {
        return basePriority;
    }


}
