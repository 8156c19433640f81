package com.qihoo.antispam.holmes.cloud;

import com.qihoo.antispam.holmes.config.ConfigDefaults;
import com.qihoo.antispam.holmes.config.HolmesConfig2;
import com.qihoo.antispam.holmes.net.CloudRequester;
import com.qihoo.antispam.util.Logger;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 云配置和上报的调度：每次 check 都在后台线程里先（首次）拉云配置，再询问各个任务是否该执行。
 * 云配置拉不到时用缺省值，照样算就绪。
 */
public class ConfigUpdater {
    /** 云配置的下发时间和版本，随上报的 new_info 发出 */
    public static String configTime;
    public static String cloudConfigVersion;
    /** 云配置要求随数据一起加密上报的各项 */
    public static String aesKey;
    public static String byCode;
    public static String commands;
    public static String encFiles;
    public static String riskCharacteristics;

    private static final int DEFAULT_INTERVAL_MS = 24 * 60 * 60 * 1000;

    private final HolmesConfig2 config;
    private final ExecutorService executor = ThreadPools.newSingleExecutor();
    private final List<UploadCallback.UploadCallbackImpl> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean configReady;
    private int uploadInterval = DEFAULT_INTERVAL_MS;

    public ConfigUpdater(HolmesConfig2 config) {
        this.config = config;
    }

    public void addCallback(UploadCallback.UploadCallbackImpl callback) {
        callbacks.add(callback);
    }

    /** trigger 说明这次为何检查（如 "start"、"record"），交给各任务的 accept */
    public void check(final Object trigger) {
        executor.execute(() -> {
            if (!configReady) {
                fetchConfig();
            }
            for (UploadCallback.UploadCallbackImpl callback : callbacks) {
                if (callback.isReady() || callback.accept(trigger)) {
                    callback.execute();
                }
            }
        });
    }

    public boolean isConfigReady() {
        return configReady;
    }

    /** 两次上报的最短间隔（毫秒） */
    public int getUploadInterval() {
        return uploadInterval;
    }

    /**
     * GET 云配置，应答形如 {"cloud_config_time":..,"cloud_config_version":..,"interval":毫秒,
     * "aes_key":..,"bycode":..,"commands":..,"files":..,"risk_characteristics":..}，各项都可缺。
     */
    private void fetchConfig() {
        try {
            CloudRequester.HttpStringResponse response = CloudRequester.get(ConfigDefaults.CONFIG_URL
                    + "?appkey=" + config.appKey + "&sdkver=" + config.sdkVersion, null);
            if (response.code != HttpURLConnection.HTTP_OK) {
                NetExpStats.recordGet(response.code);
            } else {
                JSONObject json = new JSONObject(response.getContent());
                configTime = json.optString("cloud_config_time", null);
                cloudConfigVersion = json.optString("cloud_config_version", null);
                uploadInterval = json.optInt("interval", DEFAULT_INTERVAL_MS);
                aesKey = json.optString("aes_key", null);
                byCode = json.optString("bycode", null);
                commands = json.optString("commands", null);
                encFiles = json.optString("files", null);
                riskCharacteristics = json.optString("risk_characteristics", null);
            }
        } catch (Exception e) {
            Logger.log(e, "fetchConfig: %s", e);
        }
        configReady = true;
    }
}
