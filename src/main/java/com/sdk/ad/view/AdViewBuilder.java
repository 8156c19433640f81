/*
 * Turns ad data binders into Android views by picking a layout template from the source config and
 * each ad's style. createViews is the entry point. App-recommendation configs get one combined
 * grid or list view for all binders, web-view configs get one view from the first binder, and
 * every other config gets one view per binder through createAdView. createAdView tries the
 * position type first and then the ad style, whose card builders consult an optional ViewCreator
 * registry before falling back to built-in templates chosen by card type. Most render failures are
 * logged and yield null, so callers usually see fewer views instead of an exception.
 */
package com.sdk.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import fenvinix.DebugLog;

import com.qihoo.utils.ContextHolder;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.ISplashAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.view.template.AdBigImageTemplate12;
import com.sdk.ad.view.template.AdBigImageTemplate2;
import com.sdk.ad.view.template.AdBigImageTemplate3;
import com.sdk.ad.view.template.AdBigImageTemplate5;
import com.sdk.ad.view.template.AdBigImageTemplate6;
import com.sdk.ad.view.template.AdInterstitialRenderTemplate1;
import com.sdk.ad.view.template.AdTextTemplate;
import com.sdk.ad.view.template.AdViewTemplate1;
import com.sdk.ad.view.template.AppsGridTemplate;
import com.sdk.ad.view.template.AppsListTemplate;
import com.sdk.ad.view.template.MultipleImgTemplate2;
import com.sdk.ad.view.template.R;
import com.sdk.ad.view.template.SmallImgTemplate2;
import com.sdk.ad.view.template.SplashTemplate;
import com.sdk.ad.view.template.VideoTemplate12;
import com.sdk.ad.view.template.VideoTemplate2;
import com.sdk.ad.view.template.VideoTemplate3;
import com.sdk.ad.view.template.VideoTemplate5;
import com.sdk.ad.view.template.WebViewTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告渲染工厂
 */
public class AdViewBuilder {


    /**
     * 创建广告view列表
     * @return 广告View List，没有数据时返回null
     */
    public static List<View> createViews(Context context, AdSourceConfigBase config, List<IAdDataBinder> dataBinders, IAdStateListener listener) {

        // A null or empty binder list skips all work and returns null, not an empty list, so
        // callers must handle null.
        if (dataBinders != null && dataBinders.size() > 0) {

            List<View> adViews = new ArrayList<>();

            //应用推荐
            if (config.isAppsRec()) {
                // Card types 4 and 8 build one view that holds every binder, so the result list
                // has at most one view; any other card type leaves it empty because createAdView
                // is never reached.
                View recView = createAppsRecView(context, config, dataBinders, listener);
                if (recView != null) {
                    adViews.add(recView);
                }
                // Returns before the per-binder path, so app recommendations never go through
                // createAdView and get no view_info tag.
                return adViews;
            }

            //webview的时候，只用第一条数据创建一个view
            if (config.isWebView()) {
                // Only the first binder is used and the rest are ignored; this call sits outside
                // any try, so a constructor failure reaches the caller.
                View webView = createSingleTemplate(context, config, dataBinders.get(0), listener);
                adViews.add(webView);
                return adViews;
            }

            //广告view
            List<View> adViewList = createViewList(context, config, dataBinders, listener);
            adViews.addAll(adViewList);

            return adViews;
        }

        return null;
    }



    /**
     * Always a WebViewTemplate; the config's card type plays no part in this path.
     */
    private static View createSingleTemplate(Context context, AdSourceConfigBase config, IAdDataBinder dataBinder, IAdStateListener listener) {
        return new WebViewTemplate(context, config, dataBinder, listener);
    }

    /**
     * Builds views in binder order; an empty input gives an empty list, and a binder whose view
     * fails is dropped, so the result can be shorter than the input and its indexes no longer
     * match the binders.
     */
    public static List<View> createViewList(Context context, AdSourceConfigBase config, List<IAdDataBinder> dataBinders, IAdStateListener listener) {
        //广告view
        List<View> adViewList = new ArrayList<>();
        for (int i = 0; i < dataBinders.size(); i++) {
            //创建广告view
            View adView = createAdView(context, config, dataBinders.get(i), listener);
            // createAdView logs failures and returns null, so skipping null here keeps one bad ad
            // from removing the others.
            if (adView != null) {
                adViewList.add(adView);
            }
        }
        return adViewList;
    }

    /**
     * 应用类型的view
     */
    private static View createAppsRecView(Context context, AdSourceConfigBase config, List<IAdDataBinder> dataBinders, IAdStateListener listener) {
        // The chosen template receives the whole binder list; exceptions from the switch or the
        // constructors end in the catch and give null.
        try {
            //广告view
            View adView;
            int cardType = config.getCardType();
            switch (cardType) {
                case 4:
                    adView = new AppsGridTemplate(context, config, dataBinders, listener);
                    break;
                case 8:
                    adView = new AppsListTemplate(context, config, dataBinders, listener);
                    break;
                default:
                    // Thrown only to reach the catch below, which logs it and returns null.
                    throw new RuntimeException("不支持的渲染类型");
            }
            return adView;
        } catch (Exception e) {
            DebugLog.log("广告渲染错误!", e);
        }
        return null;
    }


