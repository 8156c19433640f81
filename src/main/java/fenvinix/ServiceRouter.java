package fenvinix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按路径找到注册的类：服务只创建一次并调用 init(Context)，Activity 带参数打开，Fragment 带参数创建。
 * 未注册的路径报告 "no route"，返回 null。
 */
public class ServiceRouter {
    private static final String TAG = "ServiceRouter";
    private static final ServiceRouter INSTANCE = new ServiceRouter();
    /**
     * Set by init; used when navigation gets no context, and for service init.
     */
    private static Context appContext;

    /**
     * Path to class name. It is filled only by init, so before init every path is reported lost.
     */
    private final Map<String, String> routes = new HashMap<>();
    /**
     * Services cached by path; one class registered under two paths would get two instances.
     */
    private final Map<String, Object> services = new HashMap<>();

    public static ServiceRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any navigation. Calling it again just puts the same routes again.
     */
    public static void init(Application application) {
        appContext = application;
        INSTANCE.registerRoutes();
    }

    /** 程序内可路由的类：路径 -> 类名 */
    private void registerRoutes() {
        routes.put("/cloud_config/CloudConfigServiceImpl", "com.elvotro.crazyidiom.cloud_config.CloudConfigServiceImpl");
        routes.put("/sound_effect/SoundEffectService", "com.elvotro.crazyidiom.soundeffect.service.SoundEffectService");
        routes.put("/music_player/MusicPlayerService", "com.qihoo360.crazyidiom.musicplayer.MusicPlayerService");
        routes.put("/tts/TTSServiceImpl", "com.elvotro.crazyidiom.tts.TTSServiceImpl");
        routes.put("/settings/SettingsActivity", "com.qihoo360.crazyidiom.settings.activity.SettingsActivity");
        routes.put("/settings/SettingsServiceImpl", "com.qihoo360.crazyidiom.service.SettingsServiceImpl");
        routes.put("/self_update/UpdateService", "com.qihoo360.crazyidiom.service.UpdateService");
        routes.put("/splash/SplashServiceImp", "com.qihoo360.crazyidiom.splash.activity.SplashServiceImp");
        routes.put("/debug/DebugActivity", "com.elvotro.crazyidiom.debug.DebugActivity");
        routes.put("/debug/LevelDataDebugActivity", "com.elvotro.crazyidiom.debug.LevelDataDebugActivity");
        routes.put("/float_ball/FloatBallServiceImp", "com.elvotro.crazyidiom.float_ball.FloatBallServiceImp");
        routes.put("/home_page/HomeActivity", "com.qihoo360.crazyidiom.homepage.HomeActivity");
        routes.put("/home_page/HomeServiceImpl", "com.qihoo360.crazyidiom.homepage.service.HomeServiceImpl");
        routes.put("/home_page/NewUserGiftPackActivity", "com.qihoo360.crazyidiom.homepage.NewUserGiftPackActivity");
        routes.put("/home_page/HomeFragment", "com.qihoo360.crazyidiom.homepage.HomeFragment");
        routes.put("/common/ReceiveCoinsAnimationActivity", "com.qihoo360.crazyidiom.common.animation.ReceiveCoinsAnimationActivity");
        routes.put("/common/ReceiveRedPackageAnimationActivity", "com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity");
        routes.put("/gold_coin/GoldCoinServiceImpl", "com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceImpl");
        routes.put("/gold_coin/LargeGoldCoinServiceImpl", "com.qihoo360.crazyidiom.goldcoin.service.LargeGoldCoinServiceImpl");
        routes.put("/gold_coin/WithdrawalActivity", "com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity");
        routes.put("/cash/ICashService", "com.qihoo360.crazyidiom.appdata.account.CashServiceImpl");
        routes.put("/user_info/UserInfoManager", "com.qihoo360.crazyidiom.userinfo.UserInfoManager");
        routes.put("/we_chat_login/WeChatLoginService", "com.qihoo360.crazyidiom.userinfo.WeChatLoginService");
        routes.put("/settings/UserCenterActivity", "com.qihoo360.crazyidiom.userinfo.UserCenterActivity");
        routes.put("/lottery_machine/LotteryMachineServiceImpl", "com.lornemex.lottery_machine.LotteryMachineServiceImpl");
        routes.put("/idiom_solitaire/IdiomBarrierService", "com.qihoo360.crazyidiom.idiombarrier.service.IdiomBarrierService");
        routes.put("/idiom_solitaire/GameFragment", "com.qihoo360.crazyidiom.idiombarrier.activity.GameFragment");
        routes.put("/idiom_solitaire/GameActivity", "com.qihoo360.crazyidiom.idiombarrier.activity.GameActivity");
        routes.put("/idiom_solitaire/GameLevelActivity", "com.qihoo360.crazyidiom.idiombarrier.activity.GameLevelActivity");
        routes.put("/idiom_solitaire/GameSuccessActivity", "com.qihoo360.crazyidiom.idiombarrier.activity.AnswerGameSuccessActivity");
        routes.put("/idiom_solitaire/AnswerGameSuccessFragment", "com.qihoo360.crazyidiom.idiombarrier.activity.AnswerGameSuccessFragment");
        routes.put("/idiom_answer/AnswerGameActivity", "com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity");
        routes.put("/idiom_answer/AnswerGameFragment", "com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment");
        routes.put("/idiom_guess/GuessGameFragment", "com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment");
        routes.put("/idiom_guess/GuessGameActivity", "com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameActivity");
        routes.put("/strength/StrengthServiceImpl", "com.qihoo360.crazyidiom.strength.StrengthServiceImpl");
        routes.put("/reward_task/TaskRewardService", "com.qihoo360.crazyidiom.rewardtask.TaskRewardService");
        routes.put("/reward_task/SignInConfigServiceImpl", "com.qihoo360.crazyidiom.rewardtask.SignInConfigServiceImpl");
        routes.put("/reward_task/OnlineTaskServiceImp", "com.qihoo360.crazyidiom.rewardtask.OnlineTaskServiceImp");
        routes.put("/reward_task_v2/TaskReward2Service", "com.qihoo360.crazyidiom.rewardtaskv2.TaskReward2Service");
        routes.put("/novice_guide/NoivceGuideService", "com.qihoo360.crazyidiom.noviceguide.NoivceGuideService");
        routes.put("/promote_popup/PromotePopupWindowServiceImpl", "com.elvotro.crazyidiom.promote_popup.PromotePopupWindowServiceImpl");
        routes.put("/wifi_popup/WifiPopupWindowServiceImpl", "com.elvotro.crazyidiom.wifi_popup.WifiPopupWindowServiceImpl");
        routes.put("/charge_popup/ChargePopupWindowServiceImpl", "com.elvotro.crazyidiom.charge_popup.ChargePopupWindowServiceImpl");
        routes.put("/app_install_uninstall_popup/AppInstallAndUninstallDialogImpl", "com.elvotro.crazyidiom.app_install_uninstall_popup.AppInstallAndUninstallDialogImpl");
    }

