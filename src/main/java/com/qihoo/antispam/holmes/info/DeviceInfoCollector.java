package com.qihoo.antispam.holmes.info;

import android.content.Context;

import com.qihoo.antispam.collector.CollectorRegistry;
import com.qihoo.antispam.holmes.battery.BatteryReceiver;
import com.qihoo.antispam.holmes.cloud.DeviceInfoCollector2;
import com.qihoo.antispam.holmes.cloud.NetExpStats;
import com.qihoo.antispam.holmes.config.HolmesConfig2;
import com.qihoo.antispam.holmes.device.DeviceInfo;
import com.qihoo.antispam.util.Logger;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 上报里的 new_info：电池（nq13 充电、nq14 温度、nq16 电池技术）、厂商特征、传感器采样、
 * 基站、攒下的事件记录和网络失败次数。各部分单独保护，一部分出错不影响其余部分。
 */
public class DeviceInfoCollector {
    private static final List<String> BATTERY_KEYS = Arrays.asList("nq13", "nq14", "nq16");

    public static JSONObject collectDeviceInfo(Context context, HolmesConfig2 config) {
        JSONObject info = new JSONObject();
        new BatteryReceiver(BATTERY_KEYS, info).collectBatteryState(context);
        try {
            DeviceInfo.collectVendorNames(context);
            info.put("launcher", DeviceInfo.getLauncherPackage(context));
            info.putOpt("ime", DeviceInfo.getInputMethods(context));
            info.put("props", DeviceInfo.getPropKeyMatches());
            info.put("libs", DeviceInfo.getSystemLibFiles());
            info.put("shared_libs", DeviceInfo.getSharedLibraries());
            info.put("features", DeviceInfo.getSystemFeatures());
            info.put("services", DeviceInfo.getServices());
        } catch (Exception e) {
            Logger.log(e, "device traits: %s", e);
        }
        try {
            CollectorRegistry registry = CollectorRegistry.getInstance(context);
            info.put("sensors", registry.getSensorCollector().collectBatches());
            info.put("cell_changes", registry.getCellCollector().getCellMonitor().getRecords());
            info.put("cells", registry.getCellCollector().collectCellInfo(true));
            info.put("records", DeviceInfoCollector2.getInstance().getRecords(context));
            info.put("netexp", NetExpStats.toJson());
        } catch (Exception e) {
            Logger.log(e, "collectors: %s", e);
        }
        return info;
    }
}
