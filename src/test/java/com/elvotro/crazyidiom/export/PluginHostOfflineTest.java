package com.elvotro.crazyidiom.export;

import static org.junit.Assert.assertEquals;

import com.elvotro.crazyidiom.AppUser;
import com.elvotro.crazyidiom.Wire;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** With the server out of reach and no task stored, the host still hears back from getRedInfo: a failed result. */
@RunWith(RobolectricTestRunner.class)
public class PluginHostOfflineTest {
    @Test
    public void redInfoReportsAFailure() throws Exception {
        // No GameServer.start, so every request fails. The result must still arrive through the
        // callback.
        AppUser.agreeAndGoHome();
        // Holds the callback's arguments so they can be checked after the wait.
        AtomicReference<Object[]> red = new AtomicReference<>();
        AnswerPluginInterface.getRedInfo(45, (ok, info, taskId) -> red.set(new Object[]{ok, info, taskId}));
        // The callback may be posted to the main looper, so it is idled while waiting, for up to
        // two minutes.
        for (long start = System.nanoTime(); Wire.patient(start) && red.get() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(false, red.get()[0]);
    }
}
