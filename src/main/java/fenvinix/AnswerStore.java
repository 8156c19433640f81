/*
 * Runs the mixed-level game mode. It picks which of four game types the next level uses, keeps
 * mixture progress and step settings in preferences, and routes to the matching game page. It also
 * drives per-level ad preloading, text-to-speech, and the reward and red-packet dialogs.
 * nextGameType reads the split level written by setMixtureStep and walks gameTypeCycle, a static
 * array shared across calls and saved in preferences, falling back to another type when the chosen
 * one has no levels left. loadLevelAdConfig fills levelAdScenes, which preLoadAdByLevel checks
 * before its interval rules. showRedPackageDialog fetches red-bag data asynchronously, posts the
 * display to the handler, and checks that the activity is not finishing both before the fetch and
 * before showing.
 */
package fenvinix;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo360.crazyidiom.ad.AdSceneHelper;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.dialog.CommonRedAmountDialog;
import com.qihoo360.crazyidiom.common.interfaces.IHomeService;
import com.qihoo360.crazyidiom.common.interfaces.ITTSService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskReward2Service;
import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.common.model.LevelGroup;
import com.qihoo360.crazyidiom.common.ui.NewUserShortWithdrawalRedPacketDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 混合闯关的辅助类
 */
public class AnswerStore {
    /**
     * Default ten-slot cycle with six slots of type 4, two of type 2 and two of type 1.
     * nextGameType replaces it with the saved list and reshuffles it in place, so its order
     * changes at runtime.
     */
    private static int[] gameTypeCycle = {4, 4, 4, 4, 4, 4, 2, 2, 1, 1};

    /**
     * Maps a level number to a configured video ad scene id. loadLevelAdConfig clears and rebuilds
     * it, and preLoadAdByLevel looks it up first, where a hit bypasses the interval rules.
     */
    private static Map<Integer, String> levelAdScenes = new ConcurrentHashMap<>();

    /**
     * Resolved once, when the class loads, through the router. The speech methods check it for
     * null before every use.
     */
    private static final ITTSService ttsService = (ITTSService) ServiceRouter.getInstance().
            build("/tts/TTSServiceImpl").navigation();

    /**
     * Only levels above this value enter the interstitial or red-packet preload rules in
     * preLoadAdByLevel.
     */
    private static int popStartLevel = 5;
    /**
     * Levels that are multiples of this value fall into the chip branch of preLoadAdByLevel,
     * unless the step rule matches first.
     */
    private static int popStepLevel = 10;
    /**
     * Counts calls made past the split level. The saved cycle is loaded from preferences only
     * while this is zero, so it is read once per process and the in-memory array is used after
     * that.
     */
    private static int cycleLoadCount = 0;
    private static Gson gson = new Gson();

    private static final int[] midOrder = {2, 1};
    private static final int[] lateOrder = {3, 1, 2};
    /**
     * Order in which firstGameTypeWithNextLevel probes game types when the chosen type is
     * exhausted.
     */
    private static final int[] fallbackOrder = {1, 2, 4};

