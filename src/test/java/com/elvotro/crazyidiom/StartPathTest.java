package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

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

/** First run: privacy dialog, agree, home screen; a second start goes home without the dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    @Test
    public void firstRunAgreeGoesHomeAndSecondStartSkipsTheDialog() throws Exception {
        // This test needs the server running. The start state begins unset, and only the privacy
        // consent sets it.
        GameServer.start();
        assertFalse(AppStartManager.getInstance().isStarted());
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        LaunchApp.settle(host);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Agreeing starts the app, closes the host screen, and opens home.
        privacy.findViewById(R.id.privacy_dialog_agree).performClick();

        assertTrue(AppStartManager.getInstance().isStarted());
        assertTrue(host.isFinishing());
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertNotNull(homeActivity.getSupportFragmentManager().findFragmentById(R.id.root_layout));

        // The consent stays in effect for later starts in the same run, so a second start must
        // show no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        HostActivity again = Robolectric.buildActivity(HostActivity.class).setup().get();
        LaunchApp.settle(again);
        // The latest dialog is the same object as before, so no privacy dialog was opened this
        // time.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
