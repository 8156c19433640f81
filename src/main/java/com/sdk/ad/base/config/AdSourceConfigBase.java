/*
 * Carries the settings of one ad slot: provider, scene and code id are fixed at construction, and
 * sizing, reward, splash, bidding and display options are read from an optional Bundle. Several
 * final getters derive booleans from stored codes or scene names. For bidding,
 * setBiddingWinOrLossCallback stores a callback that sendBiddingNotification reports to once
 * before clearing it. Each call also forwards the same result by reflection to an attached plugin
 * object, if one is set.
 */
package com.sdk.ad.base.config;

import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.ad.base.interfaces.IBiddingWinOrLossCallback;

public class AdSourceConfigBase {
    /**
     * Stays 0 when no Bundle is given, but the Bundle constructor falls back to 1 when card_type
     * is absent, so the two paths give different defaults.
     */
    protected int mCardType = 0;
    protected int mAdCount = 1;
    /**
     * Never assigned in this class, so getBufferDuration returns this initializer unless a
     * subclass sets it.
     */
    protected long mBufferDuration = 1800000L;
    protected int mMinAdShowCount = 0;
    protected boolean isOnlyApp;
    protected int mAdPosType;
    protected int mAdWidth;
    protected int mAdHeight;
    protected boolean mSupportDeepLink = true;
    protected int mSplashTimeout = 5000;
    protected String mRewardName = null;
    protected int mRewardAmount = 1;
    protected String mRewardUserId = null;
    protected String mMediaExtra = null;
    protected int mOrientation = 1;
    /**
     * This channel id, the logo name and the logo size are never assigned in this class; they keep
     * these initial values unless a subclass sets them.
     */
    protected int mCpuChannelId = 1022;
    protected String mAdLogoResName = null;
    protected int[] mAdLogoSize = null;
    protected int mFilterDuplication;
    protected String mCardTitle;
    /**
     * Float, but the Bundle constructor fills it from an int key, so a config value of 2 arrives
     * as 2.0; setCpm can later replace it with a fractional value.
     */
    protected float mCpm = 0.0f;
    protected boolean mIsBidding = false;
    protected int mPriority = 0;
    protected int mLimitRegion = 0;
    private String mAdProvider;
    private String mScene;       // 场景ID
    private String mCodeId;        // 广告ID
    protected boolean isTemplateAuto;
    /**
     * Optional plugin-side counterpart, used only by reflection in sendBiddingNotification and
     * returned as-is by its getter.
     */
    private Object pluginAdSourceConfigBase;
    /**
     * Consumed once: sendBiddingNotification sets it to null after reporting.
     */
    protected IBiddingWinOrLossCallback adWinOrLossCallback;

    public final boolean isTemplateAuto() {
        return isTemplateAuto;
    }

    public AdSourceConfigBase(String provider, String scene, String codeId) {
        mAdProvider = provider;
        mScene = scene;
        mCodeId = codeId;
    }

    public AdSourceConfigBase(String provider, String scene, String codeId, Bundle initConfig) {
        this(provider, scene, codeId);
        // A null Bundle keeps the field initializers. Keys read with a default fall back to that
        // default when absent; the rest use Bundle's own fallback of 0, false or null, so a
        // missing priority gives 0 and a missing card_title gives null.
        if (initConfig != null) {
            mAdPosType = initConfig.getInt("ad_pos_type", 0);
            mSupportDeepLink = initConfig.getBoolean("support_deeplink", true);
            mAdWidth = initConfig.getInt("ad_width", 0);
            mAdHeight = initConfig.getInt("ad_height", 0);
            mSplashTimeout = initConfig.getInt("splash_timeout", 5000);
            mAdCount = initConfig.getInt("ad_count", 1);
            mRewardName = initConfig.getString("reward_name", null);
            mRewardAmount = initConfig.getInt("reward_amount", 1);
            mRewardUserId = initConfig.getString("reward_user_id", null);
            mMediaExtra = initConfig.getString("media_extra", null);
            mOrientation = initConfig.getInt("orientation", 1);
            mCardType = initConfig.getInt("card_type", 1);
            mFilterDuplication = initConfig.getInt("filterDuplication", 0);
            mCardTitle = initConfig.getString("card_title");
            isOnlyApp = initConfig.getBoolean("only_app");
            mMinAdShowCount = initConfig.getInt("min_show_ad_count");
            mCpm = initConfig.getInt("cpm");
            mIsBidding = initConfig.getBoolean("bidding");
            mPriority = initConfig.getInt("priority");
            mLimitRegion = initConfig.getInt("limit_region");
            isTemplateAuto = initConfig.getBoolean("is_template_auto");
        }
    }

    /**
     * Only media_extra is refreshed. Passing the current value as the default keeps it when the
     * key is missing or null, and a null Bundle changes nothing.
     */
    public final void refreshOutsideConfig(Bundle initConfig) {
        if (initConfig != null) {
            mMediaExtra = initConfig.getString("media_extra", mMediaExtra);
        }
    }

    /**
     * Ignores zero and negative prices, so setCpm(0) after a cpm of 3 leaves 3.
     */
    public final void setCpm(float cpm) {
        if (cpm > 0) {
            mCpm = cpm;
        }
    }

