/*
 * Reads the device's battery state and writes requested fields into a JSONObject under the keys
 * nq13 (charging, as a boolean), nq14 (temperature divided by ten) and nq16 (battery technology
 * string). Only keys found in the keys list are written, except on a non-battery-changed delivery.
 * collectBatteryState reads the current sticky battery broadcast at call time. onReceive handles a
 * delivered broadcast and unregisters the receiver after the first battery-changed one. Both paths
 * write into the result object in place, and create it first if the constructor got null.
 */
package com.qihoo.antispam.holmes.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.qihoo.antispam.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Keys the caller asked for. Each item is cast to String and hashed, so each must be a
     * non-null String.
     */
    private List keys;
    /**
     * Output object shared with the caller and filled in place. If it is null, it is replaced by a
     * new JSONObject on the first write, so later writes go to an object the caller did not pass
     * in.
     */
    private JSONObject result;

    public BatteryReceiver(List keys, JSONObject result) {
        this.keys = keys;
        this.result = result;
    }

    public void collectBatteryState(Context context){
        try {
            IntentFilter ifilter = new IntentFilter();
            ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
            // With a null receiver, registerReceiver registers nothing and returns the last sticky
            // intent matching the filter, or null. A null result leaves every requested key at its
            // fallback value.
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (this.keys.size() > 0) {
                for (Object item : this.keys) {
                    try {
                        String str = (String)item;
                        // The hash switch is only a quick filter. Each case still checks equals,
                        // and a key that matches neither hash nor text is skipped without writing
                        // anything.
                        switch (str.hashCode()) {
                            case 3387173: //检测充电状态
                                if (str.equals("nq13")) {
                                    int isCharging = 0;
                                    try {
                                        if (batteryStatus != null) {
                                            int status = batteryStatus.getIntExtra("status", BatteryManager
                                                    .BATTERY_STATUS_UNKNOWN);
                                            Logger.log(null,"isCharging:" + status);
                                            // Both CHARGING and FULL count as charging, so a full
                                            // battery on the charger reports true. Any other
                                            // status reports false, and so does a missing extra,
                                            // which reads as UNKNOWN.
                                            isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                                                    status == BatteryManager.BATTERY_STATUS_FULL)
                                                    ? 1 :
                                                    0;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    if (this.result == null) {
                                        this.result = new JSONObject();
                                    }
                                    // The int flag becomes a JSON boolean, so the key holds true
                                    // or false, not 1 or 0.
                                    this.result.put("nq13", isCharging == 1);
                                    break;
                                }
                                break;
                            case 3387174: //检测电池温度
                                if (str.equals("nq14")) {
                                    // The fallback is 1 when no sticky intent exists, but 0 when
                                    // the intent lacks the extra, because the default 0 divided by
                                    // 10 is 0.
                                    int resultInt = 1;
                                    try {
                                        if (batteryStatus != null) {
                                            int val = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                                            // Integer division drops the fraction: a reading of
                                            // 315 becomes 31, and 9 becomes 0.
                                            resultInt = val / 10;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    if (this.result == null) {
                                        this.result = new JSONObject();
                                    }
                                    this.result.put("nq14", resultInt);
                                    break;
                                }
                                break;
                            case 3387176: //检测电池技术类型
                                if (str.equals("nq16")) {
                                    String resultStr = "";
                                    try {
                                        if (batteryStatus != null) {
                                            resultStr = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    if (this.result == null) {
                                        this.result = new JSONObject();
                                    }
                                    // getStringExtra gives null when the extra is absent. Null and
                                    // empty both map to an empty string, so nq16 always holds a
                                    // string here.
                                    if (TextUtils.isEmpty(resultStr)) {
                                        resultStr = "";
                                    }
                                    this.result.put("nq16", resultStr);
                                    break;
                                }
                                break;
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // This runs even when collection failed. Its own exception is printed and swallowed, so no
        // Exception leaves the method.
        try {
            context.unregisterReceiver(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A battery-changed intent fills the requested keys from its own extras. Any other action
     * writes placeholder values for all three keys.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            if (this.keys.size() > 0) {
                for (Object item : this.keys) {
                    try {
                        // Items must be non-null Strings. A failed cast or a null item throws
                        // outside the JSONException catch and leaves onReceive.
                        String str = (String)item;
                        switch (str.hashCode()) {
                            case 3387173:
                                if (str.equals("nq13")) {
                                    int isCharging = 0;
                                    try {
                                        int status = intent.getIntExtra("status", 1);
                                        Logger.log(null,"isCharging:" + status);
                                        // The literals 1, 2 and 5 are the values of
                                        // BatteryManager's UNKNOWN, CHARGING and FULL status
                                        // constants, so this matches collectBatteryState.
                                        isCharging = status == 2 || status == 5 ? 1 : 0;
                                    } catch (Exception ignored) {
                                    }
                                    if (this.result == null) {
                                        this.result = new JSONObject();
                                    }
                                    this.result.put("nq13", isCharging == 1);
                                    break;
                                }
                                break;
                            case 3387174:
                                if (str.equals("nq14")) {
                                    // The value stays 1 only if getIntExtra throws. A missing
                                    // extra reads as 0 and gives 0.
                                    int resultInt = 1;
                                    try {
                                        int val = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                                        resultInt = val / 10;
                                    } catch (Exception ignored) {
                                    }
                                    if (this.result == null) {
                                        this.result = new JSONObject();
                                    }
                                    this.result.put("nq14", resultInt);
                                    break;
                                }
                                break;
                            case 3387176:
                                if (str.equals("nq16")) {
                                    String resultStr = "";
                                    try {
                                        resultStr = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                                    } catch (Exception ignored) {
                                    }
                                    if (this.result == null) {
                                        this.result = new JSONObject();
                                    }
                                    if (TextUtils.isEmpty(resultStr)) {
                                        resultStr = "";
                                    }
                                    this.result.put("nq16", resultStr);
                                    break;
                                }
                                break;
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
            try {
                // Unregistering after the first battery-changed delivery makes the receiver
                // one-shot. Only this branch unregisters, so other actions leave it registered.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (this.result == null) {
                    this.result = new JSONObject();
                }
                // All three keys are written whatever the keys list holds, with false, 0 and an
                // empty string, overwriting any earlier values.
                this.result.put("nq13", false);
                this.result.put("nq14", 0);
                this.result.put("nq16", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
