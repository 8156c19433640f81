package com.sdk.ad.base.interfaces;

import android.net.Uri;

import java.io.File;

/**
 * 宿主提供的文件 Uri（下载类广告安装 apk 用）
 */
public interface IFileProviderImpl {
    /**
     * The host passes it to AdSdk.init, which hands it to each provider's init.
     */
    Uri getUriForFile(File file);
}
