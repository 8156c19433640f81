package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.cache.AdCacheData;
import com.sdk.ad.cache.AdCacheManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Preload and cache: a preloaded scene answers "an ad is ready" with its price, the next video is played from
 * the cache at once, a cached ad expires after its life time (59 minutes), and the cache keeps ads of close
 * prices apart, highest price first.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    @Test
    public void preloadedAdIsReadyPlaysAtOnceAndExpires() throws Exception {
        AdEvents.startApp();
        // Robolectric's clock starts at 0.1 s; a device has been up longer than the 2 s in which a
        // rewarded ad counts as just shown.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 10_000L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkManager manager = AdSdkManager.getInstance();
        assertFalse(manager.hasAd("video"));
        assertNull(manager.getAdEntry("video"));

        List<String> preload = new ArrayList<>();
        manager.loadVideoAd(activity, "video", 1, new AdLoadListener() {
            public void onAdLoaded(AdInfo adInfo, int adCount) {
                preload.add("loaded:" + adCount);
            }

            public void onAdPreloaded(AdInfo adInfo, int adCount) {
                preload.add("preloaded:" + adInfo.ecpm);
            }

            public void onAdLoadFailed(AdInfo adInfo, int errorCode, String msg) {
                preload.add("failed:" + errorCode);
            }
        });
        AdEvents.waitFor(() -> manager.hasAd("video") && preload.size() == 2);
        assertTrue(manager.hasAd("video"));
        assertEquals(Arrays.asList("preloaded:15.0", "loaded:1"), preload);
        fenvinix.AdCacheData entry = manager.getAdEntry("video");
        assertEquals("video", entry.sceneId);
        assertEquals(15f, entry.ecpm, 0.001f);

        AdEvents video = new AdEvents();
        manager.showRewardAd(activity, "video", video);
        assertEquals(Arrays.asList("loaded:csj"), video.events);
        AdEvents.waitFor(() -> video.has("closed") && manager.hasAd("video"));
        assertTrue(video.has("rewardtrue"));
        assertTrue(manager.hasAd("video"));

        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60 * 60 * 1000L);
        assertFalse(manager.hasAd("video"));

        AdCacheManager cache = AdCacheManager.getInstance();
        for (float price : new float[]{1500, 1550, 2000}) {
            cache.addAdCache("order", new AdCacheData(1, SystemClock.elapsedRealtime(), null, request(price), new Object()));
        }
        List<Float> prices = new ArrayList<>();
        for (AdCacheData d : cache.getAdCacheList("order", 2)) {
            prices.add(d.getEcpm());
        }
        assertEquals(Arrays.asList(20f, 15.5f, 15f), prices);
        assertEquals(20f, manager.getAdEntry("order").ecpm, 0.001f);
    }

    private static IAdRequestNative request(float ecpm) {
        return new IAdRequestNative() {
            public String getAdProvider() {
                return "gdt";
            }

            public String getCodeId() {
                return "gdt_order";
            }

            public String getSceneId() {
                return "order";
            }

            public float getECpm() {
                return ecpm;
            }

            public boolean isBidding() {
                return false;
            }
        };
    }
}
