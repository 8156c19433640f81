/*
 * Shows a task-list entry only while the reward task service reports the user as signed or its
 * getLevel() check passes, and opens the task list when tapped. On construction it inflates its
 * layout, looks up the service through ServiceRouter, applies the visibility rule once, and
 * registers TaskLevelCloseObserver on the service's level LiveData so that later level changes
 * re-run the same rule. If the lookup returns null, the view keeps its default visibility and taps
 * do nothing.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import fenvinix.R;
import fenvinix.ServiceRouter;

import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.common.interfaces.ITaskReward2Service;

public class ExtraTaskListView extends ConstraintLayout {

    private ITaskReward2Service reward2Service;

    private TaskLevelCloseObserver observer;

    public ExtraTaskListView(Context context) {
        this(context, null);
    }

    public ExtraTaskListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtraTaskListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.view_extra_task_list, this);
        observer = new TaskLevelCloseObserver();
        reward2Service = (ITaskReward2Service) ServiceRouter.getInstance()
                .build("/reward_task_v2/TaskReward2Service")
                .navigation();
        if (reward2Service != null) {
            // Observation is bound to the hosting Activity's lifecycle, so the Activity found by
            // getActivityContext must implement LifecycleOwner or this cast throws.
            reward2Service.getLevelLiveData().observe((LifecycleOwner) getActivityContext(getContext()), observer);
            if (reward2Service.isSigned() || reward2Service.getLevel()) {
                LogUtils.d("ExtraTaskListView", "显示任务入口,level-" + reward2Service.getLevel() + "-------sign-" + reward2Service.isSigned());
                setVisibility(VISIBLE);
            } else {
                LogUtils.d("ExtraTaskListView", "隐藏任务入口,level-" + reward2Service.getLevel() + "-------sign-" + reward2Service.isSigned());
                setVisibility(GONE);
            }
        }

        // The Activity is looked up again at click time rather than kept from init.
        view.findViewById(R.id.taskList).setOnClickListener(v -> {
            if (reward2Service != null) {
                reward2Service.openTaskList(getActivityContext(getContext()));
            }
        });
    }

    // Unwraps ContextWrapper layers until an Activity is reached
    private Activity getActivityContext(Context context)
    {
        // Stops at the first Activity, or at a context that is not a ContextWrapper; if it stops
        // at the latter, the cast below throws ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * Ignores the Integer it receives and re-reads isSigned() and getLevel() from the service,
     * applying the same rule as init.
     */
    class TaskLevelCloseObserver implements Observer<Integer> {

        @Override
        public void onChanged(Integer integer) {
            if (reward2Service != null) {
                if (reward2Service.isSigned() || reward2Service.getLevel()) {
                    LogUtils.d("ExtraTaskListView", "隐藏任务入口,level-" + reward2Service.getLevel() + "-------sign-" + reward2Service.isSigned());
                    setVisibility(VISIBLE);
                } else {
                    LogUtils.d("ExtraTaskListView", "隐藏任务入口,level-" + reward2Service.getLevel() + "-------sign-" + reward2Service.isSigned());
                    setVisibility(GONE);
                }
            }
        }

    }

    /**
     * Detaches the observer before the owning Activity's lifecycle would remove it; calling this
     * again after removal has no further effect.
     */
    public void removeObserve(){
        if (reward2Service != null) {
            reward2Service.getLevelLiveData().removeObserver(observer);
        }
    }

}
