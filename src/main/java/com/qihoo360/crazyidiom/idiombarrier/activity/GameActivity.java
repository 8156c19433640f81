/*
 * Hosts a GameFragment built from the launching intent and hands any later intent to that same
 * fragment. Back routes to the home activity unless AppHelper.isAlwaysEnabled() is true.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.content.Intent;
import android.os.Bundle;

import fenvinix.AppHelper;
import fenvinix.R;
import fenvinix.NavCallbackHelper;
import fenvinix.ServiceRouter;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;

public class GameActivity extends BaseActivity2 {

    private GameFragment gameFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity_for_fragment);

        gameFragment = GameFragment.getInstance(getIntent());
        // commitAllowingStateLoss commits even after state is saved; the change may then be lost
        // if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, gameFragment)
                                  .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment handles the new intent itself, so no new fragment is created.
        if(gameFragment!=null){
            gameFragment.handleIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Outside always-enabled mode, back opens the home activity and finishes through the
        // callback; otherwise the default back handling runs.
        if(!AppHelper.isAlwaysEnabled()) {
            ServiceRouter.getInstance().build("/home_page/HomeActivity")
                    .navigation(this, new NavCallbackHelper.RunnableNavCallback(this::finish));
        }else{
            super.onBackPressed();
        }
    }
}
