/*
 * Owns one floating ball, one menu panel and one status-bar view, all built on the application
 * context and each handed this manager. show() attaches the status-bar view and the ball to the
 * window manager and keeps the menu detached. hide() removes all three. A showing flag makes a
 * repeated call of either method do nothing. onBallTapped opens the menu when items exist, or else
 * notifies the empty listener. Screen size is read at construction and again on a configuration
 * change, after which the ball is placed again.
 */
package com.elvotro.crazyidiom.float_ball;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import fenvinix.FloatMenu;
import fenvinix.FloatMenuCfg;

import com.elvotro.crazyidiom.float_ball.floatball.FloatBall;
import com.elvotro.crazyidiom.float_ball.floatball.FloatBallCfg;
import com.elvotro.crazyidiom.float_ball.floatball.StatusBarView;

import java.util.ArrayList;
import java.util.List;

public class FloatBallManager {

    /**
     * show() consults this only when no activity is set. A false result from canShowIn makes
     * show() call canShow and return without showing, and canShow's return value is ignored.
     */
    public interface ShowCondition {
        /**
         * 检测是否可以显示悬浮球、悬浮菜单
         * <p>
         * 返回 false 时调用 canShow()，且不显示
         */
        
        boolean canShowIn(Context app);

        /**
         * 不满足显示条件时调用
         */
        boolean canShow();
    }

    public interface EmptyListener {
        /**
         * 点击了空悬浮球
         */
        public void onEmpty();
    }

    public int screenWidth;
    public int screenHeight;
    public int density;
    public int margin;
    private boolean showing = false;


    private List<Object> items = new ArrayList<>();

    private FloatBall floatBall;
    private FloatMenu menuPanel;
    private StatusBarView statusBar;
    private Activity activity;
    private ShowCondition showCondition;
    private Context appContext;
    private WindowManager windowManager;
    private EmptyListener emptyListener;

    public FloatBallManager(Context context, FloatBallCfg ballCfg, FloatMenuCfg menuCfg) {
        appContext = context.getApplicationContext();
        // Each time a manager is built, this sets the shared static flag in FloatWindowParams back
        // to false.
        FloatWindowParams.suppressed = false;

        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        // Must follow the windowManager assignment, because updateScreenSize reads that object's
        // default display.
        updateScreenSize();

        floatBall = new FloatBall(appContext, this, ballCfg);
        menuPanel = new FloatMenu(appContext, this, menuCfg);
        statusBar = new StatusBarView(appContext, this);
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getBallSize() {
        return floatBall.getSize();
    }

    public void updateScreenSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
    }

    public int getStatusBarHeight() {
        return statusBar.getStatusBarHeight();
    }

    public void refreshBall() {
        floatBall.refresh();
    }

    public void show() {

        // With no activity and no condition set, show() returns at once and nothing appears.
        if (activity == null) {
            if (showCondition == null) {
                return;
            } else if (!showCondition.canShowIn(appContext)) {
                showCondition.canShow();
                return;
            }
        }

        if (showing) return;
        showing = true;

        // The status-bar view is attached before the ball, and the menu is detached, so showing
        // starts with only the ball on screen.
        floatBall.setVisibility(View.VISIBLE);
        statusBar.attachToWindow(windowManager);
        floatBall.attachToWindow(windowManager);
        menuPanel.detachFromWindow(windowManager);
    }


    public void hideMenu() {
        menuPanel.closeMenu();
    }


    public void restoreBall() {
        floatBall.setVisibility(View.VISIBLE);
        floatBall.relocate();
        menuPanel.detachFromWindow(windowManager);
    }


    public void onBallTapped() {
        // A null or empty list counts as empty. If no listener is set, the tap then does nothing.
        if (items != null && items.size() > 0) {
            menuPanel.attachToWindow(windowManager);
        } else if (emptyListener != null) {
            emptyListener.onEmpty();
        }
    }


    public void hide() {
        if (!showing) return;
        showing = false;

        floatBall.detachFromWindow(windowManager);
        menuPanel.detachFromWindow(windowManager);
        statusBar.detachFromWindow(windowManager);
    }

    
    public void onConfigurationChanged(Configuration newConfig) {

        updateScreenSize();
        // Screen size is refreshed before restoreBall runs, so the public width and height fields
        // already hold the new values when the ball is relocated.
        restoreBall();
    }

    public void setShowCondition(ShowCondition cond) { 
        showCondition = cond; 
    }

    public void setEmptyListener(EmptyListener listener) { 
        emptyListener = listener; 
    }

}
