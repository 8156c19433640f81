package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.qihoo360.crazyidiom.homepage.HomeActivity;

import fenvinix.AppFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Interstitials: returning home with "showInterAd" loads "home_interstitial" and shows it over the home
 * screen; through AdSdkManager ("h_inter", as CommonRedAmountDialog asks) the caller hears loaded, shown and,
 * when the person closes it, closed; the app holds speech while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    @Test
    public void homeShowsTheInterstitialAndTheCallerHearsItClose() throws Exception {
        AdEvents.startApp();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("showInterAd", true);
        Activity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The home screen loads the interstitial because of the showInterAd extra.
        AdEvents.waitFor(() -> adDialog() != null);
        assertNotNull(adDialog());
        // Dismissed so the later lookup finds the h_inter dialog, not this one.
        adDialog().dismiss();

        AdEvents inter = new AdEvents();
        AdSdkManager.getInstance().loadInterstitialAd(homeActivity, "h_inter", inter);
        AdEvents.waitFor(() -> inter.interstitial != null);
        inter.interstitial.show(homeActivity, null);
        AdEvents.waitFor(() -> inter.has("show"));
        // The flag is set while the ad shows and cleared once it closes.
        assertTrue(AppFlags.enableStats);
        Dialog shown = adDialog();
        // Back press is the person closing the ad.
        shown.onBackPressed();
        AdEvents.waitFor(() -> inter.has("closed"));
        assertFalse(shown.isShowing());
        assertFalse(AppFlags.enableStats);
        assertEquals(inter.fromOneSource("loaded", "show", "closed"), inter.events);
    }

    /** The showing dialog that holds the ad. */
    private static Dialog adDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Found by its visible label 广告; dialogs no longer showing are skipped.
            if (d.isShowing() && AdEvents.texts(d.getWindow().getDecorView()).contains("广告")) {
                return d;
            }
        }
        return null;
    }
}
