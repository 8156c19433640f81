/*
 * Adapts the host's bidding win and loss notices to the SDK's client-bidding handle, and does
 * nothing but log when the handle is null.
 */
package com.sdk.ad.csj.listener;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.sdk.ad.base.interfaces.IBiddingWinOrLossCallback;

public class ClientBiddingCallback implements IBiddingWinOrLossCallback {

    public TTClientBidding clientBidding;

    public ClientBiddingCallback(TTClientBidding ttClientBidding) {
        this.clientBidding = ttClientBidding;
    }


    @Override
    public void sendWinNotification(float price) {
        int win = 0;
        if (clientBidding != null) {
            this.clientBidding.setPrice(price);
            // The cast applies to price before the division, so fractions are dropped first. For
            // example, price 123456.7 gives priceInt 1234; win keeps its thousands, hundreds and
            // tens as 1000 + 200 + 30 = 1230, and multiplying by 100 sends 123000.
            int priceInt = (int) price / 100;
            // 按位截断后的价格（以百为单位）
            win = (priceInt / 1000 * 1000 + priceInt % 1000 / 100 * 100 + priceInt % 100 / 10 * 10) * 100;
            clientBidding.win(win);
        }

        if (DebugLog.isDebug()) {
            DebugLog.log(" " + "csj" + " bidding callback " + "success" + " " + price + " " + win + " " + clientBidding);
        }

    }

    @Override
    public void sendLossNotification(float price, int reason, String winnerAdn) {
        if (clientBidding != null) {
            double sendPrice = price;
            clientBidding.setPrice(price);
            // The loss reports the price only; the other two arguments are passed as null.
            clientBidding.loss(sendPrice, null, null);
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(" " + "csj" + " bidding callback " + "Loss" + " " + price + " " + reason + " " + winnerAdn + " " + clientBidding);
        }
    }
}
