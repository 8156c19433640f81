/*
 * Turns game types and levels into numeric codes, and reads and writes per-type game state through
 * PreferenceUtils: passed and max levels, withdrawal status and progress, unlocked items, hint
 * counts and combo limits. Keys are fixed strings, often with the type appended, so a getter and a
 * setter only share data when they build the same key. getTaskGoldCoins chains getPassedLevel,
 * getLevelCode and getTaskIdKey to find a stored coin amount. The init methods seed values only
 * when they are absent, while the set methods overwrite.
 */
package fenvinix;

import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdSceneHelper;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;

import java.util.HashMap;

public class GameConvertHelper {
    /**
     * Types 1 to 5 return a fixed code without looking at gameLevel. Only other types reach the
     * map lookup, which uses a "type_group" key and unboxes the stored value.
     */
    public static int getLevelCode(int gameType, int gameLevel) {
        if (gameType == 1) {
            return 45;
        }
        if (gameType == 2) {
            return 53;
        }
        if (gameType == 3) {
            return 58;
        }
        if (gameType == 4) {
            return 84;
        }
        if (gameType == 5) {
            return 86;
        }

        int key = getLevelGroup(gameLevel);
        String value = String.format("%d_%d", gameType, key);
        return levelCodes.get(value);
    }

    /**
     * The number goes in through %s, so 53 gives "s_p_k_gold_coin_output_scene_idiom_53_task_id".
     */
    public static String getTaskIdKey(int task_id) {
        return String.format("s_p_k_gold_coin_output_scene_idiom_%s_task_id", task_id);
    }

    /**
     * Asks for the level after the last passed one, but getLevelCode ignores the level for types 1
     * to 5. For example, type 2 always reads the key for code 53.
     */
    public static int getTaskGoldCoins(int gameType) {
        int passLevel = getPassedLevel(gameType);
        int level = getLevelCode(gameType, passLevel + 1);
        String key = getTaskIdKey(level);
        int getCoins = (Integer) PreferenceUtils.get(key, 0);

        // When the stored value is 0 or missing, the coin service is asked to refresh, but
        // getCoins is not read again, so this call still returns 0.
        if (getCoins == 0) {
            // The service is looked up by path, and a null result is skipped.
            IGoldCoinService service = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            if (service != null) {
                service.refreshCoin();
            }
        }
        return getCoins;
    }

    /**
     * Buckets levels in tens: 1–10 give 0, 11–20 give 1, 21–30 give 2 and 31–40 give 3. Everything
     * else, including 0, negatives and values above 40, gives 4. For example, 25 gives 2 and 41
     * gives 4.
     */
    public static int getLevelGroup(int level) {
        if (level >= 1 && level <= 10) {
            return 0;
        }
        if (level >= 11 && level <= 20) {
            return 1;
        }
        if (level >= 21 && level <= 30) {
            return 2;
        }
        if (level >= 31 && level <= 40) {
            return 3;
        }
        return 4;
    }

    /**
     * Each type from 1 to 5 reads its own key with a default of 0, and any other type returns 0.
     * These keys must match setPassedLevel exactly.
     */
    public static int getPassedLevel(int type) {
        int level = 0;
        if (type == 1) {
            level = (Integer) PreferenceUtils.get("PASSED_LEVEL", 0);
        }

        if (type == 2) {
            level = (Integer) PreferenceUtils.get("s_p_k_idiom_guess_passed_level", 0);
        }

        if (type == 3) {
            level = (Integer) PreferenceUtils.get("s_p_k_idiom_eliminate_passed_level", 0);
        }

        if (type == 4) {
            level = (Integer) PreferenceUtils.get("s_p_k_idiom_answer_passed_level", 0);
        }

        if (type == 5) {
            level = (Integer) PreferenceUtils.get("s_p_k_idiom_riddle_passed_level", 0);
        }
        return level;
    }

    /**
     * Writes the same five keys that getPassedLevel reads. For an unknown type it only logs in
     * debug builds and stores nothing.
     */
    public static void setPassedLevel(int type, int level) {
        if (LogUtils.isDebug()) {
            LogUtils.d("GameConvertHelper",
                    "setPassedLevel: [type, level]" + type + "," + level);
        }
        if (type == 1) {
            PreferenceUtils.put("PASSED_LEVEL", level);
        }

        if (type == 2) {
            PreferenceUtils.put("s_p_k_idiom_guess_passed_level", level);
        }

        if (type == 3) {
            PreferenceUtils.put("s_p_k_idiom_eliminate_passed_level", level);
        }

        if (type == 4) {
            PreferenceUtils.put("s_p_k_idiom_answer_passed_level", level);
        }

        if (type == 5) {
            PreferenceUtils.put("s_p_k_idiom_riddle_passed_level", level);
        }
    }

    /**
     * The key is the prefix plus the type, for example "sp_max_game_level2".
     */
    public static void setMaxGameLevel(int type, int level) {
        PreferenceUtils.put("sp_max_game_level" + type, level);
    }

    /**
     * If setMaxGameLevel has stored nothing, type 2 falls back to 20 and every other type to 30.
     */
    public static int getMaxGameLevel(int type) {
        int level = 30;
        if (type == 2) {
            level = 20;
        }
        return (Integer) PreferenceUtils.get("sp_max_game_level" + type, level);
    }

    /**
     * 63 gives 1, 64 gives 2, 65 gives 3 and 67 gives 5. Every other code, 66 included, gives 4.
     */
    public static int getRewardType(int code) {
        if (code == 63) {
            return 1;
        } else if (code == 64) {
            return 2;
        } else if (code == 65) {
            return 3;
        } else if (code == 67) {
            return 5;
        }
        return 4;
    }

