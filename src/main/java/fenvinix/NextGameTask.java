/*
 * Opens the next game mode and reports completion right away, without waiting for the new game to
 * appear.
 */
package fenvinix;

import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;

import java.lang.ref.WeakReference;

/**
 描述：进入下一个玩法
 */
public class NextGameTask extends BaseTask{
    WeakReference<BaseActivity> activityRef;
    public NextGameTask(BaseActivity baseActivity){
        activityRef = new WeakReference<>(baseActivity);
    }

    @Override
    public void run() {
        StatHelper.trackTaskFlow("NextGameTask","start", "");
        startNextGame(activityRef.get());
    }


    public void startNextGame(BaseActivity context) {
        // The type is chosen for the level after the one passed: with 5 passed levels,
        // nextGameType(6) picks the mode.
        GameContainerFragment.nextGameFragment(AnswerStore.nextGameType(AnswerStore.getMixturePassedLevel() + 1), false, context);
        updateState(0,1);
        StatHelper.trackTaskFlow("NextGameTask","end", "");
    }
}
