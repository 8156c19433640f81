package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * Stand-in for the Pangle (CSJ) ad SDK, which is not served by any registry here. The reasons an ad offers for "not interested".
 */
public interface DislikeInfo {
    List<FilterWord> getFilterWords();
}
