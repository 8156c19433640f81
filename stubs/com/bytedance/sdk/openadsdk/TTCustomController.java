package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) ad SDK, which is not served by any registry here. Lets the app hand over
 * the device OAID.
 */
public abstract class TTCustomController {
    public String getDevOaid() {
        return null;
    }
}
