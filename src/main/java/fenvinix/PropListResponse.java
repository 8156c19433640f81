package fenvinix;

import java.util.List;

public class PropListResponse {

    @ly(a = "code")
    public int code;

    @ly(a = "msg")
    public String message;

    @ly(a = "data")
    public List<PropItem> props;

    @Override
    public String toString() {
        // The label reads UserUpgradeData and only the prop list is printed; code and message are
        // left out.
        return "UserUpgradeData{" +
                "data=" + props +
                '}';
    }

    public static class PropItem {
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

        /**
         * Held as an int flag straight from the "unLocked" key, which is spelled in mixed case,
         * unlike the other keys.
         */
        @ly(a = "unLocked")
        public int unlocked;

        @ly(a = "big_img")
        public String bigImage;

        @ly(a = "small_img")
        public String smallImage;

        @ly(a = "big_head_img")
        public String bigHeadImage;

        @ly(a = "big_body_img")
        public String bigBodyImage;

        @ly(a = "small_head_img")
        public String smallHeadImage;

        @ly(a = "small_body_img")
        public String smallBodyImage;

        @ly(a = "last_upgrade")
        public int lastUpgrade;

        @Override
        public String toString() {
            // Only the scalar fields are printed; none of the image URLs appear.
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
