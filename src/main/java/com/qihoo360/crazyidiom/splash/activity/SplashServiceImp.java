/*
 * Splash-time privacy gate that shows PrivacyDialog unless the stored consent flag is true.
 */
package com.qihoo360.crazyidiom.splash.activity;

import android.app.Activity;
import android.content.Context;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.ISplashService;

public class SplashServiceImp implements ISplashService {
    @Override
    public boolean showPrivacyIfNeeded(Activity activity) {
        if (!(boolean) PreferenceUtils.get("s_p_k_is_agreed_privacy", false)) {
            new PrivacyDialog(activity).show();
            // show() returns at once, so true means the dialog is on screen, not that the user
            // agreed.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void init(Context context) {
        // no op
    }
}
