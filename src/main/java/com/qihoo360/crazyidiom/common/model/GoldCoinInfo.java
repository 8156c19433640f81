package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 金币提现档位：{data:{items:[{cents, label, level}]}}
 */
public class GoldCoinInfo {
    /**
     * Gson leaves data null when the key is missing, so check it before reading items.
     */
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("items")
        public List<AmountItem> items;
    }

    /**
     * For example, a tier of 30 cents shows the label "0.3".
     */
    public static class AmountItem {
        /** 档位金额，单位分 */
        @SerializedName("cents")
        public int cents;
        /** 档位上显示的文字，如 "0.3" */
        @SerializedName("label")
        public String label;
        /** 解锁该档位需要通过的关卡数 */
        @SerializedName("level")
        public int level;
    }
}
