package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.ui.RewardAdDebugAty;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.homepage.bean.GiftPackData;
import com.sdk.ad.base.LogConfig;
import com.xmb.zcidiom.R;

import fenvinix.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * After the new user's first start, the next home start stores the gift pack; the title bar
 * opens it; a 5-column grid where the first tap claims at once and later taps play a reward ad first.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserGiftPackTest {
    @Test
    public void packIsStoredShownAndClaimed() throws Exception {
        // The pack is stored only on the start after the first, so the first run and its gift come
        // first.
        HomeStart.firstRun().get();
        HomeStart.claimNewUserGift();
        HomeActivity home = HomeStart.nextStart().get();
        View entrance = home.findViewById(R.id.new_user_gift_pack_entrance);
        HomeStart.until(() -> entrance.getVisibility() == View.VISIBLE);
        // A countdown just begun, with under 24 hours left.
        assertTrue(((TextView) home.findViewById(R.id.count_down_time)).getText().toString().startsWith("23:59:"));

        NewUserGiftPackActivity pack = open(home, entrance);
        // Closing keeps the pack; the entrance stays.
        pack.findViewById(R.id.iv_close).performClick();
        assertTrue(pack.isFinishing());
        // Gives the home screen time to react to the page closing before the entrance is checked.
        HomeStart.pass(100);
        assertEquals(View.VISIBLE, entrance.getVisibility());

        pack = open(home, entrance);
        RecyclerView grid = pack.findViewById(R.id.gift_list);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // One item decoration: the grid's spacing.
        assertEquals(1, grid.getItemDecorationCount());
        int items = grid.getAdapter().getItemCount();
        assertTrue(items > 1);
        ICashService cash = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        // With this debug switch on, reward ads open the SDK's debug page, where the test presses
        // success.
        LogConfig.debug = true;
        float start = cash.getCashAmount();
        // Read before any claim, because the stored pack is gone once every item is claimed.
        GiftPackData stored = new Gson().fromJson((String) PreferenceUtils.get("sp_key_new_user_gift_pack_data", ""), GiftPackData.class);
        for (int i = 0; i < items; i++) {
            float before = cash.getCashAmount();
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Each tap starts an activity: the red-package animation on the first tap, the ad page
            // on later ones.
            Intent next = shadowOf(pack).getNextStartedActivity();
            if (i > 0) {
                // Later taps play a reward ad first (the ad SDK's debug page stands for it).
                assertEquals(RewardAdDebugAty.class.getName(), next.getComponent().getClassName());
                Robolectric.buildActivity(RewardAdDebugAty.class, next).setup().get()
                        .findViewById(com.qihoo360.crazyidiom.ad.R.id.btn_suc).performClick();
                // Time for the ad result to come back before the animation starts.
                HomeStart.pass(2000);
                next = shadowOf(pack).getNextStartedActivity();
            }
            assertEquals(ReceiveRedPackageAnimationActivity.class.getName(), next.getComponent().getClassName());
            HomeStart.pass(100);
            // A claimed item hides its amount.
            assertEquals(View.INVISIBLE, grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_amount).getVisibility());
            // Each claimed item pays its own amount, not only the first.
            assertEquals(Float.parseFloat(stored.d.get(i).b), cash.getCashAmount() - before, 0.005f);
        }
        // The items add up to the pack's total stored.b; the tolerance absorbs float rounding over
        // several items.
        assertEquals(start + Float.parseFloat(stored.b), cash.getCashAmount(), 0.01f);
        // All claimed: the pack is gone, the page closes and the title bar drops the entrance.
        assertTrue(pack.isFinishing());
        HomeStart.pass(100);
        assertEquals(View.GONE, entrance.getVisibility());
        // Only the pack page closes; the home screen stays.
        assertFalse(home.isFinishing());
    }

    private static NewUserGiftPackActivity open(HomeActivity home, View entrance) throws Exception {
        entrance.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewUserGiftPackActivity.class.getName(), intent.getComponent().getClassName());
        NewUserGiftPackActivity pack = Robolectric.buildActivity(NewUserGiftPackActivity.class, intent).setup().get();
        // Lets the grid lay out, so findViewHolderForAdapterPosition returns holders for its
        // items.
        HomeStart.pass(200);
        return pack;
    }
}
