/*
 * Maps and chooses ad scene ids. sceneMap is a static table shared by all callers, seeded with
 * fixed entries when the class loads and rebuilt by setSceneConfig from a comma-separated list
 * that is also saved to preferences. convertSceneId picks a concrete scene from an ad type and the
 * current cache state in AdSdkManager. The reward getter chooses by how many days the app has been
 * used, and the interstitial getter returns a fixed id.
 */
package com.qihoo360.crazyidiom.ad;

import android.text.TextUtils;

import fenvinix.AdCacheData;
import fenvinix.AppHelper;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdSceneHelper {
    public static HashMap<String, String> sceneMap = new HashMap<>();
    public static List<String> sceneIds = new ArrayList<>();

    static {
        initSceneMap();
    }

    public static void initSceneMap() {
        sceneMap.put("idiom_splash", "idiom_splash");
        sceneMap.put("new_user", "new_reward");
        // The two interstitial entries are added only when AppHelper.isAnswerApp() is false.
        if (!AppHelper.isAnswerApp()) {
            sceneMap.put("home_interstitial", "home_interstitial_litchi");
            sceneMap.put("game_success_interstitial", "home_interstitial");
        }
    }

    public static void setSceneConfig(String sceneString) {
        // The raw string is saved before the map is rebuilt, with an empty string stored for null.
        PreferenceUtils.putString("sp_k_ad_s_c_", sceneString == null ? "" :sceneString);
        // Clearing then re-seeding drops ids from an earlier config but keeps the defaults; each
        // listed id then maps to itself, so "a,home_interstitial" adds a->a and replaces
        // home_interstitial->home_interstitial_litchi with home_interstitial->home_interstitial.
        sceneMap.clear();
        initSceneMap();
        if (TextUtils.isEmpty(sceneString)) {
            return;
        }
        String[] split = sceneString.split(",");
        for (String s : split) {
            sceneMap.put(s, s);
        }
    }

    /**
     * adType 1 picks video or video_d depending on whether the manager has a video ad, 3 picks
     * inter or inter_null, and 0 always gives infor_d; any other type returns sceneId unchanged.
     */
    public static String convertSceneId(String sceneId, int adType) {
        String realSceneId = sceneId;
        if (adType == 1) {
            if (AdSdkManager.getInstance().hasAd("video")) {
                realSceneId = "video";
            } else {
                realSceneId = "video_d";
            }
        } else if (adType == 3) {
            // the interstitial scene is used only when the cached ad's eCPM reaches 15
            AdCacheData adEntry = AdSdkManager.getInstance().getAdEntry("inter");
            // A missing cache entry also falls to inter_null, as does ecpm 14.9.
            if (adEntry != null && adEntry.ecpm >= 15) {
                realSceneId = "inter";
            } else {
                realSceneId = "inter_null";
            }
        } else if (adType == 0) {
            realSceneId = "infor_d";
        }
        if (LogUtils.isDebug()) {
            LogUtils.d("AdSceneConvertHelper", "convertSceneId: " +
                    sceneId + " >>> " +realSceneId);
        }
        return realSceneId;
    }

    public static String getRewardSceneId() {
        String sceneId = "other_reward";
        // A used-day count of 0 or 1 gives new_reward; 2 or more gives other_reward.
        if(StatusBarUtils.getUsedDays(ContextHolder.getHostContext())<2){
            sceneId="new_reward";
        }
        if (LogUtils.isDebug()) {
            LogUtils.d("AdSceneConvertHelper", "getRewardSceneID:" + sceneId);
        }
        return sceneId;
    }

    public static String getInterstitialSceneId() {
        String sceneId = "home_interstitial";
        if (LogUtils.isDebug()) {
            LogUtils.d("AdSceneConvertHelper", "getInterstitialSceneID:" + sceneId);
        }
        return sceneId;
    }
}
