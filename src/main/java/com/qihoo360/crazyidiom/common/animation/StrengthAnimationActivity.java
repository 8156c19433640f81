/*
 * Plays the add-strength Lottie animation when the "strength_action" extra is 1, and closes when
 * the animation ends or fails. The listener plays sound effect 14 half a second after the start.
 * No result is set, so a caller that started it for a result receives RESULT_CANCELED, and
 * onDestroy stops the helper.
 */
package com.qihoo360.crazyidiom.common.animation;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import fenvinix.R;
import fenvinix.LottieAnimationHelper;
import fenvinix.ServiceRouter;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

public class StrengthAnimationActivity extends BaseActivity2 {
    private LottieAnimationHelper lottieHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strength_animation);
        ImageView imageView = findViewById(R.id.img_strength);
        int type = getIntent().getIntExtra("strength_action", -1);
        // finish() does not end onCreate; with the default -1 the helper is still built, but no
        // branch below starts it.
        if (type == -1) {
            finish();
        }
        lottieHelper = new LottieAnimationHelper();
        lottieHelper.setListener(new LottieAnimationHelper.LottieAnimationListener() {
            @Override
            public void onLottieViewStart() {
                // The delay runs on the thread that reports the start; a missing sound service
                // skips the sound.
                new Handler().postDelayed(
                        () -> {
                            ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                            if (service != null) {
                                service.play(14, 0L);
                            }
                        }, 500L
                );
            }

            @Override
            public void onLottieViewEnd() {
                finish();
            }

            @Override
            public void onLottieViewError(Throwable throwable) {
                finish();
            }
        });

        // Only value 1 has an asset; any other value leaves the screen open with no animation and
        // no callback to close it.
        if (type == 1) {
            lottieHelper.setAssetName("add_strength.json")
                    .setImageView(imageView)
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
