package com.elvotro.crazy_idiom.idiom_guess.activity;

import android.content.Intent;
import android.os.Bundle;

import fenvinix.AppHelper;
import fenvinix.NavCallbackHelper;
import fenvinix.R;
import fenvinix.ServiceRouter;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;

/**
 * 看图猜成语的独立页面（路由 /idiom_guess/GuessGameActivity）：只承载 GuessGameFragment，
 * 启动 Intent（含 "LEVEL"）原样交给它。
 */
public class GuessGameActivity extends BaseActivity2 {
    private GuessGameFragment guessFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity_for_fragment);
        guessFragment = GuessGameFragment.getInstance(getIntent());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, guessFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (guessFragment != null) {
            guessFragment.handleIntent(intent, null);
        }
    }

    @Override
    public void onBackPressed() {
        if (!AppHelper.isAlwaysEnabled()) {
            ServiceRouter.getInstance().build("/home_page/HomeActivity")
                    .navigation(this, new NavCallbackHelper.RunnableNavCallback(this::finish));
        } else {
            super.onBackPressed();
        }
    }
}
