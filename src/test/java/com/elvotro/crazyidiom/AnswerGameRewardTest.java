package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.animation.ReceiveCoinsAnimationActivity;
import com.qihoo360.crazyidiom.common.dialog.RedPackageDialog;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import fenvinix.AnswerStore;
import fenvinix.GameConvertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A right option records the pass and pays: coins (with their animation) on an ordinary level and the next level
 * follows in place, its number in the header; on level 5 a red packet instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnswerGameRewardTest {
    @Test
    public void rightOptionPaysCoinsOrARedPacketAndMovesOn() throws Exception {
        // Both counters are set to 3, so level 4 opens and the mixed counter agrees with it.
        PreferenceUtils.put("s_p_k_idiom_answer_passed_level", 3);
        PreferenceUtils.put("SP_KEY_MIXTURE_PASSED_LEVEL", 3);
        HomeActivity home = Games.home();
        View game = Games.game(home).getView();
        TextView question = game.findViewById(R.id.tv_question);
        TextView header = game.findViewById(R.id.tv_level);
        RecyclerView options = game.findViewById(R.id.recycler_view);
        Games.waitUntil(() -> "井底之（ ）".equals(question.getText().toString()));
        assertEquals("第4关", header.getText().toString());
        // Clears the earlier activity starts, so the next started activity is the coin animation
        // from this answer.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Games.option(options, "蛙").performClick();
        Games.waitUntil(() -> "对牛弹（ ）".equals(question.getText().toString()));
        // 4 levels passed while the header shows level 5, the one now in play.
        assertEquals(4, GameConvertHelper.getPassedLevel(4));
        // the header counts the level in play
        assertEquals("第5关", header.getText().toString());
        Intent coins = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReceiveCoinsAnimationActivity.class.getName(), coins.getComponent().getClassName());

        // Lets the coin flow settle before the next answer.
        Games.idle(500);
        // Level 5 pays a red packet instead of coins.
        Games.option(options, "琴").performClick();
        Games.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RedPackageDialog);
        Dialog redPacket = ShadowDialog.getLatestDialog();
        assertTrue(redPacket.isShowing());
        assertEquals(5, GameConvertHelper.getPassedLevel(4));
        // the level the red packet's amount dialog names
        assertEquals(5, AnswerStore.getMixturePassedLevel());
    }
}