    /**
     * 获取下次游戏类型
     *
     * @return 游戏类型
     */
    public static int nextGameType(int args) {
        // The split level defaults to 100. At or below it, or when it is zero or negative, the
        // cycle is skipped and type 4 is chosen.
        int split = getMixtureSplitLevel();
        int result = 4;
        if (split > 0 && args > split) {
            if (cycleLoadCount <= 0) {
                String raw = (String) PreferenceUtils.get("sp_every_ten_level_game_list", "");
                if (!TextUtils.isEmpty(raw)) {
                    gameTypeCycle = gson.fromJson(raw, new TypeToken<int[]>() {
                    }.getType());
                }
            }
            // Example with split 100 and a ten-slot cycle: level 101 gives idx 1, level 110 gives
            // idx 0 and level 111 gives idx 1 again. So idx 1 marks the start of each block of ten
            // levels.
            int idx = (args - split) % gameTypeCycle.length;
            // At the start of each block the whole cycle is reshuffled and saved, so the next ten
            // levels get a new order that survives restarts. This call reads its result after the
            // shuffle.
            if (idx == 1) {
                Random rnd = new Random();
                for (int pos = 0; pos < gameTypeCycle.length; pos++) {
                    // swapPos is drawn from pos up to the last index, which gives a Fisher-Yates
                    // shuffle of the array.
                    int swapPos = pos + rnd.nextInt(gameTypeCycle.length - pos);
                    final Integer t = gameTypeCycle[pos];
                    gameTypeCycle[pos] = gameTypeCycle[swapPos];
                    gameTypeCycle[swapPos] = t;
                }
                String val = gson.toJson(gameTypeCycle);
                PreferenceUtils.put("sp_every_ten_level_game_list", val);
            }
            // After the first increment, the saved list is not reloaded again in this process.
            cycleLoadCount++;
            result = gameTypeCycle[idx];
        }
        // If every level of the chosen type is already passed, a type that still has levels is
        // used instead.
        if (!hasNextLevel(result)) {
            LogUtils.info("MixtureGameHelper", "\u6e38\u620f\u7c7b\u578b" + result + "\u6ca1\u6709\u4e0b\u4e00\u5173\u4e86");
            result = firstGameTypeWithNextLevel();
        }
        LogUtils.info("MixtureGameHelper", "\u6e38\u620f\u7c7b\u578b:" + result);
        return result;
    }

    /**
     * True while the passed count for the type is below its maximum level.
     */
    private static boolean hasNextLevel(int gameType) {
        int passed = GameConvertHelper.getPassedLevel(gameType);
        int max = GameConvertHelper.getMaxGameLevel(gameType);
        return passed < max;
    }

    /**
     * Probes types 1, 2 and 4 in that order, so type 3 is never a fallback. If none has levels
     * left, it still returns 4.
     */
    private static int firstGameTypeWithNextLevel() {
        for (int gameType : fallbackOrder) {
            if (hasNextLevel(gameType)) return gameType;
        }
        return 4;
    }


    /**
     * Mixture progress as stored, 0 when it was never set.
     */
    public static int getMixturePassedLevel() {
        return (int) PreferenceUtils.get("SP_KEY_MIXTURE_PASSED_LEVEL", 0);
    }

    public static void setMixturePassedLevel(int level) {
        if (LogUtils.isEnabled()) {
            LogUtils.info("MixtureGameHelper", "setMixturePassedLevel: [level]" + level);
        }
        // The behavior is tracked only on the first move to level 1, when the stored level is
        // still below 1. This check must come before the put below, which overwrites that value.
        if (level == 1 && getMixturePassedLevel() < 1) {
            StatHelper.trackKeyBehavior("valid_user", "user_action4", "return");
        }
        PreferenceUtils.put("SP_KEY_MIXTURE_PASSED_LEVEL", level);
    }

    /**
     * 保存服务端下发的各游戏已解锁内容（按游戏类型 1..4 拼接）
     */
    public static void setUnlockedItemList(String unlockedItemList) {
        // The string is stored exactly as given, with no parsing.
        PreferenceUtils.put("sp_unlocked_item_list", unlockedItemList);
    }

    /**
     * Returns 100 when unset. nextGameType uses the cycle only for levels above this value, and
     * only when it is positive.
     */
    public static int getMixtureSplitLevel() {
        return (int) PreferenceUtils.get("SP_KEY_MIXTURE_SPLIT_LEVEL", 100);
    }

    /**
     * Only beforeStep is logged. The three values go under separate preference keys, and the split
     * level is the one nextGameType reads. The key strings are the stored names, so changing their
     * spelling would orphan saved values.
     */
    public static void setMixtureStep(int beforeStep, int afterStep, int splitLevel) {
        if (LogUtils.isEnabled()) LogUtils.info("MixtureGameHelper", "setMixtureStep: [step]" + beforeStep);
        PreferenceUtils.put("SP_KEY_MIXTURE_STEP_BERORE_LEVEL", beforeStep);
        PreferenceUtils.put("SP_KEY_MIXTURE_STEP_ATERT_LEVEL", afterStep);
        PreferenceUtils.put("SP_KEY_MIXTURE_SPLIT_LEVEL", splitLevel);
    }

