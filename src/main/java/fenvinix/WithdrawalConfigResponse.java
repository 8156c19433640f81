package fenvinix;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户账户信息：金币总额、现金、提现次数与状态，以及各游戏的解锁配置
 */
public class WithdrawalConfigResponse {
    @SerializedName("data")
    public WithdrawalInfo data;

    /**
     * Gson fills fields by their serialized names. A missing key leaves the numbers at 0 and
     * configItems null, so readers must handle a null list.
     */
    public static class WithdrawalInfo {
        @SerializedName("gold_coin_total")
        public int goldCoinTotal;
        @SerializedName("cash_ratio")
        public float cashRatio;
        /** 剩余提现次数 */
        @SerializedName("withdraw_count")
        public int withdrawCount;
        /** 提现次数上限 */
        @SerializedName("withdraw_limit")
        public int withdrawLimit;
        /** 1 为可提现 */
        @SerializedName("withdraw_status")
        public int withdrawStatus;
        @SerializedName("withdraw_progress")
        public int withdrawProgress;
        @SerializedName("config_items")
        public List<ConfigItem> configItems;
    }

    /**
     * One entry per game, keyed by the server's game number.
     */
    public static class ConfigItem {
        /** 服务端游戏编号，如 63 */
        @SerializedName("game_id")
        public int gameId;
        @SerializedName("status")
        public int status;
        /**
         * Raw server string; it is not parsed here.
         */
        @SerializedName("unlocked_items")
        public String unlockedItems;
        @SerializedName("progress")
        public int progress;
    }
}
