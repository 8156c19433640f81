package fenvinix;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 提现记录：{records:[{amount, time, status}]}
 */
public class WithdrawalRecordResponse {
    /**
     * A missing records key leaves this null; the adapter shows no rows for null.
     */
    @SerializedName("records")
    public List<WithdrawalRecord> records;

    /**
     * All three values are shown as received, with no parsing.
     */
    public static class WithdrawalRecord {
        /** 提现金额，如 "0.30" */
        @SerializedName("amount")
        public String amount;
        /** 提现时间，如 "2020-01-01 12:00" */
        @SerializedName("time")
        public String time;
        /** 状态文字，如 "已到账" */
        @SerializedName("status")
        public String status;
    }
}
