package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 大转盘服务，路由 /lottery_machine/LotteryMachineServiceImpl。
 */
public interface LotteryMachineService extends IProvider {

    /** 弹出转盘，关闭时回调结果 */
    void showLotteryMachine(Activity activity, ResultCallback<String> callback);
}
