/*
 * Builds the home screen: it binds the views, watches HomeViewModel LiveData to show or hide the
 * task center, the cash welfare entry, the sign-in tips and the character/house/pet upgrade scene,
 * and sends taps to other screens through ServiceRouter paths. AppHelper.isAlwaysEnabled and
 * AppHelper.isNotAnswerApp decide which widgets, observers and start-up dialogs exist. onCreate
 * handles the launch intent, and onViewCreated sets up views, view models, listeners and services
 * in that order, so later steps can read fields set by earlier ones. onStart starts the idle
 * animations and onStop cancels them, also clearing every callback posted to mainHandler. The
 * upgrade flow runs checkLevelAddition through types 1, 2 and 3 until one can upgrade, and keeps
 * that one in upgradeData for the upgrade dialog and the gold-coin result observer.
 */
package com.qihoo360.crazyidiom.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieDrawable;

import fenvinix.AnswerStore;
import fenvinix.StatHelper;
import fenvinix.AppHelper;
import fenvinix.GameConvertHelper;
import fenvinix.GiftPackPresenter;
import fenvinix.GuideTask;
import fenvinix.HomeInterstitialTask;
import fenvinix.NewUserGiftTask;
import fenvinix.LottieAnimationHelper;
import fenvinix.RandomRewardData;
import fenvinix.ServiceRouter;
import fenvinix.TaskExecutor;
import fenvinix.TaskExecutorImpl;
import fenvinix.UpdateCheckTask;
import fenvinix.UpgradeDialog;
import fenvinix.UpgradeInfoResponse;
import fenvinix.UpgradeLevelDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DateUtils;
import com.qihoo.utils.DensityUtils;
import com.qihoo.utils.DpUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.RapidClickGuard;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.dialog.CommonRedAmountDialog;
import com.qihoo360.crazyidiom.common.dialog.OnlineRewardDialog;
import com.qihoo360.crazyidiom.common.dialog.RedPackageDialog;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.common.interfaces.ISignInConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskRewardService;
import com.qihoo360.crazyidiom.common.interfaces.IWifiPopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.OnlineTaskService;
import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.TaskModel;
import com.qihoo360.crazyidiom.common.ui.UserInfoBar;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarHelper;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarViewModel;
import com.qihoo360.crazyidiom.homepage.view.HomeIconImageView;
import com.qihoo360.crazyidiom.homepage.view.WithDrawalBarrageView;
import com.qihoo360.crazyidiom.homepage.viewmodel.HomeViewModel;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：首页
 */
public class HomeFragment extends BaseExportFragment implements View.OnClickListener {

    private UserInfoBar userInfoBar;
    /**
     * Obtained with ViewModelProviders.of(this), so it belongs to this fragment, while
     * homeViewModel belongs to the activity; onStart and onStop switch its animation flag on and
     * off.
     */
    private UserInfoBarViewModel userInfoBarViewModel;

    /**
     * Created in initAniPlayer during initView; refreshUserAccountAmount starts it or stops it
     * after every successful account fetch.
     */
    private LottieAnimationHelper piggyBankAnim;
    /**
     * Plays on idiomAnswerButton; startAniPlayer restarts it on every onResume, and stopAniPlayer
     * stops it in onDestroy.
     */
    private LottieAnimationHelper mainButtonAnim;

    private ImageView idiomAnswerButton;

    private HomeIconImageView piggyBankButton;
    /**
     * Stays false until the first successful account fetch, so a tap before that opens the
     * "tomorrow" piggy bank page.
     */
    private boolean piggyBankToday;
    /**
     * Sent as the "gold_coin_in_piggy_bank" extra on both piggy bank routes; it is 0 until an
     * account fetch succeeds.
     */
    private int piggyBankCoins;

    /**
     * Each startTaskCenterAnim call replaces this helper with a new one, so stopTaskCenterAnim
     * reaches only the most recent one.
     */
    private LottieAnimationHelper taskCenterAnim;
    private HomeIconImageView taskCenterButton;
    /**
     * Visible only while the task-reward LiveData reports true.
     */
    private View taskCenterTip;

    // 限时福利
    private HomeIconImageView limitedTimeWelfareButton;
    /**
     * Receives String.valueOf of each withdrawal threshold value the view model sends.
     */
    private TextView thresholdAmountText;
    /**
     * A ConstraintLayout Group, so one visibility call shows or hides every member of the welfare
     * widget together with the cash-enabled flag.
     */
    private Group limitedTimeWelfareGroup;
    private LottieAnimationHelper limitedTimeWelfareAnim;

    private View solitaireButton;
    private View eliminateButton;
    private View guessButton;

    /**
     * onStart reads !isActive to tell a return to this screen apart from the first start; on the
     * first start the start-up dialog queue already holds its own interstitial task.
     */
    private boolean isActive = false;// 创建后尚未经过 onStop
    /**
     * Built in dialogCheckTask during onViewCreated; onStart calls isIdle on it without a null
     * check, so the queue must exist before the first onStart.
     */
    private TaskExecutor dialogTaskQueue;
    /**
     * Created lazily on the first qualifying onStart and reused afterwards; onStop cancels it.
     */
    private HomeInterstitialTask rewardPopup;
    /**
     * Non-null only when the first-time guide was queued; tapping the answer button then records
     * the guide as shown and removes it.
     */
    private GuideTask newUserGuide;
    /**
     * Null means no gesture is playing; onStop stops it and sets it back to null so onStart can
     * start a fresh one.
     */
    private LottieAnimationHelper guideGestureAnim;

    /**
     * In always-enabled mode it is read from the intent extra "IS_NEED_SHOW_INTERSTITIAL_AD" and
     * set back to true on each onStop; it controls both the queued and the onStart interstitial.
     */
    private boolean needShowInterstitialAd = true;
    /**
     * The looping highlight on upgradeButton; checkUpgradeData stops it when type 3 reports that
     * nothing can be upgraded.
     */
    private LottieAnimationHelper upgradeAnim;
    /**
     * Runs the delayed pet animation start and the staggered bubble starts; onStop removes every
     * pending message, so none of them fires after the fragment stops.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 签到
    private View signButton;
    /**
     * Hidden by setViewHide when AppHelper.isNotAnswerApp is true.
     */
    private View signAnswerButton;
    private View signTip;
    private View signTipAnswer;

    // 在线奖励
    private ImageView onlineRewardButton;
    /**
     * Its click listener is set, but it stays non-clickable until initOnlineTask sees today's
     * state "1".
     */
    private FrameLayout onlineRewardContainer;
    private RelativeLayout countDownBg;
    private GradientStrokeTextView countDownTimeText;
    private LottieAnimationHelper onlineRewardAnim;
    /**
     * -1 means unknown; the online-reward click fills this and onlineCoinCount from the preference
     * keys "taskId" and "coinCount".
     */
    private int onlineTaskId = -1;
    private int onlineCoinCount = -1;

    /**
     * Obtained for the activity, so it is shared with anything else in the activity that asks for
     * the same class.
     */
    private HomeViewModel homeViewModel;

    // 自留地
    private ImageView headImage;
    private ImageView bodyImage;
    private ImageView houseImage;
    private ImageView petImage;
    private ImageView bubble1;
    private ImageView bubble2;
    private ImageView bubble3;
    private ImageView bubble4;
    private ImageView personUpgradeAnimView;
    private ImageView houseUpgradeAnimView;
    private ImageView petUpgradeAnimView;
    /**
     * Order bubble1..bubble4 gives indexes 0..3; RandomRewardBean.rewardIndex and the
     * clickRewardBubble argument both index into this array.
     */
    private ImageView[] bubbleViews;
    private ImageView upgradeButton;
    /**
     * Set by startHeadAnimation in onStart and again after a person upgrade; onStop and
     * personUpgrade cancel it.
     */
    private Animator headAnimator;
    private Animator petAnimator;
    /**
     * The list shown most recently; claiming a bubble removes its bean from this same list and
     * saves the rest as JSON under "RANDOM_REWARD_DATA".
     */
    private List<RandomRewardData.RandomRewardBean> rewardBubbleList;
    /**
     * Set only when checkUpgradeData sees canUpgrade; upgrade(), the gold-coin result observer and
     * the upgrade scale animation all read its type and next level.
     */
    private UpgradeInfoResponse.UpgradeInfo upgradeData;
    // 宝箱
    private LottieAnimationHelper treasureBoxAnimation;
    private ObjectAnimator treasureBoxAnimator;
    private FrameLayout treasureBoxContainer;
    // 是否需要跳转答题
    private boolean toAnswerGame;
    private View taskCenterParent;