    /**
     * Withdrawal state the server reports per game (GoldCoinManager), stored per local type.
     */
    public static void saveStatus(int gameType, int status) {
        PreferenceUtils.put("sp_withdrawal_status" + gameType, status);
    }

    /**
     * Uses a separate key from the status written by saveStatus, with the type appended.
     */
    public static void saveProgress(int gameType, int progress) {
        PreferenceUtils.put("sp_withdrawal_progress" + gameType, progress);
    }

    /**
     * Overwrites the string that getUnlockedItems reads back under the same type.
     */
    public static void saveUnlockedItems(int gameType, String unlockedItems) {
        PreferenceUtils.put("sp_unlocked_items" + gameType, unlockedItems);
    }

    /**
     * Empty when the server sent nothing for this type.
     */
    public static String getUnlockedItems(int gameType) {
        return (String) PreferenceUtils.get("sp_unlocked_items" + gameType, "");
    }

    /**
     * The config string is passed to AdSceneHelper unparsed.
     */
    public static void setAdConfig(String config) {
        AdSceneHelper.setSceneConfig(config);
    }

    /**
     * Overwrites only for types 1 to 3, and other types are ignored. The keys are shared with
     * initHintCount.
     */
    public static void setHintCount(int type, int count) {
        switch (type) {
            case 1:
                PreferenceUtils.put("s_p_k_hint_time", count);
                break;
            case 2:
                PreferenceUtils.put("sp_guess_game_hint_count", count);
                break;
            case 3:
                PreferenceUtils.put("sp_elimineat_game_hint_count", count);
                break;
        }
    }

    /**
     * Overwrites only for types 2 to 5, so type 1 and unknown types are ignored. The keys are
     * shared with initComboMax.
     */
    public static void setComboMax(int type, int count) {
        switch (type) {
            case 2:
                PreferenceUtils.put("sp_guess_game_decouple_count", count);
                break;
            case 3:
                PreferenceUtils.put("sp_elimineat_game_realign_count", count);
                break;
            case 4:
                PreferenceUtils.put("SP_KEY_IDIOM_ANSWER_COMBO_MAX", count);
                break;
            case 5:
                PreferenceUtils.put("SP_KEY_IDIOM_RIDDLE_COMBO_MAX", count);
                break;
        }
    }

    /**
     * Writes a key only when it is absent, so an existing count, even 0, survives repeated init
     * calls.
     */
    public static void initHintCount(int type, int count) {
        switch (type) {
            case 1:
                if (!PreferenceUtils.contains("s_p_k_hint_time")) {
                    PreferenceUtils.put("s_p_k_hint_time", count);
                }
                break;
            case 2:
                if (!PreferenceUtils.contains("sp_guess_game_hint_count")) {
                    PreferenceUtils.put("sp_guess_game_hint_count", count);
                }
                break;
            case 3:
                if (!PreferenceUtils.contains("sp_elimineat_game_hint_count")) {
                    PreferenceUtils.put("sp_elimineat_game_hint_count", count);
                }
                break;
        }
    }

    /**
     * Follows the same seed-if-absent rule over the keys of setComboMax, and types outside 2 to 5
     * store nothing.
     */
    public static void initComboMax(int type, int count) {
        switch (type) {
            case 2:
                if (!PreferenceUtils.contains("sp_guess_game_decouple_count")) {
                    PreferenceUtils.put("sp_guess_game_decouple_count", count);
                }
                break;
            case 3:
                if (!PreferenceUtils.contains("sp_elimineat_game_realign_count")) {
                    PreferenceUtils.put("sp_elimineat_game_realign_count", count);
                }
                break;
            case 4:
                if (!PreferenceUtils.contains("SP_KEY_IDIOM_ANSWER_COMBO_MAX")) {
                    PreferenceUtils.put("SP_KEY_IDIOM_ANSWER_COMBO_MAX", count);
                }
                break;
            case 5:
                if (!PreferenceUtils.contains("SP_KEY_IDIOM_RIDDLE_COMBO_MAX")) {
                    PreferenceUtils.put("SP_KEY_IDIOM_RIDDLE_COMBO_MAX", count);
                }
                break;
        }
    }

    // 键为 "游戏类型_关卡分组"，值为埋点编码
    public static final HashMap<String, Integer> levelCodes = new HashMap<>();

    static {
        // Runs once when the class loads and covers types 1 to 3, groups 0 to 4; for example,
        // "2_3" maps to 52. The group-4 codes 45, 53 and 58 equal the fixed codes getLevelCode
        // returns for these types.
        levelCodes.put(String.format("%d_%d", 1, 0), 41);
        levelCodes.put(String.format("%d_%d", 1, 1), 42);
        levelCodes.put(String.format("%d_%d", 1, 2), 43);
        levelCodes.put(String.format("%d_%d", 1, 3), 44);
        levelCodes.put(String.format("%d_%d", 1, 4), 45);

        levelCodes.put(String.format("%d_%d", 2, 0), 49);
        levelCodes.put(String.format("%d_%d", 2, 1), 50);
        levelCodes.put(String.format("%d_%d", 2, 2), 51);
        levelCodes.put(String.format("%d_%d", 2, 3), 52);
        levelCodes.put(String.format("%d_%d", 2, 4), 53);

        levelCodes.put(String.format("%d_%d", 3, 0), 54);
        levelCodes.put(String.format("%d_%d", 3, 1), 55);
        levelCodes.put(String.format("%d_%d", 3, 2), 56);
        levelCodes.put(String.format("%d_%d", 3, 3), 57);
        levelCodes.put(String.format("%d_%d", 3, 4), 58);

    }
}
