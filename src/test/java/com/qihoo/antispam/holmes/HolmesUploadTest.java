package com.qihoo.antispam.holmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.elvotro.crazyidiom.Wire;
import com.qihoo.antispam.holmes.cloud.ConfigUpdater;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.HolmesConfig2;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.AppStartManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Anti-spam: once the app starts, Holmes takes its cloud config and posts the device report, which the server takes. */
@RunWith(RobolectricTestRunner.class)
public class HolmesUploadTest {
    @Test
    public void startedAppPostsTheDeviceReportAndKeepsTheReturnedId() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences holmes = app.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        AppStartManager.getInstance().startApp();
        // Waits until the first upload has been counted.
        Wire.await(() -> holmes.getLong("uploadTimes", 0) > 0);

        // One start gives exactly one upload.
        assertEquals(1, holmes.getLong("uploadTimes", 0));
        assertEquals(0, holmes.getInt("post_log_status", -1));
        assertEquals("1", ConfigUpdater.cloudConfigVersion);
        // the server decoded the payload and answered with the id of the m2 it carried
        String id = "holmes-" + new HolmesConfig2(app, new HolmesConfig()).m2;
        assertTrue(ShadowLog.getLogsForTag("holmes").stream().anyMatch(l -> l.msg.startsWith("SaveID") && l.msg.contains(id)));
    }
}
