/*
 * Plays a one-shot red-bag Lottie animation whose asset and position come from the
 * "animation_type" extra (110, 120 or 130), then closes itself. Each type sets top, left and right
 * margins on the image view before starting the helper. The listener plays sound effect 12 500 ms
 * after the start. It finishes with RESULT_OK on end or RESULT_CANCELED on error. Every pause
 * posts a GameReduceLevelEvent with 1 to the default EventBus, and onDestroy stops the helper.
 */
package com.qihoo360.crazyidiom.common.animation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;

import fenvinix.R;
import fenvinix.GameReduceLevelEvent;
import fenvinix.LottieAnimationHelper;
import fenvinix.ServiceRouter;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

import org.greenrobot.eventbus.EventBus;

/**
 * 领取红包的lottie动画
 */
public class ReceiveRedPackageAnimationActivity extends BaseActivity2 {
    private LottieAnimationHelper lottieHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_red_package);
        ImageView ivPackage = findViewById(R.id.iv_packages);
        // Margins are written into the view's own params object before its first layout, so they
        // apply without a setLayoutParams call.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivPackage.getLayoutParams();

        int type = getIntent().getIntExtra("animation_type", -1);
        // finish() only schedules the close and onCreate goes on; the helper is still built, but
        // -1 matches no branch below, so no animation starts.
        if (type == -1) {
            finish();
        }

        lottieHelper = new LottieAnimationHelper();
        lottieHelper.setListener(new LottieAnimationHelper.LottieAnimationListener() {
            @Override
            public void onLottieViewStart() {
                // The delay runs on the thread that reports the start; the sound is skipped if the
                // router finds no sound service.
                new Handler().postDelayed(
                        () -> {
                            ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                            if (service != null) {
                                service.play(12, 0L);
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

        // Each branch pairs an asset with its own margins; getDimension returns pixels as a float,
        // which the cast truncates to int.
        if (type == 110) {
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_19);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.red_bag_anim_left_margin);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.red_bag_anim_right_margin);
            lottieHelper.setAssetName("award_redbag_left.json")
                    .setImageView(ivPackage)
                    .start();
        } else if (type == 120) {
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_19);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_46);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_54);
            lottieHelper.setAssetName("award_redbag_center.json")
                    .setImageView(ivPackage)
                    .start();
        } else if (type == 130) {
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_17);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_24);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_76);
            lottieHelper.setAssetName("award_redbag_right.json")
                    .setImageView(ivPackage)
                    .start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one before the activity finishes, so a pause and
        // resume cycle posts the event more than once.
        EventBus.getDefault().post(new GameReduceLevelEvent(1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the helper so it does not keep driving the view after the activity is destroyed.
        if (lottieHelper != null) {
            lottieHelper.stop();
        }
    }
}
