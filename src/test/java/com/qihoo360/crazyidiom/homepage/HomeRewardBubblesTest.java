package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.dialog.OnlineRewardDialog;
import com.qihoo360.crazyidiom.common.dialog.RedPackageDialog;
import com.xmb.zcidiom.R;

import fenvinix.RandomRewardData;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 3 (zcidiom.alwaysEnabled=false): a reward bubble per task of the server's list; a coin bubble's reward is claimed
 * in the online-reward dialog and the bubble goes, a red-packet bubble opens a red packet; the limited-time welfare
 * shows the withdrawal threshold and, with no cash yet, opens a red packet.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRewardBubblesTest {
    @BeforeClass
    public static void bubblesForm() {
        System.setProperty("zcidiom.alwaysEnabled", "false");
    }

    @Test
    public void bubblesFollowTheTaskListAndWelfareOpensARedPacket() throws Exception {
        View home = Dashboard.open().getView();
        View[] slots = {home.findViewById(R.id.bubble_1), home.findViewById(R.id.bubble_2), home.findViewById(R.id.bubble_3),
                home.findViewById(R.id.bubble_4)};
        Dashboard.await(() -> shown(slots).size() == 3);
        View coin = bubble(slots, 1);
        View redPacket = bubble(slots, 2);
        assertEquals(1, ((RandomRewardData.RandomRewardBean) coin.getTag()).coinType);
        assertEquals(2, ((RandomRewardData.RandomRewardBean) redPacket.getTag()).coinType);

        Dashboard.tap(redPacket);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPackageDialog);
        ShadowDialog.getLatestDialog().dismiss();

        Dashboard.tap(coin);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof OnlineRewardDialog);
        // the plain "receive" button comes after 3 s
        Dashboard.await(() -> reward.findViewById(R.id.receive).getVisibility() == View.VISIBLE);
        reward.findViewById(R.id.receive).performClick();
        Dashboard.await(() -> shown(slots).size() == 2);
        assertEquals(View.INVISIBLE, coin.getVisibility());
        String saved = (String) PreferenceUtils.get("RANDOM_REWARD_DATA", "");
        assertTrue(saved, !saved.contains("\"task_id\":1,") && saved.contains("\"task_id\":2,"));

        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_limited_time_welfare).getVisibility());
        assertEquals("300", ((TextView) home.findViewById(R.id.tv_threshold_amount)).getText().toString());
        Dashboard.tap(home.findViewById(R.id.btn_limited_time_welfare));
        Dashboard.await(() -> ShadowDialog.getLatestDialog() instanceof RedPackageDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<View> shown(View[] slots) {
        List<View> shown = new ArrayList<>();
        for (View slot : slots) {
            if (slot.getVisibility() == View.VISIBLE && slot.getTag() != null) {
                shown.add(slot);
            }
        }
        return shown;
    }

    private static View bubble(View[] slots, int taskId) {
        for (View slot : shown(slots)) {
            if (((RandomRewardData.RandomRewardBean) slot.getTag()).taskId == taskId) {
                return slot;
            }
        }
        throw new AssertionError("no bubble for task " + taskId);
    }
}
