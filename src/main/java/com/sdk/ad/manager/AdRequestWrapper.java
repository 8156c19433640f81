/*
 * Drives one scene's ad request with rule-based retries. The constructor loads the scene's rule
 * and caps the number of attempts, startRequest uses the first rule's config, and subclasses call
 * retryRequest from their failure paths until isMaxRetryReached is true. Every attempt increments
 * requestCount before calling the subclass's requestAdImpl. When no rule config exists, both start
 * and retry fall back to the scene's first listed config, and report error -5432 if there is none.
 * On success, finishRule finishes either the whole rule or the current fallback rule.
 */
package com.sdk.ad.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fenvinix.AdRule;
import fenvinix.AdRuleItem;
import fenvinix.DebugLog;

import com.sdk.ad.AdSdkManager;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.manager.listener.AdRequestBase;

import java.util.List;

/**
 *
 * @Description: 请求广告封装类
 */
public abstract class AdRequestWrapper {
    protected Context context;
    protected String sceneId;
    /**
     * Number of attempts allowed. The constructor raises it only when the rule asks for more than
     * one.
     */
    protected int maxRequestCount = 1;
    protected int requestCount = 0;
    protected Handler mainHandler;
    protected AdRule adRule;
    protected AdRuleItem currentRule;
    protected AdRequestBase managerListener;

    private AdSourceConfigBase currentConfig = null;
    protected int maxAppsRequestCount = 3; //应用推华需要最大请求次数
    protected int appsRequestCount = 1; //应用推华当前请求次数

    public AdRequestWrapper(Context context, String sceneId,  AdRequestBase managerListener) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.sceneId = sceneId;
        this.managerListener = managerListener;

        this.adRule = AdSdkManager.getInstance().getAdRule(context, sceneId);
        // A missing rule, or a count of 0 or 1, leaves a single attempt, so no retries happen.
        if (this.adRule != null && this.adRule.getMaxRequestCount() > 1) {
            maxRequestCount = this.adRule.getMaxRequestCount();
        } else {
            maxRequestCount = 1;
        }
    }

    public void startRequest() {
        currentConfig = null;
        AdRuleItem rule = null;
        if (adRule != null) {
            if (managerListener != null) {
                managerListener.setPrimaryRequest(adRule);
            }
            rule = adRule.getFirstRule();
            if (rule != null) {
                currentConfig = rule.getConfig();
            }
        }

        if (LogConfig.debug) DebugLog.log("current rule:" + (rule != null ? rule.toString() : "null"));

        if (currentConfig == null) {
            List<AdSourceConfigBase> configs = AdSdkManager.getInstance().getAdConfigs(context, sceneId);
            if (configs != null && configs.size() > 0) {
                currentConfig = configs.get(0);
            }
        }
        if (currentConfig == null) {
            notifyError(-5432, "No config for scene:" + sceneId);
            if (LogConfig.debug) DebugLog.log("No config for scene:" + sceneId);
            return;
        }

        // The attempt is counted before the request, so after the first attempt requestCount is 1
        // and a later retryRequest asks the rule for index 1.
        requestCount++;
        requestAdImpl(currentConfig);
    }

    public void requestWithConfig(AdSourceConfigBase config) {
        // An explicit config disables retries: with a cap of 1, isMaxRetryReached is already true
        // after this single attempt.
        maxRequestCount = 1;
        requestCount++;
        requestAdImpl(config);
    }

    protected abstract void notifyError(int code, String msg);

    protected abstract void requestAdImpl(AdSourceConfigBase currentConfig);

    protected void retryRequest() {
        currentConfig = null;
        if (adRule != null) {
            // requestCount is the number of attempts already made, so retry n uses rule index n;
            // after one failure this is getRule(1).
            currentRule = adRule.getRule(requestCount);
            if (currentRule != null) {
                if (LogConfig.debug) DebugLog.log("[AdRequestWrapper|retryRequest]rule:" + currentRule);
                if (managerListener != null) {

                    // Clears the primary request and registers this rule as the fallback.
                    managerListener.setPrimaryRequest((AdRule) null);
                    managerListener.setFallbackRequest(currentRule);
                }
                currentConfig = currentRule.getConfig();
            }
        }

        if (currentConfig == null) {
            List<AdSourceConfigBase> configs = AdSdkManager.getInstance().getAdConfigs(context, sceneId);
            if (configs != null && configs.size() > 0) {
                currentConfig = configs.get(0);
            }
        }
        if (currentConfig == null) {
            notifyError(-5432, "No config for scene:" + sceneId);
            return;
        }

        requestCount++;
        requestAdImpl(currentConfig);
    }

    protected boolean isMaxRetryReached() {
        return requestCount >= maxRequestCount;
    }

    protected void finishRule() {
        // A requestCount of 1 means the first attempt succeeded, so the whole rule is finished;
        // later successes finish only the rule chosen by retryRequest.
        if (requestCount <= 1) {
            if (adRule != null) {
                adRule.finish();
            }
        } else if (currentRule != null) {
            currentRule.finish();
        }
    }
}
