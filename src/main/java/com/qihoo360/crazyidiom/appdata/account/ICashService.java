package com.qihoo360.crazyidiom.appdata.account;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

/**
 * 提现账户服务
 */

public interface ICashService extends IProvider {

    /**
     * 保存展示请求配置
     *
     * @param newUserMaxShow   新用户单次展示上限
     * @param existUserMaxShow 老用户单次展示上限
     * @param rewardOnOff      现金开关 0 关 1 开
     */
    void saveShowConfig(int newUserMaxShow, int existUserMaxShow, int rewardOnOff);

    /**
     * 是否有现金任务开关
     */
    boolean isCashRewardEnabled();

    /**
     * 现金任务，更新余额。
     *
     * @param callback 结果回调，callback为null表示不接受回调
     */
    void fetchCashTask(ResultCallback<CashTaskInfo> callback);

    /**
     * 生成红包信息。
     *
     * @param callback 结果回调.错误码： 0：成功，非0：错误。callback为null表示不接受回调
     *                 成功callback.onResult(0, null, CashRedBagInfo)
     */
    void fetchRedBagInfo(ResultCallback<CashRedBagInfo> callback);

    /**
     * 执行领取现金。成功后更新余额
     *
     * @param taskType     任务类型
     * @param cashTaskInfo 红包信息
     * @param clientAmount 客户端本地随机的现金，单位元。
     * @param periodOffset 周期性任务累计次数。
     * @param callback     结果回调.错误码： 0：成功，非0：错误。callback为null表示不接受回调
     *                     成功callback.onResult(0, null, CashRedBagInfo)
     */
    void doTaskRecvCash(int taskType, CashRedBagInfo cashTaskInfo, float clientAmount, int periodOffset,
                        ResultCallback callback);

    /**
     * 和服务器交互，返回红包信息。
     *
     * @param callback 结果回调.错误码： 0：成功，非0：错误。callback为null表示不接受回调
     *                 失败callback.onResult(int的错误码，非null error, null data)
     *                 成功callback.onResult(0, null, CashRedBagInfo)
     */
    void requestRedBagInfo(int taskType, ResultCallback<CashRedBagInfo> callback);

    /**
     * 提现，成功后更新余额
     *
     * @param amount   提现金额
     * @param callback 结果回调，callback为null表示不接受回调
     */
    void withdrawCash(float amount, final ResultCallback callback);

    /**
     * 向服务器发起提现请求
     */
    void requestWithdraw(float amount, int type, final ResultCallback callback);

    /**
     * 获取提现余额
     *
     * @return 现金余额
     */
    float getCashAmount();

    /**
     * 添加金额变动监听
     */
    void addCashListener(CashChangeListener listener);

    /**
     * 移除金额变动监听
     */
    void removeCashListener(CashChangeListener listener);

    /**
     * 现金监听器
     */
    interface CashChangeListener {

        /**
         * 当现金发生变化后回调。
         *
         * @param diffNum 减少：负数, 增加：正数
         * @param curAmount 余额
         */
        void onCashChanged(float diffNum, float curAmount);
    }


}
