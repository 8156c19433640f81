package fenvinix;

import android.view.View;

import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.InterstitialAdEventListener;
import com.qihoo360.crazyidiom.ad.JumpAdEventListener;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import java.util.List;

/**
 * 广告回调的空实现，调用方只覆盖关心的方法；可当信息流、插屏、激励视频的监听用。
 * onAdComplete/onError 是 AdSdkManager.showAd 的结果：看完（关闭）和失败。
 */
public class AdCallbackAdapter implements InterstitialAdEventListener, JumpAdEventListener {

    /**
     * 全局广告监听：AdSdkManager 在激励视频、插屏展示时报 true，关闭时报 false
     */
    public interface Callback {
        void onAdSwitch(boolean isOpen);
    }

    /**
     * One static listener for the whole process. Setting it replaces any earlier one.
     */
    public static Callback callback;

    /**
     * Every callback is empty, so subclasses override only the events they need.
     */
    @Override
    public void onAdLoaded(AdInfo adInfo, List<View> views) {
    }

    @Override
    public void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative ad) {
    }

    @Override
    public void onJumpAdLoaded(AdInfo adInfo, IJumpAdNative ad) {
    }

    @Override
    public void onAdError(AdInfo adInfo, int errorCode, String msg) {
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
    }

    @Override
    public void onAdClick(AdInfo adInfo) {
    }

    @Override
    public void onDislikeSelected(AdInfo adInfo) {
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
    }

    @Override
    public void onDetailShow(AdInfo adInfo) {
    }

    @Override
    public void onDetailClick(AdInfo adInfo) {
    }

    @Override
    public void onIconClick(AdInfo adInfo) {
    }

    @Override
    public void onVideoComplete(AdInfo adInfo) {
    }

    @Override
    public void onVideoSkipped(AdInfo adInfo) {
    }

    @Override
    public void onReward(AdInfo adInfo, boolean verify) {
    }

    /**
     * This is not part of the listener interfaces. Only callers that know this class can call it.
     */
    public void onAdComplete(AdInfo adInfo) {
    }

    /**
     * This is not an interface method. It reports a failed show, as opposed to a load error.
     */
    public void onError(AdInfo adInfo, int errorCode, String msg) {
    }
}