    private ConstraintLayout personContainer;
    /**
     * Read once in initView with "" as the default; only the exact value "1" turns on level
     * requests, level checks and the unlocked-task list.
     */
    private String upgradeSwitch;

    /**
     * Refreshed without forcing on every onResume.
     */
    private ISignInConfigService signInConfigService;
    private OnlineTaskService onlineTaskService;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        ServiceRouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        // handleIntent only opens dialogs or other screens, so it can run before onCreateView.
        handleIntent(getActivity().getIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: the observers in initViewModel, the listeners and the service
        // setup all touch the view fields it assigns.
        initView();
        initViewModel(savedInstanceState);
        initClickListener();
        // initService sets onlineTaskService, which setOnlineTaskListener reads on the next line.
        initService();
        if (!AppHelper.isNotAnswerApp()) {
            setOnlineTaskListener();
        }
        report();
        startWifiPopupTask();
        initUserInfoBar();
        // In always-enabled mode the interstitial flag comes from the intent before the queue is
        // built, because dialogCheckTask reads needShowInterstitialAd when it submits tasks; both
        // branches build the queue.
        if (AppHelper.isAlwaysEnabled()) {
            needShowInterstitialAd = getActivity().getIntent().getBooleanExtra("IS_NEED_SHOW_INTERSTITIAL_AD", true);
            dialogCheckTask();
        } else {
            dialogCheckTask();
        }
    }



    /** 弹窗检查 */
    private void dialogCheckTask() {
        // A new queue is created on each call; in not-answer mode it stays empty, which still lets
        // the isIdle checks in onStart run.
        dialogTaskQueue = new TaskExecutorImpl();
        if (!AppHelper.isNotAnswerApp()) {
            // Tasks are submitted in order: gift pack, optional interstitial, update check, then
            // either the new-user gift or, in always-enabled mode, the guide or gesture.
            dialogTaskQueue.submit(new GiftPackPresenter(getActivity()));
            if (needShowInterstitialAd) {
                dialogTaskQueue.submit(new HomeInterstitialTask(getActivity(), true));
            }
            dialogTaskQueue.submit(new UpdateCheckTask(getActivity()));
            if (!AppHelper.isAlwaysEnabled()) {
                dialogTaskQueue.submit(new NewUserGiftTask(getActivity()));
            } else {
                // Example: with "IS_SHOW_NEW_USER_GUIDE" still 0, a GuideTask pointing at
                // idiomAnswerButton is queued on the decor view; once the answer tap has stored 1,
                // only the looping hand gesture plays on handImage.
                if ((int) PreferenceUtils.get("IS_SHOW_NEW_USER_GUIDE", 0) == 0) {
                    newUserGuide = new GuideTask(
                            (FrameLayout) getActivity().getWindow().getDecorView(), idiomAnswerButton);
                    dialogTaskQueue.submit(newUserGuide);
                } else {
                    guideGestureAnim = new LottieAnimationHelper();
                    guideGestureAnim.setAssetName("guide_gesture.json")
                            .setRepeatCount(LottieDrawable.INFINITE).setImageView(handImage).start();
                }
            }
        }
    }

    protected void initView() {
        limitedTimeWelfareButton = findViewById(R.id.btn_limited_time_welfare);
        thresholdAmountText = findViewById(R.id.tv_threshold_amount);
        limitedTimeWelfareGroup = findViewById(R.id.parent_limited_time_welfare);
        countDownTimeText = findViewById(R.id.tv_count_down_time_text);
        signButton = findViewById(R.id.btn_sign);
        signAnswerButton = findViewById(R.id.btn_sign_answer);
        signTip = findViewById(R.id.home_sign_tip);
        signTipAnswer = findViewById(R.id.home_sign_tip_answer);
        onlineRewardButton = findViewById(R.id.btn_reward_online);
        onlineRewardContainer = findViewById(R.id.online_reward);
        countDownBg = findViewById(R.id.fl_count_down_bg);
        piggyBankButton = findViewById(R.id.btn_piggy_bank);
        taskCenterButton = findViewById(R.id.btn_task_center);
        taskCenterTip = findViewById(R.id.home_task_center_tip);
        solitaireButton = findViewById(R.id.btn_idiom_solitaire);
        eliminateButton = findViewById(R.id.btn_idiom_eliminate);
        guessButton = findViewById(R.id.btn_idiom_guess);
        idiomAnswerButton = findViewById(R.id.btn_idiom_answer);
        withdrawalBarrageView = findViewById(R.id.withdrawal_barrage);
        // The piggy bank and main button helpers must exist before onResume, which starts one of
        // them through startAniPlayer and may start the other through the account refresh.
        initAniPlayer();

        // 自留地
        upgradeButton = findViewById(R.id.iv_upgrade);
        headImage = findViewById(R.id.iv_head);
        bodyImage = findViewById(R.id.iv_body);
        houseImage = findViewById(R.id.iv_house);
        petImage = findViewById(R.id.iv_pet);
        bubble1 = findViewById(R.id.bubble_1);
        bubble2 = findViewById(R.id.bubble_2);
        bubble3 = findViewById(R.id.bubble_3);
        bubble4 = findViewById(R.id.bubble_4);
        personContainer = findViewById(R.id.person_container);
        taskCenterParent = findViewById(R.id.parent_task_center);
        personUpgradeAnimView = findViewById(R.id.person_upgrade_animation);
        houseUpgradeAnimView = findViewById(R.id.house_upgrade_animation);
        petUpgradeAnimView = findViewById(R.id.pet_upgrade_animation);
        handImage = findViewById(R.id.handView);
        treasureBoxContainer = findViewById(R.id.treasureBox_container);
        // Built after the four bubble views are found, so every slot holds its view, in bubble1 to
        // bubble4 order.
        bubbleViews = new ImageView[]{bubble1, bubble2, bubble3, bubble4};
        upgradeSwitch = (String) PreferenceUtils.get("UPGRADE_SWITCH", "");
        initBg();

        // Runs last because it hides views assigned above.
        setViewHide();
    }

    private void setViewHide() {
        // In not-answer mode the online reward tree and the second sign button are hidden, and
        // onViewCreated also skips the online task listener.
        if (AppHelper.isNotAnswerApp()) {
            onlineRewardContainer.setVisibility(View.GONE);
            signAnswerButton.setVisibility(View.GONE);
        }
    }

    private void initAniPlayer() {
        piggyBankAnim = new LottieAnimationHelper();
        mainButtonAnim = new LottieAnimationHelper();
    }

    /**
     * Called from every onResume, so the main button animation is restarted each time the screen
     * resumes.
     */
    private void startAniPlayer() {

        // 主流程按钮
        mainButtonAnim
                .setAssetName("home_page_main_btn.json")
                .setRepeatCount(LottieDrawable.INFINITE)
                .setImageView(idiomAnswerButton)
                .start();

    }

    /**
     * Called from onDestroy; piggyBankAnim is stopped without a null check because initView always
     * creates it.
     */
    private void stopAniPlayer() {
        piggyBankAnim.stop();
        stopTaskCenterAnim();
        stopLimitedTimeWelfareAnim();
        stopTreeAnim();
        stopTaskCenterAnim();
        if (mainButtonAnim != null) {
            mainButtonAnim.stop();
        }
    }

    /**
     * Creates a fresh helper each time; stopTreeAnim stops only the latest one.
     */
    private void startTreeAnim() {
        onlineRewardAnim = new LottieAnimationHelper();
        onlineRewardAnim
                .setAssetName("tree.json")
                .setRepeatCount(LottieDrawable.INFINITE)
                .setImageView(onlineRewardButton)
                .start();
    }

