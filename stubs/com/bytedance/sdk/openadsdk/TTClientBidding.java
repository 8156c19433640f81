package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) ad SDK, which is not served by any registry here. Bidding result reported to an ad.
 */
public interface TTClientBidding {
    void setPrice(double price);

    void win(double price);

    void loss(double price, String reason, String winner);
}
