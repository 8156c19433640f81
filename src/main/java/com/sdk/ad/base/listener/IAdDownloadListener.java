package com.sdk.ad.base.listener;

import android.os.Bundle;

/**
 * 应用类广告的下载状态
 */
public interface IAdDownloadListener {
    void onDownloadStart(Bundle bundle);

    void onDownloadProgress(int percent, Bundle bundle);

    void onDownloadPaused(Bundle bundle);

    void onDownloadCanceled(Bundle bundle);

    void onDownloadContinued(Bundle bundle);

    void onDownloadFailed(Bundle bundle);

    void onDownloadFinished(Bundle bundle);

    void onApkInstalled(String pkgName, Bundle bundle);
}
