package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.xmb.zcidiom.R;

import fenvinix.ServiceRouter;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The dashboard's user bar shows the coins, the cash balance (not the coin/cash ratio), strength and its countdown. */
@RunWith(RobolectricTestRunner.class)
public class HomeUserInfoBarTest {
    @BeforeClass
    public static void coinForm() {
        // Set before the dashboard is first opened in this class.
        System.setProperty("zcidiom.alwaysEnabled", "false");
    }

    @Test
    public void barShowsCoinsCashAndStrengthCountdown() throws Exception {
        HomeActivity home = Dashboard.home();
        ICashService cash = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        IGoldCoinService coins = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        IStrengthService strength = (IStrengthService) ServiceRouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        // a red packet received, a level's coins, a game started
        cash.fetchRedBagInfo(null);
        cash.doTaskRecvCash(0, null, 0, 0, null);
        coins.requestCoinTask(66, 1, 0, null);
        strength.changeStrength(-1);
        // Formatted the way the bar is expected to show it: 1.5 becomes "1.50".
        String balance = new DecimalFormat("0.00").format(cash.getCashAmount());
        // A balance of at least 1 keeps a bar still showing 0.00 from passing.
        assertTrue(cash.getCashAmount() >= 1);

        View bar = Dashboard.open(home).getView().findViewById(R.id.home_user_info_bar);
        TextView coinText = bar.findViewById(R.id.tv_withdrawal);
        TextView cashText = bar.findViewById(R.id.tv_money);
        TextView countdown = bar.findViewById(R.id.tv_home_countdown);
        // 20 coins come from the one coin task above, and cash matches the formatted balance.
        Dashboard.await(() -> "20".equals(coinText.getText().toString()) && balance.equals(cashText.getText().toString()));
        // The one point spent by starting a game leaves 29.
        assertEquals("29", ((TextView) bar.findViewById(R.id.tv_home_strength)).getText().toString());
        // a point comes back every 5 minutes: the countdown runs down by the second
        String left = countdown.getText().toString();
        // Minutes 04 or 05, then the seconds and a trailing space.
        assertTrue(left, left.matches("0[45]:\\d\\d "));
        // Both a real second and a looper second pass, so the text must change whichever clock the
        // countdown reads.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(left, countdown.getText().toString());
    }
}
