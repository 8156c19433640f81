/*
 * Runs one level of the idiom-chain game and switches throughout on AppHelper.isContainerMode():
 * embedded in a container, or standalone with its own back and home buttons. handleIntent posts a
 * level load to GameViewModel, whose level LiveData starts a game on the shared GamePlayManager
 * singleton. The manager's combo LiveData drives the combo countdown views, and its
 * clear-requirement LiveData drives stats, level-progress storage and navigation once a level is
 * cleared. The singleton is reset when the game starts and on destroy, and is saved to and
 * restored from the instance-state bundle. The gold coin service is registered as a result
 * callback in initView and unregistered in onDestroy.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Objects;

import fenvinix.AdCallbackAdapter;
import fenvinix.AnimatorHelper;
import fenvinix.AnswerStore;
import fenvinix.AppFlags;
import fenvinix.AppHelper;
import fenvinix.GameConvertHelper;
import fenvinix.GamePlayManager;
import fenvinix.LevelPassEvent;
import fenvinix.LogManager;
import fenvinix.R;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.RapidClickGuard;
import com.qihoo.utils.TimeUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.ad.JumpAdEventListener;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.AnswerComboLayout;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.HintView;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.GameViewModel;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.GameData;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelClearRequirement;
import com.qihoo360.image_loader.ImageLoader;

/**
 * 成语接龙闯关 Fragment
 */
