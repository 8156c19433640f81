package com.qihoo360.crazyidiom.goldcoin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.HandlerUtils;
import com.qihoo360.crazyidiom.common.ui.WeChatNoticeDialog;

/**
 * 第 11 期提现延后到账时，在屏幕顶部弹出仿微信的到账通知，几秒后自己关闭
 */
public class WeChatReprintPushActivity extends Activity {

    public static void show() {
        Context context = ContextHolder.getAppContext();
        // The app context is not an activity, so starting an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, WeChatReprintPushActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatNoticeDialog dialog = new WeChatNoticeDialog(this);
        // However the dialog closes, the activity finishes too, so no empty window stays.
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
        HandlerUtils.postDelayed(() -> {
            // If the user has already closed it, the timed dismiss does nothing.
            if (!isFinishing()) {
                dialog.dismiss();
            }
        }, 3000);
    }
}
