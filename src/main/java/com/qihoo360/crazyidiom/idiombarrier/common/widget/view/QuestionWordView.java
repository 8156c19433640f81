/*
 * A box for one answer character whose look moves between states: blank, selected with a looping
 * Lottie marquee background, error with a shake, and confirmed with a green stroke. The box is a
 * FrameLayout wrapping one auto-sized GradientStrokeTextView created in initView. setSelected
 * either keeps a filled word on the blank background or calls updateBackground, which starts or
 * stops the marquee. The marquee drawable is built on first selection, but its composition arrives
 * asynchronously, so scaling happens in a posted task. onDetachedFromWindow cancels a running
 * animation and releases the loader listener.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import fenvinix.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.qihoo.utils.DensityUtils;
import com.qihoo.utils.DpUtils;
import com.qihoo360.widget.view.GradientStrokeTextView;

/**
 * 答题界的矩形回答字框
 * 包括确认状态、答错等状态
 *
 */
@SuppressLint("AppCompatCustomView")
public class QuestionWordView extends FrameLayout {
    protected String word;
    protected GradientStrokeTextView wordView;
    private int state = 0;
    private LottieTask<LottieComposition> compositionLoader;
    public LottieDrawable marqueeDrawable;

    private float marqueeScale;
    private LottieListener<LottieComposition> loaderListener;

    public QuestionWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // One dp of padding on every side insets the child text view inside the frame.
        int p = DensityUtils.dpToPx(context, 1);
        setPadding(p, p, p, p);
        initView();
    }

    public GradientStrokeTextView getWordView() {
        return wordView;
    }

    public void setWord(String word) {
        this.word = word;
        setWordText(word);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A filled box keeps the blank background even while selected, so the marquee only runs on
        // an empty box.
        if (hasWord()) {
            wordView.setBackgroundResource(R.drawable.bg_word_blank);
        } else {
            updateBackground();
        }
    }

    protected void initView() {
        wordView = new GradientStrokeTextView(getContext());
        addView(wordView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        wordView.setGravity(Gravity.CENTER);
        wordView.setTextColor(0xFF674737);
        wordView.setStrokeWidth(0);
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.question_word_padding_bottom);
        wordView.setPadding(0, 0, 0, bottomPadding);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(wordView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        updateBackground();
    }

    public boolean hasWord() {
        // Null and the empty string both count as no word.
        return !TextUtils.isEmpty(word);
    }

    public void showErrorState(Animation.AnimationListener listener) {
        startShake(listener);
        wordView.setTextColor(0xFFFFFFFF);
        wordView.setStrokeWidth(0);
        wordView.setBackgroundResource(R.drawable.bg_word_error);
    }

    public void startShake(Animation.AnimationListener listener) {
        // Moves up to 8 pixels along x. CycleInterpolator(1) runs one full sine cycle over 200 ms,
        // so the box swings right, then left, then back to its start.
        TranslateAnimation shake = new TranslateAnimation(0, 8, 0, 0);
        shake.setInterpolator(new CycleInterpolator(1));
        shake.setDuration(200);
        if (listener != null) {
            shake.setAnimationListener(listener);
        }
        startAnimation(shake);
    }


    protected void setWordText(String word) {
        wordView.setText(word);
        wordView.setBackgroundResource(R.drawable.bg_word_blank);
        wordView.setTextColor(0xFF674737);
        wordView.setTypeface(null, Typeface.BOLD);
    }

    protected void updateBackground() {
        if (isSelected()) {
            // Created once; later selections reuse the same drawable and only restart playback.
            if (marqueeDrawable == null) {
                marqueeDrawable = new LottieDrawable();
                // The listener fires once the asset is parsed, which can be after playAnimation
                // below has already been called.
                compositionLoader = LottieCompositionFactory.fromAsset(getContext(), "marquee.json");
                loaderListener = new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        applyComposition(composition);
                    }

                    public void applyComposition(final LottieComposition composition) {
                        // Posting to the view's queue lets the width be read after layout; before
                        // layout getWidth returns 0 and the scale would be 0.
                        wordView.post(new Runnable() {
                            @Override
                            public void run() {
                                // scale the marquee animation to the width of the word box
                                DisplayMetrics metrics = DpUtils.getDisplayMetrics();
                                // Scales relative to 80 dp. For example, a 240 px box at density 3
                                // gives 240 / 240 = 1.0, and a 120 px box at density 2 gives 0.75.
                                marqueeScale = wordView.getWidth() / (80 * metrics.density);
                                marqueeDrawable.setComposition(composition);
                                marqueeDrawable.setRepeatCount(LottieDrawable.INFINITE);
                                marqueeDrawable.setScale(marqueeScale);
                            }
                        });
                    }
                };
                compositionLoader.addListener(loaderListener);
            }
            marqueeDrawable.playAnimation();
            wordView.setBackgroundDrawable(marqueeDrawable);
        } else {
            stopMarqueeIfRunning();
            wordView.setBackgroundResource(R.drawable.bg_word_blank);
        }
        // Every path through updateBackground leaves the text empty, including the first call from
        // initView.
        wordView.setText("");
    }

    public void showConfirmedState() {
        stopMarqueeIfRunning();
        wordView.setBackgroundResource(R.drawable.bg_word_confirm);
        wordView.setTextColor(0xFFFFFFFF);
        wordView.setStrokeColor(0xFF287607);
        wordView.setIsFakeBold(true);
        wordView.setStrokeWidth(DpUtils.dpToPx(getContext(), 3));
    }

    private void stopMarqueeIfRunning() {
        // Within this class only updateBackground installs a LottieDrawable as background, and it
        // always uses marqueeDrawable, so the field is non-null here.
        if (wordView.getBackground() instanceof LottieDrawable) {
            if (marqueeDrawable.isAnimating()) {
                marqueeDrawable.cancelAnimation();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The composition is cleared only when the drawable was still animating; a stopped
        // drawable keeps its composition.
        if (marqueeDrawable != null) {
            if (marqueeDrawable.isAnimating()) {
                marqueeDrawable.cancelAnimation();
                marqueeDrawable.stop();
                marqueeDrawable.clearComposition();
            }
        }
        if (compositionLoader != null) {
            // Removing the listener stops a pending load from calling back into this view after
            // detach.
            compositionLoader.removeListener(loaderListener);
            loaderListener = null;
            compositionLoader = null;
        }
    }
}
