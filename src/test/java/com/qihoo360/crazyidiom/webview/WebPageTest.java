package com.qihoo360.crazyidiom.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvotro.crazyidiom.AppUser;
import com.elvotro.crazyidiom.activity.HostActivity;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.ApiUrls;
import fenvinix.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The privacy dialog's links open the web page screen: it loads the page, shows it when loaded, closes on error. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Test
    public void agreementLinksOpenPagesThatLoadShowAndCloseOnError() throws Exception {
        GameServer.start();
        HostActivity host = AppUser.firstRun();
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_tips);
        Spanned text = (Spanned) tips.getText();
        String[] pages = {ApiUrls.getUserAgreementUrl(), ApiUrls.getPrivacyUrl()};
        WebViewActivity web = null;
        // The links are tried in the order of pages. After the loop, web holds the privacy page's
        // screen, which the rest of the test uses.
        for (int i = 0; i < pages.length; i++) {
            // the user agreement is linked 13..7 characters before the end, the privacy policy in the last 6
            text.getSpans(text.length() - (i == 0 ? 10 : 3), text.length() - (i == 0 ? 10 : 3), ClickableSpan.class)[0]
                    .onClick(tips);
            web = AppUser.started(host, WebViewActivity.class).get();
            ShadowWebView page = shadowOf(find(web.getWindow().getDecorView(), CrazyWebView2.class));
            assertEquals(pages[i], page.getLastLoadedUrl());
        }

        CrazyWebView2 view = find(web.getWindow().getDecorView(), CrazyWebView2.class);
        LoadingView loading = find(web.getWindow().getDecorView(), LoadingView.class);
        // The page is given a JavaScript interface named Bridge.
        assertTrue(shadowOf(view).getJavascriptInterface("Bridge") instanceof WebBridge);
        // Until the page loads, the loading view shows and the web view's parent is invisible.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, ((View) view.getParent()).getVisibility());
        // Progress 100 counts as loaded.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, ((View) view.getParent()).getVisibility());

        // A load error shows the failure toast and closes the screen.
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, "offline", pages[1]);
        assertEquals(web.getString(R.string.webview_fragment_progress_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }

    /**
     * Depth first, checking the view itself before its children in child order. Returns the first
     * match, or null if there is none.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
