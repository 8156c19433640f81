/*
 * Hosts the game home screen. onCreate installs a GameContainerFragment, shows the home popups and
 * handles the launch intent, and onNewIntent repeats the intent handling for later launches. An
 * intent can ask for an interstitial ad, a red-envelope amount dialog or a jump into the next game
 * level; the ad path returns before the other two. Background music plays between onResume and
 * onPause and pauses while an interstitial is shown. The static topActivity points to the latest
 * created instance until it is destroyed.
 */
package com.qihoo360.crazyidiom.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import fenvinix.AdCallbackAdapter;
import fenvinix.AnswerStore;
import fenvinix.StatHelper;
import fenvinix.GameConvertHelper;
import fenvinix.GiftPackPresenter;
import fenvinix.AdWaitingDialog;
import fenvinix.NewUserGiftPackCloseEvent;
import fenvinix.ServiceRouter;
import fenvinix.AppFlags;

import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.dialog.CommonRedAmountDialog;
import com.qihoo360.crazyidiom.common.interfaces.IHomeService;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 游戏首页：包含一个游戏容器fragment
 */
public class HomeActivity extends BaseActivity2 {
    /**
     * 当前的首页实例
     */
    public static Activity topActivity;

    /**
     * Looked up again on each resume and kept for onPause and onDestroy; it is null before the
     * first resume or when the service is missing.
     */
    private IMusicPlayerService musicPlayer;

    private GiftPackPresenter giftPackPresenter;

