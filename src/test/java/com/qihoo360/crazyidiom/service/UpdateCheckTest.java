package com.qihoo360.crazyidiom.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.elvotro.crazyidiom.AppUser;
import com.elvotro.crazyidiom.Wire;
import com.qihoo360.crazyidiom.settings.activity.SettingsActivity;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Answer flavour: "check update" in settings asks the server; a newer version shows the upgrade prompt, a failed check says none. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateCheckTest {
    static {
        System.setProperty("zcidiom.flavor", "answer");
    }

    @Test
    public void newerVersionShowsThePromptAndAFailedCheckSaysNoNewVersion() throws Exception {
        GameServer.start();
        SettingsActivity settings = AppUser.open("/settings/SettingsActivity", SettingsActivity.class).get();
        ListView list = settings.findViewById(R.id.settings_list);
        list.performItemClick(null, 6, 6);
        for (long start = System.nanoTime(); Wire.patient(start) && ShadowAlertDialog.getLatestAlertDialog() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("疯狂成语 2.0.1：新增关卡，修复已知问题", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // the page the server names, on its own host (its links are plain http)
        assertEquals("http://api.example:8002/page/update", download.getDataString());

        GameServer.stop();
        list.performItemClick(null, 6, 6);
        for (long start = System.nanoTime(); Wire.patient(start) && ShadowToast.getTextOfLatestToast() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
