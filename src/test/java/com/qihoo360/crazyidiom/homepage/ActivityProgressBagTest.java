package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.qihoo360.crazyidiom.common.dialog.CommonResultDialog;
import com.xmb.zcidiom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With ads off, tapping the activity-progress red bag opens it at once: the bag cannot be cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ActivityProgressBagTest {
    @Test
    public void bagOpensWithAdsOff() throws Exception {
        HomeActivity home = HomeStart.firstRun().get();
        CommonResultDialog bag = new CommonResultDialog(home, CommonResultDialog.DialogType.ACTIVE_PROGRESS_PRE,
                null, 1, 0, false, false);
        bag.show();
        // The visible end group right after the click shows that no ad step stood between the tap
        // and the opened bag.
        bag.findViewById(R.id.iv_bg).performClick();
        assertEquals(View.VISIBLE, bag.findViewById(R.id.active_progress_end_group).getVisibility());
    }
}