    /**
     * Created on each onCreate; getCurrentExportFragment reads its child fragments to reach the
     * active game page.
     */
    private GameContainerFragment gameFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the intent handling and popups below, so code that reads topActivity during
        // them sees this instance.
        topActivity = this;
        setContentView(R.layout.home_activity_for_frag);
        LogUtils.d("gameFlow", "onCreate: 进入游戏首页");
        StatHelper.trackGamePage("show", "homeOnCreate", "");
        StatHelper.trackKeyBehavior("icon_start", "user_action1", "return");
        gameFragment = new GameContainerFragment();
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // that the change may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_layout, gameFragment)
                .commitAllowingStateLoss();
        // Intent handling runs before EventBus registration, so a gift-pack close event posted
        // during it does not reach this activity.
        handleIntent(getIntent());
        initHomeService();
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化首页主服务
     */
    private void initHomeService() {
        IHomeService homeService = (IHomeService) ServiceRouter.getInstance().build("/home_page/HomeServiceImpl").navigation();
        if (homeService != null) {
            homeService.showPopups(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StatHelper.trackGamePage("show", "homeOnNewIntent", "");
        // A finishing intent still reaches setIntent and the fragment's onNewIntent below; only
        // handleIntent is skipped.
        if (intent.getBooleanExtra("activityFinish", false)) {
            finish();
        } else {
            handleIntent(intent);
        }
        // Keeps getIntent in step with the latest launch.
        setIntent(intent);

        if (gameFragment != null) {
            LogUtils.d("gameFlow", "onNewIntent: 进入游戏首页");
            gameFragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startBackgroundMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopBackgroundMusic();
    }

    /**
     * 游戏界面背景音乐播放
     */
    private void startBackgroundMusic() {
        musicPlayer = (IMusicPlayerService) ServiceRouter.getInstance().build("/music_player/MusicPlayerService").navigation();
        if (musicPlayer != null) {
            musicPlayer.initVolumeMonitor();
            musicPlayer.play(this, R.raw.bgm_game);
        }
    }

    private void stopBackgroundMusic() {
        // Does nothing if no player was found on resume.
        if (musicPlayer != null) {
            musicPlayer.pause(this, R.raw.bgm_game);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (giftPackPresenter != null) {
            giftPackPresenter.setListener(null);
        }
        // Matches the register in onCreate; without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        //停止游戏音乐
        if (musicPlayer != null) {
            musicPlayer.stop(this);
            musicPlayer.releaseVolumeMonitor();
        }
        // Cleared so the static field does not hold the destroyed activity.
        topActivity = null;
    }

    public void handleIntent(Intent intent) {
        LogUtils.d("HomeActivity", "准备打开红包金额弹窗");
        // The "showInterAd" flag takes priority: the ad is shown, and the red-envelope and
        // game-launch checks are skipped for this intent.
        if(intent.getBooleanExtra("showInterAd",false)){
            if(LogUtils.isDebug()){
                LogUtils.d("HomeActivity","handleIntent: ShowInterAd");
            }
            showInterstitialAd();
            return;
        }else {
            showRedAmountDialogIfNeeded(intent);
        }
        //是否是前往答题
        if (intent.getBooleanExtra("key_launch_game_from_external_popup_window", false)) {
            // The next level is one past the last passed mixed level, so 12 passed gives level 13;
            // AnswerStore then picks the game type for that level.
            int levelId = AnswerStore.getMixturePassedLevel() + 1;
            int type = AnswerStore.nextGameType(levelId);
            AnswerStore.startGameActivity(type, this, null);
        }

    }

    private void showRedAmountDialogIfNeeded(Intent intent) {
        if (intent != null) {
            LogUtils.d("HomeActivity", "是否需要打开红包金额弹窗 = "
                    + intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false));
            if (intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false)) {
                requestRedBagInfo();
            }
        }
    }

    /**
     * 请求红包信息
     */
    private void requestRedBagInfo() {
        ICashService cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        if (cashService != null) {
            // onRedBagInfoLoaded switches to the UI thread before touching any views.
            cashService.fetchRedBagInfo((code, e, bagInfo) -> onRedBagInfoLoaded(code, e, bagInfo));
        }
    }

    private void onRedBagInfoLoaded(int code, Exception e, CashRedBagInfo bagInfo) {
        // A failed request or null info shows nothing and is not reported.
        if (code == 0 && bagInfo != null) {
            LogUtils.i("CommonRedAmountDialog", "HomeActivity展示弹窗");
            HandlerUtils.runOnUiThread(() -> showRedAmountDialog( bagInfo));
        }
    }

    /**
     * 显示红包弹窗
     */
    private void showRedAmountDialog(CashRedBagInfo bagInfo) {
        // The task-id argument comes from the preference key that GameConvertHelper builds for 84,
        // and is 0 when nothing was ever stored.
        new CommonRedAmountDialog(this, 0,
                bagInfo, -1,
                (int)PreferenceUtils.get(GameConvertHelper.getTaskIdKey(84), 0), false).show();
    }


    /**
     * 展示插屏广告
     */
    private void showInterstitialAd() {
        AdWaitingDialog loadingDialog = new AdWaitingDialog(this);
        // Dismissed in both the loaded and the error callbacks.
        loadingDialog.showDelayed();
        AdSdkManager.getInstance().loadInterstitialAd(this, "home_interstitial", new AdCallbackAdapter() {
            @Override
            public void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative interstitialAd) {
                super.onInterstitialLoaded(adInfo, interstitialAd);
                loadingDialog.dismiss();
                // When the ad is null or the activity is finishing, the loading dialog is still
                // dismissed, but nothing is shown and the music keeps playing.
                if (interstitialAd != null && !isFinishing()) {
                    interstitialAd.show(HomeActivity.this, null);
                    stopBackgroundMusic();
                    BaseExportFragment fragment = getCurrentExportFragment();
                    if (fragment == null) {
                        // With no game page whose TTS can be stopped, AppFlags.enableAd is set
                        // instead; onAdClosed resets it to false.
                        AppFlags.enableAd = true;
                    } else {
                        fragment.stopTTS();
                    }
                }
            }

            @Override
            public void onAdError(AdInfo adInfo, int code, String message) {
                super.onAdError(adInfo, code, message);
                loadingDialog.dismiss();
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                super.onAdClosed(adInfo);
                // Music and TTS restart on close whether or not they were stopped on load.
                startBackgroundMusic();
                AppFlags.enableAd = false;
                BaseExportFragment fragment = getCurrentExportFragment();
                if (fragment != null) {
                    fragment.startTTS();
                }
            }
        });
    }


    @Subscribe
    public void onNewUserGiftPackPageClose(NewUserGiftPackCloseEvent event){
        // Only a successful close acts. The reminder dialog needs the gold-coin service to
        // resolve; the presenter refresh does not.
        if (event.success) {
            IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            if (goldCoinService != null){
                goldCoinService.initShortReward();
                AnswerStore.showWithdrawRemindDialog(this);
            }
            if (giftPackPresenter != null) {
                giftPackPresenter.refresh(0, 1);
            }
        }
    }

    private BaseExportFragment getCurrentExportFragment() {
        // No context means the container is not attached, so its child fragment manager is not
        // queried. Only the first child is checked, and any other fragment type yields null.
        if (gameFragment.getContext() == null) {
            return null;
        }
        List<Fragment> fragments = gameFragment.getChildFragmentManager().getFragments();
        if (fragments.size() > 0) {
            Fragment first = fragments.get(0);
            if (first instanceof BaseExportFragment) {
                return (BaseExportFragment) first;
            }
        }
        return null;
    }


}