public class GameFragment extends BaseExportFragment implements View.OnClickListener, ResultCallback<Float>,
        HintView.HintClickListener {
    /**
     * 游戏区容器
     */
    private GridLayout gamePanel;
    /**
     * 待选区容器
     */
    private GridView answerPanel;
    /**
     * Combo倒计时进度条
     */
    private ProgressBar comboProgress;
    /**
     * Holds the running combo countdown so onComboUpdate can strip its listeners and cancel it
     * before building a new one.
     */
    private ValueAnimator comboAnimator;
    /**
     * Combo
     */
    private TextView comboCountText;
    private ImageView comboTagImage;
    /**
     * 关卡
     */
    private TextView levelText;
    private AnswerComboLayout comboLayout;
    /**
     * Set to the stored passed level plus one each time level data starts a game (passed 4 gives
     * 5). In container mode it is also the value stored as passed after a clear.
     */
    private int currentLevel;
    private View rootView;
    /**
     * 游戏玩法管理器
     */
    private GamePlayManager gameController;
    /**
     * Hint模块，用户获取下一个正确答案
     */
    private HintView hintView;
    /**
     * Created lazily by getViewModel; use that method instead of reading this field directly.
     */
    private GameViewModel viewModel;

    /**
     * Looked up by route in initView and may stay null, which is why every use of it is
     * null-checked.
     */
    private IGoldCoinService goldCoinService;

    /**
     * Wraps the launching intent in the fragment arguments under the key "intent", which
     * onViewCreated reads back. Arguments are kept when the fragment is recreated, so the intent
     * is still there after recreation.
     */
    public static GameFragment getInstance(Intent intent) {
        GameFragment gameFragment = new GameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        gameFragment.setArguments(bundle);
        return gameFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatHelper.trackKeyBehavior("start_game", "user_action2", "return");

        rootView = inflater.inflate(R.layout.activity_mixture_game, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: initView fills the view fields that the level observer uses,
        // initViewModel registers the observers, and handleIntent comes last because it triggers
        // the load those observers react to.
        initView();
        initViewModel(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Intent intent = arguments.getParcelable("intent");
            if (intent != null) {
                handleIntent(intent);
            }
        }
    }

    /**
     * ViewModelProviders scopes the model to this fragment, so repeated calls, and calls after a
     * configuration change, return the same instance. It needs an attached activity to build the
     * factory.
     */
    private GameViewModel getViewModel() {
        if (viewModel == null) {
            GameViewModel gameViewModel = ViewModelProviders.of(this,
                    new GameViewModel.Factory(getActivity().getApplication())).get
                    (GameViewModel.class);
            viewModel = gameViewModel;
        }
        return viewModel;
    }

    /**
     * 初始化 View
     */
    protected void initView() {
        gamePanel = rootView.findViewById(R.id.gamePanel);
        answerPanel = rootView.findViewById(R.id.answerPanel);
        // A transparent selector hides the grid's default highlight on the answer cells.
        answerPanel.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ImageView back = rootView.findViewById(R.id.back);
        ImageView home = rootView.findViewById(R.id.iv_home);

        hintView = rootView.findViewById(R.id.hintview);
        hintView.setHintClickListener(this);
        comboProgress = rootView.findViewById(R.id.comboProgress);
        comboTagImage = rootView.findViewById(R.id.comboTag);
        comboCountText = rootView.findViewById(R.id.comboCount);
        levelText = rootView.findViewById(R.id.tv_level);

        ViewGroup backLayout = rootView.findViewById(R.id.view_group_back);
        Group group = rootView.findViewById(R.id.group_combo);

        RedPackageNumView red_package_num_view = rootView.findViewById(R.id.red_package_num_view);

        ImageView bgImg = rootView.findViewById(R.id.bg_img);
        // In container mode the back, home and red-package views and the combo HUD group are
        // hidden, and the container's combo layout is used instead.
        if (AppHelper.isContainerMode()) {
            back.setVisibility(View.GONE);
            home.setVisibility(View.GONE);
            comboLayout = rootView.findViewById(R.id.view_group_comb);
            comboLayout.setGameType(1);
            // Reports "1" when a fresh AnswerGameBean has a positive combo-ok count, otherwise
            // "0".
            comboLayout.setClickComboViewListener(() -> StatHelper.trackIdiomJielongAttr("click", "red_envelope",
                    new AnswerGameBean().getComboOkCount() > 0 ? "1" : "0"));
            red_package_num_view.setVisibility(View.GONE);
            group.setVisibility(View.GONE);
            if (AppHelper.useActivityBackground()) {
                ImageLoader.loadActivityBackground(Objects.requireNonNull(getActivity()), R.drawable.mixture_game_bg);
            } else {
                ImageLoader.loadImage(this, bgImg, R.drawable.mixture_game_bg);
            }
        } else {
            backLayout.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            home.setVisibility(View.VISIBLE);
            red_package_num_view.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            home.setOnClickListener(this);
            ImageLoader.loadImage(this, bgImg, R.drawable.mixture_game_bg);
        }

        StatHelper.trackIdiomJielong("show", "idiom_jielong");
        if (AppHelper.isContainerMode()) {
            GameTitleLayout gameTitleLayout = (GameTitleLayout) findViewById(R.id.game_title_layout);
            gameTitleLayout.setGameType(1);
        }
        // Registers this fragment for withdrawal-progress results only when the route resolves to
        // a service.
        goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            goldCoinService.addWithdrawalProgressCallback(this);
        }
    }

    /**
     * 初始化 ViewModel
     */
    protected void initViewModel(Bundle savedInstanceState) {
        gameController = GamePlayManager.getInstance();
        // The singleton may still hold the previous game, so it is cleared first; the restore then
        // reapplies saved state, and the bundle is null on first creation.
        gameController.reset();
        gameController.onRestoreState(savedInstanceState);

        // A null value is ignored. When the highest level is reached, or the data has an error,
        // only a toast is shown and no game starts. Otherwise the game is started on the two
        // panels.
        getViewModel().getLevelData().observe(this, levelData -> {
            if (levelData == null) {
                return;
            }
            if (levelData.isHighestLevel) {
                String strComplete = getResources().getString(R.string.complete_highest_level);
                ToastUtils.show(getContext(), strComplete);
            } else if (levelData.hasError) {
                String msg = getResources().getString(R.string.level_data_error_message);
                ToastUtils.show(getContext(), msg);
            } else {
                gameController.startGame(getActivity(), gamePanel, answerPanel, levelData);
                currentLevel = AnswerStore.getMixturePassedLevel() + 1;
                // currentLevel comes from the stored passed level, not from levelData: if 7 levels
                // are passed, level 8 is shown and its ad is preloaded.
                AnswerStore.preLoadAdByLevel(getActivity(), currentLevel);
                levelText.setText(getString(R.string.level, currentLevel));
                hintView.applyScoreStyle(currentLevel);
            }
        });

        // The combo countdown views are driven only in standalone mode; in container mode their
        // group is hidden in initView.
        if (!AppHelper.isContainerMode()) {
            gameController.getGameLiveData().observe(this, this::onComboUpdate);
        }

        // Clear-requirement changes are observed in both modes; onPassLimitReceive does the
        // branching.
        gameController.getClearRequirementLiveData().observe(this, requirement -> onPassLimitReceive(requirement));
    }

    public void handleIntent(Intent intent) {
        // The load is posted to the current thread's looper, so it runs after onViewCreated has
        // returned and the observers are in place.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppHelper.isContainerMode()) {
                    // Container mode checks the combo, costs one strength if the service resolves,
                    // and loads the level after the stored passed level: passed 3 loads 4.
                    new AnswerGameBean().checkCombo();
                    IStrengthService strengthService = (IStrengthService) ServiceRouter.getInstance().build
                            ("/strength/StrengthServiceImpl")
                            .navigation();
                    if (strengthService != null) {
                        strengthService.changeStrength(-1);
                    }
                    int passedLevel = GameConvertHelper.getPassedLevel(1);
                    getViewModel().loadLevel(passedLevel + 1);
                    // The extra defaults to -1 when absent, so the success dialog opens only when
                    // the caller passed a positive value.
                    if (intent.getIntExtra("key_show_game_success_dialog", -1) > 0) {
                        //展示成功弹窗
                        AnswerStore.openHomeWithReward(getActivity(), 1);
                    }
                } else {
                    // Standalone mode takes the level straight from the "LEVEL" extra and falls
                    // back to 1.
                    int level = intent.getIntExtra("LEVEL", 1);
                    getViewModel().loadLevel(level);
                }
            }
        });
    }

    /**
     * 尝试展示填充一个token
     */
    @Override
    public void showHint() {
        // Rapid repeated taps are dropped, so one burst places at most one word piece.
        if (RapidClickGuard.isRapidClick()) {
            return;
        }
        AnswerStore.stopSpeech();
        // This path places a piece at once; addHint places one only after a reward ad.
        GamePlayManager.getInstance().tryPlaceWordPiece();
        if (AppHelper.isContainerMode()) {
            StatHelper.trackGamePage("click", "hint", "idiom_jielong");
        }
    }

    @Override
    public void addHint() {
        if (RapidClickGuard.isRapidClick()) {
            return;
        }
        AnswerStore.stopSpeech();
        if (AppHelper.isContainerMode()) {
            StatHelper.trackGamePage("click", "hint", "idiom_jielong");
        }
        // The piece is placed inside onAdClosed, so nothing happens until the ad SDK reports that
        // the ad closed.
        AdSdkManager.getInstance().showRewardAd(getActivity(), "game_hint", (JumpAdEventListener) new AdCallbackAdapter
                () {
            @Override
            public void onAdClosed(AdInfo adInfo) {
                super.onAdClosed(adInfo);
                GamePlayManager.getInstance().tryPlaceWordPiece();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 re-posts the clear requirement on both OK and CANCELED, so
        // onPassLimitReceive runs again with the current state. Other codes and results are
        // ignored.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                    gameController.postClearRequirement();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int index = view.getId();
        // The click sound plays for every click before the target is checked, including a click on
        // a view that matches neither branch.
        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build
                ("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.play(8, 0L);
        }
        // Back and home are separate checks on distinct ids, so at most one branch runs per click.
        if (index == R.id.back || index == R.id.view_group_back) {
            StatHelper.trackIdiomJielong("click", "back");
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
        if (index == R.id.iv_home) {
            StatHelper.trackIdiomJielong("click", "home");
            ServiceRouter.getInstance().build("/home_page/HomeActivity").navigation();
        }
    }

    /**
     * 更新Combo
     */
    private void onComboUpdate(GameData data) {
        // Listeners are removed before cancel because ValueAnimator.cancel also calls
        // onAnimationEnd. Without this, the old countdown would call updateGameData while a new
        // combo was starting.
        if (comboAnimator != null) {
            comboAnimator.removeAllUpdateListeners();
            comboAnimator.removeAllListeners();
            comboAnimator.cancel();
        }

        if (data != null && data.isComboActive()) {
            comboTagImage.setVisibility(View.VISIBLE);
            comboCountText.setVisibility(View.VISIBLE);
            comboProgress.setProgress(0);
            // For a timed combo the bar fills from 0 to 100 over 5000 ms. When it completes, the
            // manager is asked to update its game data. An untimed combo shows the count without
            // the bar.
            if (data.timed) {
                comboProgress.setVisibility(View.VISIBLE);
                comboAnimator = ValueAnimator.ofInt(0, 100);
                comboAnimator.setDuration(5000L);
                comboAnimator.addUpdateListener(animation -> {
                    int progress = (int) animation.getAnimatedValue();
                    if (comboProgress != null) {
                        comboProgress.setProgress(progress);
                    }
                });
                comboAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        GamePlayManager.getInstance().updateGameData();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                comboAnimator.start();
            } else {
                comboProgress.setVisibility(View.GONE);
            }
            comboCountText.setText(getString(R.string.idiom_combo_count, data.getComboCount()));
            // Pops the count text by scaling it from 0 up to 2 and back to 1 on both axes over 300
            // ms.
            AnimatorHelper.getInstance().play(ObjectAnimator.ofFloat(comboCountText, "scaleX", 0, 2f, 1f))
                    .with(ObjectAnimator.ofFloat(comboCountText, "scaleY", 0, 2f, 1f))
                    .setDuration(300)
                    .start();
        } else {
            comboTagImage.setVisibility(View.GONE);
            comboCountText.setVisibility(View.GONE);
            comboProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 处理通关条件的变化
     *
     * @param requirement 条件
     */
    private void onPassLimitReceive(LevelClearRequirement requirement) {
        if (requirement == null) {
            return;
        }
        // A finished requirement is logged, broadcast as a LevelPassEvent on the default EventBus,
        // and packed into a GameAnswerData of game type 1 with its idiom list and level.
        if (requirement.isFinished()) {
            StatHelper.trackEvent("_ZS_fkdcy_gg", "pass");
            StatHelper.trackIdiomJielong("pass", "");
            StatHelper.trackIdiomJielong("return", "screen_success_" + requirement.getLevel());

            org.greenrobot.eventbus.EventBus.getDefault().post(new LevelPassEvent(requirement.getLevel()));
            GameAnswerData data = new GameAnswerData();
            data.setGameType(1);
            data.setAnswerList(requirement.getIdiomList());
            data.setLevel(requirement.getLevel());
            if (AppHelper.isContainerMode()) {
                // Progress is recorded under the requirement's level, but the mixture passed level
                // is set from currentLevel.
                AnswerStore.updateLevelProgress(1, requirement
                        .getLevel());
                AnswerStore.setMixturePassedLevel(currentLevel);
                // A stored time of 0 means no entry time was saved. The new-user pass is reported
                // only when a time exists and falls on today.
                Long newUserEnterAppTime = (Long) PreferenceUtils.get("s_p_k_new_user_enter_app_time", 0L);
                if (newUserEnterAppTime != 0 && TimeUtils.isToday((Long) PreferenceUtils.get(
                        "s_p_k_new_user_enter_app_time", 0L))) {
                    StatHelper.trackKeyBehavior("new_user_pass_game_that_day", "user_action13", "return");
                    LogManager.getInstance().report(13, String.valueOf(currentLevel));
                }
                // The next game type is chosen for the level after the one just stored: with
                // currentLevel 5 stored, nextGameType gets 6. This fragment is handed over to be
                // replaced.
                GameContainerFragment.nextGameFragment(AnswerStore.nextGameType(AnswerStore
                                .getMixturePassedLevel() + 1),
                        true, GameFragment.this);
                new AnswerGameBean().addCombo();
                StatHelper.trackGamePage("return", "screen_success_" + currentLevel, "idiom_jielong");
            } else {
                // Standalone mode stores the passed level from the requirement and opens the
                // success screen with the answer data and level, using no transition animation.
                GameConvertHelper.setPassedLevel(1, requirement.getLevel());
                ServiceRouter.getInstance().build("/idiom_solitaire/GameSuccessActivity").withParcelable("ANSWER_DATA",
                        data)
                        .withInt("COMBO_LEVEL", requirement.getLevel()).withTransition(0, 0).navigation(getContext());
            }
        } else if (!AppHelper.isContainerMode()) {

            // In standalone mode, each unfinished requirement update costs one strength.
            IStrengthService strengthService = (IStrengthService) ServiceRouter.getInstance().build(
                    "/strength/StrengthServiceImpl").navigation();
            strengthService.changeStrength(-1);
        }
    }

    /**
     * 跳转成功界面
     */
    public void jumpSuccessActivity(GameAnswerData gameAnswerData, LevelClearRequirement requirement) {
        LogUtils.log("gameFlow", "成语接龙: 闯关成功 ");
        // Only the answer data goes to the container; the requirement argument is not read here.
        GameContainerFragment.jumpToSuccessFragment(this, gameAnswerData);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The shared manager's state goes into the same bundle, so a recreated fragment can
        // restore it in initViewModel.
        GamePlayManager.getInstance().onSaveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated, so the manager restores from this bundle again after
        // initViewModel has already done so.
        GamePlayManager.getInstance().onRestoreState(savedInstanceState);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        if (AppHelper.isContainerMode()) {
            StatHelper.startTimer("idiome_jielong");

            StatHelper.trackGamePage("show", "game_page", "idiom_jielong");
        }
        // The tip text is stored in AppFlags.channelId and then spoken after a delay.
        AppFlags.channelId = getString(R.string.game_tip_speech);
        AnswerStore.speakDelayed(AppFlags.channelId);
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // The timer key matches the one started in onEnter, and speech stops when the page is
        // left.
        StatHelper.startTimerWithParam("idiome_jielong", null);

        AnswerStore.stopSpeech();
    }

    @Override
    public void startTTS() {
        // Speaks the same tip string that onEnter uses.
        AnswerStore.speakDelayed(getString(R.string.game_tip_speech));
    }

    @Override
    public void stopTTS() {
        // Speech is stopped 600 ms later, not at once.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnswerStore.stopSpeech();
            }
        }, 600L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the singleton so the next game fragment starts from a clean manager.
        // Unregistering mirrors the registration made in initView.
        GamePlayManager.getInstance().reset();
        if (goldCoinService != null) {
            goldCoinService.removeWithdrawalProgressCallback(this);
        }
    }

    /**
     * Withdrawal-progress results reach this callback and are ignored.
     */
    @Override
    public void onResult(int errorCode, Exception e, Float result) {
    }
}
