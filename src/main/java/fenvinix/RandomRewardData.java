package fenvinix;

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

    @JsonField(name = "code")
    public int code;
    @JsonField(name = "msg")
    public String message;
    @JsonField(name = "data")
    public List<RandomRewardBean> rewardList;

    /**
     * rewardIndex has no JSON mapping, so it stays 0 unless it is set after parsing.
     */
    public static class RandomRewardBean {
        @JsonField(name = "task_id")
        public int taskId;
        @JsonField(name = "coin_type")
        public int coinType;

        @Override
        public String toString() {
            // The labels rewardId and rewardType print the taskId and coinType fields.
            return "RandomRewardBean{" +
                    "rewardId=" + taskId +
                    ", rewardType=" + coinType +
                    ", rewardIndex=" + rewardIndex +
                    '}';
        }

        public int rewardIndex;
    }
}
