package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The answer game as its own screen (the route the home dashboard opens, no extras): a level not in the database
 * comes from the server and is stored, so the next one is read from the database even with the server gone; with
 * neither, the error view with its refresh button shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerGameActivityTest {
    @Test
    public void levelsComeFromTheDatabaseThenTheServer() throws Exception {
        // The home screen runs first, so the 10 bundled levels are already stored before the
        // levels set below.
        HomeActivity home = Games.home();
        TextView homeQuestion = Games.game(home).getView().findViewById(R.id.tv_question);
        Games.waitUntil(() -> homeQuestion.getText().length() > 0);

        // With 10 passed, level 11 is next. It is beyond the bundled 10, so it comes from the
        // server and is stored.
        PreferenceUtils.put("s_p_k_idiom_answer_passed_level", 10);
        assertEquals("滥竽充（ ）", question(open(home)));

        // From here on there is no server, so level 12 below must come from what the earlier fetch
        // stored.
        GameServer.stop();
        PreferenceUtils.put("s_p_k_idiom_answer_passed_level", 11);
        assertEquals("望梅止（ ）", question(open(home)));

        // Level 31 is neither stored nor reachable, so the error view shows, a toast appears and
        // the question is hidden.
        PreferenceUtils.put("s_p_k_idiom_answer_passed_level", 30);
        Activity offline = open(home);
        View error = offline.findViewById(R.id.load_error_ll);
        Games.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, offline.findViewById(R.id.tv_question).getVisibility());
    }

    /**
     * Opens by route with no extras, as the home dashboard does, and returns the activity that
     * started.
     */
    private static Activity open(Activity from) throws Exception {
        ServiceRouter.getInstance().build("/idiom_answer/AnswerGameActivity").navigation(from);
        Activity game = Games.next(from);
        assertTrue(game instanceof AnswerGameActivity);
        return game;
    }

    private static String question(Activity game) throws InterruptedException {
        TextView question = game.findViewById(R.id.tv_question);
        Games.waitUntil(() -> question.getText().length() > 0);
        return question.getText().toString();
    }
}
