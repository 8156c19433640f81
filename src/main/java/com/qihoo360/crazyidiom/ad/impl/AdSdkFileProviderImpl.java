package com.qihoo360.crazyidiom.ad.impl;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import fenvinix.SdkVersionUtil;

import com.qihoo.utils.ContextHolder;
import com.sdk.ad.base.interfaces.IFileProviderImpl;

import java.io.File;

public class AdSdkFileProviderImpl implements IFileProviderImpl {
    @Override
    public Uri getUriForFile(File file) {
        Uri contentUri = null;
        if (file.exists()) {
            contentUri = Uri.fromFile(file);
            if (SdkVersionUtil.isSdkSupported()) {
                Context context = ContextHolder.getHostContext();
                // The authority is the host package name plus ".provider"; FileProvider throws
                // IllegalArgumentException unless a provider with that authority is declared in
                // the manifest.
                contentUri = FileProvider.getUriForFile(context,context.getPackageName() + ".provider",file);
            }
        }
        return contentUri;
    }
}
