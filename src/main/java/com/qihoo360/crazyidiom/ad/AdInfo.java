/*
 * Value object describing one ad event or cache entry: provider, code id, scene id, eCPM, cache id
 * and request type. It can be filled field by field, from an SDK request object, or from a
 * string-keyed map. The listener adapters in this package build a fresh instance for each callback
 * they forward, so instances are not shared between events.
 */
package com.qihoo360.crazyidiom.ad;

import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.Map;

public class AdInfo {
    public String adProvider;
    public String codeId;
    public String sceneId;
    public float ecpm;
    public String cacheId;
    public String requestType;

    public String getCodeId() {
        return codeId;
    }

    public String getAdProvider() {
        return adProvider;
    }

    public float getEcpm() {
        return ecpm;
    }

    public String getRequestType() {
        return requestType;
    }

    public AdInfo(String requestType) {
        this.requestType = requestType;
    }

    public AdInfo(String adProvider, String codeId, String sceneId) {
        this.adProvider = adProvider;
        this.codeId = codeId;
        this.sceneId = sceneId;
    }

    public AdInfo(String requestType, IAdRequestNative iAdRequestNative) {
        this(requestType);
        // A null request leaves provider, code and scene null and ecpm at 0, keeping only
        // requestType.
        if (iAdRequestNative != null) {
            this.adProvider = iAdRequestNative.getAdProvider();
            this.codeId = iAdRequestNative.getCodeId();
            this.sceneId = iAdRequestNative.getSceneId();
            // The SDK value is divided by 100f, so getECpm() returning 1500 stores 15.0.
            this.ecpm = iAdRequestNative.getECpm() / 100f;
        }
    }

    /**
     * Reads the keys adProveder, codeId, sceneId, adCPM, adCacheId and adRequestType as they
     * stand; a null map gives all-null fields with ecpm 0, and a missing adCPM also gives 0.
     */
    public AdInfo(Map<String, Object> adInfo) {
        this.adProvider = adInfo == null ? null : (String) adInfo.get("adProveder");
        this.codeId = adInfo == null ? null : (String) adInfo.get("codeId");
        this.sceneId = adInfo == null ? null : (String) adInfo.get("sceneId");
        Object ecpm = adInfo == null ? null : adInfo.get("adCPM");
        this.ecpm = ecpm == null ? 0 : (float) ecpm;
        this.cacheId = adInfo == null ? null : (String) adInfo.get("adCacheId");
        this.requestType = adInfo == null ? null : (String) adInfo.get("adRequestType");
    }

    @Override
    public String toString() {
        // Prints the code id under the label adId and leaves out ecpm, cacheId and requestType.
        return " {" +
                "adProvider='" + adProvider + '\'' +
                ", adId='" + codeId + '\'' +
                ", sceneId='" + sceneId + '\'' +
                "} ";
    }
}
