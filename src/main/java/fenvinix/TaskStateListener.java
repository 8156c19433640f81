package fenvinix;

/**
 * 任务状态变化监听，to 为 1 表示任务已结束
 */
public interface TaskStateListener {

    /**
     * Only to == 1 means the task has ended; from is the state it left.
     */
    void onStateChange(int from, int to);
}
