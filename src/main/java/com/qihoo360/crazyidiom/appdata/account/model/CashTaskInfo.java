/*
 * Gson model that reads the countdown, withdrawal threshold and accumulated cash from the same
 * JSON keys as CashRedBagInfo, without the packet amount, id or Parcelable support.
 */
package com.qihoo360.crazyidiom.appdata.account.model;

import com.google.gson.annotations.SerializedName;

public class CashTaskInfo {
    /** 剩余时间。*/
    @SerializedName("count_down")
    public long remainingTime;
    /** 可提现门槛。 */
    @SerializedName("withdraw_threshold_cash")
    public int withdrawalThreshold;
    /** 累计的金额。*/
    @SerializedName("account_cash")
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
