/*
 * Runs one quiz level screen and keeps its state in a single AnswerGameBean that the view also
 * renders. The level comes from the intent or from the stored passed level. Its question is read
 * from the local answer database, and level 1 is seeded from an asset JSON when the table is
 * empty; a database miss is fetched from the server, parsed and stored, and then shown after a
 * short delay. A correct submission records progress and posts a LevelPassEvent. It then either
 * jumps to the next game type or grants coins, which leads to a red package dialog or to
 * skipLevel. Strength gates revive and skipLevel, and each load through revive costs one point.
 */
package fenvinix;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DateUtils;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerDatabase;
import com.qihoo360.crazyidiom.common.model.OptionBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerGamePresenter implements GameContracts.Presenter {
    /**
     * Shared by every method: level is the lookup key, applyBean copies loaded fields into it, and
     * the view reads it on each refreshUi, so it is never replaced.
     */
    private AnswerGameBean gameBean = new AnswerGameBean();
    private GameContracts.GameView view;
    private IStrengthService strengthService;
    private ICashService cashService;

    /**
     * Both services are looked up by route path and may be null; each later use checks for null
     * before calling them.
     */
    public AnswerGamePresenter(GameContracts.GameView view) {
        this.view = view;

        strengthService = (IStrengthService) ServiceRouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
    }

    @Override
    public void initFromIntent(Intent intent) {
        if (AppHelper.isAnswerApp()) {
            // The answer app always resumes at the stored passed level plus one and ignores the
            // LEVEL extra; for example, a stored passed level of 7 opens level 8.
            gameBean.level = GameConvertHelper.getPassedLevel(4) + 1;
        } else {
            gameBean.level = intent.getIntExtra("LEVEL", GameConvertHelper.getPassedLevel(4) + 1);
        }

        gameBean.checkCombo();

        // Only a positive extra opens the home screen with a reward; the default of -1, or 0, does
        // nothing.
        int gold = intent.getIntExtra("key_show_game_success_dialog", -1);
        if (gold > 0) {
            AnswerStore.openHomeWithReward(view.getAttachActivity(), 4);
        }
    }

    /**
     * Blocks only when the service exists and strength is exactly 0, in which case it shows the
     * strength dialog; a missing service counts as enough strength.
     */
    public boolean checkStrength() {
        if (strengthService != null && strengthService.getCurrentStrength() == 0) {
            strengthService.showStrengthDialog(view.getAttachActivity());
            return false;
        }
        return true;
    }

    /**
     * 我要复活
     */
    @Override
    public void revive() {
        // Spends one strength point and then reloads gameBean.level; skipLevel increments the
        // level before calling this, so the new level is loaded.
        if (checkStrength()) {
            if (strengthService != null) {
                strengthService.changeStrength(-1);
            }
            loadLevelData();
        }
    }

    /**
     * Waits 500 ms on the handler, then copies question, options and type into the existing
     * gameBean so that level and combo are kept; a null bean shows the no-level toast and closes
     * the page.
     */
    private void applyBean(final AnswerGameBean bean) {
        LogUtils.d("AnswerGamePresenter", "setDataAndRefreshUi bean=" + bean);
        HandlerUtils.postDelayed(new Runnable() {
            public void run() {
                LogUtils.d("AnswerGamePresenter", "setDataAndRefreshUi delay");
                view.dismissWaitDialog();
                if (bean != null) {
                    gameBean.question = bean.question;
                    // Must follow the question assignment, because saveQuestion reads
                    // gameBean.question for AppFlags and for speech.
                    saveQuestion();
                    gameBean.optionList = bean.optionList;
                    gameBean.type = bean.type;
                    // Re-enables choice changes, which onSubmitAnswer turns off after a correct
                    // answer.
                    view.setCanChangeChoose(true);
                    view.refreshUi(gameBean);
                } else {
                    ToastUtils.show(ContextHolder.getAppContext(), R.string.game_no_level);
                    view.finish();
                }
            }
        }, 500L);
    }

    @Override
    public void loadLevelData() {
        // The database read runs inside tryLoadLocal's callback, and that callback only fires
        // after any seeding of level 1, so findByLevel can see freshly inserted rows.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                tryLoadLocal(gameBean.level, new ResultCallback() {
                    @Override
                    public void onResult(int code, Exception exception, Object obj) {
                        // Reads gameBean.level at callback time rather than a captured value.
                        AnswerGameBean bean = GameAnswerDatabase.getInstance().getAnswerGameDao().findByLevel(gameBean.level);

                        if (LogUtils.isEnabled()) {
                            LogUtils.d("GameAnswerDatabase", " total db： " + GameAnswerDatabase.getInstance().getAnswerGameDao().count());
                            LogUtils.d("GameAnswerDatabase", gameBean.level + " success " + bean);
                        }

                        if (bean == null) {
                            requestLevel(gameBean.level);
                        } else {
                            applyBean(bean);
                        }
                    }
                });
            }
        });
    }

    /**
     * Seeds only when the requested level is 1 and the table has no rows; in every other case the
     * callback runs at once with code 0.
     */
    private void tryLoadLocal(final int level, final ResultCallback callback) {
        int count = GameAnswerDatabase.getInstance().getAnswerGameDao().count();
        if (level == 1 && count <= 0) {
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (LogUtils.isEnabled()) {
                        LogUtils.d("AnswerGamePresenter", "tryLoadLocal local " + level);
                    }

                    String json = FileUtils.readAsset(ContextHolder.getAppContext(), "question_local_answer.json");
                    // Questions from the asset are numbered consecutively from level 1.
                    parseLevelData(1, json);

                    if (callback != null) {
                        callback.onResult(0, null, null);
                    }
                }
            });
        } else if (callback != null) {
            callback.onResult(0, null, null);
        }
    }

    private void requestLevel(final int level) {
        // The wait dialog is dismissed later, either in applyBean or in onFailure.
        view.showWaitDialog();

        String url = ApiUrls.levelData(level, 10, 0);

        HttpClient.getInstance().get(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure closes the page; refreshUi(null) is still called after finish.
                // Posted like onSuccess: the callback comes on OkHttp's thread.
                HandlerUtils.post(() -> {
                    ToastUtils.show(ContextHolder.getAppContext(), R.string.net_error);
                    view.dismissWaitDialog();
                    view.finish();
                    view.refreshUi(null);
                });
            }

            @Override
            public void onSuccess(okhttp3.Call call, final String response) {
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        parseLevelData(level, response);
                        // Looks the level up again after storing the response; if nothing usable
                        // was stored for it, applyBean gets null and closes the page with the
                        // no-level toast.
                        AnswerGameBean bean = GameAnswerDatabase.getInstance().getAnswerGameDao().findByLevel(gameBean.level);
                        applyBean(bean);
                    }
                });
            }
        });
    }

    /**
     * Stores a batch only when code is 0. A question needs a non-empty subject_name and an
     * answer_list that yields at least two non-empty answer_name options. Kept questions get
     * consecutive levels from the given level, and skipped ones use no number: starting at 5, with
     * a second item that has one option, the result is levels 5 and 6. Any exception, such as a
     * missing data array, ends parsing without inserting anything.
     */
    private void parseLevelData(int level, String response) {
        try {
            LogUtils.d("AnswerGamePresenter", "parseData start " + level);
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 0) {
                JSONArray dataList = jsonObject.optJSONArray("data");
                List<AnswerGameBean> beans = new ArrayList<>();
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject dataJson = dataList.getJSONObject(i);
                    AnswerGameBean data = new AnswerGameBean();

                    if (dataJson != null) {
                        data.question = dataJson.optString("subject_name");
                    } else {
                        continue;
                    }
                    if (TextUtils.isEmpty(data.question)) {
                        continue;
                    }

                    JSONArray aml = dataJson.optJSONArray("answer_list");
                    if (aml == null) {
                        continue;
                    }

                    data.optionList = new ArrayList<>();
                    for (int ai = 0; ai < aml.length(); ai++) {
                        JSONObject answerJO = aml.getJSONObject(ai);

                        OptionBean optionBean = new OptionBean();
                        optionBean.content = answerJO.optString("answer_name");
                        if (TextUtils.isEmpty(optionBean.content)) {
                            continue;
                        }
                        // A missing is_right reads as 0.
                        optionBean.isCorrect = answerJO.optInt("is_right");
                        data.optionList.add(optionBean);
                    }

                    if (data.optionList.size() > 1) {
                        data.level = level;
                        beans.add(data);
                        level++;
                    }
                }

                // The insert happens only after the whole loop, so a failure partway through
                // stores none of the batch.
                GameAnswerDatabase.getInstance().getAnswerGameDao().insertAll(beans.toArray(new AnswerGameBean[beans.size()]));
                LogUtils.d("AnswerGamePresenter", "parseData end " + beans.size());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSubmitAnswer() {
        // Stops any question speech before the answer is judged.
        resetProgress();

        if (gameBean.isChooseCorrect()) {
            //正确
            ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (null != service) {
                service.play(15, 0L);
            }

            //防止出现多次回答正确的情况
            int finishedLevel = GameConvertHelper.getPassedLevel(4);
            // A second correct submission on an already recorded level returns here, so progress,
            // events and rewards are not granted twice.
            if (finishedLevel == gameBean.level) {
                return;
            }
            view.setCanChangeChoose(false);

            StatHelper.trackEvent("_ZS_fkdcy_gg", "pass");
            StatHelper.trackAnswer("pass", "", null);
            StatHelper.trackAnswer("return", "screen_success_" + gameBean.level, null);

            // The passed level is stored before the event is posted, so subscribers read the new
            // value.
            GameConvertHelper.setPassedLevel(4, gameBean.level);
            EventBus.getDefault().post(new LevelPassEvent(gameBean.level));

            gameBean.addCombo();
            if (strengthService != null && strengthService.getCurrentStrength() == 0) {
                view.refreshUi(gameBean);
            }
            // The answer app moves straight to the next game. Otherwise the mixture count goes up
            // by one and the coin reward runs, and its callback then reaches showRedPackage.
            if (AppHelper.isAnswerApp()) {
                jumpToNextLevel();
            } else {
                AnswerStore.setMixturePassedLevel(AnswerStore.getMixturePassedLevel() + 1);
                giveCoinReward();
            }
        } else {
            //错误
            ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (null != service) {
                service.play(16, 0L);
            }

            ToastUtils.show(ContextHolder.getAppContext(), R.string.ag_answer_error0);

            if (gameBean != null) {
                // A wrong answer resets the current combo to 0 and redraws.
                gameBean.setComboCurrent(0);
                view.refreshUi(gameBean);
            }
        }
    }

    /**
     * With cash rewards enabled, levels 1, 5 and 10 show dialog type 1, and levels above 10 that
     * are multiples of 5 (15, 20, and so on) show type 0. Every other level, or any level with
     * cash disabled or the service missing, goes straight to skipLevel(false); level 12, for
     * example, skips on.
     */
    private void showRedPackage() {
        if (gameBean != null) {
            if (cashService != null && cashService.isCashRewardEnabled()) {
                if (gameBean.level == 1 || gameBean.level == 5 || gameBean.level == 10) {
                    //1 5 10 特定
                    view.showRedPackageDialog(1, gameBean.level);
                } else if (gameBean.level > 10 && (gameBean.level % 5) == 0) {
                    //11以后， 逢 5 出现
                    view.showRedPackageDialog(0, gameBean.level);
                } else {
                    //无
                    skipLevel(false);
                }
            } else {
                skipLevel(false);
            }
        }
    }

    private void giveCoinReward() {
        final int rewardCoinNum = GameConvertHelper.getTaskGoldCoins(4);

        IGoldCoinService service = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (service != null) {
            // When the coin service is missing, nothing follows: no animation, no red package and
            // no advance.
            service.requestCoinReward(rewardCoinNum, 0, gameBean.level, 0, new ResultCallback() {
                @Override
                public void onResult(int code, Exception exception, Object obj) {
                    final Integer coinsReward = (Integer) obj;
                    // Nothing runs once the activity is finishing.
                    if (!view.isFinishing()) {
                        if (code == 0) {//奖励成功
                            // The coin animation is left out on level 1 and on multiples of 5, the
                            // same levels that can get a red package dialog.
                            if (gameBean.level != 1 && (gameBean.level % 5) != 0) {
                                ServiceRouter.getInstance().build("/common/ReceiveCoinsAnimationActivity")
                                        .withInt("animation_type", 120)
                                        .navigation();
                            }
                        }
                        // Runs whether or not the reward request succeeded.
                        showRedPackage();
                    }
                }
            });
        }
    }

    /**
     * Increments the mixture passed count and picks the next game type from the count after the
     * update; for example, a count of 3 is stored as 4, and then nextGameType(5) is asked.
     */
    private void jumpToNextLevel() {
        AnswerStore.updateLevelProgress(4, gameBean.level);
        int mixturePassedLevel = AnswerStore.getMixturePassedLevel() + 1;

        AnswerStore.setMixturePassedLevel(mixturePassedLevel);

        //新用户当天通关事件统计
        long time = (long) PreferenceUtils.get("s_p_k_new_user_enter_app_time", (long) 0);
        // A stored time of 0 means the preference was never set, so the same-day check is skipped.
        if (time != 0 && DateUtils.isSameDay((long) PreferenceUtils.get("s_p_k_new_user_enter_app_time", (long) 0))) {
            StatHelper.trackKeyBehavior("new_user_pass_game_that_day", "user_action13", "return");
            LogManager.getInstance().report(13, String.valueOf(mixturePassedLevel));
        }

        int nextLevel = AnswerStore.nextGameType(AnswerStore.getMixturePassedLevel() + 1);
        view.jumpToGamePageByType(nextLevel, true);
        StatHelper.trackGamePage("return", "screen_success_" + mixturePassedLevel, "answer");
    }

    @Override
    public void skipLevel(boolean submit) {
        // Needs strength up front, even though revive checks again after the level is incremented.
        if (!checkStrength()) {
            return;
        }
        // Only a submit-driven skip breaks the combo.
        if (submit) {
            gameBean.setComboCurrent(0);
        }
        gameBean.level++;
        revive();
    }

    /**
     * 切换新的选择
     */
    @Override
    public void resetChoose() {
        gameBean.resetChoose();
        view.refreshUi(gameBean);
    }

    @Override
    public void showRightAnswer() {
        if (gameBean != null) {
            OptionBean rightBean = gameBean.getRightOptionBean();
            if (rightBean != null) {
                gameBean.doSelect(rightBean);
                gameBean.doAnswer(rightBean);
                view.setCanChangeChoose(true);
                LogUtils.d("AnswerGamePresenter", rightBean.getContent());
            }
        }
    }

    /**
     * Marks the level passed without a correct answer, bumps the mixture count, navigates with the
     * success flag false and clears the stored combo; a count of 3 becomes 4 and leads to
     * nextGameType(5).
     */
    @Override
    public void giveUpLevel() {
        int levelCode = GameConvertHelper.getLevelCode(4, gameBean.level);
        String url = ApiUrls.giveUp(levelCode, gameBean.level);

        // The give-up report is sent with no callback, so its result is ignored.
        HttpClient.getInstance().get(url, null);

        //直接跳过此关
        GameConvertHelper.setPassedLevel(4, gameBean.level);

        int mixturePassedLevel = AnswerStore.getMixturePassedLevel() + 1;

        AnswerStore.setMixturePassedLevel(mixturePassedLevel);
        int nextLevel = AnswerStore.nextGameType(mixturePassedLevel + 1);
        view.jumpToGamePageByType(nextLevel, false);

        //放弃后，把连续答对次数重置
        PreferenceUtils.put("SP_KEY_IDIOM_ANSWER_COMBO_CURRENT", 0);
    }

    @Override
    public void saveQuestion() {
        // The current question text is placed in AppFlags.channelId and then spoken.
        AppFlags.channelId = gameBean.question;
        AnswerStore.startSpeech(gameBean.question);
    }

    @Override
    public void resetProgress() {
        AnswerStore.stopSpeech();
    }
}
