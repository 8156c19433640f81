package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cash account: a local red packet is made and credited, listeners told, the balance kept; server red bag; withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class CashServiceTest {
    @Test
    public void redPacketsAreCreditedAndWithdrawalsDeducted() throws Exception {
        MoneyKit.startApp();
        ICashService cash = route("/cash/ICashService");
        // the cloud config's hb_conf sets how much a packet may show: 30 yuan for a new user, else 100
        MoneyKit.waitFor("cloud config", () -> (int) PreferenceUtils.get("SP_KEY_CASH_NEW_USER_MAX_SHOW", 0) == 30);
        List<float[]> told = new ArrayList<>();
        // The listener gets (diff, before). Each change is recorded so the latest one can be
        // checked after every credit or withdrawal.
        cash.addCashListener((diff, before) -> told.add(new float[]{diff, before}));

        MoneyKit.Result<CashRedBagInfo> made = new MoneyKit.Result<>();
        cash.fetchRedBagInfo(made);
        CashRedBagInfo packet = made.await(1);
        // A new user's packet lies in [1, 2) yuan and varies from run to run, so later checks
        // compare against packet.redBagCashAmount.
        assertTrue("packet " + packet.redBagCashAmount, packet.redBagCashAmount >= 1 && packet.redBagCashAmount < 2);
        assertEquals(300, packet.withdrawalThreshold);
        assertEquals(30, packet.showMaxAddCash);

        MoneyKit.Result<CashRedBagInfo> received = new MoneyKit.Result<>();
        cash.doTaskRecvCash(0, packet, 0, 6, received);
        assertEquals(0, received.code);
        assertEquals(packet.redBagCashAmount, received.await(1).curCashAmount, 0.001f);
        assertEquals(packet.redBagCashAmount, cash.getCashAmount(), 0.001f);
        assertEquals(packet.redBagCashAmount, told.get(told.size() - 1)[0], 0.001f);
        cash.doTaskRecvCash(0, packet, 0, 6, received); // the same packet cannot be taken twice
        assertEquals(packet.redBagCashAmount, cash.getCashAmount(), 0.001f);

        // Once the first packet is taken the user is no longer new, so the next packet's cap goes
        // from 30 to 100.
        cash.fetchRedBagInfo(made);
        assertEquals(100, made.await(2).showMaxAddCash);
        MoneyKit.Result<CashTaskInfo> task = new MoneyKit.Result<>();
        cash.fetchCashTask(task);
        assertEquals(packet.redBagCashAmount, task.await(1).curCashAmount, 0.001f);
        assertEquals(300, task.data.withdrawalThreshold);

        float balance = cash.getCashAmount();
        MoneyKit.Result<Object> out = new MoneyKit.Result<>();
        cash.withdrawCash(1f, out);
        out.await(1);
        assertEquals(0, out.code);
        // A withdrawal of 1 lowers the balance by exactly 1. The listener hears diff -1 together
        // with the balance before it.
        assertEquals(balance - 1f, cash.getCashAmount(), 0.001f);
        float[] last = told.get(told.size() - 1);
        assertEquals(-1f, last[0], 0.001f);
        assertEquals(balance, last[1], 0.001f);

        MoneyKit.Result<CashRedBagInfo> server = new MoneyKit.Result<>();
        // The server red bag reports 0.3 as both its amount and its current cash, whatever the
        // random local balance is.
        cash.requestRedBagInfo(0, server);
        CashRedBagInfo bag = server.await(1);
        assertEquals(0.3f, bag.redBagCashAmount, 0.001f);
        assertEquals(0.3f, bag.curCashAmount, 0.001f);
        assertEquals(100, bag.showMaxAddCash);
    }
}
