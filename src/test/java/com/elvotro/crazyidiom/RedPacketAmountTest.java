package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Red packet amounts: the new-user gift pack once, then smaller packets as the balance nears 300 yuan. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketAmountTest {
    @Test
    public void packetsShrinkTowardTheThreshold() throws Exception {
        MoneyKit.startApp();
        ICashService cash = route("/cash/ICashService");
        MoneyKit.Result<CashRedBagInfo> made = new MoneyKit.Result<>();

        // With this flag set, the next packet is the gift pack, between 285 and 288 yuan.
        PreferenceUtils.put("s_p_k_new_user_gift_pack", true); // NewUserGiftTask marks the gift pack
        cash.fetchRedBagInfo(made);
        float gift = made.await(1).redBagCashAmount;
        assertTrue("gift " + gift, gift >= 285 && gift < 288);
        // Passing made as the callback makes the receipt result 2, so the following fetch is
        // result 3.
        cash.doTaskRecvCash(0, made.data, 0, 6, made);
        cash.fetchRedBagInfo(made);
        float next = made.await(3).redBagCashAmount;
        // Once the gift is taken, packets drop to between 0.6 and 2 yuan.
        assertTrue("after the gift " + next, next >= 0.6f && next < 2);

        // At 0.8 yuan short of 300, a packet is 0.02 yuan; at 0.4 short, it is 0.01.
        PreferenceUtils.put("red_ser_total_a", 299.2f);
        cash.fetchRedBagInfo(made);
        assertEquals(0.02f, made.await(4).redBagCashAmount, 0.0001f);
        PreferenceUtils.put("red_ser_total_a", 299.6f);
        cash.fetchRedBagInfo(made);
        assertEquals(0.01f, made.await(5).redBagCashAmount, 0.0001f);
    }
}
