/*
 * A text view that counts from a start number to an end number while briefly scaling up. It then
 * shows the final value with an optional prefix and postfix. The numbers arrive as strings, are
 * checked with regular expressions, become BigDecimal values, and are interpolated by a custom
 * evaluator. Every shown value passes through DecimalFormat with the configurable pattern. The
 * duration and the enable flag are read when the animation is built, so they affect only later
 * setNumberString calls. The prefix and postfix are read again on every frame.
 */
package com.qihoo360.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.math.BigDecimal;
import java.text.DecimalFormat;

@SuppressLint("AppCompatCustomView")
public class NumberAnimTextView extends AppCompatTextView {

    /**
     * setNumberString(String) resets this to "0" on each call.
     */
    private String  mNumStart           = "0";
    private String  mNumEnd;
    private long    mDuration           = 2000;
    private long    mScaleAnimDuration  = 160;

    private String  mPrefixString       = "";
    private String  mPostfixString      = "";
    private boolean mIsEnableAnim       = true;
    private boolean isInt;

    private ValueAnimator animator;

    private OnAnimationEndListener onAnimationEndListener;

    /**
     * With "#", output is a whole number with no grouping, so 12.6 shows as "13".
     */
    private String mPattern = "#";

    private AnimatorSet animatorSet;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Get the text number of the end.
     */
    public String getNumEnd() {
        return mNumEnd;
    }

    /**
     * Set the text digits.
     */
    public void setNumberString(String numberEnd) {
        setNumberString("0", numberEnd);
    }


    /**
     * Set the text digits.
     */
    public void setNumberString(String numberStart, String numberEnd) {
        // Both strings are stored before validation. A null numberEnd fails inside checkNumString
        // with NullPointerException.
        mNumStart = numberStart;
        mNumEnd = numberEnd;
        if (checkNumString(numberStart, numberEnd)) {
            start();
        } else {
            // Rejected input is shown as the raw end string, without formatting or animation, and
            // no end listener is called.
            setText(mPrefixString + numberEnd + mPostfixString);
        }
    }

    /**
     * Set whether the animation
     * By default, an animation
     */
    public void setEnableAnim(boolean isEnableAnim) {
        this.mIsEnableAnim = isEnableAnim;
    }

    /**
     * Set the duration of the animation.
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * Set text prefix
     */
    public void setPrefixString(String prefix) {
        this.mPrefixString = prefix;
    }

    /**
     * Set text postfix
     */
    public void setPostfixString(String postfix) {
        this.mPostfixString = postfix;
    }

    /**
     * Sets the BigDecimal Pattern format
     */
    public void setBigDecimalPattern(String pattern) {
        // Null or empty falls back to "#".
        if (TextUtils.isEmpty(pattern)) {
            mPattern = "#";
        } else {
            mPattern = pattern;
        }
    }

    /**
     * Input is accepted in three cases: both values are integers with an optional minus sign, the
     * start is exactly "0" and the end is a decimal, or both are decimals. A decimal here has a
     * nonzero leading digit with an optional fraction, or is 0 followed by a point and at least
     * one digit. For example, start "05" with end "1.5" fails all three cases, because "05" is not
     * a decimal in this sense.
     */
    private boolean checkNumString(String numStart, String numberEnd) {
        isInt = numberEnd.matches("-?\\d+") && numStart.matches("-?\\d+");
        if (isInt) {
            return true;
        } else if ("0".equals(numStart) && (numberEnd.matches("-?[1-9]\\d*(\\.\\d*)?|-?0\\.\\d*[0-9]\\d*"))) {
            return true;
        } else if (numberEnd.matches("-?[1-9]\\d*(\\.\\d*)?|-?0\\.\\d*[0-9]\\d*") && (numStart.matches
                ("-?[1-9]\\d*(\\.\\d*)?|-?0\\.\\d*[0-9]\\d*"))) {
            return true;
        }
        return false;
    }

    private void start() {
        // With animation off, the formatted end value appears at once and onAnimationEndListener
        // is not called.
        if (!mIsEnableAnim) {
            setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);
            return;
        }

        // Cancelling makes the old set call its end listener. That listener writes mNumEnd, which
        // already holds the new end value, and notifies onAnimationEndListener.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        // All five animators run in one playTogether set, so start delays create the sequence. The
        // scale-up runs from 0 to mScaleAnimDuration and the count runs for mDuration after that.
        // The scale-down begins at mScaleAnimDuration plus mDuration and keeps the default
        // animator duration, because none is set on it.
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(this, "scaleY", 1F, 1.3F);
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(this, "scaleX", 1F, 1.3F);
        scaleUpY.setDuration(mScaleAnimDuration);
        scaleUpX.setDuration(mScaleAnimDuration);

        ValueAnimator countAnim = ValueAnimator.ofObject(new BigDecimalEvaluator(),
                new BigDecimal(mNumStart),
                new BigDecimal(mNumEnd));
        countAnim.setStartDelay(mScaleAnimDuration);

        countAnim.setDuration(mDuration);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(this, "scaleY", 1.3F, 1F);
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(this, "scaleX", 1.3F, 1F);

        scaleDownX.setStartDelay(mScaleAnimDuration + mDuration);
        scaleDownY.setStartDelay(mScaleAnimDuration + mDuration);

        scaleUpY.setDuration(mScaleAnimDuration);
        scaleUpX.setDuration(mScaleAnimDuration);

        animatorSet = new AnimatorSet();

        animatorSet.playTogether(countAnim, scaleUpY, scaleUpX, scaleDownY, scaleDownX);

        // The set's interpolator is applied to every child, so the count itself also speeds up and
        // then slows down.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        countAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal value = (BigDecimal) animation.getAnimatedValue();
                NumberAnimTextView.this.setText(mPrefixString + format(value) + mPostfixString);

            }
        });

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            // This runs on normal finish and on cancel, and writes the exact end value rather than
            // the last interpolated frame.
            @Override
            public void onAnimationEnd(Animator animation) {
                NumberAnimTextView.this.setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);
                if (onAnimationEndListener != null) {
                    onAnimationEndListener.onAnimationEnd();
                }

            }

        });

        animatorSet.start();

    }

    public void setAnimationEndListener(OnAnimationEndListener listener) {
        this.onAnimationEndListener = listener;
    }

    public interface OnAnimationEndListener{
        void onAnimationEnd();
    }

    /**
     * Because cancel triggers the end listener, the text jumps to the end value and the listener
     * is notified.
     */
    public void cancelAnim() {

        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * A new DecimalFormat is built on every call from mPattern, using the default locale's
     * symbols.
     */
    private String format(BigDecimal decimal) {
        String pattern = "" + mPattern;
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(decimal);
    }

    /**
     * Returns start + (end - start) * fraction. For 0 to 100 at fraction 0.1f, new
     * BigDecimal(float) keeps the float's exact binary value, which gives about 10.0000001490116.
     * The "#" pattern then shows this as "10".
     */
    private static class BigDecimalEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            BigDecimal startBigDecimal = (BigDecimal) startValue;
            BigDecimal endBigDecimal = (BigDecimal) endValue;
            return endBigDecimal.subtract(startBigDecimal).multiply(new BigDecimal(fraction)).add
                    (startBigDecimal);
        }
    }
}