    private void stopTreeAnim() {
        if (onlineRewardAnim != null) {
            onlineRewardAnim.stop();
        }
    }

    /**
     * Shows the task center animation inside the HomeIconImageView's image; the observer calls it
     * when task rewards are enabled.
     */
    private void startTaskCenterAnim() {
        taskCenterAnim = new LottieAnimationHelper();
        taskCenterAnim
                .setAssetName("task_center.json")
                .setRepeatCount(LottieDrawable.INFINITE)
                .setImageView(taskCenterButton.getImageView())
                .start();
    }

    private void stopTaskCenterAnim() {
        if (taskCenterAnim != null) {
            taskCenterAnim.stop();
        }
    }

    /**
     * Started whenever the cash-enabled LiveData reports true, and stopped when it reports false.
     */
    private void startLimitedTimeWelfareAnim() {
        limitedTimeWelfareAnim = new LottieAnimationHelper();
        limitedTimeWelfareAnim.setAssetName("icon_benefit_time_limit.json")
                .setRepeatCount(LottieDrawable.INFINITE)
                .setImageView(limitedTimeWelfareButton.getImageView())
                .start();
    }

    private void stopLimitedTimeWelfareAnim() {
        if (limitedTimeWelfareAnim != null) {
            limitedTimeWelfareAnim.stop();
        }
    }

    protected void initViewModel(@Nullable Bundle savedInstanceState) {
        homeViewModel = ViewModelProviders.of(getActivity(), getViewModelFactory())
                .get(getViewModelClass());
        // Every observer in this block, and the level requests at its end, exist only when
        // AppHelper.isAlwaysEnabled is false; only the sign-in observer below is registered in
        // both modes.
        if (!AppHelper.isAlwaysEnabled()) {
            // Observers registered with getActivity() as owner follow the activity lifecycle,
            // while those registered with this follow the fragment.
            homeViewModel.getTaskRewardEnabled().observe(getActivity(), enabled -> {
                if (enabled) {
                    taskCenterTip.setVisibility(View.VISIBLE);
                    startTaskCenterAnim();
                } else {
                    taskCenterTip.setVisibility(View.GONE);
                    stopTaskCenterAnim();
                    // When task rewards are off the looping animation stops and the static mission
                    // icon is put back into the image view.
                    taskCenterButton.getImageView().setImageResource(R.drawable.home_icon_mission);
                }
            });
            homeViewModel.getCashEnabled().observe(getActivity(), cashEnabled -> {
                if (cashEnabled) {
                    limitedTimeWelfareGroup.setVisibility(View.VISIBLE);
                    startLimitedTimeWelfareAnim();
                } else {
                    limitedTimeWelfareGroup.setVisibility(View.GONE);
                    stopLimitedTimeWelfareAnim();
                }
            });
            homeViewModel.getWithdrawalThreshold().observe(getActivity(), threshold -> {
                thresholdAmountText.setText(String.valueOf(threshold));
            });

            homeViewModel.getRandomRewardList().observe(getActivity(), randomRewardList -> {
                showRewardBubble(randomRewardList);
            });

            // 升级
            homeViewModel.getPersonLevelAddition().observe(getActivity(), upgradeLevelInfo -> {
                setCurrentLevelPic(upgradeLevelInfo);
            });

            homeViewModel.getHouseLevelAddition().observe(getActivity(), upgradeLevelInfo -> {
                setCurrentLevelPic(upgradeLevelInfo);
            });

            homeViewModel.getPetLevelAddition().observe(getActivity(), upgradeLevelInfo -> {
                setCurrentLevelPic(upgradeLevelInfo);
            });

            homeViewModel.getLevelTaskList().observe(getActivity(), taskBeans -> {
                // Each task list from loadLevelTasks opens an UpgradeLevelDialog, and the first
                // task's type labels the stat event.
                new UpgradeLevelDialog(getActivity(), taskBeans)
                        .show();
                StatHelper.trackUpgradeElement("show", "upgrade_element", getTypeAttr(taskBeans.get(0).type));
            });

            // Starts or continues the type 1 to 3 upgrade check chain in checkUpgradeData.
            homeViewModel.getLevelAddition().observe(this, upgradeInfo -> {
                checkUpgradeData(upgradeInfo);
            });

            homeViewModel.getGoldCoinResult().observe(this, result -> {
                // Only a non-null true result plays the upgrade; false or null shows the failure
                // toast. Example: with upgradeData.type 2, houseUpgrade runs and next.savePotRate
                // is stored under "LEVEL_ADDITION_HOUSE".
                if (result != null && result == true) {
                    if (upgradeData.type == 1) {
                        personUpgrade();
                        PreferenceUtils.put("LEVEL_ADDITION_PERSON", (Integer) upgradeData.next.savePotRate);
                    } else if (upgradeData.type == 2) {
                        houseUpgrade();
                        PreferenceUtils.put("LEVEL_ADDITION_HOUSE", (Integer) upgradeData.next.savePotRate);
                    } else if (upgradeData.type == 3) {
                        petUpgrade();
                        PreferenceUtils.put("LEVEL_ADDITION_PET", (Integer) upgradeData.next.savePotRate);
                    }
                } else {
                    ToastUtils.show(ContextHolder.getAppContext(), "升级失败");
                }

            });

            // With the switch on, all three current levels are requested; otherwise one bare
            // UpgradeLevelInfo is reused for types 1, 2 and 3, which works because
            // setCurrentLevelPic reads its fields at once.
            if (!TextUtils.isEmpty(upgradeSwitch) && upgradeSwitch.equals("1")) {
                homeViewModel.requestLevelAddition(1);
                homeViewModel.requestLevelAddition(2);
                homeViewModel.requestLevelAddition(3);
            } else {
                UpgradeInfoResponse.UpgradeLevelInfo levelInfo = new UpgradeInfoResponse.UpgradeLevelInfo();
                levelInfo.type = 1;
                setCurrentLevelPic(levelInfo);
                levelInfo.type = 2;
                setCurrentLevelPic(levelInfo);
                levelInfo.type = 3;
                setCurrentLevelPic(levelInfo);
            }
        }

        // 签到
        homeViewModel.getSignInEnabled().observe(this, enabled -> {
            if (enabled) {
                signTip.setVisibility(View.VISIBLE);
                signTipAnswer.setVisibility(View.VISIBLE);
            } else {
                signTip.setVisibility(View.GONE);
                signTipAnswer.setVisibility(View.GONE);
            }
        });
        // 初始化数据
        homeViewModel.loadHomeData();
    }

    /**
     * NewInstanceFactory builds the class from getViewModelClass with a no-argument constructor; a
     * subclass can override both hooks together.
     */
    protected ViewModelProvider.Factory getViewModelFactory() {
        return new ViewModelProvider.NewInstanceFactory();
    }

    private void initClickListener() {
        piggyBankButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        signAnswerButton.setOnClickListener(this);
        onlineRewardContainer.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call has to come after it to keep the
        // online reward area inert until initOnlineTask enables it.
        onlineRewardContainer.setClickable(false);
        taskCenterButton.setOnClickListener(this);
        limitedTimeWelfareButton.setOnClickListener(this);
        solitaireButton.setOnClickListener(this);

        personContainer.setOnClickListener(this);
        houseImage.setOnClickListener(this);
        petImage.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);

        eliminateButton.setOnClickListener(this);

        bubble1.setOnClickListener(this);
        bubble2.setOnClickListener(this);
        bubble3.setOnClickListener(this);
        bubble4.setOnClickListener(this);

