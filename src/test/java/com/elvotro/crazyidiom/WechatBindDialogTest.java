package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.crazyidiom.userinfo.UserCenterActivity;
import com.xmb.zcidiom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat bind dialog from the user centre: no login without consent; with it, WeChat logs in and the profile shows. */
@RunWith(RobolectricTestRunner.class)
public class WechatBindDialogTest {
    /**
     * Consent is a gate: with the privacy box unticked the login tap only toasts and the dialog
     * stays up. Once ticked, the dialog closes before WeChat answers, and the login finishes in
     * the background.
     */
    @Test
    public void consentThenLoginShowsTheProfile() throws Exception {
        MoneyKit.startApp();
        WeChatStandIn.install();
        Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.user_info_btn_wechat_login).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind.isShowing());

        bind.findViewById(R.id.loginText).performClick();
        assertEquals("您需要同意协议后才可以登录哦", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isShowing());
        ((CheckBox) bind.findViewById(R.id.privacyCheckBox)).setChecked(true);
        bind.findViewById(R.id.loginText).performClick();
        // The dialog is already gone here, so the WeChat answer below must not depend on it being
        // shown.
        assertFalse(bind.isShowing());
        WeChatStandIn.answer(0, "code-9");

        // The expected nickname and id are built from the hex hash of the code handed to WeChat,
        // "code-9".
        String id = Integer.toHexString("code-9".hashCode());
        TextView nickname = centre.findViewById(R.id.user_info_nickname);
        // The profile arrives from background work, so this waits for the nickname rather than
        // asserting it at once.
        waitFor("profile", () -> ("玩家" + id).equals(nickname.getText().toString()));
        assertEquals("ID：uuid-" + id, ((TextView) centre.findViewById(R.id.user_info_id)).getText().toString());
        // After login the WeChat button is hidden.
        assertEquals(View.GONE, centre.findViewById(R.id.user_info_btn_wechat_login).getVisibility());
    }
}
