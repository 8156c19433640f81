package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 调试悬浮球服务，路由 /float_ball/FloatBallServiceImp。
 */
public interface IFloatBallService extends IProvider {

    /**
     * Takes the activity the ball is shown over.
     */
    void attach(Activity activity);

    void showFloatBall();

    void hideFloatBall();
}
