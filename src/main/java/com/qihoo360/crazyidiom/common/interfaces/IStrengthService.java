package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 体力服务，路由 /strength/StrengthServiceImpl。
 */
public interface IStrengthService extends IProvider {

    /**
     * Compare with getMaxStrength to tell whether strength is full.
     */
    int getCurrentStrength();

    int getMaxStrength();

    /** 距下一点体力恢复的剩余时间 */
    int getRemainingRecoveryTime();

    /** 增减体力，如 -1 为消耗一点 */
    void changeStrength(int delta);

    /** 体力弹窗（体力为 0 时也用它） */
    void showStrengthDialog(Activity activity);
}
