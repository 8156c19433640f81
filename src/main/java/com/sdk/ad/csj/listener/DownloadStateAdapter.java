/*
 * Converts SDK download callbacks into IAdDownloadListener events. It keeps a small state code (0
 * idle, 1 active, 2 paused, 3 failed, 4 finished) so that a download start is reported only on the
 * first progress after idle or construction. Every forwarded event carries null as its extra
 * argument, and the install event reports only the app name.
 */
package com.sdk.ad.csj.listener;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.listener.IAdDownloadListener;

/**
 * 下载监听
 */

public class DownloadStateAdapter implements TTAppDownloadListener {
    private int downloadState = 0;
    private IAdDownloadListener downloadListener;

    public DownloadStateAdapter(IAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void onIdle() {
        downloadState = 0;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (downloadListener != null) {
            // A resume after pause, failure or finish does not count as a new start, since the
            // state is then not 0.
            if (downloadState == 0) {
                downloadListener.onDownloadStart(null);
            }

            int progress = 0;
            if(totalBytes > 0) {
                // Multiplying before dividing keeps precision in long arithmetic: 50 of 200 bytes
                // gives 5000 / 200 = 25. An unknown or zero total reports 0.
                progress = (int) (currBytes * 100 / totalBytes);
            }

            if (LogConfig.debug) {
                DebugLog.log("tt_download_progress" + ":" + progress);
            }

            downloadListener.onDownloadProgress(progress, null);
        }
        downloadState = 1;
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        downloadState = 2;
        if (downloadListener != null) {
            downloadListener.onDownloadPaused(null);
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        downloadState = 3;
        if (downloadListener != null) {
            downloadListener.onDownloadFailed(null);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        downloadState = 4;
        if (downloadListener != null) {
            downloadListener.onDownloadFinished(null);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (downloadListener != null) {
            downloadListener.onApkInstalled(appName, null);
        }
    }
}
