package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static com.elvotro.crazyidiom.MoneyKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.model.GoldCoinInfo;

import fenvinix.GameConvertHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gold-coin service: coin config at start, level rewards add up, balance listeners, account info, tiers. */
@RunWith(RobolectricTestRunner.class)
public class GoldCoinServiceTest {
    @Test
    public void levelRewardsAddUpAndListenersHearTheNewTotal() throws Exception {
        MoneyKit.startApp();
        IGoldCoinService coins = route("/gold_coin/GoldCoinServiceImpl");
        // refreshCoin at start stores each scene's coins (server config: scene 45 gives 20)
        waitFor("scene coins", () -> GameConvertHelper.getTaskGoldCoins(1) == 20);

        List<Integer> totals = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        // The callback gets (change, e, total). Change and total are kept apart so the latest
        // change and the running total can each be checked.
        coins.addCoinCallback((change, e, total) -> {
            changes.add(change);
            totals.add(total);
        });
        // the answer game's reward after a level: (task coins, 0, level, 0)
        MoneyKit.Result<Integer> reward = new MoneyKit.Result<>();
        coins.requestCoinReward(GameConvertHelper.getTaskGoldCoins(1), 0, 3, 0, reward);
        int first = reward.await(1);
        assertEquals(0, reward.code);
        // The coins earned can differ from the task coins, so later sums use the returned values.
        assertTrue("coins earned " + first, first > 0);
        coins.requestCoinReward(GameConvertHelper.getTaskGoldCoins(1), 0, 4, 0, reward);
        int second = reward.await(2);
        // Total is the running sum, e.g. 20 then 20 gives 40, while change is only the latest
        // reward.
        assertEquals(first + second, (int) totals.get(totals.size() - 1));
        assertEquals(second, (int) changes.get(changes.size() - 1));

        // The account is reloaded so the count includes both rewards.
        MoneyKit.loadAccount(coins);
        assertEquals(first + second, coins.getCoinCount());
        assertEquals(3, coins.getWithdrawLimit());
        assertFalse(coins.hasWithdrawn());

        MoneyKit.Result<GoldCoinInfo> tiers = new MoneyKit.Result<>();
        coins.fetchWithdrawTiers(tiers);
        assertEquals(3, tiers.await(1).data.items.size());
        // The first tier is 30 cents, the same 0.3 yuan tier the coin withdrawal test asks for.
        assertEquals(30, tiers.data.data.items.get(0).cents);
    }
}
