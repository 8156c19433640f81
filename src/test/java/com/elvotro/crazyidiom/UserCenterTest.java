package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.qihoo360.crazyidiom.userinfo.UserCenterActivity;
import com.xmb.zcidiom.R;

import fenvinix.LevelPassEvent;
import fenvinix.ServiceRouter;
import fenvinix.UserCenterFragment;
import fenvinix.WithdrawalSuccessEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * User centre: the coins' worth as the cash, login button, the short withdrawal's money in the first slot and the
 * server's withdrawal tiers; a tier within the coins' worth is offered (red-packet cash makes none), one above it stays
 * locked; closing posts the event.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * This collects the event types posted when the centre closes. The test registers only at the
     * end, so only the closing event is counted.
     */
    private final List<Integer> closed = new ArrayList<>();

    @Subscribe
    public void onClosed(WithdrawalSuccessEvent event) {
        closed.add(event.getType());
    }

    @Test
    public void userCentreShowsCashAndTiers() throws Exception {
        MoneyKit.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // over a yuan of red-packet cash, 5000 coins (0.5 yuan: the 0.3 yuan tier's withdrawal takes 3000), and a short
        // withdrawal round done with 0.3 yuan of ad money
        ICashService cash = MoneyKit.route("/cash/ICashService");
        MoneyKit.Result<CashRedBagInfo> packet = new MoneyKit.Result<>();
        cash.fetchRedBagInfo(packet);
        // This leaves at least a yuan of red-packet cash, which must not make any tier available.
        cash.doTaskRecvCash(0, packet.await(1), 0, 6, null);
        assertTrue(cash.getCashAmount() >= 1);
        IGoldCoinService coins = MoneyKit.route("/gold_coin/GoldCoinServiceImpl");
        MoneyKit.Result<Integer> claim = new MoneyKit.Result<>();
        coins.requestCoinTask(1, 8, 250, claim); // a claim at 250 times 20 coins
        // 250 times 20 coins makes 5000 coins, which are worth 0.5 yuan.
        assertEquals(5000, (int) claim.await(1));
        coins.initShortReward();
        EventBus.getDefault().post(new LevelPassEvent(1));
        EventBus.getDefault().post(new LevelPassEvent(2));
        LargeCoinProgressTest.adShown(150);
        LargeCoinProgressTest.adShown(150);
        // Routing only starts the intent. The centre is built from it below.
        ServiceRouter.getInstance().build("/settings/UserCenterActivity").withInt("from", 1).navigation();
        ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        UserCenterActivity activity = centre.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof UserCenterFragment);
        TextView firstTier = activity.findViewById(R.id.withdrawal_amount_1);
        // The tiers come from the server, so the test waits until the first tier has text.
        waitFor("tiers", () -> "0.3元".equals(firstTier.getText().toString()));
        // The first slot shows the short withdrawal's 0.3 without the currency unit that the tiers
        // carry.
        assertEquals("0.3", ((TextView) activity.findViewById(R.id.withdrawal_amount_0)).getText().toString());
        assertEquals("1元", ((TextView) activity.findViewById(R.id.withdrawal_amount_2)).getText().toString());
        assertEquals("5元", ((TextView) activity.findViewById(R.id.withdrawal_amount_3)).getText().toString());
        TextView account = activity.findViewById(R.id.user_info_account_num);
        waitFor("coins' worth", () -> "0.5".equals(account.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_info_btn_wechat_login).getVisibility());
        activity.findViewById(R.id.immediate_withdrawal).performClick();
        // Withdrawing before any tier is selected is refused with a toast.
        assertEquals("请先选择提现金额", ShadowToast.getTextOfLatestToast());

        // 0.3 yuan is less than the coins' worth of 0.5, so the tier opens without a lock dialog.
        firstTier.performClick(); // 0.3 yuan: the coins are worth it, no lock
        assertNull(ShadowDialog.getLatestDialog());
        // 1 yuan is more than 0.5, so the tier is locked behind a number of passed levels.
        activity.findViewById(R.id.withdrawal_amount_2).performClick(); // 1 yuan is more: the tier stays locked
        Dialog locked = ShadowDialog.getLatestDialog();
        assertEquals("通过50关即可解锁该提现档位",
                ((TextView) locked.findViewById(R.id.tv_prompt_content)).getText().toString());
        locked.findViewById(R.id.tv_btn_to_confirm).performClick(); // back home to play
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Registering here means nothing from the earlier steps can get into the list.
        EventBus.getDefault().register(this);
        centre.pause().stop().destroy();
        assertEquals(List.of(1), closed);
    }
}
