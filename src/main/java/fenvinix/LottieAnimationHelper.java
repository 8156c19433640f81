/*
 * Plays a Lottie animation in an ImageView through one LottieDrawable owned by the helper. On
 * start, the composition is loaded asynchronously from the asset name, then set on the drawable
 * and shown in the view, and played only if the started flag is still true. Once loaded, later
 * starts just resume it. stop clears started and, if the animation is playing, drops the
 * composition, so the next start loads the asset again.
 */
package fenvinix;

import android.animation.Animator;
import android.text.TextUtils;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.qihoo.utils.HandlerUtils;

/**
 * 包装 Lottie 动画
 */
public class LottieAnimationHelper {
    private ImageView imageView;
    private String assetName;
    /**
     * Shared by start, stop and the load callback; it lets a stop that arrives during loading keep
     * the loaded animation from playing.
     */
    private boolean started = false;
    /**
     * Stays -1 because nothing stores an id here, so the raw branch in start is only taken if this
     * is set elsewhere.
     */
    private int rawResId = -1;
    private LottieDrawable lottieDrawable = new LottieDrawable();
    private LottieAnimationListener listener;

    public LottieAnimationHelper() {
        lottieDrawable.enableMergePathsForKitKatAndAbove(false);
    }

    /**
     * 设置 ImageView
     *
     * @param imageView imageView
     * @return Builder
     */
    public LottieAnimationHelper setImageView(ImageView imageView) {
        // Hardware acceleration is turned on only when the view is a LottieAnimationView; other
        // ImageViews are kept as given.
        if (imageView instanceof LottieAnimationView) {
            ((LottieAnimationView) imageView).useHardwareAcceleration(true);
        }
        this.imageView = imageView;
        return this;
    }


    /**
     * 设置重复次数
     *
     * @param repeatCount 重复次数，-1 为无限循环
     * @return Builder
     */
    public LottieAnimationHelper setRepeatCount(int repeatCount) {
        lottieDrawable.setRepeatCount(repeatCount);
        return this;
    }

    /**
     * 设置 Lottie assets 文件
     *
     * @param assetName Lottie assets 文件
     * @return Builder
     */
    public LottieAnimationHelper setAssetName(String assetName) {
        this.assetName = assetName;
        return this;
    }

    /**
     * 开始动画
     */
    public void start() {
        // Without a view nothing happens and started stays unchanged.
        if (imageView == null) {
            return;
        }
        started = true;
        // The composition is null on the first start and again after a stop that cleared it, so
        // both cases trigger a fresh load.
        if (lottieDrawable.getComposition() == null) {
            LottieTask<LottieComposition> task = null;
            // An asset name takes precedence over the raw resource id.
            if (!TextUtils.isEmpty(assetName)) {
                task = LottieCompositionFactory.fromAsset(imageView.getContext(), assetName);
            } else if (rawResId > 0) {
                LottieCompositionFactory.fromRawRes(imageView.getContext(), rawResId);
            } else {
                // With neither source there is nothing to load, yet started is already true.
                return;
            }
            task.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    applyComposition(composition);
                }

                public void applyComposition(final LottieComposition composition) {
                    HandlerUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            lottieDrawable.setComposition(composition);
                            imageView.setImageDrawable(lottieDrawable);
                            // Rechecking started here means a stop issued while the asset was
                            // loading leaves the composition shown but not playing.
                            if (started) {
                                lottieDrawable.playAnimation();
                                imageView.postInvalidate();
                            }
                        }
                    });

                }
            }).addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable error) {
                    // Load failures go to the listener when one is set; otherwise they only
                    // produce a stack trace printout.
                    if (listener != null) {
                        listener.onLottieViewError(error);
                    } else {
                        error.printStackTrace();
                    }
                }
            });
        } else if (!lottieDrawable.isAnimating()) {
            // The composition is already loaded, so playback resumes without reloading.
            lottieDrawable.playAnimation();
        }
    }

    /**
     * 停止播放 Lottie 动画
     */
    public void stop() {
        started = false;
        // Only a playing drawable is cancelled and cleared; stopping while idle keeps the
        // composition, so the next start replays it without a load.
        if (lottieDrawable.isAnimating()) {
            lottieDrawable.cancelAnimation();
            lottieDrawable.clearComposition();
            lottieDrawable.removeAllUpdateListeners();
        }
    }

    /**
     * 设置动画的缩放
     *
     * @param scale 缩放倍数
     * @return LottieAnimationBuilder 当前构造器对象
     */
    public LottieAnimationHelper setScale(int scale) {
        // Scale is taken as an int and widened to float, so only whole multiples such as 1 or 2
        // are possible.
        lottieDrawable.setScale((float) scale);
        return this;
    }

    /**
     * 设置动画事件监听器
     *
     * @param listener 监听器
     * @return 当前构造器对象
     */
    public LottieAnimationHelper setListener(LottieAnimationListener listener) {
        this.listener = listener;
        // The callbacks read the listener field when each event fires, so a later setListener
        // redirects them; cancel and repeat events are ignored.
        lottieDrawable.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                LottieAnimationHelper.this.listener.onLottieViewStart();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LottieAnimationHelper.this.listener.onLottieViewEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        return this;
    }

    /**
     * 动画事件监听器
     */
    public interface LottieAnimationListener {
        /**
         * 动画开始
         */
        void onLottieViewStart();

        /**
         * 动画结束
         */
        void onLottieViewEnd();

        /**
         * 动画初始化出错
         *
         * @param error Throwable
         */
        void onLottieViewError(Throwable error);
    }
}
