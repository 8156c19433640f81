package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.xmb.zcidiom.R;

import fenvinix.ServiceRouter;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game's title bar: level, red-packet amount and its withdrawal tip, and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class GameTitleLayoutTest {
    @Test
    public void showsTheAmountsAndOpensSettingsAndUserCentre() throws Exception {
        HomeActivity home = HomeStart.firstRun().get();
        GameTitleLayout title = home.findViewById(R.id.game_title_layout);
        TextView amount = title.findViewById(R.id.tv_money);
        TextView tip = title.findViewById(R.id.pop_info);
        // The title fills in asynchronously.
        HomeStart.until(() -> "第1关".equals(((TextView) home.findViewById(R.id.tv_level)).getText().toString()));
        assertEquals("0.00", amount.getText().toString());
        // 300 - 0.00 = 300.00 still to save.
        assertEquals("再攒 300.00 元可提现 300元!", tip.getText().toString());
        // No gift pack is stored yet, so its entrance is not shown.
        assertEquals(View.GONE, title.findViewById(R.id.new_user_gift_pack_entrance).getVisibility());

        // Claiming the new user's red bag raises the amount; the tip counts down to 300 yuan.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_receive_redbag).performClick();
        ICashService cash = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        HomeStart.until(() -> cash.getCashAmount() > 0);
        // Gives the title time to refresh after the amount changes.
        HomeStart.pass(1000);
        float total = cash.getCashAmount();
        assertEquals(String.format(Locale.US, "%.2f", total), amount.getText().toString());
        // Locale.US keeps a dot as the decimal sign. For example, total 1.5 gives "再攒 298.50 元可提现
        // 300元!".
        assertEquals(String.format(Locale.US, "再攒 %.2f 元可提现 300元!", 300 - total), tip.getText().toString());
        // Empties the queue, so the next started() is the settings page.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the claim's own pages
        }

        title.findViewById(R.id.img_settings).performClick();
        assertEquals("com.qihoo360.crazyidiom.settings.activity.SettingsActivity", started(home).getComponent().getClassName());
        title.findViewById(R.id.red_package).performClick();
        Intent userCentre = started(home);
        assertEquals("com.qihoo360.crazyidiom.userinfo.UserCenterActivity", userCentre.getComponent().getClassName());
        // A default of -1 makes a missing extra fail.
        assertEquals(10, userCentre.getIntExtra("from", -1));
        tip.performClick();
        assertEquals("com.qihoo360.crazyidiom.userinfo.UserCenterActivity", started(home).getComponent().getClassName());
    }

    /**
     * Each call takes one started intent off the queue.
     */
    private static Intent started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }
}
