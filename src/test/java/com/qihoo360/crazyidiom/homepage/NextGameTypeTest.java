package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.qihoo.utils.PreferenceUtils;
import com.xmb.zcidiom.R;

import fenvinix.AnswerStore;
import fenvinix.GameConvertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The container's game for the next level: answer quiz up to the split level (100), then the
 * ten-level cycle of types; a type whose levels are used up gives way to the first of 1, 2, 4 left.
 */
@RunWith(RobolectricTestRunner.class)
public class NextGameTypeTest {
    private static final String ANSWER = "com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment";
    private static final String GUESS = "com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment";
    private static final String SOLITAIRE = "com.qihoo360.crazyidiom.idiombarrier.activity.GameFragment";

    @Test
    public void gameFollowsThePassedLevel() throws Exception {
        ActivityController<HomeActivity> home = HomeStart.firstRun();
        // The cycle order stored by an earlier run is kept.
        PreferenceUtils.put("sp_every_ten_level_game_list", "[4,4,4,2,1,4,4,4,4,4]");
        assertEquals(GUESS, gameAfter(home, 102));
        // Passing 103 leads to slot 4, which is 1 (solitaire).
        assertEquals(SOLITAIRE, gameAfter(home, 103));
        // The next level is 100, still within the answer quiz up to the split level.
        assertEquals(ANSWER, gameAfter(home, 99));
        GameConvertHelper.setPassedLevel(2, GameConvertHelper.getMaxGameLevel(2));
        // With guess used up, the first type left of 1, 2, 4 is 1 (solitaire).
        assertEquals(SOLITAIRE, gameAfter(home, 102));
        // Reset, so the cases below see guess levels again.
        GameConvertHelper.setPassedLevel(2, 0);

        // A cycle's first level shuffles the order and stores it for the next run.
        String game = gameAfter(home, 110);
        int[] order = new Gson().fromJson((String) PreferenceUtils.get("sp_every_ten_level_game_list", ""), int[].class);
        // Indexed by type: 1 solitaire, 2 guess, 4 answer; 0 and 3 are not types.
        String[] byType = {null, SOLITAIRE, GUESS, null, ANSWER};
        // Passing 110 leads to level 111, which takes slot 1 of the new order.
        assertEquals(byType[order[1]], game);
        assertEquals(byType[order[2]], gameAfter(home, 111));
    }

    /** The level passed, then home's new intent: the container opens the next level's game. */
    private static String gameAfter(ActivityController<HomeActivity> home, int passed) throws Exception {
        AnswerStore.setMixturePassedLevel(passed);
        // A new intent to home makes the container open the next level's game.
        home.newIntent(new Intent(home.get(), HomeActivity.class));
        HomeStart.pass(200);
        return home.get().getSupportFragmentManager().findFragmentById(R.id.content).getClass().getName();
    }
}
