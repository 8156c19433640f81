package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) ad SDK, which is not served by any registry here. One "not interested" reason.
 */
public class FilterWord {
}
