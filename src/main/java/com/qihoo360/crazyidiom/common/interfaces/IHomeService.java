package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 首页服务，路由 /home_page/HomeServiceImpl。
 */
public interface IHomeService extends IProvider {

    /** 首页创建后的弹窗流程 */
    void showPopups(Activity context);

    /** 关卡结束回首页：红包、转盘、下一关 */
    void showPopupsWithStep(Activity context, int stepNum);

    /**
     * Returns the activity on top, for services that show dialogs without an activity of their
     * own.
     */
    Activity getTopActivity();
}
