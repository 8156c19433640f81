package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import fenvinix.AppFlags;
import fenvinix.ShortRewardHelper2;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A rewarded video as the games ask for one ("game_hint"): the first source (Pangle) answers first; the caller
 * hears it loaded, shown, finished, rewarded and closed (its reward branch), the app holds speech while it is open
 * and not after, and the show reaches the app's ad revenue (cpm 15 = 0.015 per show); showAd ends in onAdComplete.
 * A scene with no ad config takes the error branch.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    @Test
    public void rewardBranchAfterTheVideoAndErrorBranchWithoutAd() throws Exception {
        AdEvents.startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A one-element array, because the anonymous class can only write through an effectively
        // final local.
        boolean[] heldWhileOpen = new boolean[1];
        AdEvents hint = new AdEvents() {
            @Override
            public void onVideoComplete(AdInfo adInfo) {
                super.onVideoComplete(adInfo);
                // Sampled at video completion, while the ad is still open. After close it must be
                // false again.
                heldWhileOpen[0] = AppFlags.enableStats;
            }
        };
        AdSdkManager.getInstance().showRewardAd(activity, "game_hint", hint);
        AdEvents.waitFor(() -> hint.has("closed"));
        // csj serves first, so every step carries csj.
        assertEquals(Arrays.asList("loaded:csj", "show:csj", "complete:csj", "rewardtrue:csj", "closed:csj"), hint.events);
        assertTrue(heldWhileOpen[0]);
        assertFalse(AppFlags.enableStats);
        // 15 / 1000 = 0.015 per show.
        assertEquals(0.015f, ShortRewardHelper2.getInstance().getAvgArpu(), 0.0001f);

        AdEvents guess = new AdEvents();
        AdSdkManager.getInstance().showAd(activity, "idiom_guess_hint", guess);
        AdEvents.waitFor(() -> guess.has("adComplete"));
        // showAd reports only the end, not the separate steps.
        assertEquals(Arrays.asList("adComplete:csj"), guess.events);

        AdEvents none = new AdEvents();
        AdSdkManager.getInstance().showRewardAd(activity, "no_such_scene", none);
        AdEvents.waitFor(() -> none.has("error"));
        // A scene without config fails with -5432, and closed never follows the error.
        assertEquals(-5432, none.errorCode);
        assertFalse(none.has("closed"));
    }
}
