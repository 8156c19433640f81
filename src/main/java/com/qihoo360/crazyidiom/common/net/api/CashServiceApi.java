package com.qihoo360.crazyidiom.common.net.api;

import com.google.gson.annotations.SerializedName;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 红包现金接口，以及短提现配置 (asset tx_config.json) 的数据结构。
 */
public interface CashServiceApi {

    /**
     * The leading slash makes Retrofit resolve the path from the host root, dropping any path in
     * the base URL.
     */
    @GET("/cash/redBag")
    Call<RedBagResponse> requestRedBag(@Query("type") int type);

    /**
     * @param amount 提现金额，单位分
     */
    @GET("/cash/withdraw")
    Call<WithdrawResponse> requestWithdraw(@Query("amount") int amount,
                                           @Query("withdraw_type") int withdrawType,
                                           @Query("ali_pay_id") int aliPayId,
                                           @QueryMap Map<String, String> params);

    /**
     * redBagInfo stays null when the response has no data.
     */
    class RedBagResponse {
        @SerializedName("data")
        public CashRedBagInfo redBagInfo;
    }

    /**
     * Only code and msg come back; there is no payload.
     */
    class WithdrawResponse {
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
    }

    /** tx_config.json: {"data":[RewardConfig...]}，每期一项。 */
    class ShortWithdrawWrapper {
        /**
         * Gson fills fields by name, so this must stay named data to match the JSON.
         */
        public List<RewardConfig> data;
    }

    /** type "1" 为固定金额 (取第一项)，否则按 cpm 落在哪一档。 */
    class RewardConfig {
        /**
         * Field names are the JSON keys with no SerializedName, so renaming them breaks parsing.
         */
        private String type;
        private List<Amount_conf_list> amount_conf_list;

        public String getType() {
            return type;
        }

        public List<Amount_conf_list> getAmount_conf_list() {
            return amount_conf_list;
        }
    }

    /** cpm 区间 [start, end) 对应的提现金额、看视频间隔系数和分成比率。 */
    class Amount_conf_list {
        /**
         * start is inclusive and end exclusive: a cpm of 5 falls in [5, 10), not in [0, 5).
         */
        private float start;
        private float end;
        private float amount;
        private float ad_interval;
        private float share_ratio;

        public float getStart() {
            return start;
        }

        public float getEnd() {
            return end;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public float getAd_interval() {
            return ad_interval;
        }

        public void setAd_interval(float ad_interval) {
            this.ad_interval = ad_interval;
        }

        public float getShare_ratio() {
            return share_ratio;
        }

        public void setShare_ratio(float share_ratio) {
            this.share_ratio = share_ratio;
        }
    }
}
