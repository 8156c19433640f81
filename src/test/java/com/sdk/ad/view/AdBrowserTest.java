package com.sdk.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qihoo360.crazyidiom.ad.AdEvents;
import com.sdk.ad.base.proxy.webview.DefaultWebViewActivityImpl;

import fenvinix.ResourceIds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In-app browser for ad links: a link tapped in an ad's web page opens the browser page, which loads it under a
 * title bar showing the page title, and back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBrowserTest {
    @Test
    public void linkInAnAdPageOpensTheBrowserWithTitleBarAndBack() throws Exception {
        AdEvents.startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FakeAd ad = new FakeAd(activity, "1", false);
        // Position type 8 gives the web page template, whose first child is the ad's WebView.
        View card = AdViewBuilder.createViews(activity, FakeAd.config(8, 0), Arrays.asList(ad.binder), null).get(0);
        WebView adPage = (WebView) ((ViewGroup) card).getChildAt(0);
        Thread.sleep(900);
        // True means the app takes the link over rather than loading it in the ad page. The page
        // listener is told about an external link.
        assertTrue(shadowOf(adPage).getWebViewClient().shouldOverrideUrlLoading(adPage, "http://ad.example/landing"));
        assertEquals(Arrays.asList("external"), ad.pageEvents);

        // The browser is started from the application, not the activity.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefaultWebViewActivityImpl.class.getName(), open.getComponent().getClassName());
        DefaultWebViewActivityImpl browser = Robolectric.buildActivity(DefaultWebViewActivityImpl.class, open).setup().get();
        WebView page = browser.findViewById(ResourceIds.ViewIds.webview);
        assertEquals("http://ad.example/landing", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.findViewById(ResourceIds.ViewIds.title_bar).getVisibility());
        // The title bar shows whatever title the page reports.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "落地页");
        assertEquals("落地页", ((TextView) browser.findViewById(ResourceIds.ViewIds.title)).getText().toString());

        browser.findViewById(ResourceIds.ViewIds.back).performClick();
        assertTrue(browser.isFinishing());
    }
}
