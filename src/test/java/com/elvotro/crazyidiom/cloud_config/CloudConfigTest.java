package com.elvotro.crazyidiom.cloud_config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvotro.crazyidiom.Wire;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.HintView;
import com.qihoo360.crazyidiom.userinfo.IdiomSidStore;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.AppStartManager;
import fenvinix.GameConvertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cloud config: fetched at start-up into the prefs its readers use, again on return home; hint use is reported. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {
    @Test
    public void configLandsWhereItsReadersLookAndHintUseIsReported() throws Exception {
        GameServer.start();
        Wire wire = Wire.listen();
        // Set before start-up so the app starts as if the privacy dialog check were already done.
        PreferenceUtils.put("s_p_k_is_first_check_privacy_dialog_show", false);
        AppStartManager.getInstance().startApp();
        // the game list is written last, the group id after the sid
        Wire.await(() -> (int) PreferenceUtils.get("SP_KEY_IDIOM_ANSWER_COMBO_MAX", 0) == 5 && groupId().matches("[AB]"));

        // server_config.json "cloud" and the stand-in's sid
        assertEquals(20, GameConvertHelper.getMaxGameLevel(4));                  // game 66: the server's 20 levels
        assertEquals(2, PreferenceUtils.get("s_p_k_hint_time", 0));              // game 63 tip_num -> HintView
        assertEquals(5, PreferenceUtils.get("sp_guess_game_decouple_count", 0)); // game 64 num
        assertEquals(60, PreferenceUtils.get("RANDOM_REWARD_INTERVAL", 0));      // HomeViewModel
        assertEquals("1", PreferenceUtils.get("UPGRADE_SWITCH", ""));            // HomeFragment
        assertEquals(6, PreferenceUtils.get("SP_KEY_MIXTURE_STEP_BERORE_LEVEL", 0));
        assertEquals(30, PreferenceUtils.get("SP_KEY_CASH_NEW_USER_MAX_SHOW", 0)); // CashServiceImpl
        assertTrue(IdiomSidStore.getSid().startsWith("sid-"));

        // back on the home screen the missing group id and sid are fetched again
        PreferenceUtils.put("SP_KEY_IDIOM_GROUP_ID", "");
        // Both are cleared so the home screen finds them missing and fetches them again.
        IdiomSidStore.saveSid("");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Only the group id is awaited. It is written after the sid, so the sid is already there.
        Wire.await(() -> groupId().matches("[AB]"));
        assertTrue(IdiomSidStore.getSid().startsWith("sid-"));

        // The hint count 2 comes from the config's tip_num. A tap spends one.
        HintView hint = new HintView(home);
        assertEquals("2", ((TextView) hint.findViewById(R.id.hint_times)).getText().toString());
        hint.performClick();
        assertEquals("1", ((TextView) hint.findViewById(R.id.hint_times)).getText().toString());
        // The hint use goes to the server. This waits for its 200 answer on a URL with these query
        // parts.
        wire.awaitAnswered("/config/report?", "param_key=tip_num", "game_type=63");
    }

    /**
     * Empty until the config has been fetched.
     */
    private static String groupId() {
        return (String) PreferenceUtils.get("SP_KEY_IDIOM_GROUP_ID", "");
    }
}
