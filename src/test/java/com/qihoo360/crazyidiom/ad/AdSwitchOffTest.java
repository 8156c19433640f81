package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import fenvinix.AppFlags;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Ad switch off: the app's switch listener hears "off", and every ad call answers "ad off" (-6001) at once,
 * without a request, so each caller's own no-ad branch runs; nothing counts as ready.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSwitchOffTest {
    @Test
    public void switchOffAnswersEveryCallerAtOnce() throws Exception {
        AdEvents.startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkManager.getInstance().setAdSwitchOn(false);
        // Lets the app's switch listener hear the change.
        ShadowLooper.idleMainLooper();
        assertFalse(AppFlags.enableStats);

        AdEvents calls = new AdEvents();
        AdSdkManager.getInstance().showRewardAd(activity, "game_hint", calls);
        AdSdkManager.getInstance().showAd(activity, "idiom_guess_hint", calls);
        AdSdkManager.getInstance().loadInterstitialAd(activity, "home_interstitial", calls);
        AdSdkManager.getInstance().loadNativeAd(activity, "red_package", calls);
        // All four answers are there without any looper run; with no AdInfo the provider reads
        // null. showAd reports through onError, hence showAdError.
        assertEquals(Arrays.asList("error:null", "showAdError:null", "error:null", "error:null"), calls.events);
        assertEquals(AdSdkManager.ERROR_AD_OFF, calls.errorCode);

        AdSdkManager.getInstance().loadVideoAd(activity, "video", 1, null);
        // A condition that is never true simply runs the looper for 1 s, giving any load a chance.
        AdEvents.waitFor(() -> false, 1000);
        assertFalse(AdSdkManager.getInstance().hasAd("video"));
        assertNull(AdSdkManager.getInstance().getAdEntry("video"));
    }
}
