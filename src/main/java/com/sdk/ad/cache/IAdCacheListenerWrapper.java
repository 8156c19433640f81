package com.sdk.ad.cache;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.List;

/**
 * 广告缓存监听包装类
 * 缓存广告数据，在状态发生改变时触发相应的操作
 */
public class IAdCacheListenerWrapper extends IAdWholeListenerProxy {
    protected String cacheKey;
    public AdCacheData cacheItem;

    /**
     * level is stored in the inherited adType field.
     */
    public IAdCacheListenerWrapper(String key, int level, AdCacheData cacheData) {
        this.cacheKey = key;
        this.adType = level;
        this.cacheItem = cacheData;
    }

    /**
     * 广告加载回调，转交给dispatchAdLoad处理
     *
     * @param request 广告请求对象
     * @param adObject 广告视图对象
     */
    @Override
    public void onAdLoad(IAdRequestNative request, Object adObject) {
        // Assumes the ad object is a View. Any other type throws ClassCastException.
        dispatchAdLoad(request, (View) adObject);
    }

    /**
     * 广告加载成功回调（重写以支持缓存）
     * 
     * @param request 广告请求对象
     * @param adObject 广告视图对象列表
     */
    @Override
    public void onLoadedView(IAdRequestNative request, List<View> adObject) {
        // The cache entry is updated and re-added before the callback is forwarded. The same
        // happens for every load callback below.
        saveToCache(request, adObject);
        super.onLoadedView(request, adObject);
    }

    /**
     * 调度广告加载事件
     *
     * 将广告视图对象保存到缓存中，然后调用父类的dispatchAdLoad方法
     *
     * @param request 广告请求对象
     * @param ad 广告视图对象
     */
    @Override
    public void dispatchAdLoad(IAdRequestNative request, View ad) {
        saveToCache(request, ad);
        super.dispatchAdLoad(request, ad);
    }

    /**
     * 广告加载并缓存成功回调（重写以支持缓存）
     * 
     * @param request 广告请求对象
     * @param jumpAd 广告对象
     */
    @Override
    public void onAdLoadCached(IAdRequestNative request, IJumpAdNative jumpAd) {
        saveToCache(request, jumpAd);
        super.onAdLoadCached(request, jumpAd);
    }

    /**
     * 插屏广告加载成功回调
     * 
     * @param request 广告请求对象
     * @param interstitialAd 插屏广告对象
     */
    @Override
    public void onAdLoaded(IAdRequestNative request, IInterstitialAdNative interstitialAd) {
        saveToCache(request, interstitialAd);
        super.onAdLoaded(request, interstitialAd);
    }

    /**
     * 广告展示回调（重写以支持缓存）
     * 
     * @param request 广告请求对象
     */
    @Override
    public void onAdShow(IAdRequestNative request) {
        // Sets the shown bit (8) through the manager. From then on canUse() always returns false
        // for this entry.
        markShown(request, null);
        super.onAdShow(request);
    }

    /**
     * 广告展示回调（重写以支持缓存）
     * 
     * @param request 广告请求对象
     * @param ad 广告视图对象
     */
    @Override
    public void onAdShow(IAdRequestNative request, View ad) {
        markShown(request, ad);
        super.onAdShow(request, ad);
    }

    /**
     * 广告点击回调（重写以支持缓存）
     * 
     * @param request 广告请求对象
     */
    @Override
    public void onAdClick(IAdRequestNative request) {
        // Clicks and closes only pass through hooks that do nothing here, so subclasses can add
        // handling.
        onClickInternal(request, null);
        super.onAdClick(request);
    }

    /**
     * 广告点击回调（重写以支持缓存）
     * 
     * @param request 广告请求对象
     */
    @Override
    public void onADClicked(IAdRequestNative request) {
        onClickInternal(request, null);
        super.onADClicked(request);
    }

    /**
     * 广告点击回调（重写以支持缓存）
     * 
     * @param request 广告请求对象
     * @param ad 广告视图对象
     */
    @Override
    public void onADClicked(IAdRequestNative request, View ad) {
        onClickInternal(request, ad);
        super.onADClicked(request, ad);
    }

    /**
     * 广告创意点击回调（重写以支持缓存）
     * 
     * @param request 广告请求对象
     * @param ad 广告视图对象
     */
    @Override
    public void onAdCreativeClick(IAdRequestNative request, View ad) {
        onClickInternal(request, ad);
        super.onAdCreativeClick(request, ad);
    }

    /**
     * 广告关闭回调（重写以支持缓存）
     * 
     * @param request 广告请求对象
     */
    @Override
    public void onAdClose(IAdRequestNative request) {
        onCloseInternal(request, null);
        super.onAdClose(request);
    }

    /**
     * 广告关闭回调（重写以支持缓存）
     * 
     * @param request 广告请求对象
     * @param ad 广告视图对象
     */
    @Override
    public void onAdClosed(IAdRequestNative request, View ad) {
        onCloseInternal(request, ad);
        super.onAdClosed(request, ad);
    }

    /**
     * 广告错误回调
     * 
     * @param request 广告请求对象
     * @param errorCode 错误码
     * @param message 错误消息
     */
    @Override
    public void onError(IAdRequestNative request, int errorCode, String message) {
        if (cacheItem != null) {
            // On error the entry is removed from the cache under cacheKey before the error is
            // forwarded.
            AdCacheManager.getInstance().removeAdCache(cacheKey, cacheItem);
        }
        super.onError(request, errorCode, message);
    }

    /**
     * 保存到缓存
     * 
     * @param request 请求对象
     * @param adObject 广告对象
     */
    protected void saveToCache(IAdRequestNative request, Object adObject) {
        if (cacheItem != null) {
            // updateAd clears the entry's config, and sets the loaded bit only when both the
            // request and the ad object are non-null.
            cacheItem.updateAd(request, adObject);
            AdCacheManager.getInstance().addAdCache(cacheKey, cacheItem);
        }
    }
    
    /**
     * 标记广告已展示
     * 
     * @param request 请求对象
     * @param adObject 广告对象
     */
    protected void markShown(IAdRequestNative request, Object adObject) {
        if (cacheItem != null) {
            // 8: shown state flag of AdCacheData
            AdCacheManager.getInstance().addFlag(8, cacheItem);
        }
    }
    
    /**
     * 内部点击处理
     * 
     * @param request 请求对象
     * @param adObject 广告对象
     */
    protected void onClickInternal(IAdRequestNative request, Object adObject) {
        // 可以在此添加额外的点击处理逻辑
    }
    
    /**
     * 内部关闭处理
     * 
     * @param request 请求对象
     * @param adObject 广告对象
     */
    protected void onCloseInternal(IAdRequestNative request, Object adObject) {
        // 可以在此添加额外的关闭处理逻辑
    }
}
