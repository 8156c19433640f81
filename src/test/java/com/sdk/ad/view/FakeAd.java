package com.sdk.ad.view;

import android.content.Context;
import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.proxy.webview.PageWebViewClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test support: a loaded self-render ad as a network's binder hands it over (title, description, one image,
 * app icon and name, web page, ad style); the binder records the views the card registers for clicks and what
 * its web page reports.
 */
class FakeAd {
    /**
     * The arguments of each bindAction call, in call order.
     */
    final List<Object[]> bindActions = new ArrayList<>();
    final INativeAd nativeAd;
    final IAdDataBinder binder;
    final List<String> pageEvents = new ArrayList<>();
    /**
     * Records what the ad's web page reports, in order.
     */
    private final PageWebViewClient.PageListener pageListener = new PageWebViewClient.PageListener() {
        @Override
        public void onFirstPageLoaded() {
            pageEvents.add("loaded");
        }

        @Override
        public void onExternalLinkOpen() {
            pageEvents.add("external");
        }
    };

    FakeAd(Context context, String adStyle, boolean appLandingPage) {
        // Only the methods listed get set answers. Any other method gives 0 for int, false for
        // boolean, and null otherwise.
        nativeAd = (INativeAd) Proxy.newProxyInstance(INativeAd.class.getClassLoader(), new Class[]{INativeAd.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getTitle": return "成语大师";
                        case "getDesc": return "一起来猜成语";
                        case "getAppName": return "成语大师";
                        case "getCreativeText": return "立即下载";
                        case "getImageList": return Collections.singletonList("http://img.example/ad.png");
                        case "getIconUrl": return "http://img.example/icon.png";
                        case "getVideoCoverImage": return "http://img.example/cover.png";
                        case "getWebViewUrl": return "http://ad.example/page";
                        case "getAdStyle": return adStyle;
                        case "isAppAd": return true;
                        case "isAppLandingPage": return appLandingPage;
                        case "getAdLogoSize": return new int[]{20, 10};
                        // toString goes through the handler like any interface method. Answering
                        // it stops the proxy from printing as null.
                        case "toString": return "FakeAd";
                        default: return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
                    }
                });
        binder = (IAdDataBinder) Proxy.newProxyInstance(IAdDataBinder.class.getClassLoader(), new Class[]{IAdDataBinder.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getNativeAd": return nativeAd;
                        case "getPluginContext": return context;
                        // The detail binder is this same proxy, so the detail page's bindAction
                        // calls are recorded in bindActions too.
                        case "getDetailBinder": return proxy;
                        case "bindAction": bindActions.add(args); return null;
                        case "getWebviewStateListener": return pageListener;
                        case "toString": return "FakeBinder";
                        // Unlisted binder methods give false for boolean and null for everything
                        // else.
                        default: return m.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    /**
     * The templates read the slot's position type and card type from these two bundle keys.
     */
    static AdSourceConfigBase config(int posType, int cardType) {
        Bundle params = new Bundle();
        params.putInt("ad_pos_type", posType);
        params.putInt("card_type", cardType);
        return new AdSourceConfigBase("csj", "cards", "csj_cards", params);
    }
}
