/*
 * Sets up a non-cancelable notice dialog pinned to the top of the screen, sized in proportion to
 * the display, with no background dim and a custom pop animation; when the app label is available,
 * it is put into the text.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import fenvinix.AppHelper;
import fenvinix.R;
import fenvinix.BaseDialog;

public class WeChatNoticeDialog extends BaseDialog {

    public WeChatNoticeDialog(Activity activity) {
        super(activity);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_wechat_notice);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics displayMetrics = activity.get().getResources().getDisplayMetrics();
            // Integer math scales from a 720x1280 reference, for example 1080x1920 pixels gives
            // 1008 by 204.
            params.width = displayMetrics.widthPixels * 672 / 720;
            params.height = displayMetrics.heightPixels * 136 / 1280;
            // A dim amount of zero leaves the screen behind the dialog undimmed.
            params.dimAmount = 0f;
            window.setAttributes(params);
            window.setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.wechat_dialog_pop_animation);
        }

        TextView vDes = (TextView) findViewById(R.id.tv_remit_from);
        String appLabel = AppHelper.getAppLabel();
        // With an empty label, the text view keeps its layout text.
        if(!TextUtils.isEmpty(appLabel)){
            vDes.setText(activity.get().getString(R.string.wechat_notice_dialog_content, appLabel));
        }
        // Neither outside touches nor back press close the dialog, so it is closed only by
        // explicit code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
