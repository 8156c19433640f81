package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.qihoo360.crazyidiom.ad.ui.RewardAdDebugAty;
import com.qihoo360.crazyidiom.common.dialog.CommonResultDialog;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.idiombarrier.activity.AnswerGameSuccessFragment;
import com.sdk.ad.base.LogConfig;
import com.xmb.zcidiom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * After a passed level the steps run one at a time: red bags fly down and the level count
 * rises, then the level's red bag, the lottery check, then the next game. Each step ends once.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupChainTest {
    @Test
    public void stepsRunInOrderEachEndingOnce() throws Exception {
        HomeActivity home = HomeStart.firstRun().get();
        HomeStart.claimNewUserGift();
        // Frames run only as the clock is moved, so animation lengths count against the step timeout;
        // the fly-down animation is parsed ahead, as this JVM's first parse would eat into that clock.
        ShadowChoreographer.setPaused(true);
        LottieCompositionFactory.fromAssetSync(home, "redbag_fly_down.json");
        // The ad SDK's debug switch: reward ads come from its debug page, where the tester picks the result.
        LogConfig.debug = true;
        FragmentManager fm = home.getSupportFragmentManager();
        GameAnswerData passed = new GameAnswerData();
        // A type 4 level passed, so the next game checked at the end is the answer quiz.
        passed.setGameType(4);
        passed.setLevel(1);
        // The remaining-levels tip is the latest dialog now, and it marks when the next dialog
        // appears.
        Dialog remainTip = ShadowDialog.getLatestDialog();

        GameContainerFragment.jumpToSuccessFragment(fm.findFragmentById(R.id.content), passed);
        HomeStart.pass(100);
        Fragment success = fm.findFragmentById(R.id.content);
        assertTrue(success instanceof AnswerGameSuccessFragment);
        // 1. Red bags fly down over the game; the withdrawal progress still counts 0 levels.
        View content = home.findViewById(android.R.id.content);
        HomeStart.until(() -> content.findViewById(R.id.coins_animation) != null);
        TextView levels = home.findViewById(R.id.tv_current_level);
        assertEquals("0", levels.getText().toString());
        // No dialog opens while the red bags fly.
        assertSame(remainTip, ShadowDialog.getLatestDialog());
        // 2. The level's red bag follows when the count has moved.
        HomeStart.until(() -> ShadowDialog.getLatestDialog() != remainTip);
        // The fly-down is removed before the level's red bag shows.
        assertNull(content.findViewById(R.id.coins_animation));
        assertEquals("1", levels.getText().toString());
        Dialog bag = ShadowDialog.getLatestDialog();
        assertTrue(bag instanceof CommonResultDialog && bag.isShowing());
        // Tapping the closed bag plays a reward ad first.
        bag.findViewById(R.id.iv_bg).performClick();
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(RewardAdDebugAty.class.getName(), ad.getComponent().getClassName());
        Robolectric.buildActivity(RewardAdDebugAty.class, ad).setup().get().findViewById(com.qihoo360.crazyidiom.ad.R.id.btn_suc).performClick();
        // Time for the ad result to come back and the bag to open.
        HomeStart.pass(2000);
        // The opened bag shows its amount; claiming it flies the coins up.
        assertFalse(((TextView) bag.findViewById(R.id.tv_game_pass_end_current_cash)).getText().toString().isEmpty());
        bag.findViewById(R.id.tv_receive_redbag).performClick();
        // Time for the coin fly-up to start.
        HomeStart.pass(300);
        View decor = home.getWindow().getDecorView();
        assertNotNull(decor.findViewById(R.id.coins_animation));
        // 3-4. Only when the bag's step has ended do the lottery check and the next game run.
        assertSame(success, fm.findFragmentById(R.id.content));
        HomeStart.until(() -> decor.findViewById(R.id.coins_animation) == null);
        // Time for the lottery check and the fragment change after the fly-up ends.
        HomeStart.pass(200);
        assertTrue(fm.findFragmentById(R.id.content) instanceof AnswerGameFragment);
    }
}
