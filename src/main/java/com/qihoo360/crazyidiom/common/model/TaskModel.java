package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 提现弹幕：{data:[{cash_amount, user_name, avatar_url}]}
 */
public class TaskModel {
    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    public List<TaskItem> data;

    public static class TaskItem {
        /** 提现金额，单位分 */
        @SerializedName("cash_amount")
        public String cashAmount;
        @SerializedName("user_name")
        public String userName;
        @SerializedName("avatar_url")
        public String avatarUrl;

        /** 同一个用户的同一笔提现只进一次弹幕队列 */
        @Override
        public boolean equals(Object o) {
            // instanceof is also false for null, so equals(null) returns false.
            if (!(o instanceof TaskItem)) {
                return false;
            }
            TaskItem other = (TaskItem) o;
            // Objects.equals allows null fields; two items with the same nulls are equal.
            return java.util.Objects.equals(cashAmount, other.cashAmount)
                    && java.util.Objects.equals(userName, other.userName)
                    && java.util.Objects.equals(avatarUrl, other.avatarUrl);
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, so equal items hash alike, as HashSet and
            // HashMap need.
            return java.util.Objects.hash(cashAmount, userName, avatarUrl);
        }
    }
}
