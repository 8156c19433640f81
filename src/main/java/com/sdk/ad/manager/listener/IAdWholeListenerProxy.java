/*
 * Fans every ad callback out to whichever caller listeners are registered: it implements seven
 * listener interfaces, keeps at most one delegate per interface, and each callback forwards to the
 * delegates that handle that event, skipping any that are null. Because it also extends
 * AdRequestBase, the same object carries the state of one request round, and layers pass this one
 * object along a chain instead of wrapping it again. Delegates are set through the constructors or
 * setters, all of which refuse the proxy itself, and clearListeners detaches them while leaving
 * the round state intact.
 */
package com.sdk.ad.manager.listener;

import android.os.Bundle;
import android.view.View;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;

import java.util.List;

/**
 * 整个广告流程的监听器代理。不同类型的回调，由不同接口代表
 */
public class IAdWholeListenerProxy extends AdRequestBase implements
        AdViewListener,
        IAdDownloadListener,
        IAdStateListener,
        IInterstitialAdDataListener,
        IJumpAdDataListener, IJumpAdStateListener, ISplashAdStateRequestListener {
    /**
     * Delegate for onLoadedView and onError only.
     */
    protected AdViewListener normalAdViewListener;
    /**
     * Receives every IAdStateListener event, including the two-argument onAdShow and onADClicked;
     * it is not told of errors.
     */
    protected IAdStateListener statListener;
    /**
     * Receives loads, errors, the two-argument onAdShow and every splash progress event.
     */
    protected ISplashAdStateRequestListener splashListener;
    /**
     * Receives only onAdLoaded and onError.
     */
    protected IInterstitialAdDataListener interstitialAdDataListener;
    /**
     * Receives only onAdLoadCached and onError.
     */
    protected IJumpAdDataListener jumpAdDataListener;
    /**
     * Receives the one-argument jump state events: show, close, video complete, skipped video,
     * click and reward.
     */
    protected IJumpAdStateListener jumpAdStateListener;
    /**
     * Receives only the download callbacks.
     */
    protected IAdDownloadListener downloadListener;
    /**
     * 广告类型：0 信息流，1 激励视频，2 开屏，3 插屏
     */
    protected int adType;

    @Override
    public void onAdLoad(IAdRequestNative adView, Object object) {
        // Load results reach only the splash delegate; the object must be a View or the cast
        // throws ClassCastException.
        dispatchAdLoad(adView, (View) object);
    }

    /**
     * Leaves every delegate null, so each callback does nothing until a setter is called.
     */
    public IAdWholeListenerProxy() {
    }

    @Override
    public String toString() {
        // Prints only the delegates, not the round state from AdRequestBase.
        return "IAdWholeListenerProxy{" +
                "normalAdViewListener=" + normalAdViewListener +
                ", statListener=" + statListener +
                ", splashListener=" + splashListener +
                ", interstitialAdDataListener=" + interstitialAdDataListener +
                ", jumpAdDataListener=" + jumpAdDataListener +
                ", jumpAdStateListener=" + jumpAdStateListener +
                ", downloadListener=" + downloadListener +
                '}';
    }

    /**
     * 常规广告的回调管理器
     */
    public IAdWholeListenerProxy(AdViewListener adViewListener, IAdStateListener statListener, IAdDownloadListener downloadListener) {
        setNormalAdViewListener(adViewListener);
        setStatListener(statListener);
        setDownloadListener(downloadListener);
    }

    /**
     * Splash setup: only the splash delegate is set; SplashLayer builds one this way.
     */
    public IAdWholeListenerProxy(ISplashAdStateRequestListener splashAdStateRequestListener) {
        setSplashListener(splashAdStateRequestListener);
    }


    /**
     * Interstitial setup shares the state delegate, so shows and IAdStateListener clicks reach
     * statListener too.
     */
    public IAdWholeListenerProxy(IInterstitialAdDataListener interstitialAdDataListener, IAdStateListener adStateListener) {
        setInterstitialAdDataListener(interstitialAdDataListener);
        setStatListener(adStateListener);
    }

    /**
     * Jump setup: data and state delegates; JumpLayer builds one this way when given plain
     * listeners, and the stat, splash and download delegates stay null.
     */
    public IAdWholeListenerProxy(IJumpAdDataListener jumpAdDataListener, IJumpAdStateListener jumpAdStateListener) {
        setJumpAdDataListener(jumpAdDataListener);
        setJumpAdStateListener(jumpAdStateListener);
    }


    public void setNormalAdViewListener(AdViewListener normalAdViewListener) {
        // Ignoring the proxy itself keeps a forwarding call from calling back into this object
        // without end, which would happen when a layer passes the proxy back in, as the layer
        // constructors do.
        if (normalAdViewListener != this)
            this.normalAdViewListener = normalAdViewListener;
    }

    public void setStatListener(IAdStateListener statListener) {
        if (statListener != this)
            this.statListener = statListener;
    }

    public void setSplashListener(ISplashAdStateRequestListener splashListener) {
        if (splashListener != this)
            this.splashListener = splashListener;
    }

    public void setInterstitialAdDataListener(IInterstitialAdDataListener interstitialAdDataListener) {
        if (interstitialAdDataListener != this)
            this.interstitialAdDataListener = interstitialAdDataListener;

    }

    public void setJumpAdDataListener(IJumpAdDataListener jumpAdDataListener) {
        if (jumpAdDataListener != this)
            this.jumpAdDataListener = jumpAdDataListener;
    }

    public void setJumpAdStateListener(IJumpAdStateListener jumpAdStateListener) {
        if (jumpAdStateListener != this)
            this.jumpAdStateListener = jumpAdStateListener;
    }

    public void setDownloadListener(IAdDownloadListener downloadListener) {
        if (downloadListener != this)
            this.downloadListener = downloadListener;
    }

    /**
     * 区分监听的编号（统计里的请求类型）
     */
    public int getId() {
        // Stable for this object's lifetime, but two live proxies can share the same value, since
        // identity hash codes are not unique.
        return System.identityHashCode(this);
    }

    public IAdStateListener getStatListener() {
        return statListener;
    }

    public IAdDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public IJumpAdStateListener getJumpAdStateListener() {
        return jumpAdStateListener;
    }

    public ISplashAdStateRequestListener getSplashListener() {
        return splashListener;
    }

    public void clearListeners() {
        // After this every forwarding callback is a no-op; pending counts, items and flags are
        // kept.
        normalAdViewListener = null;
        statListener = null;
        splashListener = null;
        interstitialAdDataListener = null;
        jumpAdDataListener = null;
        jumpAdStateListener = null;
        downloadListener = null;
    }


    @Override
    public void onLoadedView(IAdRequestNative adView, List<View> views) {
        if (normalAdViewListener != null)
            normalAdViewListener.onLoadedView(adView, views);
    }

    public void dispatchAdLoad(IAdRequestNative adView, View bannerView) {
        // Called by onAdLoad after its cast; only the splash delegate is told.
        if (splashListener != null)
            splashListener.onAdLoad(adView, bannerView);
    }

    @Override
    public void onAdLoadCached(IAdRequestNative adView, IJumpAdNative jumpAd) {
        // A cached jump ad is forwarded only to the jump data delegate.
        if (jumpAdDataListener != null)
            jumpAdDataListener.onAdLoadCached(adView, jumpAd);
    }

    @Override
    public void onAdLoaded(IAdRequestNative adView, IInterstitialAdNative interstitialAd) {
        // An interstitial load reaches only the interstitial data delegate.
        if (interstitialAdDataListener != null)
            interstitialAdDataListener.onAdLoaded(adView, interstitialAd);
    }

    @Override
    public void onError(IAdRequestNative adView, int errorStatus, String msg) {
        // Errors go to four delegates in this order: view, splash, interstitial, jump data;
        // statListener and downloadListener are not told. A delegate that throws stops the later
        // ones.
        if (normalAdViewListener != null)
            normalAdViewListener.onError(adView, errorStatus, msg);

        if (splashListener != null)
            splashListener.onError(adView, errorStatus, msg);

        if (interstitialAdDataListener != null)
            interstitialAdDataListener.onError(adView, errorStatus, msg);

        if (jumpAdDataListener != null)
            jumpAdDataListener.onError(adView, errorStatus, msg);
    }

    @Override
    public void onAdShow(IAdRequestNative adView, View view) {
        // Two-argument show: state delegate first, then splash; the one-argument overload below
        // goes to the jump state delegate instead.
        if (statListener != null)
            statListener.onAdShow(adView, view);

        if (splashListener != null)
            splashListener.onAdShow(adView, view);
    }

    @Override
    public void onADClicked(IAdRequestNative adView) {
        // The one-argument click goes only to the splash delegate; the two-argument overload goes
        // to statListener.
        if (splashListener != null)
            splashListener.onADClicked(adView);
    }

    @Override
    public void onAdTimeOver(IAdRequestNative adView) {
        // Time over, skip and dismiss reach only the splash delegate, never statListener.
        if (splashListener != null)
            splashListener.onAdTimeOver(adView);
    }

    @Override
    public void onAdSkip(IAdRequestNative adView) {
        if (splashListener != null)
            splashListener.onAdSkip(adView);
    }

    @Override
    public void onADDismissed(IAdRequestNative adView) {
        if (splashListener != null)
            splashListener.onADDismissed(adView);
    }

    @Override
    public void onStartRequest(AdSourceConfigBase config) {
        if (splashListener != null)
            splashListener.onStartRequest(config);
    }

    @Override
    public void onNodeFailed(IAdRequestNative adView, int errorStatus, String msg) {
        // Only relayed to the splash delegate; no round state changes here.
        if (splashListener != null)
            splashListener.onNodeFailed(adView, errorStatus, msg);
    }

    /************ IAdStateListener  *****************/
    @Override
    public void onADClicked(IAdRequestNative adView, View view) {
        // Each IAdStateListener event goes only to statListener.
        if (statListener != null)
            statListener.onADClicked(adView, view);
    }

    @Override
    public void onAdCreativeClick(IAdRequestNative adView, View view) {
        if (statListener != null)
            statListener.onAdCreativeClick(adView, view);
    }

    @Override
    public void onDislikeItemSelected(IAdRequestNative adView, int position, String value) {
        // Position and value are forwarded unchanged to statListener.
        if (statListener != null)
            statListener.onDislikeItemSelected(adView, position, value);
    }

    @Override
    public void onAdClosed(IAdRequestNative adView, View view) {
        if (statListener != null)
            statListener.onAdClosed(adView, view);
    }

    @Override
    public void onDetailShow(IAdRequestNative adView, View view) {
        if (statListener != null)
            statListener.onDetailShow(adView, view);
    }

    @Override
    public void onDetailClick(IAdRequestNative adView, View view) {
        if (statListener != null)
            statListener.onDetailClick(adView, view);
    }

    @Override
    public void onIconClick(IAdRequestNative adView, View view) {
        if (statListener != null)
            statListener.onIconClick(adView, view);
    }

    /************ IAdDownloadListener  *****************/
    @Override
    public void onDownloadStart(Bundle bundle) {
        // Download events are relayed one to one, each only to downloadListener, with the same
        // bundle.
        if (downloadListener != null) downloadListener.onDownloadStart(bundle);
    }

    @Override
    public void onDownloadProgress(int percent, Bundle bundle) {
        // The percent is passed on as given; no range check is made here.
        if (downloadListener != null) downloadListener.onDownloadProgress(percent, bundle);
    }

    @Override
    public void onDownloadPaused(Bundle bundle) {
        if (downloadListener != null) downloadListener.onDownloadPaused(bundle);
    }

    @Override
    public void onDownloadCanceled(Bundle bundle) {
        if (downloadListener != null) downloadListener.onDownloadCanceled(bundle);
    }

    @Override
    public void onDownloadContinued(Bundle bundle) {
        if (downloadListener != null) downloadListener.onDownloadContinued(bundle);
    }

    @Override
    public void onDownloadFailed(Bundle bundle) {
        if (downloadListener != null) downloadListener.onDownloadFailed(bundle);
    }

    @Override
    public void onDownloadFinished(Bundle bundle) {
        if (downloadListener != null) downloadListener.onDownloadFinished(bundle);
    }

    @Override
    public void onApkInstalled(String msg, Bundle bundle) {
        if (downloadListener != null) downloadListener.onApkInstalled(msg, bundle);
    }

    /************ IJumpAdStateListener *****************/
    @Override
    public void onAdShow(IAdRequestNative adView) {
        // Jump state events go only to jumpAdStateListener; no other delegate hears about a jump
        // ad's show, close or reward.
        if (jumpAdStateListener != null)
            jumpAdStateListener.onAdShow(adView);
    }

    @Override
    public void onAdClose(IAdRequestNative adView) {
        if (jumpAdStateListener != null)
            jumpAdStateListener.onAdClose(adView);
    }

    @Override
    public void onVideoComplete(IAdRequestNative adView) {
        if (jumpAdStateListener != null)
            jumpAdStateListener.onVideoComplete(adView);
    }

    @Override
    public void onSkippedVideo(IAdRequestNative adView) {
        if (jumpAdStateListener != null)
            jumpAdStateListener.onSkippedVideo(adView);
    }

    @Override
    public void onAdClick(IAdRequestNative adView) {
        if (jumpAdStateListener != null)
            jumpAdStateListener.onAdClick(adView);
    }

    @Override
    public void onReward(IAdRequestNative adView, boolean verify) {
        // The verify flag is passed through as given.
        if (jumpAdStateListener != null)
            jumpAdStateListener.onReward(adView, verify);
    }
}
