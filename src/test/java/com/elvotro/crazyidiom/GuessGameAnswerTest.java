package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import fenvinix.AnswerStore;
import fenvinix.ConfigItem;
import fenvinix.GameConvertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Tapping characters fills the blanks in order: a wrong one is refused and its blank emptied, "clear" empties all;
 * the full right idiom passes the level (both counters), and after the success popup the next game follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuessGameAnswerTest {
    @Test
    public void blanksFillAndTheRightIdiomPasses() throws Exception {
        // With 105 mixed levels passed, home opens level 106, a picture level past the split.
        PreferenceUtils.put("SP_KEY_MIXTURE_PASSED_LEVEL", 105);
        // Turned on before home is built, so reward videos are the debug page.
        Games.debugAds();
        HomeActivity home = Games.home();
        Fragment first = Games.game(home);
        View game = first.getView();
        GridView grid = game.findViewById(R.id.answerPanel);
        Games.waitUntil(() -> grid.getAdapter() != null);
        // The extra 500 ms lets the grid lay out its children before any tap.
        Games.idle(500);

        // The answer is 一石二鸟, so this first character is wrong.
        tap(grid, "举");
        assertEquals("猜错了,再试一次吧", ShadowToast.getTextOfLatestToast());
        // Refusal empties the blank and checks blank one again, so the next tap fills it.
        Games.waitUntil(() -> blanks(game).isEmpty() && ((RadioButton) game.findViewById(R.id.blank_one)).isChecked());

        tap(grid, "一");
        tap(grid, "石");
        assertEquals("一石", blanks(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.blank_clear).getVisibility());
        game.findViewById(R.id.blank_clear).performClick();
        Games.idle(100);
        assertEquals("", blanks(game));

        for (String c : new String[]{"一", "石", "二", "鸟"}) {
            tap(grid, c);
        }
        assertEquals("一石二鸟", blanks(game));
        assertEquals("恭喜您成功答对", ShadowToast.getTextOfLatestToast());
        // Both counters move: the guess game's own from 0 to 1, and the mixed one from 105 to 106.
        assertEquals(1, GameConvertHelper.getPassedLevel(2));
        assertEquals(106, AnswerStore.getMixturePassedLevel());

        Fragment next = Games.receiveSuccessPopup(home, first);
        assertTrue(next instanceof GuessGameFragment);
        // The game after the popup is the next mixed level, 107.
        assertEquals("第107关", ((TextView) next.getView().findViewById(R.id.level_title)).getText().toString());
    }

    /**
     * Finds the character's position and clicks it through its child view. GridView children exist
     * only for visible items and are indexed from the first visible position. A missing character
     * fails with the character as the message.
     */
    private static void tap(GridView grid, String character) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (character.equals(((ConfigItem) grid.getAdapter().getItem(i)).title)) {
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                Games.idle(100);
                return;
            }
        }
        throw new AssertionError(character);
    }

    /**
     * Empty blanks add nothing, so "" means all four are empty.
     */
    private static String blanks(View game) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.blank_one, R.id.blank_two, R.id.blank_three, R.id.blank_four}) {
            text.append(((TextView) game.findViewById(id)).getText());
        }
        return text.toString();
    }
}
