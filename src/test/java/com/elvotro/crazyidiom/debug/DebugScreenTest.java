package com.elvotro.crazyidiom.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.elvotro.crazyidiom.AppUser;
import com.elvotro.crazyidiom.Wire;
import com.qihoo.utils.IdentifierHelper;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.StatusBarUtils;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;
import com.sdk.ad.base.LogConfig;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.ApiUrls;
import fenvinix.ServiceRouter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug screen (five quick taps on the settings title): ids, server data reset, coin test values, log switch. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {
    @Test
    public void debugScreenShowsIdsResetsServerDataSetsTestValuesAndSwitchesLogs() throws Exception {
        GameServer.start();
        AppUser.agreeAndGoHome();
        DebugActivity debug = AppUser.open("/debug/DebugActivity", DebugActivity.class).get();
        // Each id line is the value with its label, so the expectations rebuild the same text.
        assertEquals("oaid：" + IdentifierHelper.getOaid() + "（如果没有，请重进页面试试）", text(debug, R.id.device_id));
        assertEquals("aid：" + StatusBarUtils.getAndroidId(debug), text(debug, R.id.aid));
        assertEquals("swdp：" + debug.getResources().getConfiguration().screenWidthDp + "dp", text(debug, R.id.device_info));

        assertEquals(20, coins("/coin/count?level_type=1")); // a level's coins
        // The reset runs in the background. The polling below calls the server directly and
        // blocks, so no looper idling is needed.
        debug.findViewById(R.id.delData).performClick();
        // Stops at zero coins or after Wire.patient's two minutes. The assert after it fails on
        // timeout.
        for (long start = System.nanoTime(); Wire.patient(start) && coins("/coin/count") != 0; ) {
            Thread.sleep(50);
        }
        assertEquals(0, coins("/coin/count"));

        // Sets the coin test values: cash at the 300 threshold and two large coins.
        debug.findViewById(R.id.changeActProgress).performClick();
        assertEquals(300f, (Float) PreferenceUtils.get("red_ser_total_a", 0f), 0f);
        assertEquals(2, ((ILargeGoldCoinService) ServiceRouter.getInstance()
                .build("/gold_coin/LargeGoldCoinServiceImpl").navigation()).getLargeCoinCount());

        Switch log = debug.findViewById(R.id.openLog);
        // Logging starts on, so the switch opens checked.
        assertTrue(log.isChecked());
        debug.onBackPressed();
        assertTrue("leaving without a change keeps logging", LogUtils.isDebug());
        // A fresh screen. Turning the switch off and leaving turns off both the app's and the ad
        // SDK's logging.
        debug = AppUser.open("/debug/DebugActivity", DebugActivity.class).get();
        ((Switch) debug.findViewById(R.id.openLog)).setChecked(false);
        debug.onBackPressed();
        assertFalse(LogUtils.isDebug());
        assertFalse(LogConfig.debug);
    }

    private static String text(DebugActivity debug, int id) {
        return ((TextView) debug.findViewById(id)).getText().toString();
    }

    /** This device's coins, asked with the app's own client (its common params name the device). */
    private static int coins(String path) throws Exception {
        OkHttpClient client = fenvinix.RetrofitManager.INSTANCE.getClient(RuntimeEnvironment.getApplication());
        try (Response r = client.newCall(new Request.Builder().url(ApiUrls.getBaseUrl() + path).build()).execute()) {
            // Expects a body shaped {"data":{"coin":n}}. The try-with-resources closes the
            // response.
            return new JSONObject(r.body().string()).getJSONObject("data").getInt("coin");
        }
    }
}
