package com.qihoo360.crazyidiom.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elvotro.crazyidiom.AppUser;
import com.elvotro.crazyidiom.debug.DebugActivity;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.webview.WebViewActivity;

import fenvinix.ApiUrls;
import fenvinix.R;
import fenvinix.SettingsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Answer flavour: the full settings list, its switches and links, and the hidden debug entry. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsPageTest {
    static {
        // fenvinix.AppHelper reads the flavour once; the lazy application lets this run first
        System.setProperty("zcidiom.flavor", "answer");
    }

    @Test
    public void switchesStoreTheirSettingsLinksOpenPagesAndQuickTapsOpenDebug() {
        SettingsActivity settings = AppUser.open("/settings/SettingsActivity", SettingsActivity.class).get();
        ListView list = settings.findViewById(R.id.settings_list);
        // Row order matters: the clicks below go by these positions.
        String[] titles = {"关闭音效", "开启背景音乐", "开启语音播报", "意见反馈", "隐私政策", "用户协议", "检查更新", "注销账号", "消息推送"};
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.settings_item_title);
            assertEquals(titles[i], title.getText().toString());
        }

        String[] keys = {"s_p_k_sound_on", "s_p_k_music_on", "s_p_k_speech_on"};
        // Defaults: sound on, music and speech off. Each click flips its own setting.
        boolean[] before = {true, false, false};
        for (int row = 0; row < keys.length; row++) {
            list.performItemClick(null, row, row);
            assertEquals(!before[row], PreferenceUtils.get(keys[row], before[row]));
        }
        // Row 8 is the push switch, on by default.
        list.performItemClick(null, 8, 8);
        assertFalse((Boolean) PreferenceUtils.get("s_p_k_push_on", true));
        // A switch's title names the action it will take, so once sound is off the title reads
        // "turn sound on".
        assertEquals("开启音效", settings.getString(((SettingsItem) list.getItemAtPosition(0)).title));

        // Rows 3, 4, 5 and 7 open web pages. Row 6, the update check, is left out.
        int[] rows = {3, 4, 5, 7};
        String[] pages = {"feedback", "privacy", "agreement", "unsubscribe"};
        for (int i = 0; i < rows.length; i++) {
            list.performItemClick(null, rows[i], rows[i]);
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(ApiUrls.getBaseUrl() + "/page/" + pages[i], page.getStringExtra("url"));
        }

        // Six quick taps on the debug view open the debug screen.
        for (int tap = 0; tap < 6; tap++) {
            settings.findViewById(R.id.debug).performClick();
        }
        AppUser.started(null, DebugActivity.class);
    }
}
