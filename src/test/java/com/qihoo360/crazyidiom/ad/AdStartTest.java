package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elvotro.crazyidiom.Wire;
import com.elvotro.crazyidiom.activity.HostActivity;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.AdRule;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Ad start-up: before consent no ad is requested (the caller hears "ad off" at once); agreeing to the privacy
 * terms starts the ads: the ad switch is read from the shipped ad_conf.prop without error, the scene rules come
 * from the bundled ad config (Pangle first, then GDT) and the Pangle SDK is initialised.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStartTest {
    @Test
    public void agreeingStartsTheAds() throws Exception {
        GameServer.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        AdEvents before = new AdEvents();
        AdSdkManager.getInstance().showRewardAd(host, "game_hint", before);
        // Before consent the answer comes at once, with no wait.
        assertEquals(AdSdkManager.ERROR_AD_OFF, before.errorCode);
        assertFalse(TTAdSdk.isInitSuccess());

        // The host shows the privacy dialog later; polls until it shows or Wire.patient gives up.
        for (long start = System.nanoTime(); Wire.patient(start) && ShadowDialog.getLatestDialog() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.privacy_dialog_agree).performClick();
        // Runs the ad start posted by the agreement.
        ShadowLooper.idleMainLooper();

        assertTrue(TTAdSdk.isInitSuccess());
        // No AdConfig log means the shipped config was read without error.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("AdConfig"));
        AdRule rule = com.sdk.ad.AdSdkManager.getInstance().getAdRule(host, "game_hint");
        // Index 0 is csj and index 1 is gdt, the order in which the providers are tried.
        assertEquals("csj", rule.getFirstRule().getConfig().getAdProvider());
        assertEquals("gdt", rule.getRule(1).getConfig().getAdProvider());
        assertEquals(5, rule.getFirstRule().getConfig().getAdPosType());
    }
}
