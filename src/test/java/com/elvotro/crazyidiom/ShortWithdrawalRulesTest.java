package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static com.elvotro.crazyidiom.MoneyKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.ui.ShortWithdrawalSuccessDialogActivity;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.LevelPassEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Short withdrawal refused: levels not done, money short (the period restarts its levels), and a request that does not
 * get through leaves the period and its money.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortWithdrawalRulesTest {
    /**
     * Each refusal below must leave the period where it was: a hint toast only, with no money
     * moved and no success screen.
     */
    @Test
    public void unfinishedShortOrFailedWithdrawalKeepsThePeriod() throws Exception {
        MoneyKit.startApp();
        // Later calls in this test read back the same service instance, so the period state
        // carries from one step to the next.
        IGoldCoinService coins = route("/gold_coin/GoldCoinServiceImpl");
        coins.initShortReward();
        Activity screen = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();

        EventBus.getDefault().post(new LevelPassEvent(1));
        // One of the period's two levels is passed, so the attempt stops at the progress hint and
        // the level count stays at 1.
        coins.tryShortWithdrawal(screen);
        waitFor("progress hint", () -> "完成本轮闯关后才能提现".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, coins.getCurrentLevel());

        EventBus.getDefault().post(new LevelPassEvent(2));
        EventBus.getDefault().post(new LevelPassEvent(3));
        // Passing level 3 in a two-level period stops at 2.
        assertEquals(2, coins.getCurrentLevel()); // a period counts no more levels than it has
        // All levels are done, but no ad money has come in yet, so this attempt fails on the
        // amount.
        coins.tryShortWithdrawal(screen);
        waitFor("money hint", () -> "提现金额还不够，继续闯关吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, coins.getWithdrawPeriod());
        assertEquals(0, coins.getCurrentLevel()); // the same period starts its levels again,
        assertEquals(10, coins.getPeriodMaxLevel()); // now ten of them

        WeChatStandIn.install();
        IUserInfoManager users = route("/user_info/UserInfoManager");
        MoneyKit.Result<Object> login = new MoneyKit.Result<>();
        // The user logs in first, so the next attempt goes to the server and not to the bind
        // dialog.
        users.loginWeChat(login);
        WeChatStandIn.answer(0, "code-3");
        login.await(1);
        // Levels 4 to 13 are ten passes, which fills the restarted period's ten levels.
        for (int level = 4; level < 14; level++) {
            EventBus.getDefault().post(new LevelPassEvent(level));
        }
        // Two ads at 150 bring the amount to 0.3, the same as in the successful withdrawal test.
        LargeCoinProgressTest.adShown(150);
        LargeCoinProgressTest.adShown(150);
        // The money hint is still the latest toast. Without this reset the wait below would pass
        // at once, before the failed request had answered.
        ShadowToast.reset();
        // With the server down the request cannot get through. Its failure shows the same text as
        // the money hint.
        GameServer.stop();
        coins.tryShortWithdrawal(screen);
        waitFor("failure hint", () -> "提现金额还不够，继续闯关吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, coins.getWithdrawPeriod());
        assertEquals(10, coins.getCurrentLevel());
        assertEquals(0.3f, coins.getShortWithdrawalAmount(), 0.001f);
        assertEquals(300, coins.getWithdrawalItems().get(0).status); // still waiting to be withdrawn
        // This drains every started activity, so a success screen anywhere in the queue would fail
        // the test.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(ShortWithdrawalSuccessDialogActivity.class.getName(), i.getComponent().getClassName());
        }
    }
}
