/*
 * Holds a reward-list response parsed by Gson: the JSON keys code, msg and data fill code, message
 * and rewardList, and each list entry maps task_id and coin_type to taskId and coinType.
 */
package fenvinix;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RandomRewardData {

    @Override
    public String toString() {
        return "RandomRewardData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", randomRewardList=" + rewardList +
                '}';
    }

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public List<RandomRewardBean> rewardList;

    public static class RandomRewardBean {
        @SerializedName("task_id")
        public int taskId;
        @SerializedName("coin_type")
        public int coinType;

        @Override
        public String toString() {
            return "RandomRewardBean{" +
                    "rewardId=" + taskId +
                    ", rewardType=" + coinType +
                    ", rewardIndex=" + rewardIndex +
                    '}';
        }

        public int rewardIndex;
    }
}
