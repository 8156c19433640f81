/*
 * Forwards bidding win and loss results to a wrapped IBidding object. When that object is null,
 * nothing is forwarded, but the call is still logged in debug builds.
 */
package com.sdk.ad.gdt.listener;

import fenvinix.DebugLog;

import com.qq.e.comm.pi.IBidding;
import com.sdk.ad.base.interfaces.IBiddingWinOrLossCallback;

public class BiddingWinLossCallback implements IBiddingWinOrLossCallback {

    public IBidding bidding;

    public BiddingWinLossCallback(IBidding iBidding) {
        this.bidding = iBidding;
    }

    @Override
    public void sendWinNotification(float ecpm) {
        if (bidding != null) {
            // The float eCPM is truncated to an int for the SDK call, so 12.9 becomes 12. The same
            // cast applies to the loss price below, while winnerPrice is already an int.
            bidding.sendWinNotification((int) ecpm);
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(" bidding callback success " + ecpm + " " + bidding);
        }
    }

    @Override
    public void sendLossNotification(float ecpm, int winnerPrice, String error) {
        if (bidding != null) {
            bidding.sendLossNotification((int) ecpm, winnerPrice, error);
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(" bidding callback Loss " + ecpm + " " + winnerPrice + " " + error + " " + bidding);
        }
    }
}
