package com.elvotro.crazyidiom;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.ServiceRouter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program for a person (not a test: surefire runs only *Test classes).
 *   mvn -q test -Dtest=LaunchApp                         first run: the manifest's launcher, as a new user
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.agree=true     then taps "agree" in the privacy dialog
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.returning=true agrees, then starts the launcher again (consent given)
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.route=/home_page/HomeFragment   agrees, then opens a router path from home
 *   ... -Dlaunch.wechat=code-1                          then logs in by WeChat, authorised with that code
 * The game's server stand-in (stubs/.../GameServer) answers the app's requests.
 * Prints the log and the views, and writes the screen it reaches to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /**
     * This is a JUnit test only so that Robolectric runs it. NATIVE graphics mode makes draw()
     * produce real pixels for the screenshot.
     */
    @Test
    public void launch() throws Exception {
        // The server must answer before the launcher starts, because startup requests run during
        // setup.
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // This is the launcher activity from the manifest, with an explicit component that start()
        // relies on.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean returning = Boolean.getBoolean("launch.returning");
        String route = System.getProperty("launch.route");
        Activity activity = start(intent);
        // Returning and route runs both need consent first, so they take the agree path too.
        if (returning || route != null || Boolean.getBoolean("launch.agree")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The guard means no dialog being shown is not an error.
            if (dialog != null && dialog.isShowing()) {
                dialog.findViewById(com.xmb.zcidiom.R.id.privacy_dialog_agree).performClick();
            }
            // Agreeing starts the next screen. next() follows it, or keeps the current activity if
            // nothing was started.
            activity = next(activity);
        }
        if (returning) {
            // This is a second launch of the same intent; with consent stored, it should go
            // straight on.
            activity = next(start(intent));
        }
        if (route != null) {
            Dialog popup = ShadowDialog.getLatestDialog();
            if (popup != null && popup.isShowing()) {
                // Otherwise the popup would stay on top, and the dump and screenshot would show it
                // instead of the routed screen.
                popup.dismiss(); // a person closes the home screen's popup first
            }
            // The router may return a Fragment instead of opening anything. It is attached to the
            // content view here, which assumes the activity is a FragmentActivity.
            Object target = ServiceRouter.getInstance().build(route).navigation(activity);
            if (target instanceof Fragment) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, (Fragment) target).commitNow();
            }
            activity = next(activity);
        }
        String wechat = System.getProperty("launch.wechat");
        if (wechat != null) {
            // a WeChat login as the bind dialog starts it; WeChatStandIn plays the WeChat app and authorises this code
            WeChatStandIn.install();
            IUserInfoManager users = (IUserInfoManager) ServiceRouter.getInstance().build("/user_info/UserInfoManager").navigation();
            users.loginWeChat(null);
            WeChatStandIn.answer(0, wechat);
            // This keeps running for at least one second, and until the user is logged in, so
            // follow-up work after the login lands too. Wire.patient bounds the whole wait.
            for (long start = System.nanoTime(); Wire.patient(start) && (System.nanoTime() - start < 1_000_000_000L || !users.isLoggedIn()); ) {
                runPending();
                Thread.sleep(50);
            }
        }
        runPending();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // item.type is an android.util.Log priority, 2 (VERBOSE) to 7 (ASSERT). Indexes 0 and
            // 1 are unused placeholders.
            System.out.println("LOG " + "??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg);
        }
        System.out.println("SCREEN " + activity.getClass().getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog has its own window, so its decor view is what the user sees on top.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        dump(top, "");
        System.out.println("SCREENSHOT " + shot(activity.getWindow().getDecorView(), top));
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** Lets the main looper run what background work (device id, ad-click check) posts to it, or until the screen has gone or shows a dialog. */
    static void settle(Activity activity) throws InterruptedException {
        for (long start = System.nanoTime(); Wire.patient(start); ) {
            runPending();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Stopping at a dialog leaves it showing for the caller to click.
            if (activity.isFinishing() || dialog != null && dialog.isShowing()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** Runs what is due on the main looper, a bounded number of tasks: an endless animation never lets it idle. */
    static void runPending() {
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        // The 5000-task cap keeps a repeating animation from looping forever.
        for (int i = 0; i < 5000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Follows the activity the given one started, if any. */
    private static Activity next(Activity from) throws Exception {
        runPending();
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // followed once.
        Intent started = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        return started == null ? from : start(started);
    }

    private static File shot(View decor, View top) throws Exception {
        // The decor must already be laid out, since createBitmap rejects a width or height of 0.
        // At w360dp xhdpi the screen is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (top != decor) {
            // Alpha 0x99 (153 of 255) dims the activity under the dialog to about 60% black.
            canvas.drawColor(0x99000000);
            // The dialog is drawn centred, as a default dialog window appears.
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative to the working directory, the module root under Maven.
        File out = new File("target", "launch.png").getAbsoluteFile();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    private static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("VIEW " + indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
