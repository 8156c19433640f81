package fenvinix;

import com.google.gson.annotations.SerializedName;

/**
 * 金币提现结果：到账金额（元）和提现后的金币总额
 */
public class WithdrawResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Credited amount in yuan, kept as the server's string.
         */
        @SerializedName("amount")
        public String amount;
        /**
         * Coin balance after the withdrawal.
         */
        @SerializedName("gold_coin")
        public int goldCoin;
    }
}
