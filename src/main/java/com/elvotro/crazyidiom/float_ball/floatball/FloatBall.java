package com.elvotro.crazyidiom.float_ball.floatball;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elvotro.crazyidiom.float_ball.FloatBallManager;
import com.elvotro.crazyidiom.float_ball.FloatWindowParams;
import com.elvotro.crazyidiom.float_ball.ViewPosition;

/**
 * 悬浮球窗口：可拖动，松手后贴到较近的左右边缘；点一下交给 FloatBallManager.onBallTapped。
 */
public class FloatBall extends ImageView implements ViewPosition {
    private final FloatBallManager manager;
    private final int size;
    private final WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private boolean added;
    private float downX, downY;
    private int startX, startY;
    private boolean moved;

    public FloatBall(Context context, FloatBallManager manager, FloatBallCfg cfg) {
        super(context);
        this.manager = manager;
        size = cfg.size;
        setImageDrawable(cfg.icon);
        params = FloatWindowParams.createDefaultParams(context);
        params.width = size;
        params.height = size;
        params.x = manager.screenWidth - size;
        params.y = manager.screenHeight / 2;
    }

    public int getSize() {
        return size;
    }

    /** 按当前位置刷新窗口 */
    public void refresh() {
        if (added) {
            windowManager.updateViewLayout(this, params);
        }
    }

    /** 贴到较近的左右边缘，并留在屏幕内 */
    public void relocate() {
        params.x = params.x + size / 2 < manager.screenWidth / 2 ? 0 : manager.screenWidth - size;
        params.y = Math.max(0, Math.min(params.y, manager.screenHeight - size - manager.getStatusBarHeight()));
        refresh();
    }

    public void attachToWindow(WindowManager windowManager) {
        if (!added) {
            this.windowManager = windowManager;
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

    @Override
    public int[] getPosition() {
        return new int[]{params.x, params.y};
    }

    @Override
    public void setPosition(int x, int y) {
        params.x = x;
        params.y = y;
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    moved = true;
                    setPosition(startX + dx, startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    relocate();
                } else {
                    manager.onBallTapped();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
