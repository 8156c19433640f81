/*
 * Scrolls withdrawal notices right to left across the view as a looping barrage. addItems queues
 * TaskItems and starts once the container width is known. Each shown item becomes a
 * BarrageItemView placed just past the right edge and slid left by a linear ObjectAnimator. The
 * next item starts once the current one has moved its own width plus 30dp, and each finished item
 * puts its data back at the tail of the queue, so the same items repeat. running gates every
 * start, and stopBarrage clears it, cancels the tracked animators and empties the queue.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.qihoo.utils.DensityUtils;
import com.qihoo360.crazyidiom.common.model.TaskModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WithDrawalBarrageView extends FrameLayout {

    /**
     * FIFO of items waiting to show; finished items are appended again, so it never drains while
     * running.
     */
    private final LinkedList<TaskModel.TaskItem> pendingItems = new LinkedList<>();
    /**
     * Zero until measured; addItems waits for a layout pass in that case.
     */
    private int containerWidth = 0;
    private final List<ObjectAnimator> animators = new ArrayList<>();
    /**
     * Set by showNextItem and cleared only by stopBarrage; while it is false, addBarrageItem and
     * the animation listeners start nothing new.
     */
    private boolean running;

    public WithDrawalBarrageView(Context context) {
        this(context, null);
    }

    public WithDrawalBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithDrawalBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        containerWidth = getMeasuredWidth();
    }

    public void addItems(ArrayList<TaskModel.TaskItem> items) {
        for (TaskModel.TaskItem item : items) {
            // contains uses TaskItem.equals, so an item already waiting is not queued twice, but
            // one currently on screen can still be added.
            if (!pendingItems.contains(item)) {
                pendingItems.add(item);
            }
        }

        // With no width yet, the first layout pass records it, removes the listener so it fires
        // only once, and starts the barrage.
        if (containerWidth == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    containerWidth = getMeasuredWidth();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showNextItem();
                }
            });
        } else if (!running) {
            // If the barrage is already running, new items simply join the loop without a second
            // start.
            showNextItem();
        }
    }

    public void showNextItem() {
        TaskModel.TaskItem item = pendingItems.poll();
        if (item != null) {
            running = true;
            addBarrageItem(item);
        }
    }

    private void animateItem(BarrageItemView item) {
        // A one-element array lets the lambdas mark that this item has started its successor, so
        // each item starts at most one.
        boolean[] hasShowNext = new boolean[]{false};
        // The item travels from just past the right edge until fully off the left. Width 1080 px
        // and item 400 px give 1480 px, which at 0.3 px per ms takes 1480 / 0.3 ≈ 4933 ms.
        float distance = containerWidth + item.getMeasuredWidth();
        float speed = 0.3f;
        float duration = distance / speed;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(item, "translationX", -1 * (containerWidth + item.getMeasuredWidth()));
        animator.setDuration(Math.round(duration));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            if (running) {
                float animatedValue = animation.getAnimatedFraction();
                float length = (containerWidth + item.getMeasuredWidth()) * animatedValue;
                // start the next item once this one has moved its own width plus a 30dp gap
                if (length >= item.getMeasuredWidth() + DensityUtils.dp2px(getContext(), 30.0F) && !hasShowNext[0]) {
                    // If the queue is empty here, hasShowNext stays false and onAnimationEnd tries
                    // again.
                    TaskModel.TaskItem nextItem = pendingItems.poll();
                    if (nextItem != null) {
                        hasShowNext[0] = true;
                        addBarrageItem(nextItem);
                    }
                }
            } else {
                // Once running is cleared, for example by stopBarrage, the animator cancels
                // itself.
                animator.cancel();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Tracked only once started, so stopBarrage can cancel every moving item.
                animators.add(animator);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TaskModel.TaskItem data = item.getData();
                if (data != null) {
                    // Requeued at the tail so the item appears again later.
                    pendingItems.add(data);
                }
                animators.remove(animator);
                removeView(item);
                // Covers the case where nothing was queued at the 30dp point. The item requeued
                // just above can then be picked, so a single item loops by itself.
                if (running && !hasShowNext[0]) {
                    hasShowNext[0] = true;
                    TaskModel.TaskItem nextItem = pendingItems.poll();
                    if (nextItem != null) {
                        addBarrageItem(nextItem);
                    }
                }
            }
        });
        animator.start();
    }

    private void addBarrageItem(TaskModel.TaskItem item) {
        if (!running || getContext() == null) {
            return;
        }

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // isDestroyed exists only from API 17, so older versions skip this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }

        BarrageItemView barrageItemView = new BarrageItemView(getContext());
        barrageItemView.setData(item);

        // Sized from the measure done inside setData; a leftMargin of containerWidth puts the item
        // just off the right edge.
        LayoutParams layoutParams = new LayoutParams(barrageItemView.getMeasuredWidth(), barrageItemView.getMeasuredHeight());
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = containerWidth;
        addView(barrageItemView, layoutParams);

        animateItem(barrageItemView);
    }

    public void stopBarrage() {
        // Cleared first, so the end and update listeners fired by cancel start no new items.
        running = false;

        // Copied because cancel fires onAnimationEnd, which removes entries from animators during
        // the loop.
        ArrayList<ObjectAnimator> objectAnimators = new ArrayList<>(animators);
        for (int i = 0; i < objectAnimators.size(); i++) {
            objectAnimators.get(i).cancel();
        }
        objectAnimators.clear();

        // Cleared after the cancels, since each onAnimationEnd requeues its item's data.
        pendingItems.clear();

        removeAllViews();
    }
}
