package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import fenvinix.ConfigItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Hints fill the checked blank with its right character: two are free, then the hint asks for a reward video.
 * "Watch answer" (a reward video) marks the answer's characters among the options and greys out the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuessGameHintTest {
    @Test
    public void twoFreeHintsThenHintsAndTheAnswerByVideo() throws Exception {
        // Turned on before home is built, so the paid hint and the answer play the debug page.
        Games.debugAds();
        PreferenceUtils.put("SP_KEY_MIXTURE_PASSED_LEVEL", 105);
        HomeActivity home = Games.home();
        View game = Games.game(home).getView();
        GridView grid = game.findViewById(R.id.answerPanel);
        TextView count = game.findViewById(R.id.hint_count);
        Games.waitUntil(() -> grid.getAdapter() != null);
        Games.idle(500);
        // Two free hints to start.
        assertEquals("2", count.getText().toString());

        // Each hint fills the checked blank with its right character and moves on to the next
        // blank.
        game.findViewById(R.id.hint_area).performClick();
        Games.idle(100);
        assertEquals("一", text(game, R.id.blank_one));
        assertEquals("1", count.getText().toString());
        game.findViewById(R.id.hint_area).performClick();
        Games.idle(100);
        assertEquals("石", text(game, R.id.blank_two));
        // After the last free hint the count hides and the video mark shows in its place.
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.hint_ad).getVisibility());

        game.findViewById(R.id.hint_area).performClick();
        // The hint's video is started by home, so it is read from there.
        Games.watchAd(home);
        assertEquals("二", text(game, R.id.blank_three));
        // The stored count ends at 0. The default 2 applies only if the key was never written.
        assertEquals(0, (int) PreferenceUtils.get("sp_guess_game_hint_count", 2));

        game.findViewById(R.id.answer_area).performClick();
        Games.watchAd(home);
        // Only 鸟, the one answer character still unplaced, must stay visible. Every disabled
        // option must be hidden and finished; enabled ones other than 鸟 are not checked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ConfigItem option = (ConfigItem) grid.getAdapter().getItem(i);
            if ("鸟".equals(option.title)) {
                assertTrue(option.visible);
            } else if (!option.enabled) {
                assertFalse(option.title, option.visible);
                assertTrue(option.title, option.finished);
            }
        }
    }

    private static String text(View game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }
}
