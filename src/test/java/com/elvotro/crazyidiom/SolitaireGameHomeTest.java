package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameFragment;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.QuestionWordView;
import com.xmb.zcidiom.R;

import fenvinix.AnswerStore;
import fenvinix.GameConvertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home container opens idiom solitaire (type 1) on a solitaire level of the mixed cycle. On the board the
 * selected blank takes a tapped character: a wrong one flashes and is taken back, a right one stays, a completed
 * idiom turns confirmed; the last blank passes the level (both counters) and after the success popup comes level 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SolitaireGameHomeTest {
    @Test
    public void boardTakesRightCharactersAndPassesTheLevel() throws Exception {
        // With 107 mixed levels passed, home opens mixed level 108. That is a solitaire level, and
        // it is solitaire's own level 1, since none have been passed yet.
        PreferenceUtils.put("SP_KEY_MIXTURE_PASSED_LEVEL", 107);
        Games.debugAds();
        HomeActivity home = Games.home();
        Fragment first = Games.game(home);
        assertTrue(first instanceof GameFragment);
        GridLayout board = first.getView().findViewById(R.id.gamePanel);
        GridView options = first.getView().findViewById(R.id.answerPanel);
        // The board is a 4x4 grid of 16 cells, and there are two options, 中 and 无, one for each
        // blank.
        Games.waitUntil(() -> board.getChildCount() == 16 && options.getChildCount() == 2);
        assertEquals("第108关", ((TextView) first.getView().findViewById(R.id.tv_level)).getText().toString());
        // level 1: 天下无双 across the top row, 无中生有 down the third column; blanks at 无 (selected) and 中
        assertEquals("天下 双| |生|有", board(board));
        assertTrue(cell(board, 2).isSelected());

        // 中 is wrong for the selected blank at cell 2. It shows for a moment and is then taken
        // back.
        tap(options, "中");
        assertEquals("中", cell(board, 2).getWordView().getText().toString());
        assertEquals(0xFFFFFFFF, cell(board, 2).getWordView().getCurrentTextColor());
        Games.idle(500);
        // After the 500 ms wait the blank is empty again and still selected, so the user can try
        // again.
        assertEquals("", cell(board, 2).getWordView().getText().toString());
        assertTrue(cell(board, 2).isSelected());

        tap(options, "无");
        assertEquals("天下无双| |生|有", board(board));
        for (int i = 0; i < 4; i++) {
            assertEquals(0xFFFFFFFF, cell(board, i).getWordView().getCurrentTextColor());
        }
        // 无中生有 still has an open blank, so cell 14 keeps its unconfirmed colour.
        assertEquals(0xFF674737, cell(board, 14).getWordView().getCurrentTextColor());
        // The selection moves on to the remaining blank, cell 6. No pass is counted while a blank
        // is still open.
        assertTrue(cell(board, 6).isSelected());
        assertEquals(0, GameConvertHelper.getPassedLevel(1));

        tap(options, "中");
        assertEquals("天下无双|中|生|有", board(board));
        assertEquals(0xFFFFFFFF, cell(board, 14).getWordView().getCurrentTextColor());
        // Filling the last blank raises both counters: solitaire to 1 and the mixed cycle to 108.
        assertEquals(1, GameConvertHelper.getPassedLevel(1));
        assertEquals(108, AnswerStore.getMixturePassedLevel());

        Fragment next = Games.receiveSuccessPopup(home, first);
        assertTrue(next instanceof GameFragment);
        GridLayout board2 = next.getView().findViewById(R.id.gamePanel);
        Games.waitUntil(() -> board2.getChildCount() == 16);
        // level 2: 有备无患 down the third column, 六神无主 across the third row; blanks at 备 and 六
        assertEquals("有| | 神无主|患", board(board2));
    }

    private static QuestionWordView cell(GridLayout board, int index) {
        return (QuestionWordView) board.getChildAt(index);
    }

    /** The board's words row by row ("|" between rows, blank cells as spaces, empty places left out). */
    static String board(GridLayout board) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < board.getChildCount(); i++) {
            // A "|" goes in at each new row. For example, in a 4-column grid, child 4 starts row
            // two.
            if (i > 0 && i % board.getColumnCount() == 0) {
                text.append('|');
            }
            View cell = board.getChildAt(i);
            // Empty places are not QuestionWordViews, so they add nothing. A row of them leaves
            // only its "|".
            if (cell instanceof QuestionWordView) {
                CharSequence word = ((QuestionWordView) cell).getWordView().getText();
                text.append(word.length() == 0 ? " " : word);
            }
        }
        // Trailing "|"s left by rows with no word cells are removed.
        return text.toString().replaceAll("\\|+$", "");
    }

    static void tap(GridView options, String word) {
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Only a visible option counts, so an option that has already been placed cannot be
            // tapped twice.
            if (word.equals(options.getAdapter().getItem(i)) && options.getChildAt(i).getVisibility() == View.VISIBLE) {
                options.performItemClick(options.getChildAt(i), i, i);
                return;
            }
        }
        // The message is the word that had no visible option.
        throw new AssertionError(word);
    }
}
