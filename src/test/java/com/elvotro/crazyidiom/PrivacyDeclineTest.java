package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.elvotro.crazyidiom.activity.HostActivity;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import com.xmb.zcidiom.server.GameServer;

import fenvinix.AppStartManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Declining the privacy dialog shows the hint dialog; guest mode still starts the app and goes home. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDeclineTest {
    @Test
    public void cancelShowsHintAndGuestModeGoesHome() throws Exception {
        GameServer.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // settle returns once the privacy dialog is showing.
        LaunchApp.settle(host);
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.privacy_dialog_cancel).performClick();
        assertFalse(privacy.isShowing());

        Dialog hint = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new one, not the dismissed privacy dialog.
        assertNotSame(privacy, hint);
        assertTrue(hint.isShowing());
        // This text is the guest-mode choice in the hint dialog.
        hint.findViewById(R.id.visitor_pattern_text).performClick();

        // Guest mode starts the app without agreement being stored.
        assertTrue(AppStartManager.getInstance().isStarted());
        // If no activity was started, getNextStartedActivity returns null and this line throws.
        assertEquals(HomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
