package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static com.elvotro.crazyidiom.MoneyKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.xmb.zcidiom.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A coin withdrawal beyond the coins' worth (the balance the user centre offers tiers by) is refused with its reason
 * and leaves the coins and the withdrawal count; one within it is paid from the coins.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinWithdrawalRefusedTest {
    @Test
    public void withdrawalBeyondTheCoinsWorthIsRefusedAndWithinItPaid() throws Exception {
        MoneyKit.startApp();
        IGoldCoinService coins = route("/gold_coin/GoldCoinServiceImpl");
        MoneyKit.Result<Integer> reward = new MoneyKit.Result<>();
        // The answer game's reward for level 1: 20 task coins, passed as (task coins, 0, level,
        // 0).
        coins.requestCoinReward(20, 0, 1, 0, reward);
        int earned = reward.await(1);
        // The account is reloaded before any balance or coin count is read.
        MoneyKit.loadAccount(coins);
        List<Integer> told = new ArrayList<>();
        coins.addCoinCallback((change, e, total) -> told.add(total));
        Activity screen = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();

        // At 100 coins per cent, 3000 coins make 0.3 yuan. The balance must be below that for the
        // tier to be refused.
        assertTrue(coins.getBalance() < 0.3f);
        coins.showCoinDialog(30, screen); // the user centre's 0.3 yuan tier: 3000 coins
        waitFor("refusal", () -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal shows no dialog, spends no coins, tells no listener and does not count as a
        // withdrawal.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(earned, coins.getCoinCount());
        assertTrue(told.isEmpty());
        assertFalse(coins.hasWithdrawn());

        // Tops the coins up to exactly 3000, e.g. earned 20 gives 2980 / 20 = 149 claims. Integer
        // division means the total reaches 3000 only if earned is a multiple of 20.
        coins.requestCoinTask(1, 8, (3000 - earned) / 20, reward); // a claim at that many times 20 coins
        reward.await(2);
        MoneyKit.loadAccount(coins);
        assertEquals(0.3f, coins.getBalance(), 0.0001f);
        coins.showCoinDialog(30, screen);
        waitFor("paid", () -> ShadowDialog.getLatestDialog() != null);
        TextView paid = ShadowDialog.getLatestDialog().findViewById(R.id.tv_withdrawal_amount);
        assertEquals("0.30元", paid.getText().toString());
        // Paying the 0.3 yuan tier spends all 3000 coins.
        assertEquals(0, coins.getCoinCount());
    }
}
