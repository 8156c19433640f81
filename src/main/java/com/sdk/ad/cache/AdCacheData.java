/*
 * Holds one cached ad entry: the request, the loaded ad object, a listener proxy, state bits and
 * show counters, together with the rules deciding whether the entry may still be used. Binding a
 * request and ad object together sets the loaded bit and reports event 2 to the pool, which is the
 * AdCacheManager singleton unless replaced. Registering listeners on an already loaded entry
 * replays the load callback at once. canUse combines time-based expiry, show limits, a short
 * cooldown and the state bits. The identifying getters fall back between the request and the
 * config, ending with an empty string.
 */
package com.sdk.ad.cache;

import android.os.SystemClock;
import android.view.View;

import fenvinix.DebugLog;

import com.sdk.ad.AdCounter;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.List;

public class AdCacheData {
    /**
     * addTime is compared with SystemClock.elapsedRealtime, so a timestamp passed to the
     * constructor must use that clock.
     */
    public long addTime;
    public IAdRequestNative request;
    public Object adObject;
    public IAdWholeListenerProxy listenerProxy;
    /**
     * adType selects rules throughout: types 0 and 2 are checked for attached views, types 1 and 3
     * get strict show limits and a cooldown, and copyListeners maps each of the four to different
     * listeners.
     */
    public int adType = 0;
    // bit flags: 1 initial, 2 ad loaded, 4 in use, 8 shown
    public int state = 1;
    public AdSourceConfigBase config;
    /**
     * Neither counter is changed in this class; they are only read by isOverShowLimit and
     * isRecentlyShown.
     */
    public int showCount;
    public long lastShowTime;
    private CacheEventListener eventListener;

    public AdCacheData(int adType) {
        // With no request or ad object, the entry keeps state 1 and only the refresh-interval
        // expiry applies.
        this(adType, SystemClock.elapsedRealtime(), null, null, null);
    }

    public AdCacheData(int adType, long timestamp, AdSourceConfigBase config,
                      IAdRequestNative request, Object adObject) {
        this.adType = adType;
        this.addTime = timestamp;
        // The pool is set before bindAd so that a constructor given both request and ad already
        // notifies the manager.
        setPool(AdCacheManager.getInstance());
        bindAd(config, request, adObject);
    }

    public void setListenerProxy(IAdWholeListenerProxy proxy) {
        this.listenerProxy = proxy;
    }

