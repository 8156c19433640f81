package com.qihoo.sdk.report.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The QDAS receiver for other processes: what comes in through update() reaches the uploader; bad input gives -1. */
@RunWith(RobolectricTestRunner.class)
public class HostContentProviderTest {
    private static final Uri URI = Uri.parse("content://com.xmb.zcidiom.qdas.HostContentProvider");

    @Test
    public void reportsFromOtherProcessesReachTheUploader() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // 1 means the report was taken; every bad case below gives -1.
        assertEquals(1, resolver.update(URI, values("array", "L5"), null, null));
        ContentValues header = values("header", "L9");
        // A header needs its type; this one sets 3, which shows up in the log.
        header.put("type", 3L);
        assertEquals(1, resolver.update(URI, header, null, null));
        assertTrue(ShadowLog.getLogsForTag("QDAS").stream().anyMatch(l -> l.msg.equals("item key type=event L5 {\"id\":\"page\"}")));
        assertTrue(ShadowLog.getLogsForTag("QDAS").stream().anyMatch(l -> l.msg.startsWith("header key type=3 L9 ")));

        assertEquals(-1, resolver.update(URI, values("array", "L7"), null, null));    // unknown level
        assertEquals(-1, resolver.update(URI, values("header", "L5"), null, null));   // header without type
        assertEquals(-1, resolver.update(URI, new ContentValues(), null, null));      // no dataName
    }

    /**
     * Fills every field a report uses; each -1 case changes one of them or sends none.
     */
    private static ContentValues values(String dataName, String level) {
        ContentValues v = new ContentValues();
        v.put("dataName", dataName);
        v.put("appkey", "key");
        v.put("level", level);
        v.put("header", "{\"m2\":\"x\"}");
        v.put("dataType", "event");
        v.put("item", "{\"id\":\"page\"}");
        return v;
    }
}
