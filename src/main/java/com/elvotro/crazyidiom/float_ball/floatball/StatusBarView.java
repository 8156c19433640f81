package com.elvotro.crazyidiom.float_ball.floatball;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.elvotro.crazyidiom.float_ball.FloatBallManager;
import com.elvotro.crazyidiom.float_ball.FloatWindowParams;

/**
 * 左上角的零尺寸窗口，它在屏幕上的纵坐标就是状态栏高度。
 */
public class StatusBarView extends View {
    private final WindowManager.LayoutParams params;
    private boolean added;

    public StatusBarView(Context context, FloatBallManager manager) {
        super(context);
        params = FloatWindowParams.createTouchParams(context);
    }

    public int getStatusBarHeight() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1];
    }

    public void attachToWindow(WindowManager windowManager) {
        if (!added) {
            windowManager.addView(this, params);
            added = true;
        }
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (added) {
            windowManager.removeViewImmediate(this);
            added = false;
        }
    }
}
