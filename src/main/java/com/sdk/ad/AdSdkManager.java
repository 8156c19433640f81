package com.sdk.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import fenvinix.AdRule;
import fenvinix.DebugLog;

import com.qihoo.plugin.advertising.host.HostConfigProvider;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdConfig;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告场景配置：每个场景一条规则（同时请求的广告源、超时、下一场景），另有宿主直接给的广告位配置。
 * 广告位配置由本类按广告源创建（走广告插件时由插件里的本类创建）。规则来自广告配置 json 的 "scene_conf"：
 * [{"scene":..,"timeout":毫秒,"next_scene":..,"raise_priority":..,"sources":[{"provider":..,"code_id":..,其余键进 Bundle}]}]
 */
public class AdSdkManager implements IAdConfig {
    private static final AdSdkManager INSTANCE = new AdSdkManager();
    private final Map<String, AdRule> rules = new HashMap<>();
    private final List<AdSourceConfigBase> sourceConfigs = new ArrayList<>();

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void loadConfig(String json, List<AdSourceConfigBase> configs) {
        // A reload replaces both the rules and the source configs. An empty json keeps only the
        // new source configs.
        rules.clear();
        sourceConfigs.clear();
        if (configs != null) {
            sourceConfigs.addAll(configs);
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray scenes = new JSONObject(json).optJSONArray("scene_conf");
            for (int i = 0; scenes != null && i < scenes.length(); i++) {
                JSONObject scene = scenes.getJSONObject(i);
                // A scene without "scene" throws and ends parsing. Scenes stored before it stay.
                String sceneId = scene.getString("scene");
                // Defaults are a 4000 ms timeout, no next scene and raise_priority 0.
                AdRule rule = new AdRule(scene.optLong("timeout", 4000L), scene.optString("next_scene", null),
                        scene.optInt("raise_priority"));
                IAdConfig factory = HostConfigProvider.isEnabled() ? HostConfigProvider.getInstance().getAdConfig() : this;
                JSONArray sources = scene.optJSONArray("sources");
                for (int j = 0; sources != null && j < sources.length(); j++) {
                    JSONObject source = sources.getJSONObject(j);
                    Bundle params = toBundle(source);
                    // This is set after toBundle, so it overrides any "scene" key inside the
                    // source entry.
                    params.putString("scene", sceneId);
                    rule.add(factory.createAdConfig(source.getString("provider"), source.getString("code_id"), params));
                }
                // A later entry with the same scene id replaces the earlier rule.
                rules.put(sceneId, rule);
            }
        } catch (Exception e) {
            // Any bad entry stops parsing, and the scene being built at that point is not stored.
            DebugLog.log("AdSdkManager", "bad ad config: " + e);
        }
    }

    public synchronized AdRule getAdRule(Context context, String sceneId) {
        // Returns null when the scene has no rule.
        return rules.get(sceneId);
    }

    /**
     * 宿主直接给出的、属于该场景的广告位配置
     */
    public synchronized List<AdSourceConfigBase> getAdConfigs(Context context, String sceneId) {
        List<AdSourceConfigBase> result = new ArrayList<>();
        for (AdSourceConfigBase config : sourceConfigs) {
            // TextUtils.equals lets a null scene id match configs whose scene is null.
            if (TextUtils.equals(config.getSceneId(), sceneId)) {
                result.add(config);
            }
        }
        return result;
    }

    /**
     * @param params 广告位参数，场景 id 在 "scene" 里
     */
    @Override
    public AdSourceConfigBase createAdConfig(String provider, String codeId, Bundle params) {
        // params must not be null and must carry the scene id.
        String sceneId = params.getString("scene");
        if ("csj".equals(provider)) {
            return new CSJAdSourceConfig(sceneId, codeId, params);
        } else if ("gdt".equals(provider)) {
            return new GDTAdSourceConfigBase(sceneId, codeId, params);
        }
        // Unknown providers get a generic config instead of null.
        return new AdSourceConfigBase(provider, sceneId, codeId, params);
    }

    private static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = json.opt(key);
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else {
                // Everything else is stored as its string form, including longs, doubles, nested
                // objects and JSON null. For example, 1.5 becomes "1.5" and 3000000000 becomes
                // "3000000000".
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
