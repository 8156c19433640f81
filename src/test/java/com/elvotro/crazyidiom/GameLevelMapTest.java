package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridLayout;
import android.widget.TextView;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.AnswerGameSuccessActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameLevelActivity;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.LevelItemView;
import com.xmb.zcidiom.R;

import fenvinix.LevelAdapter;
import fenvinix.ServiceRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The solitaire level map (the home dashboard's route, zcidiom.alwaysEnabled=false): rows of 13 levels, passed ones,
 * the current one and locked ones; its start button opens the game at the current level, whose pass shows the
 * success screen and moves the map's start on to the next level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameLevelMapTest {
    @BeforeClass
    public static void levelMapForm() {
        // Set before any app start in this class, so the home dashboard takes the level-map route.
        System.setProperty("zcidiom.alwaysEnabled", "false");
    }

    @Test
    public void mapShowsPassedCurrentAndLockedLevels() throws Exception {
        // With 14 levels passed the current level is 15. At 13 levels per row, row 0 holds 1–13
        // and row 1 holds 14–26. So levels 14, 15 and 16 are items 0, 1 and 2 of row 1.
        PreferenceUtils.put("PASSED_LEVEL", 14);
        HomeActivity home = Games.home();
        ServiceRouter.getInstance().build("/idiom_solitaire/GameLevelActivity").withInt("ways_of_playing_idiom", 1)
                .navigation(home);
        Activity map = Games.next(home);
        assertTrue(map instanceof GameLevelActivity);
        assertEquals("成语接龙", ((TextView) map.findViewById(R.id.title)).getText().toString());
        RecyclerView rows = map.findViewById(R.id.gameRecycle);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The RecyclerView binds rows only after layout, so row 1's holder appears some time after
        // the adapter is set.
        Games.waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);

        LevelAdapter.LevelViewHolder row = (LevelAdapter.LevelViewHolder) rows.findViewHolderForAdapterPosition(1);
        LevelItemView level14 = row.levelItems.get(0);
        LevelItemView level15 = row.levelItems.get(1);
        LevelItemView level16 = row.levelItems.get(2);
        assertEquals(14, level14.getLevel());
        assertEquals(R.drawable.bg_map_level_pass, background(level14));
        assertTrue(level15.isInProgress());
        assertEquals(R.drawable.bg_map_level_in, background(level15));
        assertEquals(R.drawable.bg_map_level_never, background(level16));
        assertFalse(level16.isInProgress());
        assertEquals("第 15 关", row.levelText.getText().toString());

        // Clearing what home started makes the next intent read the start button's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row.startButton.performClick();
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(15, game.getIntExtra("LEVEL", 0));

        // level 15 played out with hints: the pass opens the success screen, and the map's start the next level
        PreferenceUtils.put("s_p_k_hint_time", 99);
        Activity solitaire = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        Games.waitUntil(() -> ((GridLayout) solitaire.findViewById(R.id.gamePanel)).getChildCount() > 0);
        // Hints are tapped up to 16 times, 600 ms apart in both real and looper time. The loop
        // stops as soon as the game starts the success screen. The hint count stored above keeps
        // hints from running out on the way.
        for (int i = 0; i < 16 && shadowOf(solitaire).peekNextStartedActivity() == null; i++) {
            Thread.sleep(600);
            solitaire.findViewById(R.id.hintview).performClick();
            Games.idle(600);
        }
        Activity success = Games.next(solitaire);
        assertTrue(success instanceof AnswerGameSuccessActivity);
        assertEquals("恭喜通过第15关", ((TextView) success.findViewById(R.id.level_title)).getText().toString());
        // This is the row holder bound before the pass. It now starts 16, so the button reads the
        // passed level when clicked, not when bound.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row.startButton.performClick();
        game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(16, game.getIntExtra("LEVEL", 0));
    }

    /**
     * The background's resource id tells a level's state: pass, in or never.
     */
    private static int background(LevelItemView item) {
        return shadowOf(item.findViewById(R.id.gameItemBtn).getBackground()).getCreatedFromResId();
    }
}
