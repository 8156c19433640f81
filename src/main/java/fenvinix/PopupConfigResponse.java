package fenvinix;

/**
 * Envelope of the popup configuration reply; data holds the per-feature settings parsed from the
 * JSON keys below.
 */
public class PopupConfigResponse {
    @JsonField(name = "code")
    public int code;

    @JsonField(name = "msg")
    public String message;

    @JsonField(name = "data")
    public ConfigData data;

    /**
     * One block per feature; any key absent from the JSON leaves its field null or zero.
     */
    public static class ConfigData {
        @JsonField(name = "cur_time")
        public long curTime;

        @JsonField(name = "game")
        public GameSettings game;

        @JsonField(name = "hb_conf")
        public HbConfig hbConf;

        @JsonField(name = "adv_conf")
        public AdvConfig advConf;

        @JsonField(name = "game_conf")
        public java.util.List<GameConfig> gameConf;

        @JsonField(name = "hb_popup_window")
        public HbPopupWindowConfig hbPopupWindow;

        @JsonField(name = "behavior_recall")
        public BehaviorRecallConfig behaviorRecall;

        @JsonField(name = "promote_popup_window")
        public PromotePopupConfig promotePopupWindow;

        @JsonField(name = "fragment_popup_window")
        public FragmentPopupConfig fragmentPopupWindow;

        /**
         * Elements are kept as plain Object, so their structure is not checked here.
         */
        @JsonField(name = "common_recall")
        public java.util.List<Object> commonRecall;

        @JsonField(name = "lock_screen")
        public LockScreenConfig lockScreen;

        /**
         * Kept as a raw string rather than a parsed object.
         */
        @JsonField(name = "ad_scene_keep")
        public String adSceneKeep;

        /**
         * Every switch here is a string, not an int like HbConfig.onOff, so callers compare text
         * values.
         */
        @JsonField(name = "privacy_pop_window")
        public PrivacyPopupConfig privacyPopWindow;

        /**
         * Untyped list; callers must inspect element types themselves.
         */
        @JsonField(name = "unlock_withdraw_level")
        public java.util.List<Object> unlockWithdrawLevel;
    }

    public static class GameSettings {
        @JsonField(name = "rand_award_time_interval")
        public int randAwardTimeInterval;

        @JsonField(name = "game_switch_step")
        public int gameSwitchStep;

        @JsonField(name = "game_switch_split_level")
        public int gameSwitchSplitLevel;

        @JsonField(name = "pop_step")
        public int popStep;

        @JsonField(name = "second_game_switch_step")
        public int secondGameSwitchStep;

        @JsonField(name = "power_value")
        public int powerValue;
    }

    /**
     * onoff is an int here but a string in AdvConfig and BehaviorRecallConfig.
     */
    public static class HbConfig {
        @JsonField(name = "first_max_hb_cash")
        public int firstMaxHbCash;

        @JsonField(name = "max_hb_cash")
        public int maxHbCash;

        @JsonField(name = "onoff")
        public int onOff;
    }

    /**
     * Same JSON key as HbConfig.onOff but mapped to a string.
     */
    public static class AdvConfig {
        @JsonField(name = "onoff")
        public String onOff;
    }

    public static class GameConfig {
        @JsonField(name = "level")
        public int level;

        @JsonField(name = "tip_num")
        public int tipNum;

        @JsonField(name = "game_type")
        public int gameType;

        @JsonField(name = "num")
        public int num;

        @JsonField(name = "game_name")
        public String gameName;
    }

    /**
     * start_time and end_time stay strings; callers parse them.
     */
    public static class HbPopupWindowConfig {
        @JsonField(name = "give_up_reward_times")
        public int giveUpRewardTimes;

        @JsonField(name = "start_time")
        public String startTime;

        @JsonField(name = "end_time")
        public String endTime;

        @JsonField(name = "other_reward")
        public int otherReward;

        @JsonField(name = "new_reward")
        public int newReward;

        @JsonField(name = "pop_times")
        public int popTimes;

        @JsonField(name = "pop_time_interval")
        public int popTimeInterval;
    }

    public static class BehaviorRecallConfig {
        @JsonField(name = "onoff")
        public String onOff;
    }

    /**
     * popTips elements are untyped.
     */
    public static class PromotePopupConfig {
        @JsonField(name = "start_time")
        public String startTime;

        @JsonField(name = "end_time")
        public String endTime;

        @JsonField(name = "pop_tips")
        public java.util.List<Object> popTips;

        @JsonField(name = "pop_times")
        public int popTimes;

        @JsonField(name = "pop_time_interval")
        public int popTimeInterval;
    }

    public static class FragmentPopupConfig {
        @JsonField(name = "start_time")
        public String startTime;

        @JsonField(name = "end_time")
        public String endTime;

        @JsonField(name = "pop_times")
        public int popTimes;

        @JsonField(name = "pop_time_interval")
        public int popTimeInterval;
    }

    /**
     * The switch is a string value, not a boolean.
     */
    public static class LockScreenConfig {
        @JsonField(name = "lock_screen_switch")
        public String lockScreenSwitch;

        @JsonField(name = "lock_screen_text")
        public String lockScreenText;
    }

    public static class PrivacyPopupConfig {
        @JsonField(name = "game_upgrade_switch")
        public String gameUpgradeSwitch;

        @JsonField(name = "install_uninstall_pop_sw")
        public String installUninstallPopSw;

        @JsonField(name = "wifi_pop_switch")
        public String wifiPopSwitch;

        @JsonField(name = "interstitial_ad_switch")
        public String interstitialAdSwitch;

        @JsonField(name = "power_pop_switch")
        public String powerPopSwitch;
    }
}
