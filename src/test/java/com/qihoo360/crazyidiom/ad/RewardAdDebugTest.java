package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elvotro.crazyidiom.debug.DebugActivity;
import com.qihoo360.crazyidiom.ad.ui.RewardAdDebugAty;
import com.sdk.ad.base.LogConfig;

import fenvinix.ShortRewardHelper2;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Reward-ad debug screen: with logging switched on in the debug screen, a rewarded video opens the debug
 * screen instead; "succeed" with a typed eCPM plays a fake video whose show is counted and reaches the app's
 * ad revenue (cpm 25 = 0.025 per show), ending in onAdComplete; "fail" ends in the caller's error branch.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdDebugTest {
    @Test
    public void debugScreenSucceedsOrFailsTheVideo() throws Exception {
        AdEvents.startApp();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ((CompoundButton) debug.findViewById(R.id.openLog)).setChecked(true);
        // The log switch is checked only after leaving the debug screen by back.
        debug.onBackPressed();
        assertTrue(LogConfig.debug);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is a baseline, so the count check is relative: one successful show adds exactly
        // one.
        int adPv = ShortRewardHelper2.getInstance().getAdPv();
        AdEvents ok = new AdEvents();
        AdSdkManager.getInstance().showAd(activity, "idiom_guess_hint", ok);
        // The show opens the debug screen instead of a real video.
        RewardAdDebugAty screen = open(activity);
        ((EditText) screen.findViewById(R.id.et_cpm)).setText("25");
        screen.findViewById(R.id.btn_suc).performClick();
        // The fake video runs on the main looper, so 1.6 s of looper time must pass before
        // onAdComplete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(Arrays.asList("adComplete:null"), ok.events);
        assertTrue(screen.isFinishing());
        assertEquals(adPv + 1, ShortRewardHelper2.getInstance().getAdPv());
        // 25 / 1000 = 0.025, because cpm is per thousand shows.
        assertEquals(0.025f, ShortRewardHelper2.getInstance().getAvgArpu(), 0.0001f);

        AdEvents failed = new AdEvents();
        AdSdkManager.getInstance().showAd(activity, "idiom_guess_hint", failed);
        open(activity).findViewById(R.id.btn_error).performClick();
        assertEquals(Arrays.asList("showAdError:null"), failed.events);
        assertEquals(-7451231, failed.errorCode);
    }

    /**
     * Fails unless the caller's next start is the debug screen. The screen is built from that
     * intent, so its extras reach it.
     */
    private static RewardAdDebugAty open(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(RewardAdDebugAty.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RewardAdDebugAty.class, started).setup().get();
    }
}
