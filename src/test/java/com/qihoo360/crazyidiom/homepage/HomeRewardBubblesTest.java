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
 * With zcidiom.alwaysEnabled=false: a reward bubble per task of the server's list; a coin bubble's reward is claimed
 * in the online-reward dialog, paying the coins it shows (twice that after the video), and the bubble goes, a red-packet
 * bubble opens a red packet; the limited-time welfare shows the withdrawal threshold and, with no cash yet, opens a red
 * packet.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRewardBubblesTest {
    @BeforeClass
    public static void bubblesForm() {
        // Set before any test in the class runs, so the dashboard is first built with the property
        // already false.
        System.setProperty("zcidiom.alwaysEnabled", "false");
    }

    @Test
    public void bubblesFollowTheTaskListAndWelfareOpensARedPacket() throws Exception {
        View home = Dashboard.open().getView();
        View[] slots = {home.findViewById(R.id.bubble_1), home.findViewById(R.id.bubble_2), home.findViewById(R.id.bubble_3),
                home.findViewById(R.id.bubble_4)};
        // Four slots for three tasks leave one empty, so the test waits on the count of shown
        // bubbles, not on a slot.
        Dashboard.await(() -> shown(slots).size() == 3);
        // Bubbles are found by the task id in their tag, so the test does not depend on which slot
        // a task lands in.
        View coin = bubble(slots, 1);
        View redPacket = bubble(slots, 2);
        assertEquals(1, ((RandomRewardData.RandomRewardBean) coin.getTag()).coinType);
        assertEquals(2, ((RandomRewardData.RandomRewardBean) redPacket.getTag()).coinType);

        Dashboard.tap(redPacket);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPackageDialog);
        // Dismissed before the next tap, so only the coin bubble's reward dialog is showing
        // afterwards.
        ShadowDialog.getLatestDialog().dismiss();

        TextView coins = home.findViewById(R.id.home_user_info_bar).findViewById(R.id.tv_withdrawal);
        Dashboard.tap(coin);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof OnlineRewardDialog);
        // the plain "receive" button comes after 3 s; it pays the coins the dialog shows
        Dashboard.await(() -> reward.findViewById(R.id.receive).getVisibility() == View.VISIBLE);
        assertEquals("20金币", ((TextView) reward.findViewById(R.id.coins_count)).getText().toString());
        reward.findViewById(R.id.receive).performClick();
        Dashboard.await(() -> shown(slots).size() == 2);
        // The coin text starts at 0, so 20 here is exactly the 20 the dialog showed.
        Dashboard.await(() -> "20".equals(coins.getText().toString()));
        assertEquals(View.INVISIBLE, coin.getVisibility());
        String saved = (String) PreferenceUtils.get("RANDOM_REWARD_DATA", "");
        // The trailing comma keeps "task_id":1 from also matching task ids 10 to 19; the claimed
        // task leaves the stored list while task 2 stays.
        assertTrue(saved, !saved.contains("\"task_id\":1,") && saved.contains("\"task_id\":2,"));

        // the other coin bubble, taken double after the video: twice the 20 shown
        Dashboard.tap(bubble(slots, 3));
        Dialog twice = ShadowDialog.getLatestDialog();
        // The amount may be filled in after the dialog shows, so the test waits for it.
        Dashboard.await(() -> "20金币".equals(((TextView) twice.findViewById(R.id.coins_count)).getText().toString()));
        twice.findViewById(R.id.receive_double).performClick();
        Dashboard.await(() -> shown(slots).size() == 1);
        // 60 = 20 from the first claim plus 2 × 20 from the doubled one.
        Dashboard.await(() -> "60".equals(coins.getText().toString()));

        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_limited_time_welfare).getVisibility());
        assertEquals("300", ((TextView) home.findViewById(R.id.tv_threshold_amount)).getText().toString());
        Dashboard.tap(home.findViewById(R.id.btn_limited_time_welfare));
        Dashboard.await(() -> ShadowDialog.getLatestDialog() instanceof RedPackageDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<View> shown(View[] slots) {
        List<View> shown = new ArrayList<>();
        for (View slot : slots) {
            // A bubble counts only when it is visible and tagged; the claimed bubble is invisible
            // but may keep its tag, so it is left out.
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
        // Fails at once when no shown bubble carries the task, instead of returning null.
        throw new AssertionError("no bubble for task " + taskId);
    }
}
