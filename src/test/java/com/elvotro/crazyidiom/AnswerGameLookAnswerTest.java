package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import fenvinix.GameConvertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "Look answer" plays a reward video and then marks the right option; choosing it passes the level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnswerGameLookAnswerTest {
    @Test
    public void lookAnswerMarksTheRightOptionAfterTheVideo() throws Exception {
        // Debug ads let the reward video play and be watched in the test.
        Games.debugAds();
        HomeActivity home = Games.home();
        View game = Games.game(home).getView();
        TextView question = game.findViewById(R.id.tv_question);
        RecyclerView options = game.findViewById(R.id.recycler_view);
        Games.waitUntil(() -> question.getText().length() > 0);

        game.findViewById(R.id.view_group_look_answer).performClick();
        Games.watchAd(home);
        // Gives the marking time to appear once the video has closed.
        Games.idle(100);
        // White text marks the right option; the other options keep 0xFF3D1900.
        assertEquals(0xFFFFFFFF, Games.option(options, "虎头蛇尾").getCurrentTextColor());
        assertEquals(0xFF3D1900, Games.option(options, "画蛇添足").getCurrentTextColor());
        // Marking the answer alone doesn't pass the level.
        assertEquals(0, GameConvertHelper.getPassedLevel(4));

        Games.option(options, "虎头蛇尾").performClick();
        // The pass is recorded after a delay, hence the wait.
        Games.waitUntil(() -> GameConvertHelper.getPassedLevel(4) == 1);
    }
}
