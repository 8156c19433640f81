/*
 * Shows the screen that follows a passed level. onCreate reads the answer data from the intent,
 * applies a theme, builds the page, and then either shows the level-success dialog or only logs.
 * initGameView fills in the title, the next button, a native ad slot and a panel whose content
 * depends on the game type, then plays the pass sound; onNewIntent runs it again for a new intent.
 * The user info bar sends taps to the withdrawal, user center and strength screens, and onResume
 * refreshes coins, cash and progress. The return, next and close buttons all route to the home
 * activity, handing finish to the navigation callback.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fenvinix.AdCallbackAdapter;
import fenvinix.AnimatorHelper;
import fenvinix.AnswerListAdapter;
import fenvinix.AnswerStore;
import fenvinix.AppHelper;
import fenvinix.R;
import fenvinix.NavCallbackHelper;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.dialog.OnlineRewardDialog;
import com.qihoo360.crazyidiom.common.dialog.RedPackageDialog;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.UserInfoBar;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.GuessSuccessView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.SuccessAnswerView;
import com.qihoo360.widget.view.GradientStrokeTextView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:惯用语模块 游戏成功页面
 */
@Deprecated
public class AnswerGameSuccessActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Looked up in initClickListeners and again in initGameView; refreshUserInfo animates its coin
     * and cash numbers.
     */
    private UserInfoBar userInfoBar;
    private TextView levelTitle;
    private ImageView closeImage;
    /**
     * Resolved through the router in initServices and may be null, so each use checks it first.
     */
    private IGoldCoinService goldCoinService;
    private ICashService cashService;
    /**
     * Refreshed on every resume through refreshProgress.
     */
    private WithdrawalProgressView withdrawalProgressView;
    /**
     * 本关卡数据
     */
    private GameAnswerData gameAnswerData;

    /**
     * 连续 4 关后 第五关的id
     */
    private int comboLevel;
    /**
     * Dismissed in onDestroy if it is still showing.
     */
    private OnlineRewardDialog dialog;
    private WeakReference<Activity> activityRef = new WeakReference<>(this);
    /**
     * Title level: the LEVEL extra when AppHelper.isAlwaysEnabled() is true, otherwise the level
     * inside the answer data.
     */
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Gives the intent this app's class loader so the GameAnswerData parcelable can be rebuilt
        // by getParcelableExtra here and in initGameView.
        getIntent().setExtrasClassLoader(getClassLoader());
        // The theme is set before super.onCreate and setContentView so the window and the inflated
        // views pick it up.
        applyGameTheme();
        super.onCreate(savedInstanceState);
        // In this mode the answer data is first read here. When it is missing, the activity
        // finishes and returns before any view is inflated; in the other mode applyGameTheme has
        // already read it.
        if (AppHelper.isAlwaysEnabled()) {
            gameAnswerData = getIntent().getParcelableExtra("ANSWER_DATA");
            if (gameAnswerData == null && (!isFinishing())) {
                finish();
                return;
            }
        }

        setContentView(R.layout.dialog_answer_game_success);
        initViews();
        initGameView();
        // Later statements and initGameView dereference gameAnswerData without a null check.
        StatHelper.trackGoldPop("show", "gold_pop", gameAnswerData.getGameType());
        // When the new-user withdrawal conditions hold, this path only logs and the level-success
        // dialog is not opened.
        if (shouldShowNewUserDialog()) {
            LogUtils.log("gameFlow", "\u8fdb\u5165\u6210\u529f\u9875\u9762 : \u95ef\u5173\u6210\u529f \u5f39\u7a97\u4f18\u5148\u663e\u793a\u65b0\u4eba\u63d0\u73b0");
        } else {
            LogUtils.log("gameFlow", "\u8fdb\u5165\u6210\u529f\u9875\u9762 : \u95ef\u5173\u6210\u529f \u5f39\u7a97\u663e\u793a");
            AnswerStore.showLevelSuccessDialog(this, null);
        }
    }

    /**
     * 条件 1.有完整的金币条
     * 条件 2.从未打开过新人提现
     * 满足以上2点才显示 新人提现
     */
    private boolean shouldShowNewUserDialog() {
        // Both conditions must hold: coin progress exactly 1 and the shown flag not yet stored;
        // for example, a partial progress returns false.
        if (hasFullGoldProgress() && !isNewUserWithdrawalShown()) {
            return true;
        }
        return false;
    }

    /**
     * @return 新人提现是否已经展示过
     */
    public boolean isNewUserWithdrawalShown() {
        // A preference flag that defaults to false when it was never written; this class only
        // reads it.
        return (boolean) PreferenceUtils.get("s_p_k_is_show_new_user_withdrawal_dialog", false);// 是否已经第一次显示过了
    }

    /**
     * Falls back to false when the gold coin service cannot be resolved through the router.
     */
    private boolean hasFullGoldProgress() {
        boolean hasFullGoldProgress = false;
        IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            if (goldCoinService.getCoinProgress() == 1) {
                hasFullGoldProgress = true;
            } else {
                hasFullGoldProgress = false;
            }
        }
        return hasFullGoldProgress;
    }

    /**
     * Always-enabled mode uses one fixed theme. Otherwise the answer data is read here, before
     * onCreate runs, and its game type picks the theme: 1 gives GameSuccessTheme, 2 or 3 give
     * CommonGameSuccessTheme, and any other type keeps the theme the activity already has.
     */
    private void applyGameTheme() {
        if (AppHelper.isAlwaysEnabled()) {
            setTheme(R.style.MixtureGameSuccessTheme);
        } else {
            gameAnswerData = getIntent().getParcelableExtra("ANSWER_DATA");
            switch (gameAnswerData.getGameType()) {
                case 1:
                    setTheme(R.style.GameSuccessTheme);
                    break;
                case 2:
                case 3:
                    setTheme(R.style.CommonGameSuccessTheme);
                    break;
            }
        }
    }

    /**
     * 初始化游戏画面
     */
    private void initGameView() {
        // Extras are read again on every call, which is what lets onNewIntent reuse this method
        // after setIntent.
        comboLevel = getIntent().getIntExtra("COMBO_LEVEL", 0);
        gameAnswerData = getIntent().getParcelableExtra("ANSWER_DATA");
        if (AppHelper.isAlwaysEnabled()) {
            // LEVEL defaults to 0 when it is absent, and it is recorded as the passed mixture
            // level in AnswerStore.
            level = getIntent().getIntExtra("LEVEL", 0);
            AnswerStore.setMixturePassedLevel(level);
        } else {
            level = gameAnswerData.getLevel();
        }
        levelTitle.setText(getString(R.string.game_success_level, level));
        findViewById(R.id.btn_return).setOnClickListener(this);

        // The level is sent as a string under screen_success_N, before the screen-show event is
        // recorded.
        Map<String, String> data = new HashMap<>();
        data.put("screen_success_N", gameAnswerData.getLevel() + "");
        StatHelper.trackIdiomJielongCopy(data);
        StatHelper.trackIdiomJielong("show", "screen_success");
        GradientStrokeTextView view = findViewById(R.id.next_btn);
        // The tag holds the following level, for example 8 after level 7.
        view.setTag(gameAnswerData.getLevel() + 1);
        view.setOnClickListener(this);

        // The ad loads asynchronously. The callback touches views only while the activity is not
        // finishing, then shows the ad frame and replaces its content with the first returned
        // view.
        AdSdkManager.getInstance().loadNativeAd(this, "after_game_normal", new AdCallbackAdapter() {
            @Override
            public void onAdLoaded(AdInfo adInfo, List<View> views) {
                super.onAdLoaded(adInfo, views);
                if (!AnswerGameSuccessActivity.this.isFinishing()) {
                    View adFL = findViewById(R.id.ad_fl);
                    ViewGroup adContext = findViewById(R.id.ad_context);
                    adFL.setVisibility(View.VISIBLE);
                    adContext.removeAllViews();
                    adContext.addView(views.get(0));
                }
            }
        });

        // The panel child fills the parent and is centred; each game type below sets its own
        // margins on these shared params.
        FrameLayout gameSuccessPanel = findViewById(R.id.game_success_panel);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                             FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // Types 1 and 3 show a two-column answer grid, type 2 a GuessSuccessView, type 4 a
        // SuccessAnswerView, and any other type leaves the panel empty.
        switch (gameAnswerData.getGameType()) {
            case 1:
            case 3:
                RecyclerView success = new RecyclerView(this);
                success.setLayoutManager(new GridLayoutManager(this, 2));
                AnswerListAdapter adapter = new AnswerListAdapter(this);
                List<String> data2 = new ArrayList<>();
                // At most four answers fit the two-column grid, e.g. six answers show as 2×2; a
                // null list shows no answers.
                if (gameAnswerData.getAnswerList() != null && gameAnswerData.getAnswerList().size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        data2.add(gameAnswerData.getAnswerList().get(i));
                    }
                } else if (gameAnswerData.getAnswerList() != null) {
                    data2.addAll(gameAnswerData.getAnswerList());
                }
                adapter.setData(data2);
                success.setAdapter(adapter);
                layoutParams.setMargins(100, 0, 100, 0);
                success.setLayoutParams(layoutParams);
                gameSuccessPanel.addView(success);
                break;
            case 2:
                GuessSuccessView guessSuccessView = new GuessSuccessView(this);
                guessSuccessView.setGravity(Gravity.CENTER);
                layoutParams.setMargins(100, 20, 100, 6);
                guessSuccessView.setLayoutParams(layoutParams);
                guessSuccessView.showGuessAnswer(gameAnswerData, gameAnswerData.getLevel());
                gameSuccessPanel.addView(guessSuccessView);
                break;
            case 4:
                SuccessAnswerView successAnswerView = new SuccessAnswerView(this);
                layoutParams.setMargins(90, 2, 90, 0);
                successAnswerView.setGravity(Gravity.CENTER);
                successAnswerView.setLayoutParams(layoutParams);
                successAnswerView.setAnswer(gameAnswerData);
                gameSuccessPanel.addView(successAnswerView);
                break;
            default:
                break;
        }

        userInfoBar = findViewById(R.id.game_success_user_info_bar);
        // This local shadows the field and always comes from the answer data, even when the field
        // was taken from the LEVEL extra.
        int level = gameAnswerData.getLevel();
        int soundId = 0;
        // Combo check: with comboLevel 3 and level 7, 7 − 3 = 4, so sound 9 plays and comboLevel
        // becomes 8; every other case plays sound 0.
        if (comboLevel > 0 && (level - comboLevel == 4)) {
            soundId = 9;
            comboLevel = level + 1;
        }
        // 播放过关音效，连续过5关时使用连击音效
        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build(
                "/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.play(soundId, 0);
        }
        StatHelper.trackSuccessPage("show", "success_page", gameAnswerData.getGameType());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the full setup with the new intent, stored first so getIntent() returns it.
        setIntent(intent);
        initGameView();
    }

    /**
     * Must run after setContentView, because every lookup here needs the inflated layout; services
     * are resolved before the click listeners that use them.
     */
    protected void initViews() {
        levelTitle = findViewById(R.id.level_title);
        closeImage = findViewById(R.id.closeImg);
        withdrawalProgressView = findViewById(R.id.withdrawalProgressView);

        closeImage.setOnClickListener(this);

        initServices();
        initClickListeners();
    }

    private void initServices() {
        goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build(
                "/gold_coin/GoldCoinServiceImpl").navigation();
        cashService = (ICashService) ServiceRouter.getInstance().build(
                "/cash/ICashService").navigation();
    }

    private void initClickListeners() {
        userInfoBar = findViewById(R.id.game_success_user_info_bar);

        // The bar registers listeners on its own child buttons by id, and each handler below
        // records a stat and plays the click sound.
        userInfoBar.setOnClickListener(R.id.btn_withdrawal, this::onWithdrawalClick);
        userInfoBar.setOnClickListener(R.id.btn_we_chat, this::onMeClick);
        userInfoBar.setOnClickListener(R.id.home_btn_strength, this::onStrengthClick);
        //金币提现
        userInfoBar.setOnClickListener(R.id.btn_withdrawal_cash, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With cash above zero, the service's withdrawal dialog opens, but nothing happens
                // if the service is null. Otherwise a RedPackageDialog opens for the current
                // level.
                if (userInfoBar.getCurrentCashAmount() > 0) {
                    if (goldCoinService != null) {
                        goldCoinService.showRedPackageWithdrawalDialog(AnswerGameSuccessActivity.this, true);
                    }
                } else {
                    new RedPackageDialog(AnswerGameSuccessActivity.this, 1, 1,
                                         gameAnswerData.getLevel()).show();
                }
            }
        });
    }

    /**
     * 点击提现
     *
     * @param v 提现View
     */
    private void onWithdrawalClick(View v) {
        StatHelper.trackSuccessPage("click", "gold_withdraw", gameAnswerData.getGameType());
        playClickSound();
        // Opens the withdrawal screen by route path, with no extras.
        ServiceRouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
    }

    /**
     * 点击我页面
     */
    private void onMeClick(View v) {
        StatHelper.trackSuccessPage("click", "me", gameAnswerData.getGameType());
        playClickSound();
        ServiceRouter.getInstance().build("/settings/UserCenterActivity").navigation();

    }

    /**
     * 点击体力按钮
     *
     * @param v 体力View
     */
    private void onStrengthClick(View v) {
        playClickSound();
        StatHelper.trackSuccessPage("click", "vit", gameAnswerData.getGameType());
        IStrengthService strengthService =
                (IStrengthService) ServiceRouter.getInstance().build(
                        "/strength/StrengthServiceImpl").navigation();
        if (strengthService != null) {
            strengthService.showStrengthDialog(this);
        }
    }

    /**
     * Static so it can be called without an instance; it uses the same sound id 8 as onClick.
     */
    public static void playClickSound() {
        ISoundEffectService s =
                (ISoundEffectService) ServiceRouter.getInstance().build(
                        "/sound_effect/SoundEffectService").navigation();
        if (s != null) {
            s.play(8, 0);
        }
    }


    /**
     * The fetch is asynchronous; on success the latest coin count and cash amount are read back
     * from the service and animated into the bar, while a failure leaves the bar unchanged.
     */
    private void refreshUserInfo() {
        if (goldCoinService != null) {
            goldCoinService.fetchAccountInfo(new DataCallback() {
                @Override
                public void onSuccess() {
                    int coinCount = goldCoinService.getCoinCount();
                    userInfoBar.setCoinNumPlayAni(coinCount);
                    float cashAmount = goldCoinService.getCashAmount();
                    userInfoBar.setCashNumPlayAni(cashAmount);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every click before the id is checked, even for ids that match
        // no branch.
        int id = v.getId();
        // 点击音效
        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build(
                "/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.play(8, 0);
        }
        if (id == R.id.btn_return) {
            StatHelper.trackSuccessPage("click", "back", gameAnswerData.getGameType());
            // Delegates to onBackPressed so the on-screen button and the system back key navigate
            // the same way.
            onBackPressed();
        } else if (id == R.id.next_btn) {
            LogUtils.log("gameFlow", "\u8df3\u8f6c\u4e0b\u4e00\u5173\u5361 : \u95ef\u5173\u6210\u529f \u70b9\u51fb\u4e0b\u4e00\u5173\u6309\u94ae");
            // Next and close navigate to the home activity the same way, with showInterAd set to
            // true and finish passed as the callback's runnable.
            ServiceRouter.getInstance().build("/home_page/HomeActivity").withBoolean("showInterAd", true)
                    .navigation(this, new NavCallbackHelper.RunnableNavCallback(this::finish));
        } else if (id == R.id.closeImg) {
            LogUtils.log("gameFlow", "\u8df3\u8f6c\u4e0b\u4e00\u5173\u5361 : \u95ef\u5173\u6210\u529f \u70b9\u51fb\u5173\u95ed\u6309\u94ae");
            // 跳转到首页
            ServiceRouter.getInstance().build("/home_page/HomeActivity").withBoolean("showInterAd", true)
                    .navigation(this, new NavCallbackHelper.RunnableNavCallback(this::finish));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coin, cash and progress values changed while another screen was
        // on top appear when the user returns.
        refreshUserInfo();
        refreshProgress();
    }

    private void refreshProgress() {
        // The refresh is skipped while the activity is finishing or when the layout has no
        // progress view.
        if (!isFinishing()) {
            if (withdrawalProgressView != null) {
                withdrawalProgressView.refreshUI();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super is not called; back always routes to the home activity and leaves finishing to the
        // navigation callback.
        ServiceRouter.getInstance().build("/home_page/HomeActivity")
                .navigation(this, new NavCallbackHelper.RunnableNavCallback(this::finish));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AnimatorHelper.getInstance();
        // A dialog that is not showing is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
