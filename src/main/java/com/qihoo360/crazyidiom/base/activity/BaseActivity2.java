package com.qihoo360.crazyidiom.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 沉浸式状态栏的页面基类
 */
public class BaseActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window exists only after super.onCreate, and subclasses call setContentView after
        // this, so the flag is set before any content.
        super.onCreate(savedInstanceState);
        setImmersiveStyle(this);
    }

    /**
     * 内容延伸到透明状态栏下，子类可换成自己的样式
     */
    public void setImmersiveStyle(Activity activity) {
        // Content draws under the status bar, so top views need their own top padding or
        // fitsSystemWindows.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
