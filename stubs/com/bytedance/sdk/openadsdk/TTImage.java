package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) ad SDK, which is not served by any registry here. An ad image.
 */
public interface TTImage {
    boolean isValid();

    String getImageUrl();

    int getWidth();

    int getHeight();
}
