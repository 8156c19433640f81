package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for ByteDance's HumeSDK, which is not served by any registry here. The real SDK reads a channel
 * written into the APK's signing block; a build made here writes none, so there is no channel to read.
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