        // These four views are looked up again by id rather than through fields; they all use the
        // onClick dispatch below.
        findViewById(R.id.btn_idiom_guess).setOnClickListener(this);
        findViewById(R.id.btn_idiom_answer).setOnClickListener(this);
        findViewById(R.id.btn_withdrawal).setOnClickListener(this);
        findViewById(R.id.home_btn_strength).setOnClickListener(this);
    }

    private void initUserInfoBar() {
        userInfoBar = findViewById(R.id.home_user_info_bar);
        // The withdrawal shortcut ignores rapid repeat taps before it plays any sound, unlike the
        // shared onClick, which plays the sound first.
        userInfoBar.setOnClickListener(R.id.btn_withdrawal, v -> {
            if (RapidClickGuard.isRapidClick()) {
                return;
            }
            playButtonClickedSoundEffect();
            StatHelper.trackAction("click", "gold_withdraw");
            ServiceRouter.getInstance()
                    .build("/gold_coin/WithdrawalActivity")
                    .navigation();
        });
        userInfoBar.setOnClickListener(R.id.btn_we_chat, v -> {
            playButtonClickedSoundEffect();
            StatHelper.trackAction("click", "me");
            ServiceRouter.getInstance().build("/settings/UserCenterActivity").navigation();
        });
        userInfoBar.setOnClickListener(R.id.back, v -> {
            StatHelper.trackAction("click", "back");
            getActivity().finish();
        });
        userInfoBar.setOnClickListener(R.id.home_btn_strength, v -> {
            playButtonClickedSoundEffect();
            StatHelper.trackAction("click", "vit");
            IStrengthService service = (IStrengthService) ServiceRouter.getInstance()
                    .build("/strength/StrengthServiceImpl")
                    .navigation();
            if (service != null) {
                service.showStrengthDialog(getActivity());
            }
        });
        userInfoBar.setOnClickListener(R.id.btn_withdrawal_cash, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick()) return;
                playButtonClickedSoundEffect();
                // A positive cash balance opens the withdrawal dialog; zero or less opens a fresh
                // red package dialog instead.
                if (userInfoBar.getCurrentCashAmount() > 0) {
                    if (goldCoinService != null) {
                        goldCoinService.showRedPackageWithdrawalDialog(getActivity(), false);
                    }
                } else {
                    new RedPackageDialog(getActivity(), 0, 1, -1).show();
                }
            }
        });
        // setIsPlayAni is false in not-answer mode, so the bar's number animations stay off there.
        userInfoBarViewModel = ViewModelProviders.of(this).get(UserInfoBarViewModel.class);
        userInfoBarViewModel.setIsPlayAni(!AppHelper.isNotAnswerApp());
        UserInfoBarHelper.bindAndInit(getActivity(), userInfoBarViewModel, userInfoBar);
    }


    /** 初始化服务 */
    private void initService() {
        // goldCoinService is read later by the account refresh, the barrage fetch and the
        // withdrawal dialogs, and each of them checks it for null.
        goldCoinService = (IGoldCoinService) ServiceRouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl").navigation();
        onlineTaskService = (OnlineTaskService) ServiceRouter.getInstance()
                .build("/reward_task/OnlineTaskServiceImp")
                .navigation();

        // The task reward service is started here with the fragment's context.
        ITaskRewardService taskRewardService = (ITaskRewardService) ServiceRouter.getInstance()
                .build("/reward_task/TaskRewardService").navigation();
        taskRewardService.init(getContext());

        signInConfigService = (ISignInConfigService) ServiceRouter.getInstance()
                .build("/reward_task/SignInConfigServiceImpl")
                .navigation();
    }


    // 初始化在线奖励状态
    private void initOnlineTask() {
        if (onlineTaskService != null){
            // The state string is split on ',' into a date and a state. Example: today's date with
            // state "1" makes the tree clickable, shows "免费领取" and starts the tree; state "2"
            // shows "明日再来"; any other date or state leaves the view unchanged.
            String onlineState = onlineTaskService.getState();
            LogUtils.d("HomeActivity", "onlineState: " + onlineState);
            String[] split = onlineState.split(",");
            String date = split[0];
            String state = split[1];
            String today = DateUtils.formatTime(System.currentTimeMillis(), DateUtils.DATE_FORMAT_DAY);

            LogUtils.d("HomeActivity", "initOnlineTask: " + onlineState);
            if (date.equals(today)){
                if (state.equals("1")){
                    onlineRewardContainer.setClickable(true);
                    countDownBg.setBackgroundResource(R.drawable.home_count_down_time_end_bg);
                    countDownTimeText.setText("免费领取");
                    startTreeAnim();
                }else if (state.equals("2")){
                    onlineRewardContainer.setClickable(false);
                    countDownBg.setBackgroundResource(R.drawable.home_count_down_time_end_bg);
                    countDownTimeText.setText("明日再来");
                    stopTreeAnim();
                }
            }
            // refresh is called after the local check, whatever state was read.
            onlineTaskService.refresh();
        }
    }

    private void setOnlineTaskListener() {
        if (onlineTaskService != null) {
            // An empty TaskListener is registered before the first state check runs.
            onlineTaskService.setListener(new OnlineTaskService.TaskListener() {
            });
            initOnlineTask();

        }

    }

    /** 上报 */
    private void report() {

        StatHelper.trackAction("show", "home_page");

        StatHelper.trackAction("show", "pet");

    }

    /** 开启WiFi弹窗任务 */
    private void startWifiPopupTask() {
        // The WiFi popup service is started once per onViewCreated, if its route resolves.
        IWifiPopupWindowService service =
                (IWifiPopupWindowService) ServiceRouter.getInstance()
                        .build("/wifi_popup/WifiPopupWindowServiceImpl").navigation();
        if (service != null) {
            service.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CloudConfigService cloudConfigService = (CloudConfigService) ServiceRouter.getInstance()
                .build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (cloudConfigService != null) {
            // Each resume asks cloud config for the group id without forcing and for the user
            // group.
            cloudConfigService.fetchGroupId(false);
            cloudConfigService.fetchUserGroup();
        }

        // Refreshes the coin, cash and piggy bank state in the info bar every time the screen
        // resumes.
        refreshUserAccountAmount();
        if (signInConfigService != null) {
            signInConfigService.refresh(false);
        }
        startAniPlayer();
        // Reloads the task reward flag so the task center tip and animation follow it on each
        // resume.
        homeViewModel.loadTaskRewardState();
    }


    @Override
    public void onStart() {
        super.onStart();
        userInfoBarViewModel.setIsPlayAni(!AppHelper.isNotAnswerApp());
        getHomeWithDrawBarrageInfo();

        // The interstitial shows only in answer mode, when ads are wanted, after at least one
        // onStop, and when the start-up queue has finished. Example: the first start has isActive
        // true and skips it; coming back from a game after onStop shows it.
        if (!AppHelper.isNotAnswerApp() && needShowInterstitialAd && !isActive && dialogTaskQueue.isIdle()) {
            if (rewardPopup == null) {
                rewardPopup = new HomeInterstitialTask(getActivity(), false);
            }
            rewardPopup.run();
        }

        if (AppHelper.isAlwaysEnabled()) {
            if (!AppHelper.isNotAnswerApp()) {
                showTreasureBox();
            } else {
                treasureBoxContainer.setVisibility(View.GONE);
            }
            // After onStop sets guideGestureAnim back to null, the gesture starts again here, but
            // only once the guide has been recorded as shown and the queue is idle.
            if (guideGestureAnim == null && dialogTaskQueue.isIdle() && ((int)PreferenceUtils.get("IS_SHOW_NEW_USER_GUIDE", 0)) != 0) {
                guideGestureAnim = new LottieAnimationHelper();
                guideGestureAnim.setAssetName("guide_gesture.json")
                        .setRepeatCount(LottieDrawable.INFINITE).setImageView(handImage).start();
            }
        } else {
            // The head sway starts at once; the pet bounce is posted because startPetAnimation
            // reads petImage's width and height to set its pivot, and a later message may run
            // after layout.
            headAnimator = startHeadAnimation();
            mainHandler.post(() -> {
                petAnimator = startPetAnimation();
            });
            homeViewModel.loadRandomReward();

            // The upgrade check chain always starts at type 1 (person).
            if (!TextUtils.isEmpty(upgradeSwitch) && upgradeSwitch.equals("1")) {
                homeViewModel.checkLevelAddition(1);
            }
        }

    }

    /**
     * The red amount dialog opens only when the intent carries
     * "IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG" set to true; a null intent is ignored.
     */
    private void prepareShowRedAmountDialog(Intent intent) {
        if (intent != null) {
            LogUtils.i("HomeActivity", "是否需要打开红包金额弹窗 = " + intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false));
            if (intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false)) {
                showRedAmountDialog();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Turns off the info bar number animations while the screen is not visible.
        userInfoBarViewModel.setIsPlayAni(false);

        // 结束滚动
        if (withdrawalBarrageView != null) {
            withdrawalBarrageView.stopBarrage();
        }

        if (rewardPopup != null) {
            rewardPopup.cancel();
        }
        // From now on onStart treats later starts as returns and may show the interstitial.
        isActive = false;


        if (headAnimator != null) {
            headAnimator.cancel();
        }
        if (this.petAnimator != null) {
            this.petAnimator.cancel();
        }

        // Ends running bubble animators; the delayed starts not yet run are dropped by
        // removeCallbacksAndMessages below.
        stopBubbleAnimators();

        if (AppHelper.isAlwaysEnabled()) {
            stopTreasureBoxAnim();
            if (getActivity().getIntent() != null)
                getActivity().getIntent().putExtra("IS_NEED_SHOW_SPLASH", true);
            needShowInterstitialAd = true;
            if (guideGestureAnim != null) {
                guideGestureAnim.stop();
                guideGestureAnim = null;
            }
        }

        // The null token removes every pending Runnable and message on mainHandler, including
        // delayed bubble starts and a pet animation start that has not run.
        mainHandler.removeCallbacksAndMessages(null);

    }


    /**
     * Resolved in initService; it may be null, and every use checks it first.
     */
    @Nullable
    private IGoldCoinService goldCoinService;

    private void refreshUserAccountAmount() {
        if (goldCoinService != null) {
            // onFailure does nothing, so the bar keeps its last values when a fetch fails.
            goldCoinService.fetchAccountInfo(new DataCallback() {
                @Override
                public void onSuccess() {
                    if (!AppHelper.isAlwaysEnabled()) {
                        // Coins and the piggy bank are refreshed only outside always-enabled mode,
                        // while the cash amount is updated in both modes.
                        int goldCoinBalance = goldCoinService.getCoinCount();
                        userInfoBar.setCoinNumPlayAni(goldCoinBalance);

                        piggyBankToday = goldCoinService.isWithdrawable();
                        // The piggy bank animation plays only while isWithdrawable reports true;
                        // the same flag picks the "today" or "tomorrow" piggy bank page on click.
                        if (piggyBankToday) {
                            piggyBankAnim.setAssetName("piggy_bank.json")
                                    .setRepeatCount(LottieDrawable.INFINITE)
                                    .setImageView(piggyBankButton.getImageView()).start();
                        } else {
                            piggyBankAnim.stop();
                        }
                        piggyBankCoins = goldCoinService.getPiggyBankCoins();
                    }

                    // getCashAmount returns a float, which the bar shows with its own animation.
                    float cashBalance = goldCoinService.getCashAmount();
                    userInfoBar.setCashNumPlayAni(cashBalance);
                }

                @Override
                public void onFailure() {

                }
            });
        }

    }

    /**
     * 显示红包金额弹窗
     */
    private void showRedAmountDialog() {
        // The cash service is resolved on every call; a null route result skips the dialog.
        ICashService service = (ICashService) ServiceRouter.getInstance()
                .build("/cash/ICashService")
                .navigation();
        if (service != null) {
            service.fetchRedBagInfo((resultCode, exception, redBagInfo) -> {
                // Only result code 0 with non-null red bag info builds the dialog; every other
                // result is dropped without a message.
                if (resultCode == 0) {
                    if (redBagInfo != null) {
                        LogUtils.d("CommonRedAmountDialog", "homeFragment展示弹窗");
                        // The dialog is built and shown inside HandlerUtils.post rather than
                        // directly in the fetch callback; its task id comes from the preference
                        // key given by GameConvertHelper.getTaskIdKey(84), default 0.
                        HandlerUtils.post(() -> {
                            new CommonRedAmountDialog(getActivity(), 0, redBagInfo,
                                    -1,
                                    (int) PreferenceUtils.get(GameConvertHelper.getTaskIdKey(84), 0), false).show();
                        });
                    }
                }
            });
        }
    }

    /**
     * A new intent with "activityFinish" true closes the host activity; any other intent goes
     * through the normal intent handling.
     */
    protected void onNewIntent(Intent intent) {
        if (intent.getBooleanExtra("activityFinish", false)) {
            getActivity().finish();
        } else {
            handleIntent(intent);
        }
    }


    public void handleIntent(Intent intent) {
        LogUtils.i("HomeActivity", "准备打开红包金额弹窗");
        prepareShowRedAmountDialog(intent);

        // A launch from the external popup opens a game: in always-enabled mode, the next game
        // type after the passed mixture level plus one; otherwise the answer game directly.
        if (intent.getBooleanExtra("key_launch_game_from_external_popup_window", false)) {
            if (AppHelper.isAlwaysEnabled()) {
                AnswerStore.startGameActivity
                        (AnswerStore.nextGameType(AnswerStore.getMixturePassedLevel() + 1), getActivity(), null);
            } else {
                ServiceRouter.getInstance()
                        .build("/idiom_answer/AnswerGameActivity")
                        .navigation();
            }
        }
        toAnswerGame = intent.getBooleanExtra("to_answer_game", false);
        if (toAnswerGame) {
            // The answer game opens only when "s_p_k_new_user" is non-zero; with the default 0 the
            // flag is stored in toAnswerGame but nothing opens.
            if ((int) PreferenceUtils.get("s_p_k_new_user", 0) != 0) {
                tryJumpToAnswerGame();
            }
        }


    }

    /**
     * Overridable hook for the layout that onCreateView inflates.
     */
    protected @LayoutRes
    int getLayoutId() {
        return R.layout.home_activity;
    }


    /**
     * Overridable hook used together with getViewModelFactory in initViewModel.
     */
    protected Class<HomeViewModel> getViewModelClass() {
        return HomeViewModel.class;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onlineTaskService != null) {
            onlineTaskService.release();
        }

        IMusicPlayerService musicPlayerService = (IMusicPlayerService) ServiceRouter.getInstance()
                .build("/music_player/MusicPlayerService").navigation();
        if (musicPlayerService != null) {
            musicPlayerService.releaseVolumeMonitor();
        }
        stopAniPlayer();
        if (dialogTaskQueue != null) {
            dialogTaskQueue.stop();
        }
    }


    /**
     * Static, so any caller can use it; the sound effect service is resolved on every tap and the
     * sound is skipped if the route returns null.
     */
    public static void playButtonClickedSoundEffect() {
        ISoundEffectService iSoundEffectService = (ISoundEffectService) ServiceRouter.getInstance()
                .build("/sound_effect/SoundEffectService").navigation();
        if (iSoundEffectService != null) {
            iSoundEffectService.play(8, 0L);
        }
    }

    /** 主流程选择 */
    @Override
    public void onClick(View v) {

        //点击音效
        playButtonClickedSoundEffect();

        if (RapidClickGuard.isRapidClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_piggy_bank) {// 猪猪铺
            StatHelper.trackAction("click", "piggy_bank");
            // The page depends on piggyBankToday from the last account fetch, and both pages get
            // the same coin count extra.
            if (piggyBankToday) {
                ServiceRouter.getInstance()
                        .build("/gold_coin/PiggyBankTodayActivity")
                        .withInt("gold_coin_in_piggy_bank", piggyBankCoins)
                        .navigation();
            } else {
                ServiceRouter.getInstance()
                        .build("/gold_coin/PiggyBankTomorrowActivity")
                        .withInt("gold_coin_in_piggy_bank", piggyBankCoins)
                        .navigation();
            }

        } else if (id == R.id.btn_idiom_solitaire) {// 答题
            StatHelper.trackAction("click", "answer");
            tryJumpToAnswerGame();

        } else if (id == R.id.btn_idiom_guess) {// 看图猜成语
            StatHelper.trackAction("click", "idiom_picture");
            jumpToGamePageByType(2);

        } else if (id == R.id.btn_idiom_eliminate) {// 成语消除
            StatHelper.trackAction("click", "idiom_eliminate");
            jumpToGamePageByType(3);

        } else if (id == R.id.btn_idiom_answer) {// 成语接龙
            // In always-enabled mode this button marks the guide as shown only if the guide was
            // queued, then opens the next mixed game type; otherwise it opens play type 1.
            if (AppHelper.isAlwaysEnabled()) {
                StatHelper.trackAction("click", "answer");
                if (newUserGuide != null) {
                    PreferenceUtils.put("IS_SHOW_NEW_USER_GUIDE", 1);
                    newUserGuide.removeGuide();
                }
                jumpToGamePageByType(AnswerStore.nextGameType(AnswerStore.getMixturePassedLevel() + 1));
            } else {
                StatHelper.trackAction("click", "idiom_jielong");
                jumpToGamePageByType(1);
            }
        } else if (id == R.id.btn_sign || id == R.id.btn_sign_answer) { // 签到
            StatHelper.trackAction("click", "sign_in");
            ServiceRouter.getInstance()
                    .build("/reward_task/SignListDialogActivity")
                    .navigation();
        } else if (id == R.id.btn_task_center) {// 任务
            StatHelper.trackAction("click", "task");
            ServiceRouter.getInstance()
                    .build("/reward_task/TaskCenterActivity")
                    .navigation();
        } else if (id == R.id.btn_limited_time_welfare) {// 限时福利
            StatHelper.trackAction("click", "welfare");
            onClickLimitedTimeWelfare();
        } else if (id == R.id.online_reward) {// 在线奖励
            StatHelper.trackAction("click", "money_tree");
            // The task id and coin count are read lazily from preferences; if either is still -1
            // afterwards, the tap does nothing.
            if (onlineCoinCount == -1 || onlineTaskId == -1){
                onlineCoinCount = (int) PreferenceUtils.get("coinCount", -1);
                onlineTaskId = (int) PreferenceUtils.get("taskId", -1);
            }
            if (onlineTaskId == -1 || onlineCoinCount == -1){
                return;
            }
            ServiceRouter.getInstance()
                    .build("/reward_task/OnlineRewardDialogActivity")
                    .withInt("taskId", onlineTaskId)
                    .withInt("coinCount", onlineCoinCount)
                    .navigation();
            // The tree animation stops as soon as the reward dialog is opened.
            stopTreeAnim();
        } else if (id == R.id.person_container) {
            // Taps on the person, house and pet send types 1, 2 and 3 to the unlocked-task loader.
            getUnLockedListData(1);
        } else if (id == R.id.iv_house) {
            getUnLockedListData(2);
        } else if (id == R.id.iv_pet) {
            getUnLockedListData(3);
        } else if (id == R.id.bubble_1) {
            // 前4个bubble点击
            clickRewardBubble(0);
        } else if (id == R.id.bubble_2) {
            clickRewardBubble(1);
        } else if (id == R.id.bubble_3) {
            clickRewardBubble(2);
        } else if (id == R.id.bubble_4) {
            clickRewardBubble(3);
        } else if (id == R.id.iv_upgrade) {
            upgrade();
        }

    }

    // 限时福利点击
    private void onClickLimitedTimeWelfare() {
        // Fetches the current cash task; only error code 0 with non-null info goes further, and
        // other results are dropped without a message.
        ICashService cashService = (ICashService) ServiceRouter.getInstance()
                .build("/cash/ICashService").navigation();
        if (cashService != null) {
            cashService.fetchCashTask(new ResultCallback<CashTaskInfo>() {
                @Override
                public void onResult(int errorCode, Exception e, CashTaskInfo cashTaskInfo) {
                    if (errorCode == 0) {
                        if (cashTaskInfo != null) {
                            HandlerUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    float cashAmount = cashTaskInfo.curCashAmount;
                                    LogUtils.i("CrazyIdiom", "限时任务当前金额: " + cashAmount);
                                    // 当前金额为0，直接显示红包弹窗
                                    if (cashAmount == 0.0f) {
                                        RedPackageDialog redPackageDialog = new RedPackageDialog(getActivity(), 0, 1, -1);
                                        redPackageDialog.show();
                                        // 领取成功后播放红包动画
                                        redPackageDialog.setCloseListener(new RedBagCallback() {
                                            @Override
                                            public void addRedSuccess(int taskID, boolean isAd) {
                                                Intent intent = new Intent(getActivity(),
                                                        ReceiveRedPackageAnimationActivity.class);
                                                intent.putExtra("animation_type",
                                                        120);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void addRedFiled(int code, Exception e) {
                                            }

                                            @Override
                                            public void close() {

                                            }
                                        });
                                    } else {
                                        if (goldCoinService != null) {
                                            goldCoinService.showRedPackageWithdrawalDialog(getActivity(), false);
                                        }
                                    }

                                }
                            });

                        }
                    }
                }
            });
        }
    }

    /**
     * Found in initView and nullable; onStop checks it before stopping the scroll.
     */
    @Nullable
    private WithDrawalBarrageView withdrawalBarrageView;

    /**
     * 获取提现弹幕信息
     */
    public void getHomeWithDrawBarrageInfo() {
        if (goldCoinService != null) {
            goldCoinService.fetchBarrageList(new ResultCallback<List<TaskModel.TaskItem>>() {
                @Override
                public void onResult(int errorCode, Exception e,
                                     List<TaskModel.TaskItem> taskItems) {
                    // A null or empty list leaves the current barrage as it is; a non-empty one is
                    // copied into an ArrayList, and the old scroll is stopped before the new items
                    // are added.
                    if (taskItems != null && taskItems.size() > 0) {
                        ArrayList<TaskModel.TaskItem> taskList = new ArrayList<>(taskItems);
                        withdrawalBarrageView.stopBarrage();
                        withdrawalBarrageView.addItems(taskList);
                    }
                }
            });
        }
    }


    /**
     * 接龙、猜成语、成语消除、答题跳转
     *
     * @param index 玩法类型
     */
    public void jumpToGamePageByType(int index) {
        // Always-enabled mode maps 1 to 4 to four separate game activities; otherwise 1 to 3 share
        // GameLevelActivity with the index sent as "ways_of_playing_idiom", and 4 opens the answer
        // game. Example: index 2 in normal mode opens GameLevelActivity with extra 2; any other
        // index does nothing.
        if (AppHelper.isAlwaysEnabled()) {
            switch (index) {
                case 1:
                    ServiceRouter.getInstance()
                            .build("/idiom_solitaire/GameActivity")
                            .navigation(getActivity());
                    break;
                case 2:
                    ServiceRouter.getInstance()
                            .build("/idiom_guess/GuessGameActivity")
                            .navigation(getActivity());
                    break;
                case 3:
                    ServiceRouter.getInstance()
                            .build("/idiom_eliminate/EliminateGameActivity")
                            .navigation(getActivity());
                    break;
                case 4:
                    ServiceRouter.getInstance()
                            .build("/idiom_answer/AnswerGameActivity")
                            .navigation(getActivity());
                    break;
            }
        } else {
            switch (index) {
                case 1:
                case 2:
                case 3:
                    ServiceRouter.getInstance()
                            .build("/idiom_solitaire/GameLevelActivity")
                            .withInt("ways_of_playing_idiom", index)
                            .navigation(getActivity());
                    break;
                case 4:
                    ServiceRouter.getInstance()
                            .build("/idiom_answer/AnswerGameActivity")
                            .navigation(getActivity());
                    break;
            }
        }

    }

    /** ----------------------------------自留地-------------------------------- */

    private void setCurrentLevelPic(UpgradeInfoResponse.UpgradeLevelInfo info) {
        // Type 1 updates the head and body only when both URLs are non-empty, types 2 and 3 need
        // one image, and any other type is ignored.
        if (info.type == 1) {
            if (!TextUtils.isEmpty(info.bigHeadImage) && !TextUtils.isEmpty(info.bigBodyImage)) {
                Glide.with(this).load(info.bigHeadImage).into(headImage);
                Glide.with(this).load(info.bigBodyImage).into(bodyImage);
            }
        } else if (info.type == 2) {
            if (!TextUtils.isEmpty(info.bigImage)) {
                Glide.with(this).load(info.bigImage).into(houseImage);
            }
        } else if (info.type == 3) {
            if (!TextUtils.isEmpty(info.bigImage)) {
                Glide.with(this).load(info.bigImage).into(petImage);
            }
        }
    }

    private void checkUpgradeData(UpgradeInfoResponse.UpgradeInfo upgradeInfo) {
        // Example: type 1 cannot upgrade, so type 2 is checked; type 2 cannot, so type 3 is
        // checked; type 3 cannot, so the button is hidden. The first type that can upgrade shows
        // the button and ends the chain.
        if (upgradeInfo.canUpgrade) {
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeAnim = startUpgradeAnimation();
            // upgradeData is replaced here only, so it keeps the last upgradable info even after a
            // later check finds nothing to upgrade.
            upgradeData = upgradeInfo;
            upgradeButton.setClickable(true);
        } else {
            if (upgradeInfo.type == 1) {
                homeViewModel.checkLevelAddition(2);
            } else if (upgradeInfo.type == 2) {
                homeViewModel.checkLevelAddition(3);
            } else if (upgradeInfo.type == 3) {
                // The button is hidden only if an upgrade animation was started earlier.
                if (upgradeAnim != null) {
                    upgradeAnim.stop();
                    upgradeButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // 手动升级
    private void upgrade() {
        if (upgradeData != null) {
            // The button is disabled while the dialog is open. A (-1, -1) style cancel enables it
            // again; after a successful collect, checkUpgradeData enables it again when the next
            // level can upgrade.
            upgradeButton.setClickable(false);
            UpgradeDialog upgradeDialog = new UpgradeDialog(getActivity(),
                    upgradeData, (first, second) -> {
                if (first != -1 && second != -1) {
                    // The outcome comes back through the getGoldCoinResult observer, which plays
                    // the upgrade and saves the new rate.
                    homeViewModel.collectGoldCoin(first, second);
                } else {
                    upgradeButton.setClickable(true);
                }
            });
            upgradeDialog.show();
            StatHelper.trackUpgradePop("show", "upgrade_pop", getTypeAttr(upgradeData.type));
        }

    }

    private Animator startHeadAnimation() {
        if (headImage != null) {
            // rotationY goes 4 → 0 → -4 degrees over 1000 ms and then reverses, so one full sway
            // back and forth takes 2000 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(headImage, "rotationY", 4, 0, -4).setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
            return animator;
        }
        return null;
    }

    private Animator startPetAnimation() {
        // Scale goes 1 → 1.04 at 40% → 1.0 at 80% and then holds; over 2000 ms that is 800 ms
        // growing, 800 ms shrinking and a 400 ms rest.
        Keyframe keyframe0 = Keyframe.ofFloat(0f, 1f);
        Keyframe keyframe1 = Keyframe.ofFloat(0.4f, 1.04f);
        Keyframe keyframe2 = Keyframe.ofFloat(0.8f, 1.0f);
        Keyframe keyframe3 = Keyframe.ofFloat(1.0f, 1.0f);
        // The pivot at the bottom centre makes the pet grow upward from where it stands.
        petImage.setPivotX(petImage.getWidth() / 2f);
        petImage.setPivotY(petImage.getHeight());
        PropertyValuesHolder pvhX =
                PropertyValuesHolder.ofKeyframe("scaleX", keyframe0, keyframe1, keyframe2,
                        keyframe3);
        PropertyValuesHolder pvhY =
                PropertyValuesHolder.ofKeyframe("scaleY", keyframe0, keyframe1, keyframe2,
                        keyframe3);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(petImage, pvhX, pvhY);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        return animator;
    }

    /**
     * Returns null for a null view; otherwise it makes the bubble visible first, so bubbles appear
     * only when their delayed start runs.
     */
    private Animator startBubbleCoinAnimation(ImageView coinView) {
        if (coinView != null) {
            coinView.setVisibility(View.VISIBLE);
            // The bubble rises 20 dp (converted by DensityUtils.dip2px) and comes back down within
            // each 2000 ms cycle, then restarts.
            ObjectAnimator animator = ObjectAnimator.ofFloat(coinView, "translationY", 0,
                    -(float) DensityUtils.dip2px(getActivity(), 20), 0).setDuration(2000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
            return animator;
        }
        return null;
    }

    /**
     * The returned helper is stored in upgradeAnim so checkUpgradeData can stop it later.
     */
    private LottieAnimationHelper startUpgradeAnimation() {
        LottieAnimationHelper animationHelper = new LottieAnimationHelper();
        animationHelper.setAssetName("btn_update_yellow.json")
                .setRepeatCount(LottieDrawable.INFINITE).setImageView(upgradeButton).start();
        return animationHelper;
    }


    /**
     * The head sway is cancelled so it does not run alongside the scale animation; the scale
     * animation's end listener starts the sway again.
     */
    private void personUpgrade() {
        if (headAnimator != null && headAnimator.isRunning()) {
            headAnimator.cancel();
        }
        LottieAnimationHelper animationHelper = new LottieAnimationHelper();
        animationHelper.setAssetName("upgrade.json")
                .setImageView(personUpgradeAnimView).start();
        startUpgradeAnimation(personContainer, 1);
    }

    /**
     * The house has no idle animation, so there is nothing to cancel before its upgrade.
     */
    private void houseUpgrade() {
        LottieAnimationHelper animationHelper = new LottieAnimationHelper();
        animationHelper.setAssetName("upgrade.json")
                .setImageView(houseUpgradeAnimView).start();
        startUpgradeAnimation(houseImage, 2);
    }

    private void petUpgrade() {
        if (this.petAnimator != null && this.petAnimator.isRunning()) {
            this.petAnimator.cancel();
        }
        LottieAnimationHelper animationHelper = new LottieAnimationHelper();
        animationHelper.setAssetName("upgrade.json")
                .setImageView(petUpgradeAnimView).start();
        startUpgradeAnimation(petImage, 3);
    }

    /**
     * 加载选中类型的升级任务列表
     */
    public void getUnLockedListData(int typeId) {
        // Does nothing unless the upgrade switch is "1"; the tasks arrive through the
        // getLevelTaskList observer, which opens the dialog.
        if (!TextUtils.isEmpty(upgradeSwitch) && upgradeSwitch.equals("1")) {
            homeViewModel.loadLevelTasks(typeId);
            StatHelper.trackAction("click", getTypeAttr(typeId));
        }

    }


    // 升级动画
    private void startUpgradeAnimation(View view, int type) {
        // A one-element array gives the lambda a flag it can change, so the image swap happens
        // only on the first frame at or past 10%.
        boolean[] isNeed = new boolean[]{true};
        Keyframe keyframe0 = Keyframe.ofFloat(0f, 1f);
        Keyframe keyframe1 = Keyframe.ofFloat(0.1f, 1.0f);
        // Two keyframes at 0.1 make the scale drop from 1.0 to 0 at once; over 2000 ms the view
        // holds for 200 ms, disappears, grows back by 360 ms, overshoots to 1.05 at 520 ms and
        // settles at 680 ms.
        Keyframe keyframe2 = Keyframe.ofFloat(0.1f, 0.0f);
        Keyframe keyframe3 = Keyframe.ofFloat(0.18f, 1.0f);
        Keyframe keyframe4 = Keyframe.ofFloat(0.26f, 1.05f);
        Keyframe keyframe5 = Keyframe.ofFloat(0.34f, 1.00f);
        Keyframe keyframe6 = Keyframe.ofFloat(1.0f, 1.0f);


        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("scaleX", keyframe0,
                keyframe1, keyframe2, keyframe3, keyframe4, keyframe5, keyframe6);
        PropertyValuesHolder pvhY =
                PropertyValuesHolder.ofKeyframe("scaleY", keyframe0, keyframe1, keyframe2,
                        keyframe3, keyframe4, keyframe5, keyframe6);
        ObjectAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // The new level's images load at the moment the view is scaled to zero, so the swap is
            // hidden by the pop.
            if (fraction >= 0.1f && isNeed[0]) {// 切换
                isNeed[0] = false;
                if (type == 1) {
                    Glide.with(getActivity()).load(upgradeData.next.bigHeadImage).into(headImage);
                    Glide.with(getActivity()).load(upgradeData.next.bigBodyImage).into(bodyImage);
                } else if (type == 2) {
                    Glide.with(getActivity()).load(upgradeData.next.bigImage).into(houseImage);
                } else if (type == 3) {
                    Glide.with(getActivity()).load(upgradeData.next.bigImage).into(petImage);
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (type == 1) {
                    headAnimator = startHeadAnimation();
                } else if (type == 3) {
                    petAnimator = startPetAnimation();
                }
                // Checks the same type again after the animation, so a further upgradable level
                // can bring the button back.
                homeViewModel.checkLevelAddition(type);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.start();

    }

    /**
     * 显示奖励气泡
     */
    private void showRewardBubble(List<RandomRewardData.RandomRewardBean> bubbleList) {
        long delay;
        // Every bubble is hidden and cleared before the new list is laid out; a null or empty list
        // therefore hides them all and leaves rewardBubbleList unchanged.
        resetRewardBubbles();
        if (bubbleList != null && bubbleList.size() >= 1) {
            // 依次排列气泡
            delay = 0;
            rewardBubbleList = bubbleList;
            for (int i = 0; i < bubbleList.size(); i++) {
                RandomRewardData.RandomRewardBean bea = bubbleList.get(i);
                // rewardIndex picks the slot and must be between 0 and 3; the bean is kept in the
                // view's tag for clickRewardBubble.
                ImageView bubbleImage = bubbleViews[bea.rewardIndex];
                bubbleImage.setTag(bea);
                if (bea.coinType == 1) {
                    bubbleImage.setBackgroundResource(R.drawable.bubble_coin);
                } else if (bea.coinType == 2) {
                    bubbleImage.setBackgroundResource(R.drawable.bubble_redbag);
                }
                // Starts are staggered by 500 ms. Example: three beans start at 0, 500 and 1000
                // ms, and each is added to bubbleAnimators when it starts.
                mainHandler.postDelayed(() -> {
                    Animator bubbleAnimator = startBubbleCoinAnimation(bubbleImage);
                    bubbleAnimators.add(bubbleAnimator);
                }, delay);
                delay = delay + 500;
            }
        }
    }

    /**
     * Tags are set to null so a tap on a hidden bubble finds no bean; the null check covers calls
     * made before initView.
     */
    private void resetRewardBubbles() {
        if (bubbleViews != null) {
            for (ImageView bubble : bubbleViews) {
                bubble.setVisibility(View.INVISIBLE);
                bubble.setTag(null);
            }
            stopBubbleAnimators();
            bubbleAnimators.clear();
        }
    }

    // 缓存所有动画，用于清除时从集合中取出来
    private final List<Animator> bubbleAnimators = new ArrayList<>();


    /**
     * 领取奖励
     */
    private void clickRewardBubble(int index) {
        if (bubbleViews[index] != null) {
            ImageView bubbleImage = bubbleViews[index];
            // Only a tagged bubble holding a RandomRewardBean reacts to a tap; coinType 1 opens
            // the online reward dialog and coinType 2 opens a red package dialog for bean.taskId.
            if (bubbleImage != null && bubbleImage.getTag() != null && bubbleImage.getTag() instanceof RandomRewardData.RandomRewardBean) {
                RandomRewardData.RandomRewardBean bean =
                        (RandomRewardData.RandomRewardBean) bubbleImage.getTag();
                if (bean.coinType == 1) {
                    new OnlineRewardDialog(getActivity(), bean.taskId, new ResultCallback<Integer>() {
                        @Override
                        public void onResult(int errorCode, Exception e, Integer result) {
                            if (errorCode == 0) {
                                // On success the bean is removed, the remaining bubbles are laid
                                // out again and the list is saved. After the last claim the list
                                // is empty, every bubble hides, and Gson saves "[]".
                                rewardBubbleList.remove(bean);
                                showRewardBubble(rewardBubbleList);
                                PreferenceUtils.put("RANDOM_REWARD_DATA",
                                        new Gson().toJson(rewardBubbleList));
                            } else {
                                ToastUtils.show(ContextHolder.getAppContext(), "领取失败");
                            }
                        }
                    }).show();
                    StatHelper.trackSyEvent("click", "pet_reward", "0");
                } else if (bean.coinType == 2) {
                    RedPackageDialog redPackageDialog = new RedPackageDialog(getActivity(), 0, 0, -1, bean.taskId);
                    redPackageDialog.setCloseListener(new RedBagCallback() {
                        @Override
                        public void addRedSuccess(int level, boolean ad) {
                            // Same removal, redraw and save as the coin path, but triggered by the
                            // red package success callback.
                            rewardBubbleList.remove(bean);
                            showRewardBubble(rewardBubbleList);
                            PreferenceUtils.put("RANDOM_REWARD_DATA",
                                    new Gson().toJson(rewardBubbleList));
                        }

                        @Override
                        public void addRedFiled(int errorCode, Exception e) {
                            ToastUtils.show(ContextHolder.getAppContext(), "领取失败");
                        }

                        @Override
                        public void close() {

                        }
                    });
                    redPackageDialog.show();
                    StatHelper.trackSyEvent("click", "pet_reward", "1");
                }


            }
        }

    }

    /**
     * end() rather than cancel() jumps each running animator to its final value, a translation of
     * 0, so bubbles settle back in place.
     */
    private void stopBubbleAnimators() {
        for (int i = 0; i < bubbleAnimators.size(); i++) {
            if (bubbleAnimators.get(i).isRunning()) {
                bubbleAnimators.get(i).end();
            }
        }
    }

    /**
     * 解锁跳转
     */
    public void tryJumpToAnswerGame() {
        jumpToGamePageByType(4);
    }

    /**
     * 新手引导手势
     */
    private ImageView handImage;

    /**
     * Runs on every onStart in always-enabled answer mode, creating a new helper and animator each
     * time; onStop ends both.
     */
    private void showTreasureBox() {
        ImageView treasureBox = findViewById(R.id.treasureBox);
        treasureBoxContainer.setOnClickListener((View view) -> {
            StatHelper.trackAction("click", "welfare_centre");
            ServiceRouter.getInstance().build("/chip/ChipActivity").navigation();
        });
        treasureBoxAnimation = new LottieAnimationHelper();
        treasureBoxAnimation.setAssetName("home_treasure.json").setRepeatCount(LottieDrawable.INFINITE).setImageView(treasureBox);
        treasureBoxAnimation.start();
        startTreasureBoxTranslationAni(treasureBoxContainer);
    }

    private void startTreasureBoxTranslationAni(FrameLayout container) {
        int marginDp = DpUtils.dp2px(getActivity(), 16);
        int containerWidthDp = DpUtils.dp2px(getActivity(), 88);

        // marginDp and containerWidthDp hold pixel values from dp2px. Example: a 1080 px screen at
        // density 3 gives 48 and 264, so the box slides 48 → 768 → 48 px in each 8000 ms cycle.
        int screenWidth = (int) DpUtils.getScreenParams().get("width");
        treasureBoxAnimator = ObjectAnimator.ofFloat(container,
                "translationX",
                marginDp,
                screenWidth - containerWidthDp - marginDp,
                marginDp);
        treasureBoxAnimator.setDuration(8000);
        treasureBoxAnimator.setRepeatMode(ValueAnimator.RESTART);
        treasureBoxAnimator.setRepeatCount(ValueAnimator.INFINITE);
        treasureBoxAnimator.setInterpolator(new LinearInterpolator());
        treasureBoxAnimator.start();
    }

    private void stopTreasureBoxAnim() {
        if (treasureBoxAnimation != null) treasureBoxAnimation.stop();
        if (treasureBoxAnimator != null) treasureBoxAnimator.end();
    }


    private void initBg(){
    }

    /**
     * Maps 1 to "person", 2 to "building" and 3 to "pet" for stat labels; any other type gives "".
     */
    public String getTypeAttr(int typeId) {

        String typeAttr = "";
        switch (typeId) {

            case 1:
                typeAttr = "person";
                break;
            case 2:
                typeAttr = "building";
                break;
            case 3:
                typeAttr = "pet";
                break;
            default:

                break;
        }


        return typeAttr;

    }

    public void handleIntent(Intent intent, Bundle bundle) {
    }
}
