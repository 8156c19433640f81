package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 任务奖励服务，路由 /reward_task/TaskRewardService。
 */
public interface ITaskRewardService extends IProvider {

    /** 非 0 表示任务奖励可用 */
    int getTaskRewardStatus();
}
