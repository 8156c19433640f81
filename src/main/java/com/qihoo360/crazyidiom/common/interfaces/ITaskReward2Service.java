package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;
import android.arch.lifecycle.LiveData;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 任务奖励（新版）服务，路由 /reward_task_v2/TaskReward2Service。
 */
public interface ITaskReward2Service extends IProvider {

    /**
     * LiveData delivers level changes to observers on the main thread.
     */
    LiveData<Integer> getLevelLiveData();

    boolean isSigned();

    boolean getLevel();

    void openTaskList(Activity activity);

    float getRewardAmountByFrom(int from);

    float getLevelRewardAmount();

    void withdrawAll(ResultCallback<Float> callback);

    /**
     * Withdraws only the reward of source from; code 0 means success.
     */
    void withdraw(int from, ResultCallback<Float> callback);

    void claimReward();
}