    /**
     * 创建view
     */
    public static View createAdView(Context context, AdSourceConfigBase config, IAdDataBinder dataBinder, IAdStateListener listener) {

        //广告view
        View adView = null;
        // Order matters: the position type is checked first and the ad style only when it yields
        // nothing. An exception in either step, for example an interstitial with an unsupported
        // card type, jumps to the catch, so the ad-style fallback is not tried and null is
        // returned.
        try {
            //根据posType
            adView = createByPosType(context, config.getAdPosType(), config, dataBinder, listener);
            if (adView != null && LogConfig.debug) {
                DebugLog.log("[AdViewFactory|createAdView]AD view create by posType.");
            }

            //根据adStyle
            if (adView == null) {
                adView = createByAdStyle(context, dataBinder.getNativeAd().getAdStyle(), config, dataBinder, listener);
            }
            if (adView != null && LogConfig.debug) {
                DebugLog.log("[AdViewFactory|createAdView]AD view create by adStyle.");
            }

            if (adView != null) {
                // Tags the view with its native ad under R.id.view_info, so code holding only the
                // view can get back to the ad data.
                adView.setTag(R.id.view_info, dataBinder.getNativeAd());
            }

        } catch (Exception e) {
            DebugLog.log("广告渲染错误!", e);
        }
        return adView;
    }

    /**
     * Maps an ad-style string to a ViewCreator; while it is null every lookup misses and the
     * built-in templates are used.
     */
    private static Map<String, ViewCreator> creators;

    /**
     * Factory for custom card layouts: a creator is used only when its getCardType equals the
     * config's card type, and a null from createView falls back to the built-in template.
     */
    public static interface ViewCreator {
        int getCardType();
        View createView(Context context, IAdDataBinder dataInfo, IAdStateListener listener);
    }


    /**
     * 获取指定的viewCreator
     */
    private static ViewCreator getCreator(String adStyle) {

        //没有广告类型，直接返回
        if (TextUtils.isEmpty(adStyle)) {
            // A null or empty style has nothing to look up.
            return null;
        }

        //从map中查找
        if (creators != null) {
            return creators.get(adStyle);
        }
        return null;
    }

    /**
     * 根据位置类型创建
     */
    private static View createByPosType(Context context, int posType, AdSourceConfigBase config, IAdDataBinder dataInfo, IAdStateListener listener) {

        View view = null;
        // Only position type 101 (interstitial) is handled here; any other value returns null, so
        // createAdView moves on to the ad style.
        switch (posType) {
            case 101: //插屏
                int cardType = config.getCardType();
                switch (cardType) {
                    case 0:
                        view = new AdInterstitialRenderTemplate1(context, dataInfo, listener);
                        break;
                    default:
                        // Any card type other than 0 for an interstitial ends here; createAdView
                        // catches it and returns null without trying the ad style.
                        throw new RuntimeException("不支持的CardType");
                }
                break;
        }

        return view;
    }

    /**
     * 根据广告类型创建
     */
    private static View createByAdStyle(Context context, String adStyle, AdSourceConfigBase config, IAdDataBinder dataInfo, IAdStateListener listener) {
        if(LogConfig.debug)
            DebugLog.log("[AdViewFactory|createAdView]adStyle:" + adStyle);
        View view = null;
        // A null or empty style returns null quietly, while an unknown non-empty style throws
        // below and is logged by the caller.
        if (adStyle != null && !TextUtils.isEmpty(adStyle)) {
            // Styles "0" to "3" select a card family; going by their fallback templates these are
            // small image, big image, multiple images and video.
            switch (adStyle) {
                case "0":
                    view = createCard0(context, config, dataInfo, listener);
                    break;
                case "1":
                    view = createCard1(context, config, dataInfo, listener);
                    break;
                case "2":
                    view = createCard2(context, config, dataInfo, listener);
                    break;
                case "3":
                    view = createCard3(context, config, dataInfo, listener);
                    break;
                default:
                    throw new RuntimeException("不支持的渲染类型");
            }
        }
        return view;
    }

    private static View createCard0(Context context, AdSourceConfigBase config, IAdDataBinder dataInfo, IAdStateListener listener) {
        View view = null;

        //数据为空
        if (dataInfo == null) {
            return null;
        }

        // The registered creator wins only when its card type matches the config; if it does not
        // match, or it returns null, the switch below picks a template.
        ViewCreator creator = getCreator(dataInfo.getNativeAd().getAdStyle());
        if (creator != null && creator.getCardType() == config.getCardType()) {
            view = creator.createView(context, dataInfo, listener);
        }

        //动态没有匹配上，使用默认模版
        if (view == null) {
            int cardType = config.getCardType();
            // Card type 9 renders text only; every other card type, unknown ones included, gets
            // the small-image template, so non-null data always produces a view here.
            switch (cardType) {
                case 9:
                    view = new AdTextTemplate(context, dataInfo, listener);
                    break;
                default:
                    view = new SmallImgTemplate2(context, dataInfo, listener);
                    break;
            }
        }
        return view;
    }

