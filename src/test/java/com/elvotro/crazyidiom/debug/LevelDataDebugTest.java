package com.elvotro.crazyidiom.debug;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvotro.crazyidiom.AppUser;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level-data screen (the float ball's tap) shows the short-withdrawal state while logging is on. */
@RunWith(RobolectricTestRunner.class)
public class LevelDataDebugTest {
    @Test
    public void showsTheShortWithdrawalData() throws Exception {
        GameServer.start();
        AppUser.agreeAndGoHome();
        // Opened by route, after consent, with logging on as in the other debug tests.
        LevelDataDebugActivity data = AppUser.open("/debug/LevelDataDebugActivity", LevelDataDebugActivity.class).get();
        String shown = ((TextView) data.findViewById(R.id.shortWithdraw)).getText().toString();
        // Only the labels are checked, since the values depend on server state. The shown text is
        // the failure message.
        assertTrue(shown, shown.contains("提现周期:") && shown.contains("周期过关数:"));
    }
}
