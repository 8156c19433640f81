/*
 * Implements AdProvider on top of the ad SDK's static API. init puts the application context into
 * ContextHolder and ForegroundUtils and registers the host environment, stat reporter, image
 * loader, config provider and stat config before calling AdSdk.init. Load calls wrap the host's
 * listener in SDK callback objects that build a new AdInfo for each event, tagging native ads with
 * request type 0 and interstitials with 3. Cache queries and show recording go straight to
 * AdCacheManager and AdCacheListManager.
 */
package com.qihoo360.crazyidiom.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import fenvinix.AdCacheData;
import fenvinix.ForegroundUtils;

import com.qihoo.utils.ContextHolder;
import com.qihoo360.crazyidiom.ad.impl.AdConfigProvider;
import com.qihoo360.crazyidiom.ad.impl.AdImageLoader;
import com.qihoo360.crazyidiom.ad.impl.AdSdkFileProviderImpl;
import com.qihoo360.crazyidiom.ad.impl.AdStatConfig;
import com.qihoo360.crazyidiom.ad.impl.AdStatReporter;
import com.qihoo360.crazyidiom.ad.impl.HostAdEnvironment;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.cache.AdCacheListManager;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.cache.CacheCallback;

import java.util.List;

/**
 * Bridges the ad SDK to the host: converts SDK callbacks into AdInfo events and cache data into
 * fenvinix.AdCacheData.
 */
public class AdServiceImpl implements AdProvider {
    @Override
    public void init(Context context, boolean isOpenGaid) {
        // The application context is stored as both app and host context, so no Activity is kept
        // in the static holders.
        Context applicationContext = context.getApplicationContext();
        ContextHolder.setContexts(applicationContext, applicationContext);
        ContextHolder.appContext = applicationContext;
        ContextHolder.hostContext = applicationContext;
        ForegroundUtils.init(applicationContext);
        // These are all registered ahead of AdSdk.init, so the SDK already has them when init
        // runs.
        AdSdk.setHostEnvironment(new HostAdEnvironment());
        AdSdk.setStatReporter(new AdStatReporter());
        AdSdk.setImageLoader(new AdImageLoader());
        AdSdk.setConfigProvider(new AdConfigProvider());
        AdSdk.setStatConfig(new AdStatConfig());
        AdSdk.init(applicationContext, new AdSdkFileProviderImpl(), isOpenGaid);
    }

    @Override
    public void recordShow(Context context, String codeId, String sceneId, int adType) {
        // Passes the same arguments to AdCacheListManager.startTeamTask; this class keeps no
        // record of its own.
        AdCacheListManager.getInstance().startTeamTask(context, codeId, sceneId, adType);

    }

    @Override
    public int getAdCount(String sceneId, int adCacheState) {
        // The count comes straight from AdCacheManager for the given scene and cache state.
        return AdCacheManager.getInstance().getAdCacheCount(sceneId, adCacheState);
    }

    @Override
    public AdCacheData getAdEntry(String sceneId) {
        // The false flag is passed through to getAdCache as is; a null entry returns null,
        // otherwise the SDK entry is copied into a new host AdCacheData tagged with the requested
        // sceneId.
        com.sdk.ad.cache.AdCacheData adCache = AdCacheManager.getInstance().getAdCache(sceneId, false);
        if (adCache != null) {
            AdCacheData adCacheData = new AdCacheData();
            // The id string is the same value onCacheReady reports as AdInfo.cacheId, so the two
            // can be matched.
            adCacheData.cacheId = adCache.getIdString();
            adCacheData.state = adCache.state;
            adCacheData.ecpm = adCache.getEcpm();
            adCacheData.sceneId = sceneId;
            return adCacheData;
        }
        return null;
    }

    @Override
    public void loadAdInternal(Context context, String sceneId, int modeId, int adCount, AdLoadListener listener) {
        // Each SDK callback becomes an AdInfo carrying the scene in its sceneId slot; when
        // listener is null every callback does nothing.
        AdSdk.loadAd(context, sceneId, modeId, adCount, new CacheCallback() {
            @Override
            public void onSceneLoaded(String realId, int adCount) {
                if (listener != null) {
                    // Here the sceneId slot holds the realId reported by the SDK, and adCount is
                    // passed through unchanged.
                    listener.onAdLoaded(new AdInfo(null, null, realId), adCount);
                }
            }

            @Override
                public void onCacheReady(com.sdk.ad.cache.AdCacheData adCacheData) {
                if (listener != null) {
                    // Uses the requested sceneId rather than one from the entry and reports a
                    // count of 1 per ready entry; requestType is filled from the entry's listener
                    // id.
                    AdInfo adInfo = new AdInfo(null, null, sceneId);
                    adInfo.ecpm = adCacheData.getEcpm();
                    adInfo.cacheId = adCacheData.getIdString();
                    adInfo.codeId = adCacheData.getCodeId();
                    adInfo.adProvider = adCacheData.getAdProvider();
                    adInfo.requestType = adCacheData.getListenerId();
                    listener.onAdPreloaded(adInfo, 1);
                }
            }

            @Override
            public void onSceneFailed(String sceneId, int failedCode) {
                if (listener != null) {
                    // The failure code is forwarded with a null message.
                    listener.onAdLoadFailed(new AdInfo(null, null, sceneId), failedCode, null);
                }
            }
        });
    }

