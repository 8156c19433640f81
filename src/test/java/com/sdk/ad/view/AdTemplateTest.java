package com.sdk.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qihoo360.crazyidiom.ad.AdEvents;
import com.sdk.ad.view.template.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Ad view templates: a loaded self-render ad becomes the card its ad style and the slot's card type call for
 * (text / small image / big image / several images / video; interstitial slots; app-recommendation grid and
 * list; a web page), showing the ad's text (card 6 is a bare picture), the apps' names or the page, tagged with the ad, and with
 * its views registered with the network for clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTemplateTest {
    /**
     * Each row is ad style, slot position type, card type and expected template class. Position
     * type 101 is an interstitial slot, and 8 is a web page.
     */
    private static final Object[][] CASES = {
            {"0", 0, 0, "SmallImgTemplate2"}, {"0", 0, 9, "AdTextTemplate"},
            {"1", 0, 0, "AdViewTemplate1"}, {"1", 0, 2, "AdBigImageTemplate2"}, {"1", 0, 3, "AdBigImageTemplate3"},
            {"1", 0, 5, "AdBigImageTemplate5"}, {"1", 0, 6, "AdBigImageTemplate6"}, {"1", 0, 12, "AdBigImageTemplate12"},
            {"2", 0, 0, "MultipleImgTemplate2"},
            {"3", 0, 0, "VideoTemplate2"}, {"3", 0, 3, "VideoTemplate3"}, {"3", 0, 5, "VideoTemplate5"},
            {"3", 0, 12, "VideoTemplate12"},
            {"1", 101, 0, "AdInterstitialRenderTemplate1"}, {"1", 8, 0, "WebViewTemplate"},
            {"1", 0, 4, "AppsGridTemplate"}, {"1", 0, 8, "AppsListTemplate"},
    };

    @Test
    public void eachAdStyleAndCardTypeGetsItsTemplate() throws Exception {
        AdEvents.startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (Object[] c : CASES) {
            FakeAd ad = new FakeAd(activity, (String) c[0], false);
            List<View> views = AdViewBuilder.createViews(activity, FakeAd.config((int) c[1], (int) c[2]),
                    Arrays.asList(ad.binder, new FakeAd(activity, (String) c[0], false).binder), null);
            String name = Arrays.toString(c);
            assertEquals(name, c[3], views.get(0).getClass().getSimpleName());
            if ((int) c[1] == 8) {
                WebView page = (WebView) ((ViewGroup) views.get(0)).getChildAt(0);
                assertEquals("http://ad.example/page", shadowOf(page).getLastLoadedUrl());
            } else if ((int) c[2] == 4 || (int) c[2] == 8) {
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(views.get(0));
                ShadowLooper.idleMainLooper();
                assertEquals(name, 2, Collections.frequency(AdEvents.texts(views.get(0)), "成语大师"));
            } else if ((int) c[2] != 6) {
                assertTrue(name, AdEvents.texts(views.get(0)).contains("一起来猜成语"));
            }
            assertFalse(name, ad.bindActions.isEmpty());
            // Grid, list and web page cards are one view for all ads. Every other card is one view
            // per ad, tagged with its ad.
            if ((int) c[2] != 4 && (int) c[2] != 8 && (int) c[1] != 8) {
                assertEquals(name, 2, views.size());
                assertSame(name, ad.nativeAd, views.get(0).getTag(R.id.view_info));
            }
        }
    }
}
