/*
 * Fluent builder over one shared AnimatorSet. getInstance replaces the set, play adds the first
 * ObjectAnimator, with adds further ones to play alongside it, and start configures and starts the
 * set. Per-animator settings such as repeat count, interpolator and listener are held until the
 * next with or start, applied to the animator added most recently, then reset to defaults. Because
 * the instance is a singleton, one chain must run from getInstance to start before any other
 * caller calls getInstance.
 */
package fenvinix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 动画辅助类
 * <p>
 * 可以重复使用的动画辅助类. 每次获取实例时动画 set 会重置, 每个动画应用配置后监听器会清空.
 * <p>
 * 使用多个动画时, 先用 play 获取 Builder. 后续使用 Builder 的 with 方法
 */
public class AnimatorHelper {
    private static final TimeInterpolator defaultInterpolator = new LinearInterpolator();
    @SuppressLint("StaticFieldLeak")
    private static volatile AnimatorHelper instance = null;
    private View target;
    private AnimatorSet animatorSet;
    private ObjectAnimator objectAnimator;
    private AnimatorSet.Builder setBuilder;
    private ListenerHolder listeners = new ListenerHolder();
    private TimeInterpolator interpolator;
    private long setStartDelay = 0;
    /**
     * -1 means unset; start applies a set duration only when it is above 0.
     */
    private int setDuration = -1;
    private long objectStartDelay;
    /**
     * Default per-animator duration, which applyToAnimator restores after each use.
     */
    private int objectDuration = 1000;
    private int repeatCount = 0;

    public static AnimatorHelper getInstance() {
        if (instance == null) {
            synchronized (AnimatorHelper.class) {
                if (instance == null) {
                    instance = new AnimatorHelper();
                }
            }
        }
        //每一次获取都要重置动画集合
        resetSet();
        return instance;
    }

    /**
     * Only set-level values are reset here; pending per-animator settings and listeners from an
     * unfinished chain carry over into the next one.
     */
    private static void resetSet() {
        instance.animatorSet = new AnimatorSet();
        //每次获取实例时动画持续时间为默认值
        instance.setDuration = -1;
        instance.setStartDelay = 0;
    }

    /**
     * 清空引用的对象
     */
    public void clear() {
        listeners.clear();
        if (objectAnimator != null) {
            objectAnimator = null;
        }
    }

    /**
     * 设置动画的重复次数
     *
     * @param count 动画重复次数
     * @return 当前对象
     */
    public AnimatorHelper setRepeatCount(int count) {
        this.repeatCount = count;
        return this;
    }

    /**
     * This is the set-level duration applied in start, where AnimatorSet.setDuration overrides
     * each child's own duration.
     */
    public AnimatorHelper setDuration(int dur) {
        this.setDuration = dur;
        return this;
    }

    /**
     * There is only one listener slot, so a second call replaces the first instead of adding to
     * it.
     */
    public AnimatorHelper addListener(Animator.AnimatorListener listener) {
        this.listeners.animatorListener = listener;
        return this;
    }

    /**
     * 应用配置到 Animator 上
     */
    @SuppressLint("NewApi")
    public void applyToAnimator() {
        // With no current animator nothing is applied, but the pending settings are still reset
        // below.
        if (objectAnimator != null) {
            objectAnimator.setStartDelay(objectStartDelay);
            if (listeners.animatorListener != null) {
                objectAnimator.addListener(listeners.animatorListener);
            }
            if (listeners.updateListener != null) {
                objectAnimator.addUpdateListener(listeners.updateListener);
            }
            if (listeners.pauseListener != null) {
                objectAnimator.addPauseListener(listeners.pauseListener);
            }
            if (target != null) {
                objectAnimator.setTarget(target);
            }
            objectAnimator.setInterpolator(interpolator == null ? defaultInterpolator : interpolator);
            objectAnimator.setDuration(objectDuration);
            objectAnimator.setRepeatCount(repeatCount);
        }
        //恢复 object duration 默认值
        objectDuration = 1000;
        //恢复 repeat count 默认值
        repeatCount = 0;
        //恢复 interpolator 默认值
        interpolator = null;
        //清空监听器
        listeners.clear();
        //清空delay值
        objectStartDelay = 0;
    }

    /**
     * or 关系使用 Builder
     *
     * @param anim 动画
     * @return Builder
     * @see AnimatorSet#play(Animator)
     */
    public AnimatorHelper play(ObjectAnimator anim) {
        this.objectAnimator = anim;
        // with relies on this builder, so play must come first in each chain.
        this.setBuilder = animatorSet.play(anim);
        return this;
    }

    /**
     * 相与 关系
     *
     * @param anim 动画
     * @return Builder
     * @see AnimatorSet.Builder#with(Animator)
     */
    public AnimatorHelper with(ObjectAnimator anim) {
        // Settings made between play and with go to the earlier animator. For example,
        // play(a).setRepeatCount(2).with(b).start() gives a a repeat count of 2 and b the default
        // of 0.
        applyToAnimator();
        this.objectAnimator = anim;
        setBuilder.with(anim);
        return this;
    }

    /**
     * 设置加速器
     */
    public AnimatorHelper setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * 开始
     */
    public AnimatorSet start() {
        // Flushes pending settings into the last animator added before the set starts.
        applyToAnimator();
        if (animatorSet != null) {
            animatorSet.setStartDelay(setStartDelay);
            if (setDuration > 0) {
                animatorSet.setDuration(setDuration);
            }
            animatorSet.start();
        }
        return animatorSet;
    }

    /**
     * Holds one listener of each kind for the animator being configured; applyToAnimator clears it
     * after each use.
     */
    public static class ListenerHolder {
        private Animator.AnimatorListener animatorListener;
        private ValueAnimator.AnimatorUpdateListener updateListener;
        private Animator.AnimatorPauseListener pauseListener;

        public void clear() {
            animatorListener = null;
            updateListener = null;
            pauseListener = null;
        }
    }
}
