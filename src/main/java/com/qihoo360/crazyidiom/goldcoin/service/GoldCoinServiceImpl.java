/*
 * Implements the gold-coin service as a thin facade. Coin balances, rewards and withdrawal tiers
 * go to the GoldCoinManager singleton, and the short-withdrawal cycle (levels, progress, periods,
 * money) goes to the ShortRewardHelper2 singleton. The class holds no fields, so every getter
 * reads live singleton state. init must run once so that EventBus delivers LevelPassEvent to
 * onLevelPass, which advances the short cycle. A short withdrawal runs from tryShortWithdrawal to
 * tryWithdraw, which checks progress and then login, and then to doShortWithdrawal, which asks the
 * helper to withdraw and shows a success dialog or a toast.
 */
package com.qihoo360.crazyidiom.goldcoin.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fenvinix.AppHelper;
import fenvinix.GoldCoinManager;
import fenvinix.LevelPassEvent;
import fenvinix.R;
import fenvinix.RedPackageWithdrawalDialog;
import fenvinix.ServiceRouter;
import fenvinix.ShortRewardHelper2;
import fenvinix.StatHelper;
import fenvinix.WithdrawalRecordDialog;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.IHomeService;
import com.qihoo360.crazyidiom.common.interfaces.ISettingsService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CashRecord;
import com.qihoo360.crazyidiom.common.model.GoldCoinInfo;
import com.qihoo360.crazyidiom.common.model.TaskModel;
import com.qihoo360.crazyidiom.common.ui.ShortWithdrawalSuccessDialogActivity;
import com.qihoo360.crazyidiom.goldcoin.activity.WeChatReprintPushActivity;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoldCoinServiceImpl implements IGoldCoinService {

    @Override
    public void showCoinDialog(int amount, Activity activity) {
        // Hands the amount and host activity to the manager's withdrawal routine; no dialog is
        // built in this class.
        GoldCoinManager.getInstance().performWithdrawal(amount, activity);
    }

    @Override
    public void refreshCoin() {
        // The AppHelper flag picks the data source: the new-user reward config when it is set, the
        // coin scenes otherwise. The null callback makes this refresh fire-and-forget.
        if (AppHelper.isAlwaysEnabled()) {
            GoldCoinManager.getInstance().fetchNewUserRewardConfig(null);
        } else {
            GoldCoinManager.getInstance().fetchCoinScenes(null);
        }
    }

    @Override
    public void fetchCoinInfo(ResultCallback callback) {
        // Uses the same branching as refreshCoin, but the caller's callback receives the result of
        // whichever fetch runs.
        if (AppHelper.isAlwaysEnabled()) {
            GoldCoinManager.getInstance().fetchNewUserRewardConfig(callback);
        } else {
            GoldCoinManager.getInstance().fetchCoinScenes(callback);
        }
    }

    @Override
    public void requestCoinReward(int taskId, int worth, int coinCount, int pos,
                                  ResultCallback callback) {
        // All four numbers are forwarded unchanged; no checks are made here before the manager's
        // request.
        GoldCoinManager.getInstance().fetchCoinCount(taskId, worth, coinCount, pos, callback);
    }

    @Override
    public void fetchAccountInfo(DataCallback listener) {
        GoldCoinManager.getInstance().fetchAccountInfo(listener);
    }

    @Override
    public int getCoinCount() {
        return GoldCoinManager.getInstance().getGoldCoinTotal();
    }

    @Override
    public int getPiggyBankCoins() {
        return GoldCoinManager.getInstance().getPiggyBankCoins();
    }

    @Override
    public float getCashAmount() {
        // 现金余额是现金服务的（红包）余额；账户信息里的 cash_ratio 是金币和人民币的比例，不是余额
        return ((ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation()).getCashAmount();
    }

    @Override
    public float getBalance() {
        // 金币折成的现金（元）：金币提现按金币与人民币的比例扣金币，账户信息到来前为 0
        float ratio = GoldCoinManager.getInstance().getCashRatio();
        // The ratio > 0 guard avoids dividing by zero or by a negative ratio. Example: 3000 coins
        // at a ratio of 10000 coins per yuan gives 3000 / 10000 = 0.3. The int total is promoted
        // to float, so the fraction is kept.
        return ratio > 0 ? GoldCoinManager.getInstance().getGoldCoinTotal() / ratio : 0;
    }

    @Override
    public boolean isWithdrawable() {
        return GoldCoinManager.getInstance().isWithdrawable();
    }

    @Override
    public int getWithdrawLimit() {
        return GoldCoinManager.getInstance().getWithdrawLimit();
    }

    @Override
    public void addCoinCallback(ResultCallback<Integer> callback) {
        // Pair each add with removeCoinCallback, using the same callback instance.
        GoldCoinManager.getInstance().addGoldCoinChangeCallback(callback);
    }

    @Override
    public void removeCoinCallback(ResultCallback<Integer> callback) {
        GoldCoinManager.getInstance().removeGoldCoinChangeCallback(callback);
    }

    @Override
    public void fetchBarrageList(ResultCallback<List<TaskModel.TaskItem>> callback) {
        GoldCoinManager.getInstance().fetchBarrageList(callback);
    }

    @Override
    public void grantGameCoins(int amount, int target, ResultCallback<Integer> callback) {
        GoldCoinManager.getInstance().grantGameCoins(amount, target, callback);
    }

    @Override
    public void showRedPackageWithdrawalDialog(Activity context, boolean showLarge) {
        // The "show" stat is logged only after show() returns, so it is not recorded if building
        // or showing the dialog throws. showLarge selects the dialog variant; showWithdrawalDialog
        // always passes false.
        new RedPackageWithdrawalDialog(context, showLarge).show();
        StatHelper
                .trackRedEnvelopeWithdraw("show", "red_envelope_withdraw");
    }

    @Override
    public int getWithdrawProgress() {
        return GoldCoinManager.getInstance().getWithdrawProgress();
    }

    @Override
    public void requestCoinTask(int type, int behavior, int amount, ResultCallback<Integer> callback) {
        GoldCoinManager.getInstance().claimCoinReward(type, behavior, amount, callback);
    }

    @Override
    public void fetchCoinConfig() {
        GoldCoinManager.getInstance().fetchCoinConfig();
    }

    @Override
    public void fetchWithdrawTiers(ResultCallback<GoldCoinInfo> callback) {
        GoldCoinManager.getInstance().fetchWithdrawTiers(callback);
    }

    @Override
    public void showWithdrawalRecordDialog(Activity context) {
        new WithdrawalRecordDialog(context).show();
    }

    @Override
    public void initShortReward() {
        ShortRewardHelper2.getInstance().init();
    }

    @Override
    public float getWithdrawalAmount() {
        return ShortRewardHelper2.getInstance().getWithdrawalMoney();
    }

    @Override
    public float getCoinProgress() {
        // Progress is a fraction in which 1 means full; isProgressFull and tryWithdraw both
        // compare it against 1.
        return ShortRewardHelper2.getInstance().getProgress();
    }

    @Override
    public int getLeftLevel() {
        // Returns the levels left in the current short period. With 10 total levels and the player
        // on level 3, this returns 7. The result is not clamped, so a current level above the
        // total gives a negative count.
        return ShortRewardHelper2.getInstance().getTotalLevels() - ShortRewardHelper2.getInstance().getCurLevel();
    }

    @Override
    public void addCoinAmount(int percent, float number) {
        // Both values go unchanged to the helper's onAdShow hook; the helper alone decides how
        // they change the amount.
        ShortRewardHelper2.getInstance().onAdShow(percent, number);
    }

    @Override
    public void onGamePass() {
        // Called directly by callers and also by onLevelPass, so each delivered level-pass event
        // and each direct call advances the helper once.
        ShortRewardHelper2.getInstance().onGamePass();
    }

    @Override
    public float getDynamicVideoInterval() {
        return ShortRewardHelper2.getInstance().getDynamicVideoInterval();
    }

    @Override
    public void requestWithdrawal(ResultCallback<Float> callback) {
        ShortRewardHelper2.getInstance().doWithdrawal(callback);
    }

    @Override
    public void init(Context context) {
        // The returned instance is discarded; the call only makes sure the helper singleton is
        // obtained before events can arrive. Calling init a second time makes EventBus throw,
        // because the same subscriber is already registered.
        ShortRewardHelper2.getInstance();
        // 每过一关推进短提现周期的关卡
        EventBus.getDefault().register(this);
    }

    @Override
    public String getShortRewardDebugInfo() {
        // Returns the helper's toString as debug text; its content depends entirely on that class.
        return ShortRewardHelper2.getInstance().toString();
    }

    @Override
    public void addWithdrawalProgressCallback(ResultCallback<Float> callback) {
        ShortRewardHelper2.getInstance().addWithdrawalProgressCallback(callback);
    }

    @Override
    public void removeWithdrawalProgressCallback(ResultCallback<Float> callback) {
        ShortRewardHelper2.getInstance().removeWithdrawalProgressCallback(callback);
    }

    @Override
    public void addRoundChangeListener(ResultCallback<Integer> callback) {
        ShortRewardHelper2.getInstance().addRoundChangeCallback(callback);
    }

    @Override
    public void removeRoundChangeListener(ResultCallback<Integer> callback) {
        ShortRewardHelper2.getInstance().removeRoundChangeCallback(callback);
    }

    @Override
    public boolean shouldPopup() {
        return ShortRewardHelper2.getInstance().shouldPopup();
    }

    @Override
    public int getMaxPercent() {
        return ShortRewardHelper2.getInstance().getMaxPercent();
    }

    @Override
    public void showWeChatReprintPush() {
        WeChatReprintPushActivity.show();
    }

    @Override
    public boolean canPopElevenPeriod() {
        return ShortRewardHelper2.getInstance().canPopElevenPeriod();
    }

    @Override
    public float getElevenPeriodAmount() {
        return ShortRewardHelper2.getInstance().getElevenPeriodMoney();
    }

    @Override
    public List<CashRecord> getWithdrawalItems() {
        return ShortRewardHelper2.getInstance().getWithdrawalItems();
    }

    @Override
    public int getWithdrawPeriod() {
        return ShortRewardHelper2.getInstance().getCurPeriod();
    }

    @Override
    public int getPeriodMaxLevel() {
        return ShortRewardHelper2.getInstance().getTotalLevels();
    }

    @Override
    public int getCurrentLevel() {
        return ShortRewardHelper2.getInstance().getCurLevel();
    }

    @Override
    public float getShortWithdrawalAmount() {
        return ShortRewardHelper2.getInstance().getCurMoney();
    }

    @Override
    public boolean isCurPeriodComplete() {
        return ShortRewardHelper2.getInstance().isCurPeriodComplete();
    }

    @Override
    public boolean isProgressFull() {
        // Full means progress has reached 1; tryWithdraw uses the same threshold in its "< 1"
        // check.
        return ShortRewardHelper2.getInstance().getProgress() >= 1;
    }

    @Subscribe
    public void onLevelPass(LevelPassEvent event) {
        onGamePass();
    }

    @Override
    public float getLastCurMoney() {
        return ShortRewardHelper2.getInstance().getLastCurMoney();
    }

    @Override
    public float getMoneyGainedSinceLast() {
        // Gives the amount earned since the helper's last snapshot. For example, a current 1.50
        // minus a last 1.20 gives about 0.30.
        return ShortRewardHelper2.getInstance().getCurMoney() - ShortRewardHelper2.getInstance().getLastCurMoney();
    }

    @Override
    public void resetToNextRound() {
        ShortRewardHelper2.getInstance().resetToNextRound();
    }

    @Override
    public boolean shouldShowTurnTable() {
        // A zero or negative difference returns false.
        return getMoneyGainedSinceLast() > 0;
    }

    @Override
    public float getTotalBalance() {
        // Returns only the cash-service balance; the coin value from getBalance is not added.
        return getCashAmount();
    }

    /**
     * Example: a limit of 3 with 2 withdrawals left returns true; when count and limit are equal
     * it returns false.
     */
    @Override
    public boolean hasWithdrawn() {
        // 剩余提现次数少于上限，说明已经提现过
        return GoldCoinManager.getInstance().getWithdrawCount() < GoldCoinManager.getInstance().getWithdrawLimit();
    }

    @Override
    public void showWithdrawalDialog() {
        // The dialog needs a live Activity, so the home service's top activity is used. Nothing is
        // shown when the service or activity is missing, or when the activity is finishing.
        IHomeService homeService = (IHomeService) ServiceRouter.getInstance().build("/home_page/HomeServiceImpl").navigation();
        Activity activity = homeService != null ? homeService.getTopActivity() : null;
        if (activity != null && !activity.isFinishing()) {
            showRedPackageWithdrawalDialog(activity, false);
        }
    }
    @Override
    public void tryShortWithdrawal(final Activity activity) {
        // When the user-info service cannot be resolved, nothing happens at all: no toast and no
        // result.
        final IUserInfoManager userInfoManager = (IUserInfoManager) ServiceRouter.getInstance().build(
                "/user_info/UserInfoManager").navigation();
        if (userInfoManager != null) {
            // With no cached user info, the attempt waits for a refresh and then runs whatever the
            // refresh returned, because the lambda ignores the code and the error.
            if (userInfoManager.getUserInfo() == null) {
                // The refresh answers on the network thread; the attempt shows toasts and dialogs.
                userInfoManager.refreshUserInfo((code, e, info) -> HandlerUtils.runOnUiThread(
                        () -> tryWithdraw(userInfoManager, null, activity)));
            } else {
                // Both branches pass a null callback, so the result codes from tryWithdraw are
                // never observed from this entry point.
                tryWithdraw(userInfoManager, null, activity);
            }
        }

    }
    /**
     * Gatekeeper for a short withdrawal. A non-null callback receives -3000 when progress is not
     * full, -3001 when the money is below target (the round is also reset), or -3002 when WeChat
     * is missing. A failed login forwards its own code. The settings-dialog path, and a missing
     * login service, send no result. activity must be non-null, because the toasts read strings
     * from it.
     */
    private void tryWithdraw(IUserInfoManager userInfoManager, ResultCallback<Float> callback,
            Activity activity) {
        // The progress and amount checks are skipped whenever the eleven-period popup is available
        // or the current period is already complete; in those cases the flow goes straight to the
        // login step.
        if (!canPopElevenPeriod() && !isCurPeriodComplete()) {
            if (getCoinProgress() < 1) {
                StatHelper.trackWithdraw("short_withdrawal", "short_failure",
                        "no_complete");
                ToastUtils.show(activity,
                        activity.getString(R.string.do_not_complete_withdrawal_progress_hint));
                if (callback != null) {
                    callback.onResult(-3000, null, null);
                }
                return;
            } else if (getShortWithdrawalAmount() < getWithdrawalAmount()) {
                StatHelper.trackWithdraw("short_withdrawal", "short_not_enough",
                        "not_enough");
                ToastUtils.show(activity,
                        activity.getString(R.string.do_not_complete_withdrawal_money_hint));
                // The reset happens before the callback, so a callback that reads helper state
                // already sees the new round.
                resetToNextRound();
                if (callback != null) {
                    callback.onResult(-3001, null, null);
                }
                return;
            }
        }

        // A user who is already logged in withdraws at once. Otherwise the stored ad-click
        // preference (false when never set) decides between a WeChat login and the settings
        // dialog.
        if (userInfoManager.isLoggedIn()) {
            doShortWithdrawal(activity, callback);
        } else if ((boolean) PreferenceUtils.get("SP_KEY_IS_AD_CLICK", false)) {
            IWeChatLoginService loginService = (IWeChatLoginService) ServiceRouter.getInstance().build(
                    "/we_chat_login/WeChatLoginService").navigation();
            if (loginService != null) {
                if (loginService.isWeChatInstalled()) {
                    // The withdrawal continues in onLoginResult when the login answers. Unlike
                    // tryShortWithdrawal, this path makes no switch to the UI thread.
                    userInfoManager.loginWeChat((code, e, o) -> onLoginResult(activity, callback, code, e, o));
                } else {
                    ToastUtils.show(activity, "请先安装微信");
                    if (callback != null) {
                        callback.onResult(-3002, null, null);
                    }
                }
            }
        } else {
            ISettingsService settingsService = (ISettingsService) ServiceRouter.getInstance()
                    .build("/settings/SettingsServiceImpl")
                    .navigation();
            if (settingsService != null) {
                // Opens the settings service's dialog of kind 2 instead of logging in; no callback
                // result is sent on this path.
                settingsService.createDialog(activity, 2);
            }
        }
    }

    /**
     * 微信登录回调
     */
    @SuppressWarnings("unchecked")
    private void onLoginResult(Activity activity, ResultCallback callback, int code, Exception exception, Object data) {
        // Code 0 starts the withdrawal. Any other code goes to the callback with its exception and
        // null data, so callers see the login's own error code.
        if (code == 0) {
            doShortWithdrawal(activity, callback);
        } else {
            if (callback != null) {
                callback.onResult(code, exception, null);
            }
        }
    }

    /**
     * 发起提现
     */
    private void doShortWithdrawal(Context context, ResultCallback callback) {
        // The amount is read before the request, so the success dialog shows the value at request
        // time whatever the helper does to its state while withdrawing.
        final float amount = getShortWithdrawalAmount();
        requestWithdrawal(new ResultCallback<Float>() {
            @Override
            public void onResult(int resultCode, Exception e, Float withdrawMoney) {
                onShortWithdrawalResult(resultCode, e, withdrawMoney);
            }

            // Not part of ResultCallback; onResult delegates to this method inside the anonymous
            // class.
            public void onShortWithdrawalResult(final int resultCode, final Exception e, final Float withdrawMoney) {
                if (LogUtils.isDebug()) {
                    LogUtils.d("ShortRewardHelper", "tryDoShortWithdrawalImpl code " + resultCode + " " + e + " " + withdrawMoney);
                }
                if (resultCode == 0) {
                    // Formats to two decimals, so 1.5 becomes "1.50". The value shown is the
                    // captured amount, not withdrawMoney from the response.
                    String money = new DecimalFormat("0.00").format(amount);
                    // 显示提现成功弹窗
                    Intent intentShow = new Intent(context, ShortWithdrawalSuccessDialogActivity.class);
                    intentShow.putExtra("param_amount", money);
                    // Callers here pass an Activity, so startActivity needs no new-task flag.
                    context.startActivity(intentShow);
                } else {
                    // The failure toast uses the application context, so it does not depend on the
                    // activity.
                    ToastUtils.show(ContextHolder.getAppContext(),
                            R.string.do_not_complete_withdrawal_money_hint);
                }
                // The callback runs after the dialog or toast, for success and failure alike.
                if (callback != null) {
                    callback.onResult(resultCode, e, withdrawMoney);
                }
            }
        });
    }

}
