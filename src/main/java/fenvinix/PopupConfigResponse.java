/*
 * Gson model for a configuration reply: a status code and message plus a data object whose nested
 * classes each map one JSON section, such as game pacing, cash limits, popup windows, lock screen
 * and privacy switches. Gson fills fields by their SerializedName keys. A key absent from the JSON
 * leaves int and long fields at 0 and object, String and list fields null, so readers must check
 * for null before reaching into a section.
 */
package fenvinix;

import com.google.gson.annotations.SerializedName;

/**
 * Top-level envelope; the JSON key msg lands in the field named message.
 */
public class PopupConfigResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public ConfigData data;

    /**
     * Every section here is optional to Gson; an empty data object yields an instance whose fields
     * are all 0 or null.
     */
    public static class ConfigData {
        /**
         * Kept as a raw long; this class applies no unit or time zone to it.
         */
        @SerializedName("cur_time")
        public long curTime;

        @SerializedName("game")
        public GameSettings game;

        @SerializedName("hb_conf")
        public HbConfig hbConf;

        @SerializedName("adv_conf")
        public AdvConfig advConf;

        /**
         * One GameConfig per element of the game_conf array, in JSON order.
         */
        @SerializedName("game_conf")
        public java.util.List<GameConfig> gameConf;

        @SerializedName("hb_popup_window")
        public HbPopupWindowConfig hbPopupWindow;

        @SerializedName("behavior_recall")
        public BehaviorRecallConfig behaviorRecall;

        @SerializedName("promote_popup_window")
        public PromotePopupConfig promotePopupWindow;

        @SerializedName("fragment_popup_window")
        public FragmentPopupConfig fragmentPopupWindow;

        /**
         * Declared as List<Object>, so Gson builds maps, strings, booleans or doubles per element
         * instead of typed objects, and callers must cast.
         */
        @SerializedName("common_recall")
        public java.util.List<Object> commonRecall;

        @SerializedName("lock_screen")
        public LockScreenConfig lockScreen;

        @SerializedName("ad_scene_keep")
        public String adSceneKeep;

        @SerializedName("privacy_pop_window")
        public PrivacyPopupConfig privacyPopWindow;

        /**
         * Untyped like commonRecall, so numeric elements arrive as doubles.
         */
        @SerializedName("unlock_withdraw_level")
        public java.util.List<Object> unlockWithdrawLevel;
    }

    public static class GameSettings {
        @SerializedName("rand_award_time_interval")
        public int randAwardTimeInterval;

        @SerializedName("game_switch_step")
        public int gameSwitchStep;

        @SerializedName("game_switch_split_level")
        public int gameSwitchSplitLevel;

        @SerializedName("pop_step")
        public int popStep;

        @SerializedName("second_game_switch_step")
        public int secondGameSwitchStep;

        @SerializedName("power_value")
        public int powerValue;
    }

    public static class HbConfig {
        @SerializedName("first_max_hb_cash")
        public int firstMaxHbCash;

        @SerializedName("max_hb_cash")
        public int maxHbCash;

        /**
         * The same onoff key is an int here but a String in AdvConfig and BehaviorRecallConfig, so
         * checks on these switches compare different types.
         */
        @SerializedName("onoff")
        public int onOff;
    }

    public static class AdvConfig {
        @SerializedName("onoff")
        public String onOff;
    }

    public static class GameConfig {
        @SerializedName("level")
        public int level;

        @SerializedName("tip_num")
        public int tipNum;

        @SerializedName("game_type")
        public int gameType;

        @SerializedName("num")
        public int num;

        @SerializedName("game_name")
        public String gameName;
    }

    public static class HbPopupWindowConfig {
        @SerializedName("give_up_reward_times")
        public int giveUpRewardTimes;

        /**
         * Start and end times stay strings; nothing in this class parses or checks their format.
         */
        @SerializedName("start_time")
        public String startTime;

        @SerializedName("end_time")
        public String endTime;

        @SerializedName("other_reward")
        public int otherReward;

        @SerializedName("new_reward")
        public int newReward;

        @SerializedName("pop_times")
        public int popTimes;

        @SerializedName("pop_time_interval")
        public int popTimeInterval;
    }

    public static class BehaviorRecallConfig {
        @SerializedName("onoff")
        public String onOff;
    }

    public static class PromotePopupConfig {
        @SerializedName("start_time")
        public String startTime;

        @SerializedName("end_time")
        public String endTime;

        /**
         * Untyped list, read the same way as commonRecall.
         */
        @SerializedName("pop_tips")
        public java.util.List<Object> popTips;

        @SerializedName("pop_times")
        public int popTimes;

        @SerializedName("pop_time_interval")
        public int popTimeInterval;
    }

    public static class FragmentPopupConfig {
        @SerializedName("start_time")
        public String startTime;

        @SerializedName("end_time")
        public String endTime;

        @SerializedName("pop_times")
        public int popTimes;

        @SerializedName("pop_time_interval")
        public int popTimeInterval;
    }

    public static class LockScreenConfig {
        @SerializedName("lock_screen_switch")
        public String lockScreenSwitch;

        @SerializedName("lock_screen_text")
        public String lockScreenText;
    }

    /**
     * Every switch in this section is a String, so readers compare text values rather than
     * numbers.
     */
    public static class PrivacyPopupConfig {
        @SerializedName("game_upgrade_switch")
        public String gameUpgradeSwitch;

        @SerializedName("install_uninstall_pop_sw")
        public String installUninstallPopSw;

        @SerializedName("wifi_pop_switch")
        public String wifiPopSwitch;

        @SerializedName("interstitial_ad_switch")
        public String interstitialAdSwitch;

        @SerializedName("power_pop_switch")
        public String powerPopSwitch;
    }
}
