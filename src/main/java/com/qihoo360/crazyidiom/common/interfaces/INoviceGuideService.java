package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;

/**
 * 新手引导服务，路由 /novice_guide/NoivceGuideService。
 */
public interface INoviceGuideService extends IProvider {

    /**
     * Shows the general novice guide over this activity.
     */
    void show(Activity activity);

    /** 在 guideLayout 上引导用户点提现进度条 */
    void showWithdrawalGuide(FrameLayout guideLayout, WithdrawalProgressView target);
}
