/*
 * Gson model for the prop list reply, holding a status code, a message and the list of props under
 * "data". Each PropItem carries a prop's id, level, coin cost, ad count, saving-pot income rate,
 * unlock flag and image strings, with Java names mapped from the JSON keys by SerializedName.
 */
package fenvinix;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PropListResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String message;

    /**
     * Stays null when the reply has no data key, since Gson leaves absent fields at their
     * defaults.
     */
    @SerializedName("data")
    public List<PropItem> props;

    @Override
    public String toString() {
        // Labelled UserUpgradeData and prints only the list, so code and message don't appear in
        // this string.
        return "UserUpgradeData{" +
                "data=" + props +
                '}';
    }

    public static class PropItem {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("desc")
        public String desc;

        @SerializedName("type")
        public int type;

        @SerializedName("level")
        public int level;

        @SerializedName("coin")
        public int coin;

        @SerializedName("adv_times")
        public int advTimes;

        @SerializedName("saving_pot_income_rate")
        public int savePotRate;

        /**
         * An int as sent in the JSON, not a boolean; the mixed-case key unLocked must match
         * exactly for Gson to fill it.
         */
        @SerializedName("unLocked")
        public int unlocked;

        @SerializedName("big_img")
        public String bigImage;

        @SerializedName("small_img")
        public String smallImage;

        @SerializedName("big_head_img")
        public String bigHeadImage;

        @SerializedName("big_body_img")
        public String bigBodyImage;

        @SerializedName("small_head_img")
        public String smallHeadImage;

        @SerializedName("small_body_img")
        public String smallBodyImage;

        @SerializedName("last_upgrade")
        public int lastUpgrade;

        @Override
        public String toString() {
            // The image strings and lastUpgrade are left out of this string.
            return "UserUpgradeBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    ", type=" + type +
                    ", level=" + level +
                    ", needCoins=" + coin +
                    ", adTimes=" + advTimes +
                    ", savePotRate=" + savePotRate +
                    ", isUnLocked=" + unlocked +
                    '}';
        }
    }
}
