package com.elvotro.crazyidiom.float_ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import com.elvotro.crazyidiom.AppUser;
import com.elvotro.crazyidiom.debug.DebugActivity;
import com.elvotro.crazyidiom.debug.LevelDataDebugActivity;
import com.elvotro.crazyidiom.float_ball.floatball.FloatBall;
import com.xmb.zcidiom.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The debug screen's switch shows the float ball over the app (asking for the overlay right first); a tap opens level data. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    @Test
    public void switchShowsAndHidesTheBallAndATapOpensLevelData() {
        // logging is on, so the screen wants the ball at once; without the overlay right it asks for it
        DebugActivity debug = AppUser.open("/debug/DebugActivity", DebugActivity.class).get();
        // Without the overlay right, the screen asks for it through the settings intent and adds
        // no ball.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(debug).getNextStartedActivity().getAction());
        assertNull(ball());

        // The switch is already checked, so it is turned off and on again. Setting an unchanged
        // state fires no listener.
        ShadowSettings.setCanDrawOverlays(true);
        Switch log = debug.findViewById(R.id.openLog);
        log.setChecked(false);
        log.setChecked(true);
        FloatBall ball = ball();
        // The ball is added as an application overlay window, which needs the right granted above.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) ball.getLayoutParams()).type);
        // Down and up at the same point 10 ms apart count as a tap, not a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        AppUser.started(null, LevelDataDebugActivity.class);

        // Turning the switch off removes the ball from the window manager.
        log.setChecked(false);
        assertNull(ball());
    }

    /**
     * Looks through the window manager's added views. Returns null when no ball is shown.
     */
    private static FloatBall ball() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View v : views) {
            if (v instanceof FloatBall) {
                return (FloatBall) v;
            }
        }
        return null;
    }
}
