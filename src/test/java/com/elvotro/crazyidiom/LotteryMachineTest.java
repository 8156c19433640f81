package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.xmb.zcidiom.R;

import fenvinix.BaseTask;
import fenvinix.TaskExecutorImpl;
import fenvinix.TurnTableTask;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Lottery machine from the popup chain: the pool, the handle, three wheels stopping on the money won, keep playing. */
@RunWith(RobolectricTestRunner.class)
public class LotteryMachineTest {
    @Test
    public void wheelsStopOnTheMoneyWon() throws Exception {
        MoneyKit.startApp();
        IGoldCoinService coins = route("/gold_coin/GoldCoinServiceImpl");
        // This sets up the short-reward state that the ad money and turn-table check read.
        coins.initShortReward();
        LargeCoinProgressTest.adShown(150); // 0.15 yuan of ad money this period
        // The turn table is offered only once ad money has accrued in the period.
        assertTrue(coins.shouldShowTurnTable());
        Activity screen = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();

        boolean[] next = new boolean[1];
        TaskExecutorImpl chain = new TaskExecutorImpl();
        // The chain runs tasks in order, so the second task runs only after the lottery dialog is
        // done.
        chain.submit(new TurnTableTask(screen));
        chain.submit(new BaseTask() {
            @Override
            public void run() {
                next[0] = true;
                updateState(0, 1);
            }
        });
        // The dialog appears after animation and asset loading, not synchronously.
        animate(() -> ShadowDialog.getLatestDialog() != null);
        Dialog lottery = ShadowDialog.getLatestDialog();
        assertEquals("当前提现奖池", text(lottery.findViewById(R.id.tv_title)));
        assertEquals("剩余抽奖次数：1", text(lottery.findViewById(R.id.tv_remaining_lottery_counts)));

        lottery.findViewById(R.id.iv_lottery_button).performClick();
        animate(() -> "恭喜获得现金".equals(text(lottery.findViewById(R.id.tv_title))));
        // The 0.15 yuan won is shown as 0 on slot three, 1 on slot two and 5 on slot one.
        assertEquals("0", digit(lottery.findViewById(R.id.wheelViewSlotThree)));
        assertEquals("1", digit(lottery.findViewById(R.id.wheelViewSlotTwo)));
        assertEquals("5", digit(lottery.findViewById(R.id.wheelViewSlotOne)));
        assertEquals("继续闯关", text(lottery.findViewById(R.id.tv_withdrawal))); // the period's levels are not done
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.tv_can_not_withdrawal_tips).getVisibility());
        // The next task must not run while the lottery dialog is open.
        assertFalse(next[0]);

        // Closing the dialog completes the turn-table task, which lets the chain move on.
        lottery.findViewById(R.id.lottery_withdrawal_bg).performClick();
        animate(() -> next[0]);
        assertFalse(lottery.isShowing());
    }

    /** Lets animations and asset loading run, half a second of clock at a time. */
    private static void animate(BooleanSupplier done) throws InterruptedException {
        for (long start = System.nanoTime(); Wire.patient(start) && !done.getAsBoolean(); ) {
            // idleFor advances the paused looper clock so animations progress. The sleep gives
            // background threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // This assert turns a timeout into a failure instead of a silent pass.
        assertTrue(done.getAsBoolean());
    }

    /** The digit a wheel has stopped on: the item drawn at its top. */
    private static String digit(View wheel) {
        ViewGroup items = (ViewGroup) wheel;
        for (int i = 0; i < items.getChildCount(); i++) {
            // Only the item the wheel stopped on sits at translation 0. If none does, null is
            // returned and the comparison fails.
            if (items.getChildAt(i).getTranslationY() == 0) {
                return text(items.getChildAt(i).findViewById(R.id.numText));
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