    public void setPool(CacheEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void updateAd(IAdRequestNative request, Object adObject) {
        // Passing null clears any config, so afterwards the scene id comes from the request.
        bindAd(null, request, adObject);
    }

    public void bindAd(AdSourceConfigBase config, IAdRequestNative request, Object adObject) {
        this.config = config;
        this.request = request;
        this.adObject = adObject;
        // The loaded bit is set only when both are non-null and is never cleared here; every such
        // bind sends event 2 again.
        if (request != null && adObject != null) {
            state = state | 2;
            if (this.eventListener != null) {
                this.eventListener.onCacheEvent(2, this);
            }
        }
    }

    public void registerViewListeners(AdViewListener viewListener,
                                      IAdStateListener statListener, IAdDownloadListener downloadListener) {
        // listenerProxy must already be set, or this throws; the replay casts adObject to a list
        // of views, so this path is only for ads loaded in that form.
        listenerProxy.setNormalAdViewListener(viewListener);
        listenerProxy.setStatListener(statListener);
        listenerProxy.setDownloadListener(downloadListener);
        if ((state & 2) == 2) {
            if (viewListener != null) {
                viewListener.onLoadedView(request, (List<View>) adObject);
            }
        }
    }

    public void registerInterstitialListeners(IInterstitialAdDataListener dataListener,
                                              IAdStateListener statListener) {
        // The replay casts adObject to IInterstitialAdNative, so this registration fits only
        // interstitial entries.
        listenerProxy.setInterstitialAdDataListener(dataListener);
        listenerProxy.setStatListener(statListener);
        if ((state & 2) == 2) {
            if (dataListener != null) {
                dataListener.onAdLoaded(request, (IInterstitialAdNative) adObject);
            }
        }
    }

    public void copyListeners(int adType, IAdWholeListenerProxy source) {
        // Each type copies only its own listeners from the source proxy; other adType values copy
        // nothing.
        if (adType == 0) {
            listenerProxy.setStatListener(source.getStatListener());
            listenerProxy.setDownloadListener(source.getDownloadListener());
        } else if (adType == 1) {
            listenerProxy.setJumpAdStateListener(source.getJumpAdStateListener());
        } else if (adType == 2) {
            listenerProxy.setSplashListener(source.getSplashListener());
        } else if (adType == 3) {
            listenerProxy.setStatListener(source.getStatListener());
        }
    }

    public boolean isExpired() {
        // An entry that never loaded expires once the type's refresh interval has passed since
        // addTime; a loaded entry is judged by isStale.
        if ((state & 2) != 2) {
            return SystemClock.elapsedRealtime() - addTime >= AdCacheManager.getInstance().getRefreshInterval(adType);
        }
        return isStale();
    }

    public boolean isStale() {
        // The provider's expiration (compared against wall-clock time) is used only when it is
        // positive and the entry is more than 5 minutes (300000 ms) old. For example, an entry
        // aged 200000 ms is judged by the type's lifetime even if its provider expiration has
        // already passed.
        if (request != null && request.getExpirationTimestamp() > 0 &&
                SystemClock.elapsedRealtime() - addTime > 5 * 60 * 1000) {
            return System.currentTimeMillis() > request.getExpirationTimestamp();
        } else {
            return SystemClock.elapsedRealtime() - addTime >=
                    AdCacheManager.getInstance().getLifeTime(adType);
        }
    }

    public boolean isOverShowLimit() {
        // Types 1 and 3 allow one show, or two when the request's provider string matches the
        // literal below; every other type allows 10.
        if (adType == 1 || adType == 3) {
            if (request != null && "gromore".equals(request.getAdProvider())) {
                return showCount >= 2;
            }
            return showCount >= 1;
        } else {
            return showCount >= 10;
        }
    }

    public boolean isRecentlyShown() {
        if (adType == 1 || adType == 3) {
            // Types 1 and 3 are unusable for 2000 ms after lastShowTime; other types have no
            // cooldown.
            return SystemClock.elapsedRealtime() - lastShowTime < 2000;
        }
        return false;
    }

    public boolean canUse() {
        if (isExpired() || isOverShowLimit() || isRecentlyShown()) {
            return false;
        }
        // After the time and count checks, the state bits are tested from highest to lowest: 8
        // (shown) always blocks; 4 (in use) allows reuse; 2 (loaded) needs an ad object; 1 alone
        // counts as usable. For example, state 7 with adType 0 and a View that still has a parent
        // is rejected because hasAttachedView returns true.
        if ((state & 8) == 8) {
            return false;
        }
        else if ((state & 4) == 4) {
            if (adType == 0 || adType == 2) {
                if (adObject == null) {
                    return false;
                }
                try {
                    boolean ret = !hasAttachedView(adObject);
                    if (DebugLog.isDebug() && ret) {
                        DebugLog.log("canUse reuse adType=" + adType);
                    }
                    return ret;
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.log(e.getMessage(), e);
                    }
                    return false;
                }
            } else if (adType == 1 || adType == 3) {
                if (DebugLog.isDebug()) {
                    DebugLog.log("canUse reuse adType=" + adType);
                }
                return true;
            } else {
                return false;
            }
        } else if ((state & 2) == 2) {
            return adObject != null;
        } else if ((state & 1) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A View counts as attached when it has a parent; a list counts when any of its Views has one.
     * An empty list returns false, and a non-View item throws if it is reached before an attached
     * View.
     */
    private boolean hasAttachedView(Object adObj) throws Exception {
        if (adObj instanceof View) {
            return ((View) adObj).getParent() != null;
        } else if (adObj instanceof List) {
            for (Object obj : (List) adObj) {
                if (obj instanceof View) {
                    if (((View) obj).getParent() != null) {
                        return true;
                    }
                } else {
                    throw new Exception("error adObj List item");
                }
            }
            return false;
        } else {
            throw new Exception("error adObj");
        }
    }

    public boolean isConsumed() {
        return (state & 8) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two distinct entries are equal only when they share the same non-null ad object
        // instance, so entries that have no ad are equal only to themselves.
        return adObject != null && adObject == ((AdCacheData) o).adObject;
    }

    public float getEcpm() {
        if (request != null) {
            float ecpm = request.getECpm();
            String adId = request.getCodeId();
            // The request's eCPM is divided by 100 before adjustment; for example, 1500 is passed
            // to adjustEcpm as 15.0 along with the code id.
            float adjustedEcpm = AdCounter.getInstance().adjustEcpm(adId, ecpm / 100.0f);

            if (DebugLog.isDebug()) {
                DebugLog.log("AdcacheData::getEcpm:adID=" + adId + " ecpm=" + adjustedEcpm);
            }
            return adjustedEcpm;
        }
        if (DebugLog.isDebug()) {
            DebugLog.log("AdcacheData::getEcpm:requestNative is null");
        }

        // An entry without a request reports 0.
        return 0;
    }

    public String getSceneId() {
        // The scene id prefers the config, while code id and provider prefer the request; with
        // neither set, all three return an empty string.
        return config != null ? config.getSceneId() :
                (request != null ? request.getSceneId() : "");
    }

    public String getCodeId() {
        return request != null ? request.getCodeId() :
                (config != null ? config.getCodeId() : "");
    }

    public String getAdProvider() {
        return request != null ? request.getRealAdSource() :
                (config != null ? config.getAdProvider() : "");
    }

    public String getListenerId() {
        // The listener id is an empty string when no proxy is attached.
        return listenerProxy != null ? String.valueOf(listenerProxy.getId()) : "";
    }

    public String getIdString() {
        // hashCode is inherited from Object, so this is an identity-based id.
        return String.valueOf(hashCode());
    }

    @Override
    public String toString() {
        // getEcpm logs in debug mode, so printing an entry also writes a debug log line.
        return "AdCacheData{" +
                "id=" + getIdString() +
                ", addTime=" + addTime +
                ", state=" + state +
                ", sceneId=" + getSceneId() +
                ", adId=" + getCodeId() +
                ", ecpm=" + getEcpm() +
                '}';
    }
}
