package fenvinix;

/**
 * 任务基类：子类结束时调用 updateState(x, 1)
 */
public abstract class BaseTask implements Task {

    private TaskStateListener stateListener;

    @Override
    public void setStateListener(TaskStateListener listener) {
        stateListener = listener;
    }

    public void updateState(int from, int to) {
        // With no listener set, state changes are dropped.
        if (stateListener != null) {
            stateListener.onStateChange(from, to);
        }
    }
}
