package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which is not served by any registry here. Template ad size in dp
 * (-1 full width, -2 auto height).
 */
public class ADSize {
    public ADSize(int width, int height) {
    }
}
