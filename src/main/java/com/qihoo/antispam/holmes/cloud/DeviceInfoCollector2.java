package com.qihoo.antispam.holmes.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 两次上报之间攒下的事件记录（如键盘弹起/收起），存在 prefs "holmes" 的 records，
 * 进程退出也不丢；随下一次上报发出，上报成功后清空。
 */
public class DeviceInfoCollector2 {
    private static final String KEY = "records";
    private static final DeviceInfoCollector2 INSTANCE = new DeviceInfoCollector2();
    private SharedPreferences prefs;

    public static DeviceInfoCollector2 getInstance() {
        return INSTANCE;
    }

    public synchronized void addRecords(Context context, List<? extends JSONObject> records) {
        JSONArray all = getRecords(context);
        for (JSONObject record : records) {
            all.put(record);
        }
        prefs.edit().putString(KEY, all.toString()).apply();
    }

    public synchronized JSONArray getRecords(Context context) {
        prefs = context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        try {
            return new JSONArray(prefs.getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public synchronized void clear() {
        if (prefs != null) {
            prefs.edit().remove(KEY).apply();
        }
    }
}
