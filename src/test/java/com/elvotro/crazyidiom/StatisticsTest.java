package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.elvotro.crazyidiom.activity.HostActivity;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.StatHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Statistics (StatHelper -> DefaultStatApi -> UmengHelper, Umeng only): nothing reaches the SDK before consent
 * (safe mode); after it events carry pvc, pages are timed, and the key-behaviour listener reports to the log server.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Test
    public void eventsReachUmengOnlyAfterConsentAndKeyBehaviourReachesTheLogServer() throws Exception {
        GameServer.start();
        // The listener starts before the app does, so the later log report is not missed.
        Wire wire = Wire.listen();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        LaunchApp.settle(host);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Before consent nothing is logged under the Umeng tag, because every event is held back.
        assertEquals(0, ShadowLog.getLogsForTag("Umeng").size());

        privacy.findViewById(R.id.privacy_dialog_agree).performClick();
        List<String> umeng = umeng();
        assertTrue(umeng.contains("init channel default"));
        String pop = umeng.stream().filter(m -> m.startsWith("event _ZS_xgrl_privacy_pop ")).findFirst().get();
        // The consent tap itself is the first event sent after init, and it carries the click and
        // pvc.
        assertTrue(pop, pop.contains("action=click") && pop.contains("pvc=20000"));
        // Umeng-only mode: no QDAS id is asked for, and QDAS itself never starts
        assertTrue(pop, pop.matches(".*qdas_m2=[,}].*"));
        assertEquals("", StatHelper.getStatId());
        assertEquals(0, ShadowLog.getLogsForTag("QDAS").size());

        // Home is opened from the intent the host started, just as the app opens it.
        Robolectric.buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertTrue(umeng().contains("page start HomeActivity"));
        // HomeActivity's "icon_start" key behaviour -> listener -> LogManager report 3
        wire.awaitAnswered("/log/report?code=3&");
    }

    private static List<String> umeng() {
        return ShadowLog.getLogsForTag("Umeng").stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
