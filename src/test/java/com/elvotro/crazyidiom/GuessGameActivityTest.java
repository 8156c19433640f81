package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameActivity;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import fenvinix.ConfigItem;
import fenvinix.ServiceRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The picture-guess game as its own screen in the level-map form (zcidiom.alwaysEnabled=false, the level comes from
 * the LEVEL extra): a level past the app's own pictures shows the picture whose address the server gives, and the
 * next group of 10 addresses is fetched ahead; opened without LEVEL (as AnswerStore.launchGameActivity does) it is
 * level 0, the last puzzle of the cycle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuessGameActivityTest {
    @BeforeClass
    public static void levelMapForm() {
        // Set before any app start in this class, so the game opens as its own screen and takes
        // its level from LEVEL.
        System.setProperty("zcidiom.alwaysEnabled", "false");
    }

    @Test
    public void ownScreenShowsThePictureFromTheServer() throws Exception {
        // With 20 passed, level 21 lies past the app's own pictures, so its picture comes from the
        // server.
        PreferenceUtils.put("s_p_k_idiom_guess_passed_level", 20);
        HomeActivity home = Games.home();
        ServiceRouter.getInstance().build("/idiom_guess/GuessGameActivity").withInt("LEVEL", 21).navigation(home);
        Activity screen = Games.next(home);
        assertTrue(screen instanceof GuessGameActivity);

        ImageView picture = screen.findViewById(R.id.idiom_img);
        View loading = screen.findViewById(R.id.load_error_area);
        // Visible picture and gone error area mean the server picture has loaded.
        Games.waitUntil(() -> picture.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE);
        GridView grid = screen.findViewById(R.id.answerPanel);
        assertEquals("举", ((ConfigItem) grid.getAdapter().getItem(0)).title);
        // From level 21 the prefetch of the next 10 addresses reaches picture 31.
        Games.waitUntil(() -> ((String) PreferenceUtils.get("IDIOM_GUESS_PRE_LOAD_PIC_URLS", "")).contains("/pic/31.png"));

        // The same route without LEVEL. Home starts it, so the intent is read from home.
        ServiceRouter.getInstance().build("/idiom_guess/GuessGameActivity").navigation(home);
        Activity levelZero = Games.next(home);
        ImageView zeroPicture = levelZero.findViewById(R.id.idiom_img);
        View zeroLoading = levelZero.findViewById(R.id.load_error_area);
        Games.waitUntil(() -> zeroPicture.getVisibility() == View.VISIBLE && zeroLoading.getVisibility() == View.GONE);
        assertEquals("第0关", ((TextView) levelZero.findViewById(R.id.level_title)).getText().toString());
        GridView zeroGrid = levelZero.findViewById(R.id.answerPanel);
        assertEquals("杰", ((ConfigItem) zeroGrid.getAdapter().getItem(0)).title);
    }
}
