package com.qihoo.plugin.advertising.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.qihoo360.crazyidiom.ad.AdEvents;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.sdk.ad.AdProviderFactory;
import com.sdk.ad.ui.TransferAty;

import fenvinix.AppHelper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ad plug-in path (answer flavour): the networks are the plug-in's, reached through the host wrappers by
 * reflection with proxy listeners; a rewarded video, an interstitial and a native card then reach the caller
 * exactly as on the direct path. TransferAty hands an intent to the plug-in, which opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPluginPathTest {
    @BeforeClass
    public static void answerFlavour() {
        // Set before the test runs, so AppHelper below sees the answer flavour.
        System.setProperty("zcidiom.flavor", "answer");
    }

    @Test
    public void videoInterstitialAndCardReachTheCallerThroughThePlugin() throws Exception {
        AdEvents.startApp();
        assertTrue(AppHelper.isAnswerApp());
        // The wrapper standing in for the direct provider is what puts the calls on the plug-in
        // path.
        assertTrue(AdProviderFactory.getInstance().getImplement("csj") instanceof AdSdkImplementWrapper);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdEvents video = new AdEvents();
        AdSdkManager.getInstance().showRewardAd(activity, "game_answer_revive", video);
        AdEvents.waitFor(() -> video.has("closed"));
        // Order matters: the reward comes after completion and before the close.
        assertEquals(Arrays.asList("loaded:csj", "show:csj", "complete:csj", "rewardtrue:csj", "closed:csj"), video.events);

        AdEvents inter = new AdEvents();
        AdSdkManager.getInstance().loadInterstitialAd(activity, "h_inter", inter);
        AdEvents.waitFor(() -> inter.interstitial != null);
        inter.interstitial.show(activity, null);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Back on the ad dialog is the person closing it; the caller then hears closed.
        shown.onBackPressed();
        AdEvents.waitFor(() -> inter.has("closed"));
        // Either network may serve, so the expected events take their source from the first event.
        assertEquals(inter.fromOneSource("loaded", "show", "closed"), inter.events);

        AdEvents card = new AdEvents();
        AdSdkManager.getInstance().loadNativeAd(activity, "red_package", card);
        AdEvents.waitFor(() -> card.has("loaded"));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(card.views.get(0));
        AdEvents.tap(card.views.get(0));
        AdEvents.waitFor(() -> card.has("click"));
        assertEquals(card.fromOneSource("loaded", "show", "click"), card.events);

        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/app"));
        TransferAty.forwardIntent(target);
        Intent transfer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TransferAty aty = Robolectric.buildActivity(TransferAty.class, transfer).setup().get();
        // The 300 ms let the activity's delayed hand-off run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(target.getData(), shadowOf(aty).getNextStartedActivity().getData());
        // Once the intent is handed on, the transfer screen finishes itself.
        assertTrue(aty.isFinishing());
    }
}
