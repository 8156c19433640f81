package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.dialog.CommonResultDialog;
import com.xmb.zcidiom.R;

import fenvinix.NewUserRemainLevelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A new user's first home start shows the red bag, the coin fly-up and the remaining-levels tip, once only. */
@RunWith(RobolectricTestRunner.class)
public class NewUserPopupTest {
    @Test
    public void firstHomeStartRunsTheNewUserPopupOnce() throws Exception {
        ActivityController<HomeActivity> first = HomeStart.firstRun();
        HomeActivity home = first.get();
        HomeStart.until(() -> ShadowDialog.getLatestDialog() instanceof CommonResultDialog);
        Dialog bag = ShadowDialog.getLatestDialog();
        assertTrue(bag.isShowing());
        // The opened new-user bag (NEW_USER_END) shows its amount and the claim button.
        assertFalse(((TextView) bag.findViewById(R.id.tv_new_user_end_cash_amount)).getText().toString().isEmpty());
        bag.findViewById(R.id.tv_receive_redbag).performClick();
        // Claiming closes the bag before the coins fly.
        assertFalse(bag.isShowing());
        // The coins fly up over the home screen, then the remaining-levels tip follows.
        HomeStart.until(() -> home.getWindow().getDecorView().findViewById(R.id.coins_animation) != null);
        HomeStart.until(() -> ShadowDialog.getLatestDialog() instanceof NewUserRemainLevelDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // By the time the tip shows, the fly-up is gone: the tip follows the animation's end.
        assertEquals(null, home.getWindow().getDecorView().findViewById(R.id.coins_animation));
        ShadowDialog.getLatestDialog().findViewById(R.id.doneTv).performClick();
        // In the first withdrawal period, the user centre opens next.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("com.qihoo360.crazyidiom.userinfo.UserCenterActivity", next.getComponent().getClassName());

        // The next start of the app goes home without the new-user popup.
        first.pause().stop().destroy();
        // Dialogs shown so far; any new-user popup on the next start would raise this count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        HomeActivity home2 = HomeStart.nextStart().get();
        // Three seconds give any delayed popup time to show.
        HomeStart.pass(3000);
        assertNotNull(home2.findViewById(R.id.game_title_layout));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
