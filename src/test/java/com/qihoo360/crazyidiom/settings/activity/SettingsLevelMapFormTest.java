package com.qihoo360.crazyidiom.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elvotro.crazyidiom.AppUser;
import com.qihoo.utils.PreferenceUtils;

import fenvinix.ApiUrls;
import fenvinix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Answer flavour in the level-map form: without the speech row, each later row still shows and does its own job. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsLevelMapFormTest {
    static {
        System.setProperty("zcidiom.flavor", "answer");
        // false selects the level-map form of the settings list.
        System.setProperty("zcidiom.alwaysEnabled", "false");
    }

    @Test
    public void eachRowKeepsItsJob() {
        SettingsActivity settings = AppUser.open("/settings/SettingsActivity", SettingsActivity.class).get();
        ListView list = settings.findViewById(R.id.settings_list);
        // Without the speech row there are 8 rows instead of 9, and each later row moves up by
        // one.
        assertEquals(8, list.getCount());
        // Feedback sits at row 2 here, at row 3 in the full list.
        TextView feedback = list.getAdapter().getView(2, null, list).findViewById(R.id.settings_item_title);
        assertEquals("意见反馈", feedback.getText().toString());
        list.performItemClick(null, 2, 2);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(ApiUrls.getBaseUrl() + "/page/feedback", page.getStringExtra("url"));
        // The push switch is row 7 here, row 8 in the full list. It defaults to on.
        list.performItemClick(null, 7, 7);
        assertFalse((Boolean) PreferenceUtils.get("s_p_k_push_on", true));
    }
}
