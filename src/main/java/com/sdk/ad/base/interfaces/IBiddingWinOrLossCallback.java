package com.sdk.ad.base.interfaces;

/**
 * 把竞价结果告诉广告源
 */
public interface IBiddingWinOrLossCallback {
    /**
     * ecpm is a float, like the config's getECpm.
     */
    void sendWinNotification(float ecpm);

    void sendLossNotification(float ecpm, int reason, String winner);
}
