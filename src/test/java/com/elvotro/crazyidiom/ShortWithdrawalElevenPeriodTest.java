package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import fenvinix.LevelPassEvent;
import fenvinix.ShortRewardHelper2;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The eleventh period's payout, armed when that period was withdrawn and claimed a day later, leaves the period
 * that runs now, its levels and its money as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortWithdrawalElevenPeriodTest {
    @Test
    public void deferredPayoutKeepsTheRunningPeriod() throws Exception {
        MoneyKit.startApp();
        IGoldCoinService coins = route("/gold_coin/GoldCoinServiceImpl");
        // The short-reward state must exist before the period is set and levels are passed.
        coins.initShortReward();
        WeChatStandIn.install();
        IUserInfoManager users = route("/user_info/UserInfoManager");
        MoneyKit.Result<Object> login = new MoneyKit.Result<>();
        users.loginWeChat(login);
        WeChatStandIn.answer(0, "code-4");
        // The withdrawal below runs as a logged-in user.
        login.await(1);

        // the eleventh period was withdrawn yesterday: the app is in the next one, the payout armed
        Context context = ContextHolder.getDefaultContext();
        ShortRewardHelper2.getInstance().setPeriod(11);
        PreferenceUtils.put("sp_f_short_rw", context, "SP_KEY_CAN_POP_WITHDRAWAL_ELEVEN_PERIOD", true);
        // A time of 0 lies more than a day in the past, so the armed payout is due.
        PreferenceUtils.put("sp_f_short_rw", context, "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD", 0L);
        // Ad money and one passed level give the running period state that must survive the
        // payout.
        LargeCoinProgressTest.adShown(150);
        EventBus.getDefault().post(new LevelPassEvent(1));
        // These values are captured before the payout so they can be compared after it.
        int period = coins.getWithdrawPeriod();
        float money = coins.getShortWithdrawalAmount();
        assertEquals(1, coins.getCurrentLevel());

        MoneyKit.Result<Float> payout = new MoneyKit.Result<>();
        coins.requestWithdrawal(payout);
        payout.await(1);
        // Code 0 means the deferred payout was made, yet the period, level and amount below are
        // unchanged.
        assertEquals(0, payout.code);
        assertEquals(period, coins.getWithdrawPeriod());
        assertEquals(1, coins.getCurrentLevel());
        assertEquals(money, coins.getShortWithdrawalAmount(), 0.001f);
    }
}
