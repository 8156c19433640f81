package fenvinix;

import com.google.gson.annotations.SerializedName;

/**
 * 过关发放的金币：直接到账的、存进存钱罐的，以及发放后的金币总额
 */
public class GoldCoinResponse {
    @SerializedName("data")
    public CoinInfo data;

    public static class CoinInfo {
        @SerializedName("direct_coin")
        public int directCoin;
        @SerializedName("piggy_bank_coin")
        public int piggyBankCoin;
        @SerializedName("coin")
        public int coin;
    }
}