    /**
     * Only builds the request; nothing is looked up until navigation.
     */
    public ResultEvent build(String path) {
        return new ResultEvent(path);
    }

    /**
     * synchronized so that concurrent callers share one service instance per path.
     */
    synchronized Object navigation(Context context, ResultEvent event, ResultListener listener) {
        Class<?> cls = null;
        try {
            // For an unregistered path, routes.get returns null and Class.forName throws. A listed
            // class absent from the build throws ClassNotFoundException. Both leave cls null.
            cls = Class.forName(routes.get(event.getPath()));
        } catch (Exception e) {
            // 路径未注册，或类不在本次构建中
        }
        if (cls == null) {
            LogUtils.warn(TAG, "no route: " + event.getPath());
            if (listener != null) {
                listener.onLost(event);
            }
            return null;
        }
        if (listener != null) {
            listener.onFound(event);
        }
        // Without an explicit context, the application context is used.
        Context ctx = context != null ? context : appContext;
        try {
            if (Activity.class.isAssignableFrom(cls)) {
                Intent intent = new Intent(ctx, cls).putExtras(event.getExtras());
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an Activity.
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
                // The transition is applied only from an Activity context and only when enterAnim
                // was set.
                if (ctx instanceof Activity && event.getEnterAnim() != -1) {
                    ((Activity) ctx).overridePendingTransition(event.getEnterAnim(), event.getExitAnim());
                }
                if (listener != null) {
                    listener.onArrival(event);
                }
                // An opened Activity also returns null; only onArrival tells it apart from a lost
                // route.
                return null;
            }
            if (android.support.v4.app.Fragment.class.isAssignableFrom(cls)) {
                // A new fragment on every call, made with the no-arg constructor, with the extras
                // as its arguments.
                android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) cls.newInstance();
                fragment.setArguments(event.getExtras());
                return fragment;
            }
            // Services ignore extras. The first call creates and caches the service, so init runs
            // once, with the application context.
            Object service = services.get(event.getPath());
            if (service == null) {
                service = cls.newInstance();
                services.put(event.getPath(), service);
                if (service instanceof IProvider) {
                    ((IProvider) service).init(appContext);
                }
            }
            return service;
        } catch (Exception e) {
            // Failures to create or start report onInterrupt, not onLost.
            LogUtils.error(TAG, "navigation failed: " + event.getPath(), e);
            if (listener != null) {
                listener.onInterrupt(event);
            }
            return null;
        }
    }
}
