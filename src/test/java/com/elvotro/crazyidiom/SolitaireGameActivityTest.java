package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridLayout;

import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameActivity;
import com.xmb.zcidiom.R;

import fenvinix.GameConvertHelper;
import fenvinix.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Idiom solitaire as its own screen (opened as the level map's start button does): the next level's board; a stored
 * hint fills the selected blank, then the hint asks for a reward video; filling the last blank saves the pass, and
 * after the success popup the mixed cycle's next game opens in the same screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SolitaireGameActivityTest {
    @Test
    public void ownScreenHintsAndSavesThePass() throws Exception {
        Games.debugAds();
        // One level is already passed, which makes level 2 the next one. The one stored hint shows
        // as "1" on the screen.
        PreferenceUtils.put("PASSED_LEVEL", 1);
        PreferenceUtils.put("s_p_k_hint_time", 1);
        HomeActivity home = Games.home();
        // This is the same route and extras as the level map's start button uses.
        ServiceRouter.getInstance().build("/idiom_solitaire/GameActivity")
                .withInt("LEVEL", 2).withInt("COMBO_LEVEL", 2).navigation(home);
        FragmentActivity screen = (FragmentActivity) Games.next(home);
        assertTrue(screen instanceof GameActivity);
        Fragment solitaire = Games.game(screen);
        GridLayout board = screen.findViewById(R.id.gamePanel);
        Games.waitUntil(() -> board.getChildCount() == 16);
        // Level 2 has two blanks, 备 and 六.
        assertEquals("有| | 神无主|患", SolitaireGameHomeTest.board(board));
        assertEquals("1", ((android.widget.TextView) screen.findViewById(R.id.hint_times)).getText().toString());

        // This tap spends the stored hint. With no hints left, the next hint is behind a reward
        // video, which the ad marker shows.
        screen.findViewById(R.id.hintview).performClick();
        assertEquals("有|备| 神无主|患", SolitaireGameHomeTest.board(board));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hint_ad).getVisibility());

        Games.idle(600);
        screen.findViewById(R.id.hintview).performClick();
        // The watched ad pays for the hint, which fills 六. That is the last blank, so the
        // solitaire pass count rises from 1 to 2.
        Games.watchAd(screen);
        assertEquals("有|备|六神无主|患", SolitaireGameHomeTest.board(board));
        assertEquals(2, GameConvertHelper.getPassedLevel(1));
        // the mixed cycle goes on in this screen: the next level (mixed level 2) is an answer level
        assertTrue(Games.receiveSuccessPopup(screen, solitaire) instanceof AnswerGameFragment);
    }
}