    /**
     * 开始游戏
     *
     * @param type     游戏类型
     * @param act      Activity对象
     * @param finisher 页面跳转结束后关闭当前Activity
     */
    public static void startGameActivity(int type, Activity act, ActivityFinisher finisher) {
        // Maps game types 1 to 4 to route paths. An unknown type navigates nowhere, so the
        // finisher is never called and the current activity stays open.
        switch (type) {
            case 1:
                ServiceRouter.getInstance().build("/idiom_solitaire/GameActivity").navigation(act, finisher);
                break;
            case 2:
                ServiceRouter.getInstance().build("/idiom_guess/GuessGameActivity").navigation(act, finisher);
                break;
            case 3:
                ServiceRouter.getInstance().build("/idiom_eliminate/EliminateGameActivity").navigation(act, finisher);
                break;
            case 4:
                ServiceRouter.getInstance().build("/idiom_answer/AnswerGameActivity").navigation(act, finisher);
                break;
            default:
                break;
        }
    }


    /**
     * Same type-to-route mapping as startGameActivity, but with no activity or finisher, so the
     * caller's page is not closed.
     */
    public static void launchGameActivity(int gameType) {
        switch (gameType) {
            case 1:
                ServiceRouter.getInstance().build("/idiom_solitaire/GameActivity").navigation();
                break;
            case 2:
                ServiceRouter.getInstance().build("/idiom_guess/GuessGameActivity").navigation();
                break;
            case 3:
                ServiceRouter.getInstance().build("/idiom_eliminate/EliminateGameActivity").navigation();
                break;
            case 4:
                ServiceRouter.getInstance().build("/idiom_answer/AnswerGameActivity").navigation();
                break;
            default:
                break;
        }
    }

    /**
     * 根据关数尝试预加载广告
     *
     * @param activity 当前Activity
     * @param level    预加载的关数
     */
    public static void preLoadAdByLevel(Activity activity, int level) {
        // A level configured through loadLevelAdConfig preloads its own video scene and skips all
        // interval rules below.
        if (levelAdScenes.containsKey(level)) {
            AdSdkManager.getInstance().loadVideoAd(activity, levelAdScenes.get(level), 1, null);
        } else {
            // Levels at or below popStartLevel preload nothing here and get only the reward video
            // at the end.
            if (level > popStartLevel) {
                int step = (int) PreferenceUtils.get("SP_KEY_IDIOM_ANSWER_POP_STEP", 2);
                // Example with start 5, step 2 and popStepLevel 10: level 8 gives 3 % 2 = 1 and is
                // not a multiple of 10, so it takes the interstitial. Level 7 gives 0 and takes
                // the red packet. Level 10 gives 1 but is a multiple of 10, so it takes the chip
                // branch. Level 15 gives 0 and takes the red packet, because the step test comes
                // first.
                if ((level - popStartLevel) % step != 0 && level % popStepLevel != 0) {
                    LogUtils.info("MixtureGameHelper", "tryPreLoadAdByLevel Interstitia");
                    String adScene = AdSceneHelper.getInterstitialSceneId();
                    // Apps other than the answer app use a fixed interstitial scene name.
                    if (!AppHelper.isAnswerApp()) {
                        adScene = "home_interstitial";
                    }
                    AdSdkManager.getInstance().loadInterstitialAdForScene(activity, adScene, 1, null);
                } else if ((level - popStartLevel) % step == 0) {
                    LogUtils.info("MixtureGameHelper", "tryPreLoadAdByLevel red packet...");
                    AdSdkManager.getInstance().loadAdForScene(activity, "other_infor", 1, null);
                } else if (level % popStepLevel == 0) {
                    // The chip branch only logs and loads no ad here.
                    LogUtils.info("MixtureGameHelper", "tryPreLoadAdByLevel chip...");
                } else {
                    LogUtils.info("MixtureGameHelper", "tryPreLoadAdByLevel noti...");
                }
            }
        }
        // The reward video is preloaded on every call, whichever branch ran above.
        String rewardId = AdSceneHelper.getRewardSceneId();
        AdSdkManager.getInstance().loadVideoAd(activity, rewardId, 1, null);
    }

