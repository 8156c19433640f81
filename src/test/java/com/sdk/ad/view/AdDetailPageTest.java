package com.sdk.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.crazyidiom.ad.AdEvents;
import com.sdk.ad.page.AdDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ad detail page: tapping the card of an ad whose landing page is an app's details opens the detail page,
 * which shows the app's name, description and download button, hands its views to the network for clicks,
 * and closes with back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDetailPageTest {
    @Test
    public void tappingAnAppCardOpensItsDetailPage() throws Exception {
        AdEvents.startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // true makes the landing page an app's details, so a tap on the card opens the detail
        // page.
        FakeAd ad = new FakeAd(activity, "1", true);
        // Position type 0 and card type 0 give the small image template.
        View card = AdViewBuilder.createViews(activity, FakeAd.config(0, 0), Arrays.asList(ad.binder), null).get(0);
        // The card's click listener may sit on the card itself or on a descendant.
        outermostClickable(card).performClick();

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), detail.getComponent().getClassName());
        AdDetailActivity page = Robolectric.buildActivity(AdDetailActivity.class, detail).setup().get();
        List<String> texts = AdEvents.texts(page.getWindow().getDecorView());
        // These are the ad's app name, description and call-to-action text.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("成语大师", "一起来猜成语", "立即下载")));
        // The detail binder is the same binder, so the page's registration for clicks lands in the
        // same list. The page itself is its first argument.
        assertSame(page, ad.bindActions.get(ad.bindActions.size() - 1)[0]);

        page.findViewById(com.sdk.ad.view.template.R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Depth first, checking the view itself before its children. Returns the first view with a
     * click listener, or null if there is none.
     */
    private static View outermostClickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = outermostClickable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
