package com.qihoo360.crazyidiom.goldcoin.activity;

import android.os.Bundle;

import fenvinix.R;
import fenvinix.WithdrawalFragment;

import com.qihoo360.crazyidiom.base.activity.BaseActivity;

/**
 * 提现页，路由 /gold_coin/WithdrawalActivity，内容是 WithdrawalFragment
 */
public class WithdrawalActivity extends BaseActivity {
    /** 金币提现的档位，随提现请求发给服务端 */
    public static int withdrawalStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_center);
        // On recreation this replaces the restored fragment with a fresh newInstance(0).
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_layout, WithdrawalFragment.newInstance(0)).commitAllowingStateLoss();
    }
}
