package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.qihoo360.crazyidiom.common.dialog.CommonRedAmountDialog;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.xmb.zcidiom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen hosts the game container, which opens the level's game; the intent extras. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void hostsTheNextGameAndHandlesItsIntents() throws Exception {
        // The controller is kept so that new intents reach this same activity.
        ActivityController<HomeActivity> controller = HomeStart.firstRun();
        HomeActivity home = controller.get();
        FragmentManager fm = home.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.root_layout) instanceof GameContainerFragment);
        // Level 1 is below the mixture split level, so it is an answer-quiz level.
        Fragment game = fm.findFragmentById(R.id.content);
        assertTrue(game instanceof AnswerGameFragment);

        // The red-amount extra fetches a red bag and shows its dialog; the container reopens the game.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", true));
        HomeStart.until(() -> ShadowDialog.getLatestDialog() instanceof CommonRedAmountDialog);
        // Lets the dialog finish showing.
        HomeStart.pass(100);
        Dialog redAmount = ShadowDialog.getLatestDialog();
        assertTrue(redAmount.isShowing());
        // The container puts in a new fragment instance, still an answer game.
        assertNotSame(game, fm.findFragmentById(R.id.content));
        assertTrue(fm.findFragmentById(R.id.content) instanceof AnswerGameFragment);
        // The count so far, so the next intent can be shown to add none.
        long redDialogs = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommonRedAmountDialog).count();

        // The interstitial extra only shows the ad: no red-amount dialog, no game launch.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("showInterAd", true)
                .putExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", true)
                .putExtra("key_launch_game_from_external_popup_window", true));
        HomeStart.pass(1000);
        assertEquals(redDialogs, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommonRedAmountDialog).count());
        // Null means no game page was started.
        assertNull(shadowOf(home).getNextStartedActivity());

        // From an outside popup: the next level's game opens as its own page.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("key_launch_game_from_external_popup_window", true));
        assertEquals("com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening the game page leaves home running.
        assertFalse(home.isFinishing());

        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("activityFinish", true));
        assertTrue(home.isFinishing());
    }
}
