package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static com.elvotro.crazyidiom.MoneyKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.ui.ShortWithdrawalSuccessDialogActivity;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.xmb.zcidiom.R;

import fenvinix.LevelPassEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Short withdrawal: the period's levels and ad money are done, the withdrawal screen offers the period, the bind
 * dialog logs in by WeChat, the server pays, the success screen shows the amount and the next period begins.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortWithdrawalTest {
    @Test
    public void completedPeriodIsWithdrawnAfterWeChatLogin() throws Exception {
        MoneyKit.startApp();
        WeChatStandIn.install();
        IGoldCoinService coins = route("/gold_coin/GoldCoinServiceImpl");
        coins.initShortReward(); // the home screen sets up the period at its start
        // A new install starts at period 1, which has two levels and pays 0.3.
        assertEquals(1, coins.getWithdrawPeriod());
        assertEquals(2, coins.getPeriodMaxLevel());
        assertEquals(0.3f, coins.getWithdrawalAmount(), 0.001f);
        EventBus.getDefault().post(new LevelPassEvent(1));
        EventBus.getDefault().post(new LevelPassEvent(2));
        // Two ads at 150 fill the coin progress to 1 and give the period its 0.3.
        LargeCoinProgressTest.adShown(150);
        LargeCoinProgressTest.adShown(150);
        assertEquals(1f, coins.getCoinProgress(), 0.001f);
        assertEquals(0.3f, coins.getShortWithdrawalAmount(), 0.001f);

        Application app = RuntimeEnvironment.getApplication();
        // Routing only starts the intent. The screen is built from that intent so it gets the
        // routed extras.
        route("/gold_coin/WithdrawalActivity");
        Activity screen = Robolectric.buildActivity(WithdrawalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView records = screen.findViewById(R.id.recycler_view);
        // Without a measure and layout the RecyclerView makes no view holders, and the lookup
        // below would find nothing at position 0.
        records.measure(0, 0);
        records.layout(0, 0, 720, 1280);
        TextView withdraw = records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_withdrawal_status);
        assertEquals("去提现", withdraw.getText().toString());
        withdraw.performClick();

        // The user is not logged in, so tapping the withdrawal brings up the bind dialog first.
        waitFor("bind dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog bind = ShadowDialog.getLatestDialog();
        ((CheckBox) bind.findViewById(R.id.privacyCheckBox)).setChecked(true);
        // Tapping login sends the authorisation request, and the next line answers it as WeChat
        // would.
        bind.findViewById(R.id.loginText).performClick();
        WeChatStandIn.answer(0, "code-1");

        // This is an array so the lambda can store the intent. Other activities may start before
        // the success screen, and the loop skips them.
        Intent[] success = new Intent[1];
        waitFor("success screen", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(ShortWithdrawalSuccessDialogActivity.class.getName())) {
                success[0] = next;
            }
            return success[0] != null;
        });
        // The amount is passed on as text with two decimals: 0.3 becomes "0.30".
        assertEquals("0.30", success[0].getStringExtra("param_amount"));
        Activity shown = Robolectric.buildActivity(ShortWithdrawalSuccessDialogActivity.class, success[0]).setup().get();
        assertEquals("0.30", ((TextView) shown.findViewById(R.id.tv_remit_value)).getText().toString());
        assertEquals("还需闯10关，即可提现0.4元", // the next period pays more at this ad price
                ((TextView) shown.findViewById(R.id.tv_withdrawal_progress_hint)).getText().toString());
        // After the payout the next period starts: period 2, with no levels done and no amount
        // yet.
        assertEquals(2, coins.getWithdrawPeriod());
        assertEquals(0, coins.getCurrentLevel());
        assertEquals(0f, coins.getShortWithdrawalAmount(), 0.001f);
        assertEquals(400, coins.getWithdrawalItems().get(1).status);
        assertTrue(coins.getWithdrawalItems().get(0).status < 400);
    }
}
