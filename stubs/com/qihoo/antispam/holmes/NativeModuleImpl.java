package com.qihoo.antispam.holmes;

import android.content.Context;
import android.util.Log;

import com.qihoo.antispam.holmes.interfaces.DataEncryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native Holmes module (libHolmes.so, reached through JNI), which is not available here.
 * The real module encrypts the upload and keeps the device id the Holmes server returns; this stand-in
 * puts the payload into the upload as plain JSON under "data" and only logs the returned id.
 */
public class NativeModuleImpl implements DataEncryptor {

    public static void SaveID(String body, String appKey) {
        Log.i("holmes", "SaveID for " + appKey + ": " + body);
    }

    @Override
    public void buildEncryptData(Context context, JSONObject in, JSONObject out) throws JSONException {
        // The payload goes in as plain JSON under "data"; the native module encrypts it instead.
        out.put("data", in);
    }
}
