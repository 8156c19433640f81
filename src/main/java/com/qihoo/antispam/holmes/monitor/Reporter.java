package com.qihoo.antispam.holmes.monitor;

import android.content.Context;

import com.qihoo.antispam.holmes.HolmesSdk;
import com.qihoo.antispam.holmes.cloud.DeviceInfoCollector2;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件记录先攒在内存，saveRecords 把它们存进待上报的记录（DeviceInfoCollector2），
 * flush 请 SDK 检查现在是否该上报。
 */
public class Reporter {
    /**
     * Guarded by the class lock; only the synchronized addRecord and saveRecords touch it.
     */
    private static final List<JsonRecord> pending = new ArrayList<>();

    public static synchronized void addRecord(JsonRecord record) {
        pending.add(record);
    }

    public static synchronized void saveRecords(Context context) {
        if (context == null || pending.isEmpty()) {
            return;
        }
        // The list is cleared only after addRecords returns, so if addRecords throws, the records
        // stay for the next save.
        DeviceInfoCollector2.getInstance().addRecords(context, pending);
        pending.clear();
    }

    public static void flush() {
        HolmesSdk.checkUpload("record");
    }
}
