package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.xmb.zcidiom.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level-map form (zcidiom.alwaysEnabled=false): the game buttons open the level map of their game. */
@RunWith(RobolectricTestRunner.class)
public class HomeGameButtonsTest {
    @BeforeClass
    public static void levelMapForm() {
        // Set before any activity in this class starts. It is never cleared here, so it stays set
        // for the rest of the JVM.
        System.setProperty("zcidiom.alwaysEnabled", "false");
    }

    @Test
    public void gameButtonsOpenTheLevelMapOrTheAnswerGame() throws Exception {
        HomeFragment dashboard = Dashboard.open();
        FragmentActivity home = dashboard.getActivity();
        // Dashboard.tap waits past the rapid-click guard, so each tap counts.
        Dashboard.tap(dashboard.getView().findViewById(R.id.btn_idiom_answer));
        Intent solitaire = shadowOf(home).getNextStartedActivity();
        assertEquals("com.qihoo360.crazyidiom.idiombarrier.activity.GameLevelActivity", solitaire.getComponent().getClassName());
        // The answer button sends 1 and the guess button sends 2 to the same level map.
        assertEquals(1, solitaire.getIntExtra("ways_of_playing_idiom", 0));
        Dashboard.tap(dashboard.getView().findViewById(R.id.btn_idiom_guess));
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("ways_of_playing_idiom", 0));
        Dashboard.tap(dashboard.getView().findViewById(R.id.btn_idiom_solitaire));
        // This button skips the level map and opens the answer game directly.
        assertEquals("com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity", Dashboard.started(home));
    }
}
