package com.qihoo360.crazyidiom.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.elvotro.crazyidiom.AppUser;
import com.qihoo.utils.PreferenceUtils;

import fenvinix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Default (idiom) flavour: the settings page opens with its one sound row, whose push row 8 does not exist. */
@RunWith(RobolectricTestRunner.class)
public class SettingsIdiomFlavourTest {
    @Test
    public void opensWithTheSoundRowOnly() {
        // No flavour property is set here, so the default flavour applies.
        SettingsActivity settings = AppUser.open("/settings/SettingsActivity", SettingsActivity.class).get();
        ListView list = settings.findViewById(R.id.settings_list);
        // The list holds one row, the sound switch.
        assertEquals(1, list.getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.settings_item_title);
        assertEquals("关闭音效", title.getText().toString());
        list.performItemClick(null, 0, 0);
        // The fallback is true, so reading false proves the click stored the change.
        assertFalse((Boolean) PreferenceUtils.get("s_p_k_sound_on", true));
    }
}
