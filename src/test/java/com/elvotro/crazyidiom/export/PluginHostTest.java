package com.elvotro.crazyidiom.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elvotro.crazyidiom.AppUser;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity;
import com.elvotro.crazyidiom.Wire;
import com.elvotro.crazyidiom.debug.LevelDataDebugActivity;
import com.qihoo.utils.ContextHolder;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.userinfo.UserCenterActivity;
import com.qihoo360.crazyidiom.webview.WebViewActivity;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.AppStartManager;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** A host program that loads the app as a plug-in calls its static export API, each call once. */
@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {
    @Test
    public void hostCallsEachExportCall() throws Exception {
        GameServer.start();
        AppUser.agreeAndGoHome();

        // Each call's callback arguments are captured in an array and checked after the wait.
        AtomicReference<Object[]> cash = new AtomicReference<>();
        AnswerPluginInterface.fetchCashAmount((ok, amount) -> cash.set(new Object[]{ok, amount}));
        await(cash);
        assertEquals(true, cash.get()[0]);

        AtomicReference<Object[]> red = new AtomicReference<>();
        AnswerPluginInterface.getRedInfo(45, (ok, info, taskId) -> red.set(new Object[]{ok, info, taskId}));
        await(red);
        assertEquals(true, red.get()[0]);
        assertNotNull(red.get()[1]);

        // This call starts an activity after background work. The loop polls the started intents
        // until one appears.
        AnswerPluginInterface.onClickNewUserBtn(45);
        Intent animation = null;
        for (long start = System.nanoTime(); Wire.patient(start) && animation == null; ) {
            ShadowLooper.idleMainLooper();
            animation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(ReceiveRedPackageAnimationActivity.class.getName(), animation.getComponent().getClassName());
        // The animation screen must be started with animation_type 110.
        assertEquals(110, animation.getIntExtra("animation_type", 0));

        AnswerPluginInterface.jumpToMixtureGamePage();
        AppUser.started(null, AnswerGameActivity.class);

        // the host puts the red-packet view on its own screen; a tap opens the user centre, as in the app
        Activity hostScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is attached to a host activity's content view so the tap runs in a real window,
        // as it would on the host's screen.
        View redPackets = AnswerPluginInterface.getRedPackageNumView();
        ((ViewGroup) hostScreen.findViewById(android.R.id.content)).addView(redPackets);
        redPackets.performClick();
        Intent userCentre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), userCentre.getComponent().getClassName());
        // The user centre is opened with from = 10 when reached from this view.
        assertEquals(10, userCentre.getIntExtra("from", 0));
        assertFalse(AnswerPluginInterface.isCanPopCrazyIdiom(1));

        // pages the host lists as background ones do not count as the app in front; popups count as popups
        int front = ContextHolder.stateCode;
        int popups = ContextHolder.stateFlagE;
        AnswerPluginInterface.addBackgroundActivityList(Collections.singleton(WebViewActivity.class.getName()));
        AnswerPluginInterface.addPopWindowActivityList(Collections.singleton(LevelDataDebugActivity.class.getName()));
        // Starting a listed background page leaves stateCode where it was.
        Robolectric.buildActivity(WebViewActivity.class).setup();
        assertEquals(front, ContextHolder.stateCode);
        // A listed popup page still counts as one more in front, and also as one popup.
        Robolectric.buildActivity(LevelDataDebugActivity.class).setup();
        assertEquals(front + 1, ContextHolder.stateCode);
        assertEquals(popups + 1, ContextHolder.stateFlagE);

        AnswerPluginInterface.setADClickValue(true);
        assertTrue(AppStartManager.getInstance().readAdClickCause());
    }

    /**
     * Ends on a result or after two minutes. It asserts nothing, so callers check the result.
     */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (long start = System.nanoTime(); Wire.patient(start) && result.get() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
