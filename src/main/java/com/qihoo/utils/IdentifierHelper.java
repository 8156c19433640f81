package com.qihoo.utils;

import android.content.Context;

/**
 * OAID 读取. No OAID provider is part of this build, so init reports false and getOaid gives "";
 * no other id is put in its place.
 */
public class IdentifierHelper {

    public interface Callback {
        /** @param valid 是否拿到了 OAID */
        void onResult(boolean valid);
    }

    public static void init(Context hostContext, Context appContext, Callback callback) {
        callback.onResult(false);
    }

    public static String getOaid() {
        return "";
    }
}
