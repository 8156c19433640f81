/*
 * Receives rewarded-video ("jump" ad) events from AdHelper and relays them to a
 * JumpAdEventListener on the main thread of the owner's handler. The fields are package-private
 * and are filled in by whoever creates the instance. Whenever adListener is non-null, owner must
 * also be non-null, because every event is posted to owner.handler. The SDK object that arrives
 * with the load event is wrapped in an IJumpAdNative whose methods reach it by reflection.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.JumpAdEventListener;
import com.qihoo360.crazyidiom.ad.impl.AdStatReporter;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

import java.lang.reflect.Method;
import java.util.Map;

class RewardAdListener implements AdHelper.StatCallback {
    /**
     * Shares the tag string with AdSdkPluginImpl, so both classes log under one tag.
     */
    private static final String TAG = "AdSdkPluginImpl";
    /**
     * Overwritten with the "codeId" of each processed event.
     */
    String codeId;
    /**
     * Used only as the code id for show-error reports.
     */
    String sourceCodeId;
    String adProvider;
    JumpAdEventListener adListener;
    AdSdkPluginImpl owner;
    @Override
    public void onStat(String event, Map<String, Object> params1) {
        // Logs every event, without the isDebug check that AdSdkPluginImpl applies.
        LogUtils.debug(TAG, "showRewardAd onStat " + event + "  " + params1);
        if (adListener != null) {
            // With no adListener, nothing is posted. Otherwise the field updates and the listener
            // call both happen on the main thread.
            owner.handler.post(() -> {
                // Each event replaces adProvider and codeId, so they always hold the values of the
                // last event handled, including null when a key is absent.
                this.adProvider = (String) params1.get("adProveder");
                this.codeId = (String) params1.get("codeId");
                Object error_code = params1.get("error_code");
                String sceneId = (String) params1.get("sceneId");
                String errorMsg = (String) params1.get("error_msg");
                AdInfo adInfo = new AdInfo(params1);
                adInfo.requestType = String.valueOf(1);

                if (TextUtils.equals("onError", event)) {
                    // A missing "error_code" becomes 0.
                    int errorCode = error_code != null ? (int) error_code : 0;
                    adListener.onAdError(adInfo, errorCode, errorMsg);
                } else if (TextUtils.equals("onRewardVideoAdLoad", event)) { // 获取到广告 加载成功
                    // Unlike the interstitial wrapper, each method looks up its reflected Method
                    // again on every call.
                    adListener.onJumpAdLoaded(adInfo, new IJumpAdNative() {
                        @Override
                        public void showVideoAd(Activity activity, Bundle bundle) {
                            try {
                                Object adNative = params1.get("adNative");
                                Method showVideoAd = adNative.getClass()
                                        .getDeclaredMethod("showVideoAd", Activity.class, Bundle.class);
                                showVideoAd.setAccessible(true);
                                showVideoAd.invoke(adNative, activity, bundle);
                            } catch (Exception e) {
                                // Show failures are reported with sourceCodeId, not the codeId
                                // taken from the event, and with request type "1".
                                AdStatReporter.reportAdEventWithSource(
                                        "show_error_0", sourceCodeId, sourceCodeId, new AdInfo(String.valueOf(1)));
                                LogUtils.error(TAG, "showVideoAd error", e);
                            }
                        }

                        // These two setters do nothing; state and download events reach the caller
                        // only through onStat.
                        @Override
                        public void setAdInteractionListener(IJumpAdStateListener iJumpAdStateListener) {
                        }

                        @Override
                        public void setDownloadListener(IAdDownloadListener iAdDownloadListener) {
                        }

                        @Override
                        public boolean hasShown() {
                            // Any failure returns false, including a missing "adNative", a missing
                            // method or a null result.
                            try {
                                Object adNative = params1.get("adNative");
                                Method hasShown = adNative.getClass().getDeclaredMethod("hasShown");
                                hasShown.setAccessible(true);
                                Object invoke = hasShown.invoke(adNative);
                                return (boolean) invoke;
                            } catch (Exception e) {
                            }
                            return false;
                        }

                        @Override
                        public boolean supportDownloadListener() {
                            // Any failure returns false, as in hasShown.
                            try {
                                Object adNative = params1.get("adNative");
                                Method support = adNative.getClass().getDeclaredMethod("supportDownloadListener");
                                support.setAccessible(true);
                                Object invoke = support.invoke(adNative);
                                return (boolean) invoke;
                            } catch (Exception e) {
                            }
                            return false;
                        }
                    });
                } else if (TextUtils.equals("onAdShow", event)) { // 曝光
                    adListener.onAdShow(adInfo);
                } else if (TextUtils.equals("onAdClick", event)) { // 点击
                    adListener.onAdClick(adInfo);
                } else if (TextUtils.equals("onReward", event)) { // 奖励
                    Object rewardVerify = params1.get("rewardVerify");
                    // A missing "rewardVerify" counts as not verified.
                    adListener.onReward(adInfo, rewardVerify != null && (boolean) rewardVerify);
                } else if (TextUtils.equals("onAdClose", event)) {  // 关闭
                    adListener.onAdClosed(adInfo);
                } else if (TextUtils.equals("onVideoComplete", event)) { // 视频播放完成
                    adListener.onVideoComplete(adInfo);
                } else if (TextUtils.equals("onSkippedVideo", event)) { // 跳过视频
                    // Any other event name is dropped without calling the listener.
                    adListener.onVideoSkipped(adInfo);
                }
            });
        }
    }
}
