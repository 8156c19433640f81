package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static com.elvotro.crazyidiom.MoneyKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.xmb.zcidiom.R;

import fenvinix.LevelPassEvent;
import fenvinix.RedPackageWithdrawalDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Withdrawal dialogs: the red-packet withdrawal refuses cash below 300 yuan and withdraws it by WeChat once there;
 * the record dialog is empty, then lists a paid withdrawal.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalDialogsTest {
    @Test
    public void redPacketWithdrawalNeedsTheThresholdAndRecordsList() throws Exception {
        MoneyKit.startApp();
        WeChatStandIn.install();
        IGoldCoinService coins = route("/gold_coin/GoldCoinServiceImpl");
        ICashService cash = route("/cash/ICashService");
        MoneyKit.Result<CashRedBagInfo> packet = new MoneyKit.Result<>();
        cash.fetchRedBagInfo(packet);
        cash.doTaskRecvCash(0, packet.await(1), 0, 6, null);
        float yuan = cash.getCashAmount();
        Activity screen = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        System.setProperty("zcidiom.alwaysEnabled", "false"); // the coin form's balance button opens it too
        new RedPackageNumView(screen).performClick();
        System.clearProperty("zcidiom.alwaysEnabled");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPackageWithdrawalDialog);
        ShadowDialog.getLatestDialog().dismiss();

        coins.showRedPackageWithdrawalDialog(screen, true);
        Dialog withdrawal = ShadowDialog.getLatestDialog();
        assertEquals(String.format(Locale.ROOT, "%.2f", yuan), text(withdrawal, R.id.tv_current_amount));
        assertEquals("满300元即可提现", text(withdrawal, R.id.tv_withdrawal_threshold));
        assertEquals(String.format(Locale.ROOT, "还差%.2f元", 300 - yuan), text(withdrawal, R.id.tv_lack_amount));
        assertEquals(30000, ((ProgressBar) withdrawal.findViewById(R.id.red_package_withdrawal_bar)).getMax());
        withdrawal.findViewById(R.id.btn_immediate_withdrawal).performClick();
        assertEquals("金额满300元即可提现！", ShadowToast.getTextOfLatestToast());
        assertEquals("继续赚钱", text(withdrawal, R.id.btn_immediate_withdrawal));
        assertEquals(yuan, cash.getCashAmount(), 0.001f);
        withdrawal.findViewById(R.id.btn_immediate_withdrawal).performClick();
        assertFalse(withdrawal.isShowing());

        PreferenceUtils.put("red_ser_total_a", 300f);
        coins.showRedPackageWithdrawalDialog(screen, true);
        Dialog full = ShadowDialog.getLatestDialog();
        assertEquals("300.00", text(full, R.id.tv_current_amount));
        assertEquals(View.GONE, full.findViewById(R.id.tv_lack_amount).getVisibility());
        full.findViewById(R.id.btn_immediate_withdrawal).performClick();
        WeChatStandIn.answer(0, "code-5"); // withdrawing asks for a WeChat login first
        waitFor("withdrawn", () -> !full.isShowing());
        assertEquals("提现申请成功！工作人员将在7日内审核提现。", ShadowToast.getTextOfLatestToast());
        assertEquals(0f, cash.getCashAmount(), 0.001f);

        coins.showWithdrawalRecordDialog(screen);
        Dialog records = ShadowDialog.getLatestDialog();
        MoneyKit.idle(1000); // the server's answer: no records
        assertEquals(View.VISIBLE, records.findViewById(R.id.group_control_visible).getVisibility());
        records.findViewById(R.id.btn_close).performClick();

        coins.initShortReward(); // a short withdrawal is paid by the server and recorded there
        EventBus.getDefault().post(new LevelPassEvent(1));
        EventBus.getDefault().post(new LevelPassEvent(2));
        LargeCoinProgressTest.adShown(150);
        LargeCoinProgressTest.adShown(150);
        coins.tryShortWithdrawal(screen);
        waitFor("paid", () -> coins.getWithdrawPeriod() == 2);
        coins.showWithdrawalRecordDialog(screen);
        Dialog listed = ShadowDialog.getLatestDialog();
        waitFor("record", () -> listed.findViewById(R.id.group_control_visible).getVisibility() == View.GONE);
        RecyclerView list = listed.findViewById(R.id.withdrawal_record_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("提现0.30元", text(row, R.id.tv_record_amount));
        assertEquals("已到账", text(row, R.id.tv_record_status));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
