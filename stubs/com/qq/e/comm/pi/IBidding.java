package com.qq.e.comm.pi;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which is not served by any registry here. Bidding result reported to an ad.
 */
public interface IBidding {
    void sendWinNotification(int price);

    void sendLossNotification(int price, int reason, String winner);
}
