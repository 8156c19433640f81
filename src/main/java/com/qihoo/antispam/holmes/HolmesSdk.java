package com.qihoo.antispam.holmes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.os.Bundle;

import com.qihoo.antispam.collector.CollectorRegistry;
import com.qihoo.antispam.collector.SensorCollector;
import com.qihoo.antispam.holmes.cloud.ConfigUpdater;
import com.qihoo.antispam.holmes.config.ConfigDefaults;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.HolmesConfig2;
import com.qihoo.antispam.holmes.json.LogUploader;
import com.qihoo.antispam.holmes.monitor.KeyboardMonitor;
import com.qihoo.antispam.holmes.patch.PatchManager;
import com.qihoo.antispam.util.Logger;

/**
 * Holmes 防刷 SDK 的入口（宿主同意隐私协议后调用 init）：装上已下载的热补丁并在后台查新补丁，
 * 开始传感器、基站采样和键盘监听，再由 ConfigUpdater 拉云配置并按间隔上报设备信息（LogUploader）。
 * 服务器连不上时只是不上报；原生库 libHolmes.so 由 NativeModuleImpl 的替身代替。
 */
public class HolmesSdk implements Application.ActivityLifecycleCallbacks {
    private static final int CELL_SAMPLE_MS = 60 * 1000;
    private static Application application;
    private static ConfigUpdater updater;

    public static synchronized void init(Context context, HolmesConfig holmesConfig) {
        Application app = (Application) context.getApplicationContext();
        if (app == application) {
            return;
        }
        application = app;
        Logger.enabled = holmesConfig.mEnableLog;
        final HolmesConfig2 config = new HolmesConfig2(app, holmesConfig);

        PatchManager.init(app, ConfigDefaults.SDK_VERSION, config);
        try {
            final PatchManager patches = PatchManager.getInstance();
            patches.setUrl(ConfigDefaults.PATCH_URL);
            patches.loadSoPatch();
            patches.applyPatch();
            // 新补丁下次启动时加载
            new Thread(patches::checkUpdate, "holmes-patch").start();
        } catch (Exception e) {
            Logger.log(e, "patch: %s", e);
        }

        CollectorRegistry registry = CollectorRegistry.getInstance(app);
        SensorCollector sensors = registry.getSensorCollector();
        sensors.startThrottledSensor(Sensor.TYPE_ACCELEROMETER);
        sensors.startThrottledSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.startThrottledSensor(Sensor.TYPE_ORIENTATION);
        registry.getCellCollector().getCellMonitor().scheduleSampling(CELL_SAMPLE_MS);
        KeyboardMonitor.getInstance(app).register();
        app.registerActivityLifecycleCallbacks(new HolmesSdk());

        updater = new ConfigUpdater(config);
        updater.addCallback(new LogUploader(updater, config, new NativeModuleImpl()).listener);
        checkUpload("start");
    }

    /** 请上报任务检查现在是否该上报（在后台线程里） */
    public static void checkUpload(Object trigger) {
        if (updater != null) {
            updater.check(trigger);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        KeyboardMonitor.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        KeyboardMonitor.onActivityPaused(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
