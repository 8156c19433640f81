package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvotro.crazyidiom.Wire;
import com.elvotro.crazyidiom.activity.HostActivity;
import com.qihoo360.crazyidiom.common.dialog.CommonResultDialog;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.NewUserRemainLevelDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test support: reaches the home screen as a person does, and lets the app's clock run. */
public final class HomeStart {

    /** First run: launcher, privacy dialog, agree; then the home screen the app started. */
    public static ActivityController<HomeActivity> firstRun() throws Exception {
        // Started before any activity, so requests made during the app's start-up have a server to
        // reach.
        GameServer.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The privacy dialog appears only after the launcher's start-up work, so the looper runs
        // until it shows.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_agree).performClick();
        // Robolectric records the launcher's intent without starting it; that intent is built into
        // the home activity here.
        Intent home = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    /** The new user takes the first start's red bag: claim it, then "done" on the remaining-levels tip. */
    public static void claimNewUserGift() throws InterruptedException {
        until(() -> ShadowDialog.getLatestDialog() instanceof CommonResultDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_receive_redbag).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof NewUserRemainLevelDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.doneTv).performClick();
    }

    /** A later start of the app (consent given): the launcher goes straight home. */
    public static ActivityController<HomeActivity> nextStart() throws Exception {
        // Empties the queue of started intents, so the peek below sees only what this launcher
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // pages opened before, which the test did not follow
        }
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Peek rather than get, so the intent stays queued for the build on the next line.
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Runs the main looper in 50 ms steps (real time too, for OkHttp threads) until done. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // The loop stops when done holds or when Wire.patient allows no more time.
        for (long start = System.nanoTime(); Wire.patient(start) && !done.getAsBoolean(); ) {
            step();
        }
        // Checked once more, so running out of time fails the test instead of returning quietly.
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** Lets ms of the app's clock pass. */
    public static void pass(long ms) throws InterruptedException {
        // Rounds up to whole 50 ms steps: pass(120) runs three steps, or 150 ms.
        for (long t = 0; t < ms; t += 50) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // The real sleep gives background threads time to post their results before the next
        // looper step.
        Thread.sleep(20);
    }
}
