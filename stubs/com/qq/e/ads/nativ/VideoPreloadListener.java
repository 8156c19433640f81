package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which is not served by any registry here.
 */
public interface VideoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int code, String msg);
}
