/*
 * A radio button used as an option tile in a grid of answers, with a fixed dark text color set in
 * every constructor. setSelector picks a left, right or center background from a position index in
 * a four-column row. It uses the selected or unselected variant according to the checked state at
 * the time of the call. showResult switches to a success or error background, and a wrong answer
 * also plays a short horizontal shake. The shake can report its end through an optional listener.
 */
package com.qihoo360.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;

import fenvinix.R;

@SuppressLint("AppCompatCustomView")
public class IdiomOptionButton extends RadioButton {

    private boolean checkedChanged;

    private int index;

    public void setCheckedChange(boolean checkedChanged) {
        this.checkedChanged = checkedChanged;
    }

    public IdiomOptionButton(Context context) {
        super(context);
        initTextColor();
    }

    public IdiomOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextColor();
    }

    public IdiomOptionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextColor();
    }

    private void initTextColor() {
        // This runs after super has applied the XML attributes, so this color replaces any
        // textColor given in the layout.
        setTextColor(Color.parseColor("#473D2F"));
    }


    /**
     * A null drawable is replaced by a transparent ColorDrawable only on KitKat (API 19) and
     * older. On newer versions, and for any non-null drawable, the argument is passed through
     * unchanged.
     */
    @Override
    public void setButtonDrawable(Drawable drawable) {
        if (drawable == null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                super.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            } else {
                super.setButtonDrawable(drawable);
            }
        } else {
            super.setButtonDrawable(drawable);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

    }

    /**
     * The stored index is only held here; setSelector(int) uses its own argument, not this field.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns false for both null and empty text.
     */
    public boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    /**
     * The Boolean is unboxed, so a null argument throws NullPointerException. A right answer only
     * changes the background and plays no animation.
     */
    public void showResult(Boolean isRight) {
        if (isRight) {
            this.setBackgroundResource(R.drawable.bg_idiom_guess_success);
        } else {
            this.setBackgroundResource(R.drawable.bg_idiom_guess_error);
            shake(null);
        }
    }


    /**
     * The listener is attached only on the wrong-answer path, so for a right answer it is never
     * called.
     */
    public void showResult(Boolean isRight, Animation.AnimationListener animationListener) {
        if (isRight) {
            this.setBackgroundResource(R.drawable.bg_idiom_guess_success);
        } else {
            this.setBackgroundResource(R.drawable.bg_idiom_guess_error);
            shake(animationListener);
        }
    }

    /**
     * Moves the view up to 8 pixels along x. CycleInterpolator(1) gives one sine cycle over 200
     * ms, so the offset goes 0, +8, 0, -8 and back to 0, ending where it started.
     */
    public void shake(Animation.AnimationListener animationListener) {
        TranslateAnimation shakeAnimation = new TranslateAnimation(0, 8, 0, 0);
        shakeAnimation.setInterpolator(new CycleInterpolator(1));
        shakeAnimation.setDuration(200);
        if (animationListener != null) {
            shakeAnimation.setAnimationListener(animationListener);
        }
        this.startAnimation(shakeAnimation);
    }

    /**
     * Indexes 0, 4, 8 and 12 get the left drawables, and 3, 7, 11 and 15 get the right ones. Every
     * other value, including any index outside 0 to 15, gets the center ones. For example, 5 gives
     * center, 7 gives right and 16 gives center.
     */
    public void setSelector(int index) {
        int selectRes;
        int unSelectRes;

        if (index == 0 || index == 4 || index == 8 || index == 12) {
            selectRes = R.drawable.bg_idiom_selected_left;
            unSelectRes = R.drawable.bg_idiom_unselected_left;
        } else if (index == 3 || index == 7 || index == 11 || index == 15) {
            selectRes = R.drawable.bg_idiom_selected_right;
            unSelectRes = R.drawable.bg_idiom_unselected_right;
        } else {
            selectRes = R.drawable.bg_idiom_selected_center;
            unSelectRes = R.drawable.bg_idiom_unselected_center;
        }

        boolean isChecked = isChecked();

        // 不使用自定义背景，要清除背景和按钮样式
        if (isChecked) {
            setBackgroundResource(selectRes);
        } else {
            // Passing null goes through the override above, which hides the radio mark on old API
            // levels.
            setButtonDrawable(null);
            setBackgroundResource(unSelectRes);
        }

    }

    /**
     * The long is narrowed to int and used directly as a resource id, so bits above 32 are
     * dropped.
     */
    public void setSelector(long resource) {
        this.setBackgroundResource((int) resource);
    }

}
