/*
 * Plays a one-shot coin Lottie animation chosen by the "animation_type" extra, then closes itself.
 * onCreate picks an asset and the image view's side margins for type 110 or 120, registers a
 * listener and starts the helper. The listener plays sound effect 13 half a second after the
 * start. It finishes with RESULT_OK when the animation ends or RESULT_CANCELED on error, and
 * onDestroy stops the helper.
 */
package com.qihoo360.crazyidiom.common.animation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;

import fenvinix.AppHelper;
import fenvinix.R;
import fenvinix.LottieAnimationHelper;
import fenvinix.ServiceRouter;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

/**
 * 领取金币的lottie动画
 */
public class ReceiveCoinsAnimationActivity extends BaseActivity2 {
    /**
     * Created only after the early-exit check in onCreate, so it stays null when the activity
     * closes at once; onDestroy checks for that.
     */
    private LottieAnimationHelper lottieHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_coins);

        ImageView ivCons = findViewById(R.id.iv_cons);
        // The view's own params object is changed in place before the first layout pass, so the
        // margins set below take effect without calling setLayoutParams.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivCons.getLayoutParams();

        int type = getIntent().getIntExtra("animation_type", -1);
        // A missing extra (default -1), or isAlwaysEnabled() returning true, finishes without
        // animating; the return keeps the helper from being built.
        if (type == -1 || AppHelper.isAlwaysEnabled()) {
            finish();
            return;
        }

        lottieHelper = new LottieAnimationHelper();
        lottieHelper.setListener(new LottieAnimationHelper.LottieAnimationListener() {
            @Override
            public void onLottieViewStart() {
                // Handler() binds to the thread that calls onLottieViewStart; the sound service is
                // looked up through the router on each start and the sound is skipped when none is
                // registered.
                new Handler().postDelayed(
                        () -> {
                            ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                            if (service != null) {
                                service.play(13, 0L);
                            }
                        }, 500L
                );
            }

            @Override
            public void onLottieViewEnd() {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onLottieViewError(Throwable throwable) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // Only 110 and 120 start an animation; any other value sets no margins and starts nothing,
        // so neither the end nor the error callback runs.
        if (type == 110) {
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_34);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_40);
            lottieHelper.setAssetName("award_money.json")
                    .setImageView(ivCons)
                    .start();
        } else if (type == 120) {
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_0);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_70);
            lottieHelper.setAssetName("award_money_right.json")
                    .setImageView(ivCons)
                    .start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lottieHelper != null) {
            lottieHelper.stop();
        }
    }
}