    private static View createCard1(Context context, AdSourceConfigBase config, IAdDataBinder dataInfo, IAdStateListener listener) {
        View view = null;

        //数据为空
        if (dataInfo == null) {
            return null;
        }

        ViewCreator creator = getCreator(dataInfo.getNativeAd().getAdStyle());
        if (creator != null && creator.getCardType() == config.getCardType()) {
            view = creator.createView(context, dataInfo, listener);
        }

        //动态没有匹配上，使用默认模版
        if (view == null) {
            // Example: style "1" with card type 5 gives AdBigImageTemplate5, while card type 7
            // falls through to AdViewTemplate1.
            switch (config.getCardType()) {
                case 2:
                    view = new AdBigImageTemplate2(context, dataInfo, listener);
                    break;
                case 5:
                    view = new AdBigImageTemplate5(context, dataInfo, listener);
                    break;
                case 6:
                    view = new AdBigImageTemplate6(context, dataInfo, listener);
                    break;
                case 3:
                    view = new AdBigImageTemplate3(context, dataInfo, listener);
                    break;
                case 9:
                    view = new AdTextTemplate(context, dataInfo, listener);
                    break;
                case 12:
                    view = new AdBigImageTemplate12(context, dataInfo, listener);
                    break;
                default:
                    view = new AdViewTemplate1(context, dataInfo, listener);
                    break;
            }
        }
        return view;
    }

    private static View createCard2(Context context, AdSourceConfigBase config, IAdDataBinder dataInfo, IAdStateListener listener) {
        View view = null;

        //数据为空
        if (dataInfo == null) {
            return null;
        }

        ViewCreator creator = getCreator(dataInfo.getNativeAd().getAdStyle());
        if (creator != null && creator.getCardType() == config.getCardType()) {
            view = creator.createView(context, dataInfo, listener);
        }

        //动态没有匹配上，使用默认模版
        if (view == null) {
            int cardType = config.getCardType();
            switch (cardType) {
                case 9:
                    view = new AdTextTemplate(context, dataInfo, listener);
                    break;
                default:
                    view = new MultipleImgTemplate2(context, dataInfo, listener);
                    break;
            }
        }
        return view;
    }

    private static View createCard3(Context context, AdSourceConfigBase config, IAdDataBinder dataInfo, IAdStateListener listener) {
        View view = null;

        // Same creator-first lookup as the other card builders.
        ViewCreator creator = getCreator(dataInfo.getNativeAd().getAdStyle());
        if (creator != null && creator.getCardType() == config.getCardType()) {
            view = creator.createView(context, dataInfo, listener);
        }

        //动态没有匹配上，使用默认模版
        if (view == null) {
            // Card types 5, 3 and 12 have dedicated video templates and all others use
            // VideoTemplate2; card type 9 has no text variant in this family.
            switch (config.getCardType()) {
                case 5:
                    view = new VideoTemplate5(context, dataInfo, listener);
                    break;
                case 3:
                    view = new VideoTemplate3(context, dataInfo, listener);
                    break;
                case 12:
                    view = new VideoTemplate12(context, dataInfo, listener);
                    break;
                default:
                    view = new VideoTemplate2(context, dataInfo, listener);
                    break;
            }
        }
        return view;
    }


    /**
     * Splash path: only ad style "1" is supported. The native ad is read before the try, so a
     * failure there reaches the caller, while template errors are logged and give null.
     */
    public static View createSplashView(Context context, AdSourceConfigBase config, ISplashAdDataBinder dataInfo, ISplashAdStateListener listener) {
        //广告view
        View adView = null;
        String adStyle = dataInfo.getNativeAd().getAdStyle();
        if(LogConfig.debug)
            DebugLog.log("[AdViewFactory|createAdView]adStyle:" + adStyle);
        try {
            if (adStyle != null && !TextUtils.isEmpty(adStyle)) {
                switch (adStyle) {
                    case "1":
                        adView = createSplashTemplate(context, config, dataInfo, listener);
                        break;
                    default:
                        throw new RuntimeException("不支持的渲染类型");
                }
                if (adView != null) {
                    adView.setTag(R.id.view_info, dataInfo.getNativeAd());
                }
            }
        } catch (Exception e) {
            DebugLog.log("广告渲染错误!", e);
        }
        return adView;
    }

    private static View createSplashTemplate(Context context, AdSourceConfigBase config, ISplashAdDataBinder dataInfo, ISplashAdStateListener listener) {
        // Built with the host context from ContextHolder, not with the context passed in.
        return new SplashTemplate(ContextHolder.getHostContext(), dataInfo, listener);
    }
}