    @Override
    public void loadNativeAd(Context context, String requestId, NativeAdEventListener listener) {
        // The SDK context is reset to ContextHolder's default before each native load.
        AdSdk.setContext(ContextHolder.getDefaultContext());
        AdSdk.loadNativeAd(context, requestId, new AdViewListener() {
            @Override
            public void onLoadedView(IAdRequestNative iNativeAd, List<View> views) {
                if (listener != null) {
                    // Request type 0 marks native ads; the AdInfo constructor copies provider,
                    // code, scene and eCPM from iNativeAd.
                    listener.onAdLoaded(new AdInfo(String.valueOf(0),
                            iNativeAd), views);
                }
            }

            @Override
            public void onError(IAdRequestNative iAdRequestNative, int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onAdError(new AdInfo(String.valueOf(0),
                            iAdRequestNative), errorCode, errorMsg);
                }
            }
        }, new IAdStateListener() {
            @Override
            public void onError(IAdRequestNative iAdRequestNative, int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onAdError(new AdInfo(String.valueOf(0),
                            iAdRequestNative), errorCode, errorMsg);
                }
            }

            @Override
            public void onAdShow(IAdRequestNative iNativeAd, View view) {
                if (listener != null) {
                    listener.onAdShow(new AdInfo(String.valueOf(0),
                            iNativeAd));
                }
            }

            @Override
            public void onADClicked(IAdRequestNative iNativeAd, View view) {
                if (listener != null) {
                    listener.onAdClick(new AdInfo(String.valueOf(0),
                            iNativeAd));
                }
            }

            @Override
            public void onAdCreativeClick(IAdRequestNative iNativeAd, View view) {
                // Creative clicks and ordinary clicks both arrive as onAdClick.
                if (listener != null) {
                    listener.onAdClick(new AdInfo(String.valueOf(0),
                            iNativeAd));
                }
            }

            @Override
            public void onDislikeItemSelected(IAdRequestNative iAdRequestNative, int errorCode, String errorMsg) {
                // The dislike code and message are dropped; only the AdInfo is forwarded.
                if (listener != null) {
                    listener.onDislikeSelected(new AdInfo(String.valueOf(0),
                            iAdRequestNative));
                }
            }

            @Override
            public void onAdClosed(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onAdClosed(new AdInfo(String.valueOf(0),
                            iAdRequestNative));
                }
            }

            @Override
            public void onDetailShow(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onDetailShow(new AdInfo(String.valueOf(0),
                            iAdRequestNative));
                }
            }

            @Override
            public void onDetailClick(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onDetailClick(new AdInfo(String.valueOf(0),
                            iAdRequestNative));
                }
            }

            @Override
            public void onIconClick(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onIconClick(new AdInfo(String.valueOf(0),
                            iAdRequestNative));
                }
            }
        }, null);
    }

    @Override
    public void loadInterstitialAd(Context context, String requestId, InterstitialAdEventListener listener) {
        // The SDK context is reset to ContextHolder's default before each interstitial load.
        AdSdk.setContext(ContextHolder.getDefaultContext());
        // The context is cast to Activity, so callers must pass an Activity or the cast throws
        // ClassCastException.
        AdSdk.loadInterstitialAd((Activity) context, requestId, new IInterstitialAdDataListener() {


            @Override
            public void onError(IAdRequestNative iAdRequestNative, int errorCode, String errorMsg) {
                if (listener != null) {
                    // Request type 3 marks interstitials in every AdInfo built here.
                    listener.onAdError(new AdInfo(String.valueOf(3),
                            iAdRequestNative), errorCode, errorMsg);
                }
            }

            @Override
            public void onAdLoaded(IAdRequestNative iAdRequestNative, IInterstitialAdNative iNativeAd) {
                if (listener != null) {
                    // The SDK's interstitial object is handed to the host together with its
                    // AdInfo.
                    listener.onInterstitialLoaded(new AdInfo(String.valueOf(3),
                            iAdRequestNative), iNativeAd);
                }
            }
        }, new IAdStateListener() {
            @Override
            public void onAdShow(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onAdShow(new AdInfo(String.valueOf(3),
                            iAdRequestNative));
                }
            }

            @Override
            public void onADClicked(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onAdClick(new AdInfo(String.valueOf(3),
                            iAdRequestNative));
                }
            }

            @Override
            public void onAdCreativeClick(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onAdClick(new AdInfo(String.valueOf(3),
                            iAdRequestNative));
                }
            }

            @Override
            public void onDislikeItemSelected(IAdRequestNative iAdRequestNative, int errorCode, String errorMsg) {
            }

            @Override
            public void onAdClosed(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onAdClosed(new AdInfo(String.valueOf(3), iAdRequestNative));
                }
            }

            @Override
            public void onDetailShow(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onDetailShow(new AdInfo(String.valueOf(3),
                            iAdRequestNative));
                }
            }

            @Override
            public void onDetailClick(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onDetailClick(new AdInfo(String.valueOf(3),
                            iAdRequestNative));
                }
            }

            @Override
            public void onIconClick(IAdRequestNative iAdRequestNative, View view) {
                if (listener != null) {
                    listener.onIconClick(new AdInfo(String.valueOf(3),
                            iAdRequestNative));
                }
            }

            @Override
            public void onError(IAdRequestNative iAdRequestNative, int errorCode, String errorMsg) {

            }
        });
    }

}
