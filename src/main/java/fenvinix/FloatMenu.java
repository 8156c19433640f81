package fenvinix;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elvotro.crazyidiom.float_ball.FloatBallManager;
import com.elvotro.crazyidiom.float_ball.FloatWindowParams;

/**
 * 悬浮球的菜单窗口；点一下收起菜单、恢复悬浮球。
 */
public class FloatMenu extends FrameLayout {
    private final FloatBallManager manager;
    private final WindowManager.LayoutParams params;
    /**
     * Tracks attachment so a repeated attach or detach call does nothing.
     */
    private boolean added;

    public FloatMenu(Context context, FloatBallManager manager, FloatMenuCfg cfg) {
        super(context);
        this.manager = manager;
        params = FloatWindowParams.createParams(context, true);
        // The window is square, cfg.size pixels on each side.
        params.width = cfg.size;
        params.height = cfg.size;
        setBackgroundColor(0xCC333333);
        // Any tap on the menu hands control back to the manager, which brings the ball back.
        setOnClickListener(v -> closeMenu());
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

    public void closeMenu() {
        manager.restoreBall();
    }
}
