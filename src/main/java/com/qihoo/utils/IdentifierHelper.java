package com.qihoo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.qos.IdFeature;
import com.qihoo360.qos.QosSdk;

/**
 * OAID 读取：从 QosSdk 取一次，之后从内存读
 */
public class IdentifierHelper {
    /**
     * Starts as "" so getOaid never returns null, even before the SDK answers.
     */
    private static volatile String oaid = "";

    public interface Callback {
        /** @param valid 是否拿到了 OAID */
        void onResult(boolean valid);
    }

    public static void init(Context hostContext, Context appContext, Callback callback) {
        // hostContext is not used. oaid is volatile because the SDK may call back on another
        // thread.
        QosSdk.getDeviceIdsAsync(appContext, IdFeature.ALL_OPTS, info -> {
            oaid = info.getOAID() == null ? "" : info.getOAID();
            callback.onResult(!TextUtils.isEmpty(oaid));
        });
    }

    public static String getOaid() {
        return oaid;
    }
}
