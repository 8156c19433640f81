package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 在线奖励任务服务，路由 /reward_task/OnlineTaskServiceImp。
 */
public interface OnlineTaskService extends IProvider {

    /** "日期,状态"，状态 1 可领取、2 已领取 */
    String getState();

    void refresh();

    void setListener(TaskListener listener);

    /**
     * Counterpart of setListener; call it when the caller stops listening.
     */
    void release();

    interface TaskListener {
    }
}
