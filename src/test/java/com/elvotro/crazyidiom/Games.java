package com.elvotro.crazyidiom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvotro.crazyidiom.activity.HostActivity;
import com.qihoo360.crazyidiom.common.dialog.CommonResultDialog;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.sdk.ad.base.LogConfig;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the game tests share (not a test): a person's way home, opening what the app started, waiting. */
final class Games {
    private Games() {
    }

    /** First run with the server stand-in: the privacy dialog, "agree" (the app starts its services). */
    static HostActivity agree() throws Exception {
        // Started before the launcher is built, so requests made during launch find it running.
        GameServer.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        LaunchApp.settle(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_agree).performClick();
        return host;
    }

    /** Agree, then the home screen, whose container opens the game of the next mixed level. */
    static HomeActivity home() throws Exception {
        return (HomeActivity) next(agree());
    }

    /** Builds the activity the given one started, as the system would. */
    static Activity next(Activity from) throws Exception {
        // idle(0) runs what is already due on the main looper, so a start posted there has
        // happened before the intent is read.
        idle(0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is taken from the intent's component, so callers need not know which screen
        // was started. asSubclass throws if it is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The game fragment shown in the content area (the home container's, or a game screen's). */
    static Fragment game(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Lets ms of time pass on the main looper (delayed posts, animations). */
    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what falls due; 0 runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets time pass while background work (requests, unzip) posts to the main looper, until done. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Each round lets 50 ms of looper time and 50 ms of real time pass. Looper time lets posts
        // run; real time lets background threads finish. Rounds continue until done or until
        // Wire.patient(start) says stop.
        for (long start = System.nanoTime(); Wire.patient(start) && !done.getAsBoolean(); ) {
            idle(50);
            Thread.sleep(50);
        }
        // The condition is checked once more, so a timeout fails here rather than returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    /**
     * After a pass the app's popup chain shows the success popup, a red packet: opening it plays a reward video,
     * then "receive" takes the money (with ads off the video fails and the popup closes) and the chain goes on to
     * the next game. Returns the game that follows.
     */
    static Fragment receiveSuccessPopup(FragmentActivity activity, Fragment passed) throws Exception {
        waitUntil(() -> passPopup() != null);
        // Looked up again, since the dialog only counts once it is showing.
        Dialog popup = passPopup();
        popup.findViewById(R.id.iv_bg).performClick();
        // peek does not consume the intent. If the tap started the reward video, it is watched and
        // the money received. If nothing started, ads are off and the popup closes by itself.
        if (shadowOf(activity).peekNextStartedActivity() != null) {
            watchAd(activity);
            popup.findViewById(R.id.tv_receive_redbag).performClick();
        }
        // Compared by identity: the next game is a new fragment whose view has been created.
        waitUntil(() -> game(activity) != passed && game(activity).getView() != null);
        return game(activity);
    }

    /** The showing success popup (not the new-user gift, which the home screen may be showing too), or null. */
    private static Dialog passPopup() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonResultDialog && dialog.isShowing()
                    && dialog.findViewById(R.id.game_pass_pre_group).getVisibility() == View.VISIBLE) {
                return dialog;
            }
        }
        return null;
    }

    /** The option of the answer game's list with this text, or null. */
    static TextView option(RecyclerView options, String text) {
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            // Holders exist only for laid-out positions. Options off screen are skipped and can
            // yield null.
            RecyclerView.ViewHolder holder = options.findViewHolderForAdapterPosition(i);
            TextView view = holder == null ? null : holder.itemView.findViewById(R.id.tv_option);
            if (view != null && text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Watches the reward video the activity just asked for: with the ad SDK's debug switch on, the app opens its
     * debug reward page instead of a video, and "success" plays it to the end (closed after 1.5 s).
     */
    static void watchAd(Activity from) throws Exception {
        Activity ad = next(from);
        ad.findViewById(R.id.btn_suc).performClick();
        // The debug page finishes itself; the extra 100 ms lets the result reach the game before
        // callers check it.
        waitUntil(ad::isFinishing);
        idle(100);
    }

    /** Turns the ad SDK's debug switch on (the debug page's log switch), so reward videos are the debug page. */
    static void debugAds() {
        // A static switch: it must be on before the game asks for a video, so tests set it before
        // building home.
        LogConfig.debug = true;
    }
}
