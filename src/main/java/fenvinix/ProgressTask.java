/*
 * Plays the red bag fly-down animation, then posts a GameReduceLevelEvent and waits for a
 * NumberAnimEndEvent before reporting completion. The task registers with EventBus when it is
 * constructed. The first time updateState receives status 1, it unregisters and cancels its
 * 3-second timeout, whether that status comes from the event, a cancelled animation or the
 * timeout.
 */
package fenvinix;

import android.animation.Animator;

import com.qihoo.utils.HandlerUtils;
import com.qihoo360.crazyidiom.common.ui.RedBagFlyDownAnimation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 描述：进度条任务
 */
public class ProgressTask extends BaseTask {
    /**
     * Kept in a field so the same runnable can be removed from the handler once the task
     * completes.
     */
    Runnable timeoutRunnable = this::onTimeout;
    public ProgressTask(){
        EventBus.getDefault().register(this);
    }

    @Override
    public void run() {
        //超时出错启动下一个任务
        HandlerUtils.postDelayed(timeoutRunnable, 3000L);
        StatHelper.trackTaskFlow("ProgressTask","start", "");
        RedBagFlyDownAnimation flyDownAnimation = new RedBagFlyDownAnimation();
        flyDownAnimation.show(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                StatHelper.trackTaskFlow("ProgressTask","anim_start", "");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                StatHelper.trackTaskFlow("ProgressTask","anim_end", "");
                EventBus.getDefault().post(new GameReduceLevelEvent(2));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                StatHelper.trackTaskFlow("ProgressTask","anim_cancel", "");
                updateState(0,1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void onTimeout() {
        updateState(0, 1);
    }

    @Override
    public void updateState(int priority, int status) {
        super.updateState(priority, status);
        // Only status 1 triggers cleanup, and removing the timeout here stops it from reporting
        // completion a second time.
        if(status == 1){
            EventBus.getDefault().unregister(this);
            if(timeoutRunnable != null){
                HandlerUtils.removeCallbacks(timeoutRunnable);
            }
        }
    }

    @Subscribe
    public void onNumberAnimEndEvent(NumberAnimEndEvent event){
        if(event != null){
            StatHelper.trackTaskFlow("ProgressTask","num_anim_end", "");
            updateState(0, 1);
        }
    }
}
