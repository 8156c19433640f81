package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.homepage.view.BorderHighlightView;
import com.xmb.zcidiom.R;

import fenvinix.AppHelper;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Answer flavour (zcidiom.flavor=answer, read once as the app starts): the dashboard's popups run in turn — the
 * home interstitial, then the update check (the server has 2.0.1: the upgrade prompt) — then the new-user guide frames
 * the answer button; tapping it ends the guide and opens the mixed flow's next game.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGuideTest {
    @BeforeClass
    public static void answerFlavour() {
        // Must be set before the app starts, because it is read once.
        System.setProperty("zcidiom.flavor", "answer");
    }

    @Test
    public void popupsThenTheGuideLeadsToTheNextGame() throws Exception {
        HomeFragment home = Dashboard.open();
        assertTrue(AppHelper.isAnswerApp());
        // the interstitial (the ad network's stand-in shows "广告"): the next popup waits until the person closes it
        Dashboard.await(() -> ad() != null);
        // While the interstitial shows, the update prompt is held back.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Closing the ad by back lets the next popup run.
        ad().onBackPressed();
        Dashboard.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("疯狂成语 2.0.1：新增关卡，修复已知问题", shadowOf(prompt).getMessage().toString());
        View decor = home.getActivity().getWindow().getDecorView();
        // The guide frame comes only after the prompt.
        Dashboard.await(() -> decor.findViewWithTag("GuidView") instanceof BorderHighlightView);
        assertTrue(decor.findViewWithTag("HandView") != null);

        // past the mixed flow's split level (100) the saved cycle of games decides: level 102 is its third entry
        PreferenceUtils.put("SP_KEY_MIXTURE_PASSED_LEVEL", 101);
        PreferenceUtils.put("sp_every_ten_level_game_list", "[4,4,2,4]");
        // Drops earlier starts, so started() returns the game the tap opens.
        shadowOf(home.getActivity()).clearNextStartedActivities();
        Dashboard.tap(home.getView().findViewById(R.id.btn_idiom_answer));
        assertNull(decor.findViewWithTag("GuidView"));
        // Tapping marks the guide as seen, so it does not show again.
        assertEquals(1, PreferenceUtils.get("IS_SHOW_NEW_USER_GUIDE", 0));
        assertEquals("com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameActivity", Dashboard.started(home.getActivity()));
    }

    /**
     * findViewsWithText matches text that merely contains the word, so the exact comparison keeps
     * only a showing dialog whose view reads exactly "广告". Returns null if none.
     */
    private static Dialog ad() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, "广告", View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (dialog.isShowing() && "广告".contentEquals(((TextView) view).getText())) {
                    return dialog;
                }
            }
        }
        return null;
    }
}
