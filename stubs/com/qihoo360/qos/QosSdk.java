package com.qihoo360.qos;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for 360's device-id SDK (QosSdk), which is not served by any registry here. It has no phone-maker
 * OAID service to ask, so it answers with an anonymous id made once per install and kept in preferences.
 */
public class QosSdk {
    public interface DeviceIdCallback {
        void onResult(DeviceIdInfo info);
    }

    public static void getDeviceIdsAsync(Context context, int features, DeviceIdCallback callback) {
        String id = localId(context);
        new Thread(() -> callback.onResult(new DeviceIdInfo(id)), "qos-ids").start();
    }

    /** The per-install id; the other SDK stand-ins use it as their device id too. */
    public static synchronized String localId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("qos_stub", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("id", id).apply();
        }
        return id;
    }
}
