package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvotro.crazyidiom.activity.HostActivity;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import fenvinix.ServiceRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What a person does in the tests: agree on first run and go home; open a screen by its router path. */
public final class AppUser {
    /**
     * Only static steps live here, so the class is never instantiated.
     */
    private AppUser() {
    }

    /** Starts the launcher as a new user; the privacy dialog shows. */
    public static HostActivity firstRun() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        LaunchApp.settle(host);
        return host;
    }

    /**
     * Agrees on a first run's privacy dialog, then builds home from the intent the host started.
     * Using that intent means home gets the same extras the app sends it.
     */
    public static ActivityController<HomeActivity> agreeAndGoHome() throws Exception {
        HostActivity host = firstRun();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_agree).performClick();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Opens a screen by path as the app's buttons do (no context: started from the application). */
    public static <T extends Activity> ActivityController<T> open(String path, Class<T> cls) {
        RuntimeEnvironment.getApplication();
        ServiceRouter.getInstance().build(path).navigation();
        return started(null, cls);
    }

    /** The activity the given one (or, for null, the application) started last, created and shown. */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened once. If nothing was started, the intent is null and the test fails here.
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        // A wrong route then fails with both class names, instead of building an unexpected
        // screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
