package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.crazyidiom.homepage.viewmodel.HomeViewModel;
import com.xmb.zcidiom.R;

import fenvinix.UpgradeLevelDialog;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * With zcidiom.alwaysEnabled=false: the person, house and pet of the user's levels; tapping one opens its level grid,
 * whose Continue goes to the answer game.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePropsTest {
    @BeforeClass
    public static void propsForm() {
        // Set before the app starts. It stays set for the rest of the JVM.
        System.setProperty("zcidiom.alwaysEnabled", "false");
    }

    @Test
    public void propsShowTheirLevelsAndTheGridLeadsToTheGame() throws Exception {
        HomeFragment home = Dashboard.open();
        // Scoped to the activity, so this is the same model the fragment uses.
        HomeViewModel model = ViewModelProviders.of(home.getActivity()).get(HomeViewModel.class);
        ImageView[] pictures = {home.getView().findViewById(R.id.iv_head), home.getView().findViewById(R.id.iv_body),
                home.getView().findViewById(R.id.iv_house), home.getView().findViewById(R.id.iv_pet)};
        // the pictures of the current levels, from the server, over the layout's own
        Dashboard.await(() -> Arrays.stream(pictures).allMatch(p -> p.getDrawable() != null)
                && model.getLevelAddition().getValue() != null);
        // the person can go up a level: the upgrade button shows
        assertTrue(model.getLevelAddition().getValue().canUpgrade);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.iv_upgrade).getVisibility());

        // Each prop opens its own level grid; the house shows its title below.
        Dashboard.tap(home.getView().findViewById(R.id.iv_house));
        Dashboard.await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeLevelDialog);
        Dialog grid = ShadowDialog.getLatestDialog();
        assertEquals("房屋升级", ((TextView) grid.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView levels = grid.findViewById(R.id.level_list);
        // Three columns, six levels.
        assertEquals(3, ((GridLayoutManager) levels.getLayoutManager()).getSpanCount());
        assertEquals(6, levels.getAdapter().getItemCount());
        // Rows lay out after the grid shows, so wait for the second holder.
        Dashboard.await(() -> levels.findViewHolderForAdapterPosition(1) != null);
        // The first level shows its description, and the next one its unlock level.
        assertEquals("越升级越宽敞", title(levels, 0));
        assertEquals("2级解锁", title(levels, 1));
        grid.findViewById(R.id.tv_start_play).performClick();
        // Continue closes the grid before the game starts. The start is read from the application,
        // where the dialog's start is recorded.
        assertFalse(grid.isShowing());
        assertEquals("com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static String title(RecyclerView levels, int position) {
        return ((TextView) levels.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }
}