    public void setBiddingWinOrLossCallback(IBiddingWinOrLossCallback callback) {
        this.adWinOrLossCallback = callback;
    }

    /**
     * Status 0 reports a win with the highest eCPM; any other status reports a loss carrying that
     * status and the given provider. Because the callback is cleared afterwards, a second call
     * reaches only the plugin copy.
     */
    public void sendBiddingNotification(float highestEcpm, int status, String adProvider) {
        if (adWinOrLossCallback != null) {
            if (status == 0) {
                //status 等于0 表示竞胜
                adWinOrLossCallback.sendWinNotification(highestEcpm);
            } else {
                //竞价失败
                adWinOrLossCallback.sendLossNotification(highestEcpm, status, adProvider);
            }
            //发送之后清空置为空
            adWinOrLossCallback = null;
        }
        //兼容插件包
        if (pluginAdSourceConfigBase != null) {
            try {
                // The plug-in's copy of this public method; any failure is silently ignored.
                pluginAdSourceConfigBase.getClass()
                        .getMethod("sendBiddingNotification", float.class, int.class, String.class)
                        .invoke(pluginAdSourceConfigBase, highestEcpm, status, adProvider);
            } catch (Exception ignore) {
            }
        }
    }

    public final String getAdProvider() {
        return mAdProvider;
    }

    public final String getSceneId() {
        return mScene;
    }

    public final String getCodeId() {
        return mCodeId;
    }

    public final int getAdCount() {
        return mAdCount;
    }

    public final int getAdWidth() {
        return mAdWidth;
    }

    public final int getAdHeight() {
        return mAdHeight;
    }

    public final int getCardType() {
        return mCardType;
    }

    public final boolean isSupportDeepLink() {
        return mSupportDeepLink;
    }

    public final int getSplashTimeout() {
        return mSplashTimeout;
    }

    public final String getRewardName() {
        return mRewardName;
    }

    public final int getRewardAmount() {
        return mRewardAmount;
    }

    public final String getRewardUserId() {
        return mRewardUserId;
    }

    public final int getOrientation() {
        return mOrientation;
    }

    public final String getMediaExtra() {
        return mMediaExtra;
    }

    public final int getCpuChannelId() {
        return mCpuChannelId;
    }

    public final String getAdLogoResName() {
        return mAdLogoResName;
    }

    /**
     * Returns the stored array itself, so a caller's writes change this config's array.
     */
    public final int[] getAdLogoSize() {
        return mAdLogoSize;
    }

    public final int getAdPosType() {
        return mAdPosType;
    }

    /**
     * Only the exact value 1 counts as true; 0, 2 or any other value gives false.
     */
    public final boolean getFilterDuplication() {
        return mFilterDuplication == 1;
    }

    public final long getBufferDuration() {
        return mBufferDuration;
    }

    @Override
    public String toString() {
        return "AdSourceConfigBase{" +
                "mAdProvider='" + mAdProvider + '\'' +
                ", mScene='" + mScene + '\'' +
                ", mCodeId='" + mCodeId + '\'' +
                ", mCpm= " + mCpm +
                ", mPriority= " + mPriority +
                ", mAdPosType=" + mAdPosType +
                ", mCardType= " + mCardType +
                ", mAdCount=" + mAdCount +
                ", mAdWidth=" + mAdWidth +
                ", mAdHeight=" + mAdHeight +
                ", isTemplateAuto=" + isTemplateAuto +
                '}';
    }

    public final boolean isAppsRec() {
        // True for card types 4 and 8 only.
        return (mCardType == 4 || mCardType == 8);
    }

    public final boolean isDarkMode() {
        // Compares by scene name; TextUtils.equals accepts a null scene and then returns false.
        return TextUtils.equals(mScene, "chargescreen")
                || TextUtils.equals(mScene, "floatwin_tips");
    }

    public final boolean isWebView() {
        return mAdPosType == 8;
    }

    public final boolean isLimitImgHeight() {
        // Narrower than isDarkMode: it matches only the chargescreen scene, not floatwin_tips.
        return TextUtils.equals(mScene, "chargescreen");
    }

    public final String getCardTitle() {
        return mCardTitle;
    }

    public final boolean isOnlyApp() {
        return isOnlyApp;
    }

    public final int getMinAdShowCount() {
        return mMinAdShowCount;
    }

    public final float getECpm() {
        return mCpm;
    }

    public final boolean isBidding() {
        return mIsBidding;
    }

    public final int getPriority() {
        return mPriority;
    }

    public final boolean isCWS() {
        // Like isWebView, this checks a single ad position type code: 130 here, 8 there.
        return mAdPosType == 130;
    }

    public final boolean isLimitRegion() {
        return mLimitRegion == 1;
    }

    public final Object getPluginAdSourceConfigBase() {
        return pluginAdSourceConfigBase;
    }

    public final void setPluginAdSourceConfigBase(Object pluginAdSourceConfigBase) {
        this.pluginAdSourceConfigBase = pluginAdSourceConfigBase;
    }
}