    /**
     * 延迟播放语音
     *
     * @param content 语音内容
     */
    public static void speakDelayed(String content) {
        // Speech is skipped when AppFlags.enableAd is set.
        if (AppFlags.enableAd) {
            return;
        }
        // The flag is checked when the call is posted, but the speech preference and service are
        // checked only when the 500 ms delay ends.
        HandlerUtils.postDelayed(() -> {
            speakText(content);
        }, 500);
    }

    private static void speakText(String content) {
        if (AppHelper.isAlwaysEnabled() && ttsService != null) {
            // The speech preference is read on every call and defaults to off.
            Boolean tts_on = (Boolean) PreferenceUtils.get("s_p_k_speech_on", false);
            if (tts_on) {
                ttsService.speak(content, null);
            }
        }
    }

    /**
     * 语音播放
     *
     * @param text 播放内容
     */
    public static void startSpeech(String text) {
        LogUtils.warn("tts", "startSpeech text== " + text);
        // Returns early when either flag is set or the text is empty. Unlike speakText, it also
        // does not start while an utterance is still playing.
        if (AppFlags.enableStats) {
            return;
        }
        if (AppFlags.enableAd) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (AppHelper.isAlwaysEnabled() && ttsService != null) {
            Boolean ttsOn = (Boolean) PreferenceUtils.get("s_p_k_speech_on", false);
            if (ttsOn && !ttsService.isSpeaking()) {
                ttsService.speak(text, null);
            }
        }
    }

    /**
     * 停止语音播放
     */
    public static void stopSpeech() {
        LogUtils.warn("tts", "stopSpeech");
        // Only enableStats blocks stopping; enableAd does not, unlike startSpeech.
        if (AppFlags.enableStats) {
            return;
        }
        if (AppHelper.isAlwaysEnabled() && ttsService != null) {
            if (!ttsService.isStopped()) {
                ttsService.stop();
            }
        }
    }

    /**
     * 更新关卡进度
     *
     * @param gameType 游戏类型
     * @param level    关卡
     */
    public static void updateLevelProgress(int gameType, int level) {
        // Local progress is saved before the level report request is sent. The request is given a
        // null second argument.
        GameConvertHelper.setPassedLevel(gameType, level); // 更新进度

        // The level code is derived from both the game type and the level number, then placed in
        // the report URL with the level.
        int levelCode = GameConvertHelper.getLevelCode(gameType, level);
        String url = ApiUrls.levelUrl(levelCode, level);
        HttpClient.getInstance().request(url, null);
    }

    /**
     * Claims the task reward, then asks the home service to show its popups with the coin amount.
     * Each service is looked up separately and skipped if the router returns null.
     */
    public static void openHomeWithReward(Activity activity, int rewardCoin) {
        ITaskReward2Service taskReward2Service = (ITaskReward2Service) ServiceRouter.getInstance()
                .build("/reward_task_v2/TaskReward2Service")
                .navigation();
        if (taskReward2Service != null) {
            taskReward2Service.claimReward();
        }
        IHomeService homeService = (IHomeService) ServiceRouter.getInstance()
                .build("/home_page/HomeServiceImpl")
                .navigation();
        if (homeService != null) {
            homeService.showPopupsWithStep(activity, rewardCoin);
        }
    }

