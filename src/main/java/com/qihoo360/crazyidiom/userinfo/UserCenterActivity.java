/*
 * Hosts the user center, picking WithdrawalFragment or UserCenterFragment by app variant. It
 * passes the "from" extra to the fragment and echoes the same value back in a
 * WithdrawalSuccessEvent when the activity is destroyed.
 */
package com.qihoo360.crazyidiom.userinfo;

import android.content.Intent;
import android.os.Bundle;

import fenvinix.AppHelper;
import fenvinix.UserCenterFragment;
import fenvinix.R;
import fenvinix.WithdrawalFragment;
import fenvinix.WithdrawalSuccessEvent;

import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.base.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class UserCenterActivity extends BaseActivity {
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_center);
        readFrom(getIntent());
        BaseFragment fragment = AppHelper.isAnswerApp()? WithdrawalFragment.newInstance(from): UserCenterFragment.newInstance(from);
        // commitAllowingStateLoss avoids an exception if state was already saved, at the cost that
        // the transaction may be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, fragment).commitAllowingStateLoss();
    }

    private void readFrom(Intent intent) {
        if (intent != null) {
            from = intent.getIntExtra("from", 0);
        }
    }

    private void applyTheme() {
        if (!AppHelper.isAnswerApp()) {
            setTheme(R.style.ThemeLightYellow);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new WithdrawalSuccessEvent(from));
    }
}
