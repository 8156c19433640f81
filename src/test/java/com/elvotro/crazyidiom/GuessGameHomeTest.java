package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import fenvinix.ConfigItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Past the split level the mixed cycle gives picture levels: the home container opens the picture-guess game
 * (type 2) with its first picture from the app's own pictures, four empty blanks and the 24 characters to choose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuessGameHomeTest {
    @Test
    public void homeContainerShowsTheFirstPictureLevel() throws Exception {
        // With 105 passed, home opens level 106, the first picture level past the split.
        PreferenceUtils.put("SP_KEY_MIXTURE_PASSED_LEVEL", 105);
        HomeActivity home = Games.home();
        assertTrue(Games.game(home) instanceof GuessGameFragment);
        View game = Games.game(home).getView();
        GridView grid = game.findViewById(R.id.answerPanel);
        ImageView picture = game.findViewById(R.id.idiom_img);
        // Waits for the options and for the picture decoded as a bitmap from the app's own
        // pictures.
        Games.waitUntil(() -> grid.getAdapter() != null && picture.getDrawable() instanceof BitmapDrawable);

        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals("第106关", ((TextView) game.findViewById(R.id.level_title)).getText().toString());
        StringBuilder options = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            options.append(((ConfigItem) grid.getAdapter().getItem(i)).title);
        }
        // The 24 characters in adapter order. 一, 石, 二 and 鸟 are at positions 23, 6, 7 and 12.
        assertEquals("举补喜言鸣石二剑万助想鸟发终苦开信由耳目拔微一能", options.toString());
        for (int id : new int[]{R.id.blank_one, R.id.blank_two, R.id.blank_three, R.id.blank_four}) {
            assertEquals("", ((TextView) game.findViewById(id)).getText().toString());
        }
        // Blank one starts checked, so the first tap or hint fills it.
        assertTrue(((RadioButton) game.findViewById(R.id.blank_one)).isChecked());
    }
}
