package com.qihoo360.crazyidiom.appdata.account.model;

import fenvinix.JsonKey;

/**
 * Same count_down, withdraw_threshold_cash and account_cash keys as CashRedBagInfo, without the
 * per-bag fields.
 */
public class CashTaskInfo {
    /** 剩余时间。*/
    @JsonKey(value = "count_down")
    public long remainingTime;
    /** 可提现门槛。 */
    @JsonKey(value = "withdraw_threshold_cash")
    public int withdrawalThreshold;
    /** 累计的金额。*/
    @JsonKey(value = "account_cash")
    public float curCashAmount;

    @Override
    public String toString() {
        return "CashTaskInfo{" +
                "remainingTime=" + remainingTime +
                ", withdrawalThreshold=" + withdrawalThreshold +
                ", curCashAmount=" + curCashAmount +
                '}';
    }
}
