package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which is not served by any registry here. The SDK's implementation
 * of a self-render ad, holding its raw ad data.
 */
public abstract class NativeUnifiedADDataAdapter implements NativeUnifiedADData {
    public abstract Object getAdData();
}
