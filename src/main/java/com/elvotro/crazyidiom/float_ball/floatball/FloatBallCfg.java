package com.elvotro.crazyidiom.float_ball.floatball;

import android.graphics.drawable.Drawable;

/**
 * 悬浮球的边长（像素）与图标。
 */
public class FloatBallCfg {
    public final int size;
    public final Drawable icon;

    public FloatBallCfg(int size, Drawable icon) {
        this.size = size;
        this.icon = icon;
    }
}
