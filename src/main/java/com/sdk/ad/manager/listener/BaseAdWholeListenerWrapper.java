/*
 * Adds statistics and late caching to the cache listener wrapper: after an ad is saved, a check
 * runs two seconds later and, if the ad is still not shown, reports it and may put it into the
 * shared ad cache once the show count for its code and eCPM reaches the cache limit for the ad
 * type. Shows, clicks, closes and detail or icon events are reported to the stats facade and the
 * ad counter around the superclass handling.
 */
package com.sdk.ad.manager.listener;

import android.app.Activity;
import android.view.View;

import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;
import fenvinix.ForegroundUtils;

import com.sdk.ad.AdCounter;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.cache.AdCacheData;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.cache.IAdCacheListenerWrapper;

public class BaseAdWholeListenerWrapper extends IAdCacheListenerWrapper {
    /**
     * Set only by noShowCheck when the ad is put into the cache; markShown then reports the show
     * as a reshow.
     */
    private boolean cached = false;

    public BaseAdWholeListenerWrapper(String cacheKey, int adType, AdCacheData cacheItem) {
        super(cacheKey, adType, cacheItem);
    }

    @Override
    protected void saveToCache(IAdRequestNative requestManager, Object object) {
        // An existing cache item is kept as is; only a missing one is built and bound to this
        // listener. The no-show check is posted either way.
        if (cacheItem == null) {
            cacheItem = new AdCacheData(adType);
            cacheItem.updateAd(requestManager, object);
            cacheItem.setListenerProxy(this);
        }
        AdCacheManager.getInstance().getMainHandler().postDelayed(noShowCheck, 2000);
    }

    @Override
    protected void markShown(IAdRequestNative requestManager, Object object) {
        super.markShown(requestManager, object);

        if (cached && cacheItem != null) {
            AdStatsFacade.reportEventRaw("return_reshow",
                    cacheItem.request, null, null);
        }

        // Cancels the pending no-show check, so an ad shown within two seconds is never cached by
        // it; removeCallbacks drops every posted copy of the runnable.
        AdCacheManager.getInstance().getMainHandler().removeCallbacks(noShowCheck);
        // The last argument is 1 here and 2 in onClickInternal, the only difference between the
        // two log calls; eCPM is divided by 100, so 250 is logged as 2.5.
        AdCounter.getInstance().logEvent(requestManager.getCodeId(), String.valueOf(adType), requestManager.getRealAdSource(), requestManager.getECpm()/100.0f, requestManager.getAdExtraInfo(), 1);
        AdStatsFacade.reportAdEvent("show", requestManager);
    }

    private boolean clickReported = false;

    @Override
    protected void onClickInternal(IAdRequestNative requestManager, Object object) {
        super.onClickInternal(requestManager, object);
        cancelRequest();
        AdCounter.getInstance().logEvent(requestManager.getCodeId(), String.valueOf(adType), requestManager.getRealAdSource(), requestManager.getECpm()/100.0f, requestManager.getAdExtraInfo(), 2);
        AdStatsFacade.reportAdEvent("click", requestManager);
        // 每个监听只记录一次点击
        if (!clickReported) {
            clickReported = true;
            AdCounter.getInstance().recordClick(requestManager.getCodeId(), String.valueOf(adType), requestManager.getRealAdSource(), requestManager.getECpm()/100.0f, requestManager.getAdExtraInfo(), null);
        }
    }

    @Override
    protected void onCloseInternal(IAdRequestNative requestManager, Object object) {
        super.onCloseInternal(requestManager, object);
        AdStatsFacade.reportAdEvent("close", requestManager);
    }

    @Override
    public void onDetailClick(IAdRequestNative requestManager, View view) {
        AdStatsFacade.reportAdEvent("detail_click", requestManager);
        super.onDetailClick(requestManager, view);
    }

    @Override
    public void onDetailShow(IAdRequestNative requestManager, View view) {
        AdStatsFacade.reportAdEvent("detail_show", requestManager);
        super.onDetailShow(requestManager, view);
    }

    @Override
    public void onIconClick(IAdRequestNative requestManager, View view) {
        AdStatsFacade.reportAdEvent("icon_click", requestManager);
        super.onIconClick(requestManager, view);
    }

    private Runnable noShowCheck = new Runnable() {

        @Override
        public void run() {
            if (cacheItem != null && !cacheItem.isConsumed()) {
                if (LogConfig.debug) DebugLog.log(cacheKey + " 正常请求有返回，几秒内没有show " + cacheItem);
                // 一段时间了没有展示出去
                Activity act = ForegroundUtils.getCurrentActivity();
                // Falls back to unknown when no activity is in the foreground.
                String actName = (act == null) ? "unknown" : act.getClass().getSimpleName();
                AdStatsFacade.reportEventRaw("return_no_show", cacheItem.request, actName, null);

                int curIndex = AdCounter.getInstance().getShowCount(cacheItem.getCodeId(), cacheItem.getEcpm());
                int maxIndex = AdCounter.getInstance().getCacheLimit(adType);
                // Caches only once the show count has reached the limit: with a limit of 2, a
                // count of 2 or 3 caches the item, a count of 1 does not.
                if (curIndex >= maxIndex) {
                    AdStatsFacade.reportEventRaw("return_add_cache",
                            cacheItem.request, actName, null);
                    cached = true;
                    AdCacheManager.getInstance().addAdCache(cacheKey, cacheItem);
                    if (LogConfig.debug) DebugLog.log(cacheKey + " 正常请求，先添加到缓存 " + cacheItem);
                }
            }
        }
    };
}
