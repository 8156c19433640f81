package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) ad SDK, which is not served by any registry here. Pauses or resumes an app download.
 */
public interface DownloadStatusController {
    void changeDownloadStatus();
}
