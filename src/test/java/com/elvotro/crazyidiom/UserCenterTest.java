package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.qihoo360.crazyidiom.userinfo.UserCenterActivity;
import com.xmb.zcidiom.R;

import fenvinix.ServiceRouter;
import fenvinix.UserCenterFragment;
import fenvinix.WithdrawalSuccessEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** User centre: cash, login button and the server's withdrawal tiers; a tier above the cash stays locked; closing posts the event. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private final List<Integer> closed = new ArrayList<>();

    @Subscribe
    public void onClosed(WithdrawalSuccessEvent event) {
        closed.add(event.getType());
    }

    @Test
    public void userCentreShowsCashAndTiers() throws Exception {
        MoneyKit.startApp();
        Application app = RuntimeEnvironment.getApplication();
        ServiceRouter.getInstance().build("/settings/UserCenterActivity").withInt("from", 1).navigation();
        ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        UserCenterActivity activity = centre.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof UserCenterFragment);
        TextView firstTier = activity.findViewById(R.id.withdrawal_amount_0);
        waitFor("tiers", () -> "0.3元".equals(firstTier.getText().toString()));
        assertEquals("1元", ((TextView) activity.findViewById(R.id.withdrawal_amount_1)).getText().toString());
        assertEquals("5元", ((TextView) activity.findViewById(R.id.withdrawal_amount_2)).getText().toString());
        assertEquals("0.0", ((TextView) activity.findViewById(R.id.user_info_account_num)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_info_btn_wechat_login).getVisibility());

        firstTier.performClick(); // 0.3 yuan is more than the user's cash: the tier stays locked
        Dialog locked = ShadowDialog.getLatestDialog();
        assertEquals("通过10关即可解锁该提现档位",
                ((TextView) locked.findViewById(R.id.tv_prompt_content)).getText().toString());
        locked.findViewById(R.id.tv_btn_to_confirm).performClick(); // back home to play
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.immediate_withdrawal).performClick();
        assertEquals("请先选择提现金额", ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().register(this);
        centre.pause().stop().destroy();
        assertEquals(List.of(1), closed);
    }
}
