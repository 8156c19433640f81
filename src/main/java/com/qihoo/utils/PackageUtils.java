/*
 * Looks up facts about installed packages through the host context's PackageManager: install and
 * update times, a hash of the first signing certificate, and the APK source path. Lookups return a
 * sentinel instead of throwing: -1 for times, null for strings. Every method needs ContextHolder's
 * host context to be set first, or it throws NullPointerException.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Arrays;

public class PackageUtils {

    public static long getFirstInstallTime(String packageName) {
        Context context = ContextHolder.getHostContext();
        PackageManager manager = context.getPackageManager();
        long firstInstallTime;
        try {
            firstInstallTime = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA).firstInstallTime;
            return firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // -1 marks a package that is not installed; callers must check for it before treating the
        // value as epoch milliseconds.
        return -1;
    }

    public static long getLastUpdateTime(String packageName){
        Context context = ContextHolder.getHostContext();
        PackageManager manager = context.getPackageManager();
        long lastUpdateTime;
        try {
            lastUpdateTime = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA).lastUpdateTime;
            return lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getSignatureHash(String packageName){
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.assertTrue(false);
            return null;
        }

        try {
            Context context = ContextHolder.getHostContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null && info.signatures.length > 0) {
                // Only the first signature is used. Its bytes become bracketed, comma-separated
                // decimal text, and the hash is taken over that text, not over the raw bytes.
                String signature = Arrays.toString(info.signatures[0].toByteArray());
                return HashUtils.hash(signature);
            }
        } catch (Exception e){
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppSourceDir() {
        Context context = ContextHolder.getHostContext();
        // Uses the host context's own package name, so this is the host APK's path.
        return getPackageSourceDir(context.getPackageName());
    }

    public static String getPackageSourceDir(String packageName) {
        LogUtils.assertTrue(!TextUtils.isEmpty(packageName));
        // The assertion fires first; after it, empty input still returns null rather than
        // querying.
        if (TextUtils.isEmpty(packageName)) return null;
        PackageInfo info = null;
        try {
            Context context = ContextHolder.getHostContext();
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Each link is checked, so a missing applicationInfo or sourceDir gives null too.
        if (info != null && info.applicationInfo != null && info.applicationInfo.sourceDir != null) {
            return info.applicationInfo.sourceDir;
        }
        return null;
    }

}
