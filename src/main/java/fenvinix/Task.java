package fenvinix;

/**
 * 可排队执行的任务；结束时通过状态监听通知执行器
 */
public interface Task {

    /**
     * The end of the task is reported through the state listener, not by run returning.
     */
    void run();

    void setStateListener(TaskStateListener listener);
}
