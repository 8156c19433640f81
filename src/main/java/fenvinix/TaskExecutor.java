package fenvinix;

/**
 * 按提交顺序逐个执行任务
 */
public interface TaskExecutor {

    /**
     * Tasks run one at a time in submission order, so a task that never reports its end holds up
     * the queue.
     */
    void submit(Task task);

    void stop();

    boolean isIdle();
}
