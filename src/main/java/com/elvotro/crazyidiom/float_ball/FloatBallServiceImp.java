package com.elvotro.crazyidiom.float_ball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import fenvinix.FloatMenuCfg;
import fenvinix.ServiceRouter;

import com.elvotro.crazyidiom.float_ball.floatball.FloatBallCfg;
import com.qihoo.utils.DensityUtils;
import com.qihoo360.crazyidiom.common.interfaces.IFloatBallService;
import com.xmb.zcidiom.R;

import java.lang.ref.WeakReference;

/**
 * 调试悬浮球：浮在所有界面之上（需悬浮窗权限），点一下打开关卡数据调试页。
 */
public class FloatBallServiceImp implements IFloatBallService, FloatBallManager.ShowCondition,
        FloatBallManager.EmptyListener {
    private FloatBallManager manager;
    private WeakReference<Activity> activity = new WeakReference<>(null);

    @Override
    public void init(Context context) {
        if (manager == null) {
            int size = DensityUtils.dp2px(context, 48);
            manager = new FloatBallManager(context,
                    new FloatBallCfg(size, context.getResources().getDrawable(R.drawable.float_ball_icon)),
                    new FloatMenuCfg(size * 4));
            manager.setShowCondition(this);
            manager.setEmptyListener(this);
        }
    }

    /** 记下当前页面，没有悬浮窗权限时从它打开授权页 */
    @Override
    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void showFloatBall() {
        manager.show();
    }

    @Override
    public void hideFloatBall() {
        manager.hide();
    }

    @Override
    public boolean canShowIn(Context app) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(app);
    }

    /** 没有悬浮窗权限：打开系统授权页 */
    @Override
    public boolean canShow() {
        Activity act = activity.get();
        if (act != null) {
            act.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + act.getPackageName())));
        }
        return false;
    }

    @Override
    public void onEmpty() {
        ServiceRouter.getInstance().build("/debug/LevelDataDebugActivity").navigation();
    }
}
