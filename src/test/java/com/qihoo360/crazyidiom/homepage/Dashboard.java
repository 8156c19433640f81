package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elvotro.crazyidiom.Wire;
import com.elvotro.crazyidiom.activity.HostActivity;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.ServiceRouter;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * For tests: a person agrees to the privacy dialog and goes home, then the home dashboard is opened by its route
 * (/home_page/HomeFragment) over the home screen, as the README's start command does.
 */
final class Dashboard {
    /**
     * Static helpers only.
     */
    private Dashboard() {
    }

    static HomeFragment open() throws Exception {
        return open(home());
    }

    /** The home screen a person reaches on first run by agreeing to the privacy dialog. */
    static HomeActivity home() throws Exception {
        // The server runs before the host starts, so the first requests get replies.
        GameServer.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The privacy dialog appears asynchronously.
        Wire.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_agree).performClick();
        // Agreeing starts home. Building from that intent keeps its extras.
        Intent home = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    static HomeFragment open(HomeActivity activity) {
        // from here frames run only as the clock moves on: the dashboard's ticker and animations never end
        ShadowChoreographer.setPaused(true);
        HomeFragment fragment = (HomeFragment) ServiceRouter.getInstance().build("/home_page/HomeFragment").navigation(activity);
        // commitNow makes the fragment's view exist before it is returned.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lets time pass 50 ms at a time while the server's replies come in, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Wire.patient bounds the wait. The looper needs simulated time and the server's replies
        // need real time, so both move.
        for (long start = System.nanoTime(); Wire.patient(start) && !condition.getAsBoolean(); ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Re-checks so that a timeout fails here as an assertion.
        assertTrue(condition.getAsBoolean());
    }

    /** Taps a view after a pause longer than the app's rapid-click guard (500 ms of wall-clock time). */
    static void tap(View view) throws InterruptedException {
        // The guard reads wall-clock time, so only a real sleep gets past it. Idling moves the
        // looper's clock to match.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        // Runs what the click posted.
        ShadowLooper.idleMainLooper();
    }

    /** The class name of the next screen the activity started. */
    static String started(FragmentActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
