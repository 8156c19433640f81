/*
 * Relays an intent through an intermediate activity. forwardIntent turns the intent into a URI
 * string and, using the host context, starts this activity inside the plugin through
 * PluginLauncher. On resume, after 300 ms, the activity parses the string back, clears its
 * selector and URI-grant flags, and launches it only if isLaunchable allows. It finishes in every
 * case.
 */
package com.sdk.ad.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import fenvinix.DebugLog;
import fenvinix.PluginLauncher;

import com.qihoo.utils.ContextHolder;
import com.sdk.ad.cache.AdCacheManager;

public class TransferAty extends Activity {
    public static void forwardIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Intent source = new Intent(ContextHolder.getHostContext(), TransferAty.class);
        // The intent travels as a URI string, so its extras and flags are rebuilt by
        // Intent.parseUri on the other side.
        source.putExtra("uri_str", intent.toUri(Intent.URI_INTENT_SCHEME));
        PluginLauncher.startPlugin(ContextHolder.getHostContext(), "com.qihoo.plugin.advertising", source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.isDebug()) {
            DebugLog.log("TransferAty start onCreate ");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.isDebug()) {
            DebugLog.log("TransferAty start onResume ");
        }
        // The launch runs 300 ms later on the main handler instead of inside onResume itself.
        AdCacheManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing extra or a string that fails to parse throws here; the catch logs
                    // it and finish still runs.
                    Intent target = Intent.parseUri(getIntent().getStringExtra("uri_str"), Intent.URI_INTENT_SCHEME);
                    // Clearing the selector makes the intent resolve by its own component and
                    // action. Removing the grant flags keeps the relayed intent from passing on
                    // this app's URI permissions.
                    target.setSelector(null);
                    target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    if (isLaunchable(target)) {
                        startActivity(target);
                        if (DebugLog.isDebug()) {
                            DebugLog.log("TransferAty start target " + target);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log("TransferAty error ", e);
                }
                // Outside the try, so the activity closes whether the launch succeeded, was
                // refused or threw.
                finish();
            }
        }, 300L);
    }

    private boolean isLaunchable(Intent target) {
        ActivityInfo info = target.resolveActivityInfo(getPackageManager(), 0);
        // Launch is allowed when nothing resolves, when the target is exported, or when it lives
        // in another package. Only a non-exported activity in this app's own package is refused;
        // e.g. info.exported=false with packageName equal to getPackageName() returns false.
        return info == null || info.exported || !getPackageName().equals(info.packageName);
    }
}
