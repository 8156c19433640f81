package fenvinix;

import com.google.gson.annotations.SerializedName;

/**
 * 领取金币奖励的结果，code 为 0 时 data 里是领取后的金币总额
 */
public class ClaimRewardResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("gold_coin")
        public int goldCoin;
    }
}
