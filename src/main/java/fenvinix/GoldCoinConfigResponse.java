package fenvinix;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 各场景产出的金币数；场景 47 另带新人赠送的金币数和新人礼包数
 */
public class GoldCoinConfigResponse {
    @SerializedName("data")
    public List<ConfigEntry> data;

    public static class ConfigEntry {
        @SerializedName("scene")
        public int scene;
        @SerializedName("coin")
        public int coin;
        @SerializedName("new_user_free_give_coin_count")
        public int newUserFreeGiveCoinCount;
        @SerializedName("new_user_gift_pack_count")
        public int newUserGiftPackCount;
    }
}
