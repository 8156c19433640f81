package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.qihoo360.crazyidiom.common.model.GameAnswerDatabase;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new player's home screen opens the answer game (type 4) at level 1, read from the bundled questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnswerGameHomeTest {
    @Test
    public void homeContainerShowsTheFirstBundledQuestion() throws Exception {
        // A new player has no passed level stored, so the game starts at level 1 from the bundled
        // file.
        HomeActivity home = Games.home();
        assertTrue(Games.game(home) instanceof AnswerGameFragment);
        View game = Games.game(home).getView();
        TextView question = game.findViewById(R.id.tv_question);
        Games.waitUntil(() -> question.getText().length() > 0);

        assertEquals("比喻做事有始无终，开头声势很大，后来劲头很小", question.getText().toString());
        assertEquals("第1关", ((TextView) game.findViewById(R.id.tv_level)).getText().toString());
        RecyclerView options = game.findViewById(R.id.recycler_view);
        // Exactly four options, each found by its text below.
        assertEquals(4, options.getAdapter().getItemCount());
        for (String text : new String[]{"画蛇添足", "虎头蛇尾", "井底之蛙", "守株待兔"}) {
            assertNotNull(text, Games.option(options, text));
        }
        // the bundled file went into the database: its 10 levels are there for the next levels
        assertEquals(10, GameAnswerDatabase.getInstance().getAnswerGameDao().count());
    }
}
