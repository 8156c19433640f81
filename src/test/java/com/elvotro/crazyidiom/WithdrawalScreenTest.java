package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.xmb.zcidiom.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Withdrawal screen: the cash, the large-cash bar and its button, and the period records with their status. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalScreenTest {
    @Test
    public void screenShowsBalanceProgressAndPeriods() throws Exception {
        MoneyKit.startApp();
        IGoldCoinService coins = route("/gold_coin/GoldCoinServiceImpl");
        coins.initShortReward();
        ICashService cash = route("/cash/ICashService");
        MoneyKit.Result<CashRedBagInfo> packet = new MoneyKit.Result<>();
        cash.fetchRedBagInfo(packet);
        // Gives the balance some server-chosen amount under 300. Expectations below follow yuan.
        cash.doTaskRecvCash(0, packet.await(1), 0, 6, null);
        float yuan = cash.getCashAmount();

        // Routing starts the screen. Its intent is taken from the application shadow, so the
        // activity is built from the router's own intent.
        route("/gold_coin/WithdrawalActivity");
        Activity screen = Robolectric.buildActivity(WithdrawalActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(String.format(Locale.ROOT, "%.2f元", yuan), text(screen, R.id.tv_account_amount));
        ProgressBar large = screen.findViewById(R.id.pb);
        // The large bar reads yuan / 3 as a percent of 300 (300 / 3 = 100). For example, 6 yuan
        // gives progress 2 and the label "2.0%". The progress is truncated to int; the label keeps
        // one decimal.
        assertEquals((int) (yuan / 3), large.getProgress());
        assertEquals(String.format(Locale.ROOT, "%.1f%%", yuan / 3), text(screen, R.id.tv_large_withdrawal_progress_value));
        assertEquals("现金满300元即可提现", text(screen, R.id.tv_large_withdrawal_desc));

        RecyclerView records = screen.findViewById(R.id.recycler_view);
        // The list must be measured and laid out, or no view holder exists at position 0.
        records.measure(0, 0);
        records.layout(0, 0, 720, 1280);
        View period = records.findViewHolderForAdapterPosition(0).itemView;
        // The first period has not begun: its button leads back to the levels and its bar is at
        // 0.0%.
        assertEquals("去闯关", text(period, R.id.tv_withdrawal_status));
        assertEquals("0.30元", text(period, R.id.tv_withdrawal_amount_item_withdrawal_info));
        assertEquals("0.0%", text(period, R.id.tv_pb_value));

        // Three taps, three states. Below 300 it asks for progress. At 300 it grants the
        // qualification and the bar switches from cash to activity. After that, the activity is
        // not yet full.
        screen.findViewById(R.id.tv_to_withdrawal).performClick();
        assertEquals("达成进度提现，闯关积累进度", ShadowToast.getTextOfLatestToast());
        PreferenceUtils.put("red_ser_total_a", 300f); // the cash reaches the large goal
        screen.findViewById(R.id.tv_to_withdrawal).performClick();
        assertEquals("已获得提现资格，活跃度满格后就可以直接提现啦~", ShadowToast.getTextOfLatestToast());
        assertEquals("活跃度满格可提300元", text(screen, R.id.tv_large_withdrawal_desc));
        assertEquals(68, large.getProgress());
        screen.findViewById(R.id.tv_to_withdrawal).performClick();
        assertEquals("活跃度不足，继续闯关积累活跃度", ShadowToast.getTextOfLatestToast());

        // The period's status button leaves this screen for the games.
        period.findViewById(R.id.tv_withdrawal_status).performClick(); // back to the games
        assertTrue(screen.isFinishing());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Goes through the decor view so both overloads share one lookup.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
