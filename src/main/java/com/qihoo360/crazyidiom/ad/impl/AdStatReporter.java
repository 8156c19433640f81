/*
 * Sends ad events to StatHelper under the event name "adplugin", and each event carries an
 * "ad_pvc" entry of 87. reportEvent builds a property map and passes it through reportParams. The
 * static reportAdEventWithSource builds its own map and sends it directly.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.text.TextUtils;

import fenvinix.AdStatsReporter;
import fenvinix.StatHelper;

import com.qihoo360.crazyidiom.ad.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class AdStatReporter implements AdStatsReporter {
    @Override
    public void reportEvent(String eventType, String action, String source, String adId) {
        Map<String, String> property = new HashMap<>();
        property.put("action", action);
        // The eventType argument is stored under the "scene" key, not under a key of its own.
        property.put("scene", eventType);
        property.put("source", source);
        property.put("adid", adId);
        reportParams(property);
    }

    @Override
    public void reportParams(Map<String, String> property) {
        // A null map is replaced so that the call still reports; a non-null map from the caller is
        // modified in place by the put below.
        if (property == null) {
            property = new HashMap<>();
        }
        property.put("ad_pvc", String.valueOf(87));
        StatHelper.sendEventMap("adplugin", property);
    }

    public static void reportAdEventWithSource(String action, String adSource, String scene, AdInfo adInfo) {
        // Nothing is sent when adSource is null or empty, and the adInfo fields are added only
        // when adInfo is present.
        if (!TextUtils.isEmpty(adSource)) {
            Map<String, String> property = new HashMap<>();
            property.put("action", action);
            property.put("origin_scene", adSource);
            property.put("scene", scene);
            if(adInfo != null) {
                property.put("source", adInfo.getAdProvider());
                property.put("adid", adInfo.getCodeId());
                property.put("cpm", String.valueOf(adInfo.getEcpm()));
                property.put("ad_request_type",adInfo.getRequestType());
            }
            property.put("ad_pvc", String.valueOf(87));
            StatHelper.sendEventMap("adplugin", property);
        }
    }

    @Override
    public String getSessionId() {
        return StatHelper.getStatId();
    }
}
