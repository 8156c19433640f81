package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.impl.AdStatReporter;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Large-coin progress: cash toward 300 yuan, then the "act" progress that each shown ad moves by its price band. */
@RunWith(RobolectricTestRunner.class)
public class LargeCoinProgressTest {
    @Test
    public void cashFillsTheBarThenAdsMoveTheActProgress() throws Exception {
        MoneyKit.startApp();
        ICashService cash = route("/cash/ICashService");
        ILargeGoldCoinService large = route("/gold_coin/LargeGoldCoinServiceImpl");

        MoneyKit.Result<CashRedBagInfo> packet = new MoneyKit.Result<>();
        cash.fetchRedBagInfo(packet);
        cash.doTaskRecvCash(0, packet.await(1), 0, 6, null);
        assertEquals(cash.getCashAmount() / 3, large.getLargeCoinValue(), 0.001f);
        adShown(50);
        assertEquals(0.5f, large.getLargeCoinTotal(), 0.001f);
        assertEquals(cash.getCashAmount() / 3, large.getLargeCoinValue(), 0.001f);

        PreferenceUtils.put("red_ser_total_a", 300f); // a user who has saved 300 yuan
        assertEquals(100f, large.getLargeCoinValue(), 0.001f);
        large.setLargeCoinCount(2); // as the withdrawal screen does once the bar is full
        assertEquals(68.32f, large.getLargeCoinValue(), 0.001f);
        adShown(150);
        assertEquals(69.32f, large.getLargeCoinValue(), 0.001f);
        assertEquals(1f, large.getLargeCoinTotal(), 0.001f);
        adShown(0); // no price counts as 5
        assertEquals(69.52f, large.getLargeCoinValue(), 0.001f);

        PreferenceUtils.put("sp_large_gold", ContextHolder.getAppContext(), "SP_KEY_LARGE_COIN_ACT_PROGRESS", 98.9f);
        adShown(50);
        assertEquals(99.4f, large.getLargeCoinValue(), 0.001f);
        assertEquals(0.5f, large.getLargeCoinTotal(), 0.001f);
        adShown(50);
        assertEquals(99.41f, large.getLargeCoinValue(), 0.001f);
        assertEquals(0.01f, large.getLargeCoinTotal(), 0.001f);

        MoneyKit.Result<Float> listener = new MoneyKit.Result<>();
        large.fetchLargeCoin(listener);
        large.clearLargeCoin();
        assertEquals(99.41f, listener.await(1), 0.001f);

        // a balance view in the act form stops listening once its screen has gone
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RedPackageNumView balance = new RedPackageNumView(screen);
        ViewGroup content = screen.findViewById(android.R.id.content);
        content.addView(balance);
        content.removeView(balance);
        PreferenceUtils.put("sp_large_gold", ContextHolder.getAppContext(), "SP_KEY_LARGE_COIN_ACT_PROGRESS", 50f);
        large.clearLargeCoin();
        assertEquals(99.41f, balance.getCurrentLargeGoldCoinProgress(), 0.001f);
    }

    /** What the ad layer reports when a rewarded video shows. */
    static void adShown(float cpm) {
        AdInfo ad = new AdInfo("1");
        ad.ecpm = cpm;
        AdStatReporter.reportAdEventWithSource("bus_show", "after_game", "video", ad);
    }
}
