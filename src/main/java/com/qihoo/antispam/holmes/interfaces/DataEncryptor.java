package com.qihoo.antispam.holmes.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** 把要上报的明文 in 加密后写进 out（out 里已有 $appkey）。 */
public interface DataEncryptor {
    /**
     * out already holds $appkey when this is called; implementations add the encrypted fields next
     * to it.
     */
    void buildEncryptData(Context context, JSONObject in, JSONObject out) throws JSONException;
}
