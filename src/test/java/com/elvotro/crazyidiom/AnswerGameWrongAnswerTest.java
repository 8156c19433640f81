package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import fenvinix.AnswerStore;
import fenvinix.GameConvertHelper;
import fenvinix.ReviveDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A wrong option: the wrong toast and the revive dialog. Reviving (by reward video, or without one when the video
 * fails) gives the same question again; "next" gives the level up (recorded as passed on both counters), and after
 * the success popup the container opens the next level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnswerGameWrongAnswerTest {
    @Test
    public void wrongOptionOffersReviveOrNext() throws Exception {
        // Debug ads let reviving request a reward video.
        Games.debugAds();
        HomeActivity home = Games.home();
        Fragment first = Games.game(home);
        TextView question = first.getView().findViewById(R.id.tv_question);
        RecyclerView options = first.getView().findViewById(R.id.recycler_view);
        Games.waitUntil(() -> question.getText().length() > 0);

        Dialog revive = chooseWrong(options);
        assertEquals("答错了，再想想吧", ShadowToast.getTextOfLatestToast());
        // The chosen wrong option is drawn in white.
        assertEquals(0xFFFFFFFF, Games.option(options, "画蛇添足").getCurrentTextColor());
        // reviving asks for a reward video; one that fails revives all the same
        revive.findViewById(R.id.btn_revive).performClick();
        // The video screen opens as the next activity, and its error button stands in for a failed
        // video.
        Games.next(home).findViewById(R.id.btn_error).performClick();
        assertFalse(revive.isShowing());
        // The default colour again means the same question was reset, not the next one loaded.
        Games.waitUntil(() -> Games.option(options, "画蛇添足").getCurrentTextColor() == 0xFF3D1900);
        assertEquals(0, GameConvertHelper.getPassedLevel(4));

        // "Next" skips the level yet still counts it as passed on both counters.
        chooseWrong(options).findViewById(R.id.tv_next).performClick();
        assertEquals(1, GameConvertHelper.getPassedLevel(4));
        assertEquals(1, AnswerStore.getMixturePassedLevel());
        // After the success popup the container swaps in a new fragment for level 2.
        Fragment second = Games.receiveSuccessPopup(home, first);
        assertTrue(second instanceof AnswerGameFragment);
        TextView next = second.getView().findViewById(R.id.tv_question);
        Games.waitUntil(() -> next.getText().length() > 0);
        assertEquals("比喻做了多余的事，非但无益，反而不合适", next.getText().toString());
        assertEquals("第2关", ((TextView) second.getView().findViewById(R.id.tv_level)).getText().toString());
    }

    /**
     * The dialog appears after the toast rather than at once, so this waits until it is showing
     * before returning it.
     */
    private static Dialog chooseWrong(RecyclerView options) throws InterruptedException {
        Games.option(options, "画蛇添足").performClick();
        Games.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReviveDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
