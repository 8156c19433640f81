package com.elvotro.crazyidiom.export;

import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;

/**
 * AnswerPluginInterface.getRedInfo 的结果：是否成功、红包信息（失败时为 null）与任务 id。
 */
public interface RedInfoCallBack {
    void onResult(boolean success, CashRedBagInfo info, int taskId);
}
