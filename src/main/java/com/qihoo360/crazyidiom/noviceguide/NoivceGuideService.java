package com.qihoo360.crazyidiom.noviceguide;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import fenvinix.GuideDialog;
import fenvinix.GuideTask;

import com.qihoo360.crazyidiom.common.interfaces.INoviceGuideService;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;

/**
 * 新手引导：全屏提现引导弹窗 (GuideDialog)，或在页面的引导层上高亮提现进度条 (GuideTask)。
 */
public class NoivceGuideService implements INoviceGuideService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void show(Activity activity) {
        // Each call builds a new dialog. Nothing here tracks whether one is already showing.
        new GuideDialog(activity).show();
    }

    /** 遮罩只让进度条可点，点了进度条就撤掉遮罩 */
    @Override
    public void showWithdrawalGuide(FrameLayout guideLayout, WithdrawalProgressView target) {
        GuideTask guide = new GuideTask(guideLayout, target);
        guide.run();
        // The lambda captures this guide, so a tap removes the overlay that this call put up.
        target.setWithdrawalProgressImageClickImage(v -> guide.removeGuide());
    }
}
