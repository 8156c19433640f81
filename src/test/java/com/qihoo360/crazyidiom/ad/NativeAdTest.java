package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.qihoo360.crazyidiom.common.dialog.OnlineRewardDialog;
import com.xmb.zcidiom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Native ad cards: the coin dialog ("after_game_award") puts the loaded card in its ad container; the same call
 * through AdSdkManager reports the card shown once it is on screen, and a tap on it as a click.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    @Test
    public void cardLandsInTheDialogAndReportsShowAndClick() throws Exception {
        AdEvents.startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        OnlineRewardDialog dialog = new OnlineRewardDialog(activity, 1, 3);
        dialog.show();
        ViewGroup container = dialog.findViewById(R.id.ad_container);
        AdEvents.waitFor(() -> container.getChildCount() > 0);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).isAttachedToWindow());

        AdEvents card = new AdEvents();
        AdSdkManager.getInstance().loadNativeAd(activity, "red_package", card);
        AdEvents.waitFor(() -> card.has("loaded"));
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(card.views.get(0));
        AdEvents.tap(card.views.get(0));
        AdEvents.waitFor(() -> card.has("click"));
        assertEquals(card.fromOneSource("loaded", "show", "click"), card.events);
    }
}
