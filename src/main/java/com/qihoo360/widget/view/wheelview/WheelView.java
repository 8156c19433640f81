package com.qihoo360.widget.view.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import fenvinix.ObservableAdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮，一次露出一个条目。scroll 让它在给定时间里往后滚过若干条目，越滚越慢；
 * 循环时最后一项后面接第一项。
 */
public class WheelView extends FrameLayout {
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /** 当前停在的条目，滚动中带小数 */
    private float position;
    private ObservableAdapterBase adapter;
    private boolean cyclic;
    private boolean drawShadows;
    /** 当前条目和它下面的一项 */
    private final View[] itemViews = new View[2];

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(ObservableAdapterBase adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Old views belong to the previous adapter, so none are reused.
        itemViews[0] = itemViews[1] = null;
        layoutItems();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** 上下边缘画渐暗的阴影 */
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** 当前停在的条目下标 */
    public int getCurrentItem() {
        int count = adapter == null ? 0 : adapter.getCount();
        // Rounds to the nearest item and wraps into 0..count-1, also for negative positions. For
        // example, position 6.6 with 5 items gives 7 % 5 = 2.
        return count == 0 ? 0 : (Math.round(position) % count + count) % count;
    }

    /**
     * 用 time 毫秒往后滚 itemsToScroll 个条目；不循环时停在最后一项
     */
    public void scroll(int itemsToScroll, int time) {
        float target = position + itemsToScroll;
        if (!cyclic) {
            // Without cycling, the target is clamped to the first and last item so the wheel
            // cannot run past the ends.
            target = Math.max(0, Math.min(target, adapter.getCount() - 1));
        }
        // Starts from the current position, so a scroll begun during another scroll continues from
        // where the wheel is.
        ValueAnimator animator = ValueAnimator.ofFloat(position, target).setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            position = (float) animation.getAnimatedValue();
            layoutItems();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(WheelView.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Translations depend on the height, so layout is redone whenever the size changes.
        layoutItems();
    }

    /** 当前条目随滚动上移，下一项从底部跟上 */
    private void layoutItems() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        // Uses floor rather than a cast so negative positions still pick the item above. For
        // example, -0.25 gives index -1 and offset 0.75.
        int index = (int) Math.floor(position);
        float offset = position - index;
        for (int i = 0; i < itemViews.length; i++) {
            // Wraps negatives into range, so both slots always get a valid item index.
            int item = ((index + i) % count + count) % count;
            View old = itemViews[i];
            View view = adapter.getView(item, old, this);
            // The adapter may return old for reuse. The child is swapped only when a different
            // view comes back.
            if (view != old) {
                removeView(old);
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                itemViews[i] = view;
            }
            // Slot 0 moves up by the fraction scrolled, and slot 1 sits one height below it. At
            // offset 0.25 they sit at -0.25h and 0.75h.
            view.setTranslationY((i - offset) * getHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawShadows) {
            int[] colors = {0x88000000, 0x00000000};
            // Each shadow covers a quarter of the height and fades from dark at the edge.
            int shadowHeight = getHeight() / 4;
            GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            top.setBounds(0, 0, getWidth(), shadowHeight);
            top.draw(canvas);
            GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            bottom.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottom.draw(canvas);
        }
    }
}
