/*
 * Gson model for the upgrade-details reply, holding a status code, a message and an UpgradeInfo
 * under "data". UpgradeInfo pairs the prop's current and next level records, read from the
 * capitalised keys Current and Next. Each record is an UpgradeLevelInfo with level, coin cost, ad
 * count, income rate and image strings.
 */
package fenvinix;

import com.google.gson.annotations.SerializedName;

public class UpgradeInfoResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public UpgradeInfo info;

    public static class UpgradeInfo {
        @SerializedName("Current")
        public UpgradeLevelInfo current;

        /**
         * Stays null when the reply omits Next, so code reading next's fields must check it first.
         */
        @SerializedName("Next")
        public UpgradeLevelInfo next;

        /**
         * canUpgrade and type have no SerializedName, so Gson matches them by their Java names,
         * the JSON keys canUpgrade and type.
         */
        public boolean canUpgrade;
        public int type;

        @Override
        public String toString() {
            return "UpgradeInfo{" +
                    "currentLevel=" + current +
                    ", nextLevel=" + next +
                    ", canUpgrade=" + canUpgrade +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Uses the same keys as PropListResponse.PropItem except unLocked and last_upgrade.
     */
    public static class UpgradeLevelInfo {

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

        @SerializedName("small_img")
        public String smallImage;

        @SerializedName("big_img")
        public String bigImage;

        @SerializedName("small_head_img")
        public String smallHeadImage;

        @SerializedName("small_body_img")
        public String smallBodyImage;

        @SerializedName("big_head_img")
        public String bigHeadImage;

        @SerializedName("big_body_img")
        public String bigBodyImage;

        @Override
        public String toString() {
            // Unlike PropItem's toString, this one includes every image string.
            return "UpgradeLevelInfo{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    ", type=" + type +
                    ", level=" + level +
                    ", coin=" + coin +
                    ", adTimes=" + advTimes +
                    ", savePotRate=" + savePotRate +
                    ", smallImage='" + smallImage + '\'' +
                    ", bigImage='" + bigImage + '\'' +
                    ", smallHeadImage='" + smallHeadImage + '\'' +
                    ", smallBodyImage='" + smallBodyImage + '\'' +
                    ", bigHeadImage='" + bigHeadImage + '\'' +
                    ", bigBodyImage='" + bigBodyImage + '\'' +
                    '}';
        }
    }
}
