package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.qihoo360.crazyidiom.common.dialog.OnlineRewardDialog;
import com.sdk.ad.base.proxy.webview.DefaultWebViewActivityImpl;
import com.sdk.ad.page.AdDetailActivity;
import com.sdk.ad.view.template.AdViewTemplate1;
import com.xmb.zcidiom.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Native ad cards: the coin dialog ("after_game_award") puts the loaded card in its ad container. The red packet's
 * card ("red_package") is a self-render ad the app lays out in its own template with the ad's text and button; it
 * stays on the screen it is put on and is reported shown, and a tap on a web ad is a click that opens its page in
 * the app's ad browser; the next ad is an app's, whose card opens the ad detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * The first card comes from the dialog's own load, the second from a direct red_package load,
     * and the third from a second red_package load that returns an app's ad.
     */
    @Test
    public void cardLandsInTheDialogAndReportsShowAndClick() throws Exception {
        AdEvents.startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        OnlineRewardDialog dialog = new OnlineRewardDialog(activity, 1, 3);
        dialog.show();
        ViewGroup container = dialog.findViewById(R.id.ad_container);
        // The card loads asynchronously, so wait until the container has a child.
        AdEvents.waitFor(() -> container.getChildCount() > 0);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).isAttachedToWindow());

        AdEvents card = new AdEvents();
        AdSdkManager.getInstance().loadNativeAd(activity, "red_package", card);
        AdEvents.waitFor(() -> card.has("loaded"));
        ViewGroup root = activity.findViewById(android.R.id.content);
        // A loaded self-render card is not on screen until the caller adds it, so the attachment
        // check needs this add.
        root.addView(card.views.get(0));
        assertTrue(card.views.get(0) instanceof AdViewTemplate1);
        assertTrue(card.views.get(0).isAttachedToWindow());
        // The order is the ad's text, then the "广告" label, then the button.
        assertEquals(Arrays.asList("查成语、看出处，一搜就有", "广告", "查看详情"), AdEvents.texts(card.views.get(0)));
        AdEvents.tap(card.views.get(0));
        AdEvents.waitFor(() -> card.has("click"));
        // Load, show and click are each reported once, in this order, all by gdt.
        assertEquals(Arrays.asList("loaded:gdt", "show:gdt", "click:gdt"), card.events);
        assertEquals(DefaultWebViewActivityImpl.class.getName(), nextStarted());

        AdEvents app = new AdEvents();
        AdSdkManager.getInstance().loadNativeAd(activity, "red_package", app);
        AdEvents.waitFor(() -> app.has("loaded"));
        root.addView(app.views.get(0));
        assertTrue(AdEvents.texts(app.views.get(0)).contains("立即下载"));
        // No wait is needed here, because the page start is read straight from the queue.
        AdEvents.tap(app.views.get(0));
        assertEquals(AdDetailActivity.class.getName(), nextStarted());
    }

    /**
     * Returns null if nothing was started. It reads the application's queue, so starts from any
     * context count, and each call takes one entry off.
     */
    private static String nextStarted() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }
}
