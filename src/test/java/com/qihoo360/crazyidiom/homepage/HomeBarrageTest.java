package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xmb.zcidiom.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The withdrawal ticker scrolls a "withdrew N" line per entry of the server's barrage list, one after another. */
@RunWith(RobolectricTestRunner.class)
public class HomeBarrageTest {
    @Test
    public void tickerScrollsTheBarrageListInTurn() throws Exception {
        ViewGroup barrage = Dashboard.open().getView().findViewById(R.id.withdrawal_barrage);
        List<String> lines = new ArrayList<>();
        // Each line is recorded as its view is added, because the ticker may remove earlier
        // children before the check.
        barrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                lines.add(((TextView) child.findViewById(R.id.tv_withdrawal_tip)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // One line per barrage entry.
        Dashboard.await(() -> lines.size() == 3);
        // The server's order is kept, and amounts are shown with two decimals.
        assertEquals(Arrays.asList("恭喜玩家1000成功提现0.30元", "恭喜玩家1001成功提现1.00元", "恭喜玩家1002成功提现5.00元"), lines);
    }
}
