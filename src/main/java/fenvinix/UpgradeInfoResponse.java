package fenvinix;

/**
 * Response body for one prop type's upgrade details, with the current and next level entries.
 */
public class UpgradeInfoResponse {

    @ly(a = "code")
    public int code;

    @ly(a = "msg")
    public String message;

    @ly(a = "data")
    public UpgradeInfo info;

    public static class UpgradeInfo {
        @ly(a = "Current")
        public UpgradeLevelInfo current;

        @ly(a = "Next")
        public UpgradeLevelInfo next;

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
     * Has the same keys as PropListResponse.PropItem except unLocked and last_upgrade.
     */
    public static class UpgradeLevelInfo {

        @ly(a = "id")
        public int id;

        @ly(a = "name")
        public String name;

        @ly(a = "desc")
        public String desc;

        @ly(a = "type")
        public int type;

        @ly(a = "level")
        public int level;

        @ly(a = "coin")
        public int coin;

        @ly(a = "adv_times")
        public int advTimes;

        @ly(a = "saving_pot_income_rate")
        public int savePotRate;

        @ly(a = "small_img")
        public String smallImage;

        @ly(a = "big_img")
        public String bigImage;

        @ly(a = "small_head_img")
        public String smallHeadImage;

        @ly(a = "small_body_img")
        public String smallBodyImage;

        @ly(a = "big_head_img")
        public String bigHeadImage;

        @ly(a = "big_body_img")
        public String bigBodyImage;

        @Override
        public String toString() {
            // Unlike PropItem.toString, this prints every image URL as well.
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