    /**
     * 显示提现提醒页面
     *
     * @param activity 当前Activity
     */
    public static void showWithdrawRemindDialog(Activity activity) {
        LogUtils.info("gameFlow", "提现提醒页面 :  showRedRemindDialog " + activity.getClass().getSimpleName());
        IGoldCoinService iGoldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // 显示提现提醒对话框
        if (iGoldCoinService != null && iGoldCoinService.getCoinProgress() == 1.0f) {
            LogUtils.info("gameFlow", "提现提醒页面 满足提现条件 :  showRedRemindDialog" + activity.getClass().getSimpleName());
            NewUserShortWithdrawalRedPacketDialog dialog = new NewUserShortWithdrawalRedPacketDialog(activity);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 强制刷新金币数据
     */
    public static void refreshGoldCoin() {
        IGoldCoinService iGoldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (iGoldCoinService != null) {
            iGoldCoinService.refreshCoin();
        }
    }

    /**
     * 显示成功弹窗
     *
     * @param activity 当前Activity
     * @param callback 红包回调
     */
    public static void showLevelSuccessDialog(Activity activity, RedBagCallback callback) {
        // 通关成功
        LogUtils.info("gameFlow", "进入成功页面 : 闯关成功 initDialog 具体弹窗");
        IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl").navigation();
        // Without goldCoinService the interval counts as 0, so no ad red bag opens.
        float noHelpCoin = goldCoinService != null ? goldCoinService.getDynamicVideoInterval() : 0f;
        // Persisted count of consecutive ad red bags offered, used to limit how many appear in a
        // row.
        int giveUpCount = (int) PreferenceUtils.get("SHOW_GIVE_UP_COUNT", 0);
        boolean showAdClick = (boolean) PreferenceUtils.get("SHOW_AD_IS_CLICK", true);
        LogUtils.info("gameFlow", "进入成功页面 : 闯关成功 initNewDialog 当前动态广告间隔" + noHelpCoin);
        boolean openAdRedBag = false;
        // Example: with an interval of 1.5, a count of 0 and the click flag true, the ad red bag
        // opens and the count becomes 1. On the next call the count is 1, so it does not open and
        // the count resets to 0. The limit is one in a row for intervals in (1, 2] and two above
        // 2.
        if (noHelpCoin <= 1.0f) {
            openAdRedBag = false;
            giveUpCount = 0;
            PreferenceUtils.put("SHOW_GIVE_UP_COUNT", giveUpCount);
        } else if (noHelpCoin <= 2.0f) {
            openAdRedBag = giveUpCount < 1 && showAdClick;
            if (openAdRedBag) {
                giveUpCount = giveUpCount + 1;
            } else {
                giveUpCount = 0;
            }
            PreferenceUtils.put("SHOW_GIVE_UP_COUNT", giveUpCount);
        } else if (noHelpCoin > 2.0f) {
            openAdRedBag = giveUpCount < 2 && showAdClick;
            if (openAdRedBag) {
                giveUpCount = giveUpCount + 1;
            } else {
                giveUpCount = 0;
            }
            PreferenceUtils.put("SHOW_GIVE_UP_COUNT", giveUpCount);
        }
        // Level 0 tells the dialog this is the after-game case, because showRedPackageDialogNow
        // passes level == 0 to its constructor.
        showRedPackageDialog(activity, 0, openAdRedBag, "after_game", callback);
    }

    public static void loadLevelAdConfig(String levelStr) {
        // Both collections are cleared before parsing, so scenes from an earlier config do not
        // survive.
        levelAdScenes.clear();
        AdSceneHelper.sceneIds.clear();
        Gson gson = new Gson();
        List<LevelGroup> levels = gson.fromJson(levelStr, new TypeToken<ArrayList<LevelGroup>>() {
        }.getType());
        for (LevelGroup group : levels) {
            // A group's scene id is added even if none of its levels parse.
            AdSceneHelper.sceneIds.add(group.getSceneId());
            List<String> levelList = group.getLevels();
            for (String l : levelList) {
                LogUtils.debug("extractLevel", "指定关卡为" + l);
                try {
                    // A non-numeric level is skipped. If a level appears in several groups, the
                    // last group wins.
                    levelAdScenes.put(Integer.parseInt(l), group.getSceneId());
                } catch (Exception e) {
                    // 容错，有错误配置的关卡跳过，继续遍历
                    e.printStackTrace();
                }
            }
        }
    }

    public static void showRedPackageDialog(Activity activity, int level, boolean delaysShow, String scene, RedBagCallback callback) {
        // Returns before any network fetch if the page is already closing.
        if (activity.isFinishing()) {
            if (LogUtils.isEnabled()) {
                LogUtils.info("MixtureGameHelper", "showRedPackageDialog: activity is finish");
            }
            return;
        }
        ICashService iCashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        if (iCashService != null) {
            // The result arrives in a callback, so showing the dialog is handed on from there.
            iCashService.fetchRedBagInfo((code, message, redbagInfos) -> onCashRedBagLoaded(activity, level, delaysShow, scene, callback, code, message, redbagInfos));
        }
    }

    private static void onCashRedBagLoaded(Activity activity, int level, boolean delaysShow, String scene, RedBagCallback callback, int code, Exception e, CashRedBagInfo redbagInfos) {
        // A failed or empty fetch shows nothing, and the RedBagCallback is never invoked.
        if (code == 0 && redbagInfos != null) {
            // Posted through HandlerUtils so the dialog is built and shown in a handler task
            // rather than inside the fetch callback.
            HandlerUtils.post(() -> showRedPackageDialogDelayed(activity, level, delaysShow, scene, redbagInfos, callback));
        }
    }

    private static void showRedPackageDialogDelayed(Activity activity, int level, boolean delaysShow, String scene, CashRedBagInfo redbagInfos, RedBagCallback callback) {
        showRedPackageDialogNow(activity, level, delaysShow, scene, redbagInfos, callback);
    }

    private static void showRedPackageDialogNow(Activity activity, int level, boolean delaysShow, String scene, CashRedBagInfo redbagInfos, RedBagCallback callback) {
        // Checked again because the activity may have started finishing while the fetch was
        // pending.
        if (activity.isFinishing()) {
            return;
        }
        CommonRedAmountDialog dialog;
        // The dialog receives the mixture passed level, the stored value under the task id key for
        // 84, and whether this is the after-game case.
        dialog = new CommonRedAmountDialog(activity, 1, redbagInfos, getMixturePassedLevel(), (int) PreferenceUtils.get(GameConvertHelper.getTaskIdKey(84), 0), level == 0, delaysShow);
        dialog.setAdScene(scene);
        if (!dialog.isShowing()) {
            dialog.show();
            // A supplied callback replaces the default listener. The listener is attached after
            // show().
            if (callback != null) {
                dialog.setRedBagListener(callback);
            } else {
                dialog.setRedBagListener(new RedBagCallback() {
                    @Override
                    public void close() {
                        if (LogUtils.isEnabled()) {
                            LogUtils.info("MixtureGameHelper", "showRedPackageDialog close: []");
                        }
                    }

                    @Override
                    public void addRedSuccess(int code, boolean isLaunchGamePage) {
                        if (LogUtils.isEnabled()) {
                            LogUtils.info("MixtureGameHelper", "showRedPackageDialog addRedSuccess: [code, isLaunchGamePage]");
                        }
                        // The default success action opens the red-packet animation page with
                        // animation type 110.
                        ServiceRouter.getInstance().build("/common/ReceiveRedPackageAnimationActivity").withInt("animation_type", 110).navigation();
                    }
                    @Override
                    public void addRedFiled(int code, Exception e) {
                        if (LogUtils.isEnabled()) {
                            LogUtils.info("MixtureGameHelper", "showRedPackageDialog addRedFiled: [code, e]");
                        }
                    }
                });
            }
        }
    }

}
