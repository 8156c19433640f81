/*
 * Shows a non-cancelable withdrawal offer whose amount, withdrawal call and stat labels are chosen
 * by the mFrom source code given to the constructor. The constructor runs init, which looks up the
 * gold-coin, user-info, WeChat-login and task-reward services through ServiceRouter, fills in the
 * amount text and starts a looping finger animation. A withdraw tap dismisses the dialog and
 * reports stats. It then withdraws at once for a logged-in user, or first goes through WeChat
 * login or a settings dialog. Most paths end either by launching
 * ShortWithdrawalSuccessDialogActivity or by posting a WithdrawalSuccessEvent carrying mFrom, and
 * onBuryingPointEvent is the shared stat sender for every step.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import com.airbnb.lottie.LottieDrawable;

import fenvinix.R;
import fenvinix.AppFlags;
import fenvinix.BaseDialog;
import fenvinix.LogManager;
import fenvinix.LottieAnimationHelper;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;
import fenvinix.WithdrawalSuccessEvent;

import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.RapidClickGuard;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ISettingsService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskReward2Service;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewUserShortWithdrawalRedPacketDialog extends BaseDialog implements
        View.OnClickListener {
    public static final String TAG = "NewUserShortWithdrawalRedPacketDialog";

    /**
     * Source codes for mFrom. The range checks below treat values 1 to 7 as sign-in tasks, though
     * only 1 has a named constant. TYPE_FROM_WITHDRAWAL_BIN and any unlisted value fall into the
     * default short-withdrawal branches for the amount text and the stat attr.
     */
    public static final int TYPE_FROM_WITHDRAWAL_BIN = 10;
    public static final int TYPE_SHORT = 0;
    public static final int TYPE_TASK_SIGN = 1;
    public static final int TYPE_TASK_LEVEL = 8;
    public static final int TYPE_TASK_ELEVEN_PERIOD = 9;

    /**
     * Created lazily by startGuideAnimation and stopped when the dialog window detaches.
     */
    private LottieAnimationHelper mLottieAnimationPlayer;
    protected int mFrom;

    /**
     * Resolved through ServiceRouter in init. Any of these may be null and each use is checked
     * first; a missing service usually ends the flow by posting WithdrawalSuccessEvent instead of
     * withdrawing.
     */
    protected IGoldCoinService mGoldCoinService;
    protected IUserInfoManager mUserInfoManager;
    protected IWeChatLoginService mWeChatLoginService;
    protected ITaskReward2Service mTaskReward2Service;


    private ImageView mImgGuideAnim;

    public NewUserShortWithdrawalRedPacketDialog(Activity activity) {
        this(activity, TYPE_SHORT);
    }

    /**
     * mFrom must be assigned before init runs, because init reads it to pick the amount and to tag
     * the init stat.
     */
    public NewUserShortWithdrawalRedPacketDialog(Activity activity, int from) {
        super(activity);
        this.mFrom = from;
        init();
    }

    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * field initializers. The amount text is chosen by source: 9 uses the eleven-period amount, 1
     * to 7 ask the task service by mFrom, 8 uses the level amount, and anything else uses the
     * short-withdrawal amount. A null service leaves the text empty.
     */
    protected void init() {
        StatHelper.trackWithdraw("short_withdrawal", "short_init", String.valueOf(mFrom));
        LogUtils.d("gameFlow", "新人提现弹窗init");

        setContentView(R.layout.dialog_common_withdrawal);

        ImageView imgBg = findViewById(R.id.img_bg_common_withdrawal);
        mImgGuideAnim = findViewById(R.id.img_guide_anim);
        mImgGuideAnim.setOnClickListener(this);
        View imgClose = findViewById(R.id.img_close_common_withdrawal);
        imgClose.setOnClickListener(this);

        View tvWithdrawal = findViewById(R.id.tv_withdrawal_common_withdrawal);
        tvWithdrawal.setOnClickListener(this);

        TextView tvWithdrawalAmount = findViewById(R.id.tv_withdrawal_amount);
        mUserInfoManager = (IUserInfoManager) ServiceRouter.getInstance().build("/user_info/UserInfoManager").navigation();
        mGoldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        mWeChatLoginService = (IWeChatLoginService) ServiceRouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
        mTaskReward2Service = (ITaskReward2Service) ServiceRouter.getInstance().build("/reward_task_v2/TaskReward2Service").navigation();

        String withdrawalAmountText ="";
        if(mFrom==TYPE_TASK_ELEVEN_PERIOD){
            if (mGoldCoinService != null) {
                withdrawalAmountText =  formatWithdrawalAmount(mGoldCoinService.getElevenPeriodAmount()) + "元";
            }
        }else if(mFrom>=TYPE_TASK_SIGN&&mFrom<=7){
            if (mTaskReward2Service != null) {
                withdrawalAmountText = formatWithdrawalAmount(mTaskReward2Service.getRewardAmountByFrom(mFrom)) + "元";
            }
        }else if(mFrom==TYPE_TASK_LEVEL){
            if (mTaskReward2Service != null) {
                withdrawalAmountText = formatWithdrawalAmount(mTaskReward2Service.getLevelRewardAmount()) + "元";
            }
        }else{
            if (mGoldCoinService != null) {
                withdrawalAmountText = formatWithdrawalAmount(mGoldCoinService.getShortWithdrawalAmount()) + "元";
            }
        }
        tvWithdrawalAmount.setText(withdrawalAmountText);
        // 播放手指点击动效
        startGuideAnimation();

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        // Neither outside touches nor the back key close the dialog, which leaves the close button
        // and the withdraw targets as the user's exits.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // The display is reported three ways: the withdraw tracker, the cash-envelope event with
        // money "0", and LogManager event 20003 tagged with mFrom. AppFlags.enablePush is then set
        // to true on every show.
        StatHelper.trackWithdraw("short_withdrawal", "short_show", String.valueOf(mFrom));

        // 上报弹窗展示日志
        onBuryingPointEvent("pop_up", "show", "0");

        HashMap<String, String> extendsData = new HashMap<>();
        extendsData.put("from", String.valueOf(mFrom));
        LogManager.getInstance().report(20003, extendsData);

        LogUtils.d("gameFlow", "新人提现弹窗show");
        AppFlags.enablePush = true;
    }

    @Override
    public void onClick(View v) {
        // Close and withdraw share this listener. Both the withdraw button and the animated finger
        // image start the withdrawal path.
        int id = v.getId();
        if (id == R.id.img_close_common_withdrawal) {
            // 关闭
            if (isShowing()) {
                dismiss();
            }
            // Posted on close as well, even though nothing was withdrawn.
            EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));

        } else if (id == R.id.tv_withdrawal_common_withdrawal
                || id == R.id.img_guide_anim) {
            // 立即提现
            // 防止快速点击
            if (RapidClickGuard.isRapidClick()) {
                // A tap that the guard flags as rapid returns here before dismissing or reporting
                // anything.
                return;
            }
            if (isShowing()) {
                dismiss();
            }
            // 上报点击日志
            StatHelper.trackWithdraw("short_withdrawal", "short_open", String.valueOf(mFrom));
            onBuryingPointEvent("cash_click", "click", "0");

            // The stored ad-click flag sets the cta field of event 20004. For logged-out users it
            // also decides whether WeChat login or the settings dialog is offered.
            boolean isAdClick =
                    (boolean) PreferenceUtils.get("SP_KEY_IS_AD_CLICK", false);
            HashMap<String, String> extendsData = new HashMap<>();
            extendsData.put("cta", isAdClick ? "1" : "0");
            extendsData.put("from", String.valueOf(mFrom));
            LogManager.getInstance().report(20004, extendsData);

            // performWithdrawal runs directly for a logged-in user. On the login path it runs only
            // after a login callback with code 0.
            if (isUserLogin()) {
                performWithdrawal();
            } else if (isAdClick) {
                if (mWeChatLoginService != null) {
                    if (mWeChatLoginService.isWeChatInstalled()) {
                        if (mUserInfoManager != null) {
                            // 上报微信登录入口日志
                            onBuryingPointEvent("wechat_start", "return", "0");
                            mUserInfoManager.loginWeChat(new ResultCallback() {
                                @Override
                                public void onResult(int code, Exception e, Object data) {
                                    // Any nonzero code ends the flow with the event instead of a
                                    // withdrawal.
                                    if (code == 0) {
                                        // 上报微信登录结果日志
                                        onBuryingPointEvent("wechet_login", "return", "0");
                                        performWithdrawal();
                                    } else {
                                        EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
                                    }
                                }
                            });
                        } else {
                            EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
                        }
                    } else {
                        // Without WeChat installed, no login is attempted; the event is posted and
                        // a toast is shown.
                        EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
                        ToastUtils.show(
                                activity.get(),
                                "请先安装微信");
                    }
                }
            } else {
                // Reached when logged out with no ad-click flag. A settings dialog of kind 2 is
                // created and the event waits until it is dismissed; only the dismiss listener is
                // attached here.
                ISettingsService settingsService = (ISettingsService)
                        ServiceRouter.getInstance().build("/settings/SettingsServiceImpl").navigation();
                if (settingsService != null) {
                    Dialog dialog =
                            settingsService.createDialog(activity.get(), 2);
                    if (dialog != null) {
                        dialog.setOnDismissListener(dialog1 -> {
                            EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
                        });
                    } else {
                        EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
                    }
                }
            }
        }
    }

    /**
     * Picks the withdrawal by source. For 0 and 9 the success screen opens at once with the
     * locally known amount, then the gold-coin request runs and its callback only logs and
     * reports. For 8 and every other value the task service is called first. The success screen
     * then opens only from a callback with code 0 and a non-null amount; otherwise the event is
     * posted and a failure toast is shown.
     */
    protected void performWithdrawal() {
        if (mFrom == TYPE_SHORT || mFrom == TYPE_TASK_ELEVEN_PERIOD) {
            if (mGoldCoinService != null) {
                // 启动提现提示弹框
                float coinNum = (mFrom  == TYPE_TASK_ELEVEN_PERIOD) ?
                        mGoldCoinService.getElevenPeriodAmount() : mGoldCoinService.getShortWithdrawalAmount();
                // Launched before requestWithdrawal, so the screen shows the expected amount
                // whatever the request later returns.
                launchWithdrawalSuccessDialogActivity(formatWithdrawalAmount(coinNum));
                // 请求提现
                mGoldCoinService.requestWithdrawal(new ResultCallback<Float>() {
                    @Override
                    public void onResult(int code, Exception e, Float data) {
                        if (LogUtils.isDebug()) {
                            LogUtils.d(TAG, "code = " + code + ", data = " + data);
                        }
                        // 上报操作提现结果
                        onBuryingPointEvent("cash_success", "return", String.valueOf(mGoldCoinService.getShortWithdrawalAmount()));
                    }
                });
            } else {
                EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
            }
        }
        else if(mFrom==TYPE_TASK_LEVEL) {
            if (mTaskReward2Service != null) {
                mTaskReward2Service.withdrawAll(new ResultCallback<Float>() {
                    @Override
                    public void onResult(int code, Exception e, Float data) {
                        // Opened only after a successful callback that carries an amount.
                        if (code != 0 || data == null) {
                            EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
                            ToastUtils.show(activity.get(), "提现失败");
                            return;
                        }
                        // The amount is shown through String.valueOf, not the one-decimal format:
                        // 0.25f shows as "0.25" here, where formatWithdrawalAmount would give
                        // "0.2".
                        launchWithdrawalSuccessDialogActivity(String.valueOf(data));
                        // 上报提现结果
                        onBuryingPointEvent("cash_success", "return", String.valueOf(data));
                    }
                });
            } else {
                EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
            }
        }
        else {
            if (mTaskReward2Service != null) {
                // Covers 1 to 7, TYPE_FROM_WITHDRAWAL_BIN and any other unlisted source, passing
                // mFrom through to the task service.
                mTaskReward2Service.withdraw(mFrom, new ResultCallback<Float>() {
                    @Override
                    public void onResult(int code, Exception e, Float data) {
                        if (code != 0 || data == null) {
                            EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
                            ToastUtils.show(activity.get(), "提现失败");
                            return;
                        }
                        launchWithdrawalSuccessDialogActivity(String.valueOf(data));
                        // 上报提现结果
                        onBuryingPointEvent("cash_success", "return", String.valueOf(data));
                    }
                });
            } else {
                EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
            }
        }
    }

    /**
     * Keeps exactly one decimal place, using DecimalFormat's default HALF_EVEN rounding and the
     * default locale's symbols. For example, 5f gives "5.0" and 12.345f gives "12.3".
     */
    protected String formatWithdrawalAmount(float value) {
        String formatStr = "0.0";
        DecimalFormat df = new DecimalFormat(formatStr);
        return df.format(value);
    }

    /**
     * activity.get() must be non-null here, since it is both the Intent context and the caller of
     * startActivity. The receiver reads the amount string and mFrom from the extras.
     */
    protected void launchWithdrawalSuccessDialogActivity(String withdrawalAmount) {
        // 上报提现结果弹框展示
        onBuryingPointEvent("cash_notice", "show", String.valueOf(withdrawalAmount));
        Intent intent = new Intent(activity.get(), ShortWithdrawalSuccessDialogActivity.class);
        intent.putExtra("param_amount", withdrawalAmount);
        intent.putExtra("from", mFrom);
        activity.get().startActivity(intent);
    }

    /**
     * A missing user-info service counts as logged out, which sends the click down the login or
     * settings paths.
     */
    protected boolean isUserLogin() {
        if (mUserInfoManager != null) {
            return mUserInfoManager.isLoggedIn();
        }
        return false;
    }

    /**
     * attr follows the same source ranges as init: mFrom 3 gives "sign_in", 8 gives "game", 9
     * gives "11", and 0 or 10 keep "progress_bar". money is prefixed, so "0" is sent as "money_0".
     */
    public void onBuryingPointEvent(String type, String action, String money) {
        Map<String, String> map = new HashMap<>();
        String attr = "progress_bar";
        if(mFrom==TYPE_TASK_ELEVEN_PERIOD){
            attr = "11";
        }else if(mFrom>=TYPE_TASK_SIGN&&mFrom<=7){
            attr = "sign_in";
        }else if(mFrom==TYPE_TASK_LEVEL){
            attr = "game";
        }
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        map.put("money", "money_" + money);
        StatHelper.sendEventMap("_ZS_fkdcy__cash_envelope", map);
    }

    /**
     * One helper is reused across calls and loops the gesture asset indefinitely on mImgGuideAnim,
     * which is why it has to be stopped on detach.
     */
    private void startGuideAnimation() {
        if (mLottieAnimationPlayer == null) {
            mLottieAnimationPlayer = new LottieAnimationHelper();
        }
        mLottieAnimationPlayer
                .setAssetName("guide_gesture.json")
                .setRepeatCount(LottieDrawable.INFINITE)
                .setImageView(mImgGuideAnim)
                .start();
    }

    private void stopGuideAnimation() {
        if (mLottieAnimationPlayer != null) {
            mLottieAnimationPlayer.stop();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the endless animation before the dialog's window goes away.
        stopGuideAnimation();
        super.onDetachedFromWindow();
    }
}
