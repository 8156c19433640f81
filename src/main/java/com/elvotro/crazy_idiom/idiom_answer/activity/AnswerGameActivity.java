/*
 * Hosts the answer game in a single fragment container, passes new intents on to that fragment,
 * and picks the back-button behavior from AppHelper.isAlwaysEnabled.
 */
package com.elvotro.crazy_idiom.idiom_answer.activity;

import android.content.Intent;
import android.os.Bundle;

import fenvinix.AppHelper;
import fenvinix.NavCallbackHelper;
import fenvinix.R;
import fenvinix.ServiceRouter;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;

public class AnswerGameActivity extends BaseActivity2 {
    private AnswerGameFragment answerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity_for_fragment);

        // The fragment gets the launching intent as an argument and reads the level from it in
        // onViewCreated.
        answerFragment = AnswerGameFragment.getInstance(getIntent());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, answerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (answerFragment != null) {
            answerFragment.onNewIntent(intent);
        }
    }


    @Override
    public void onBackPressed() {
        // With the flag off, back goes to the home route, and the activity finishes only from the
        // navigation callback; with it on, normal back handling applies.
        if (!AppHelper.isAlwaysEnabled()) {
            ServiceRouter.getInstance().build("/home_page/HomeActivity")
                    .navigation(this, new NavCallbackHelper.RunnableNavCallback(this::finish));
        } else {
            super.onBackPressed();
        }
    }
}
