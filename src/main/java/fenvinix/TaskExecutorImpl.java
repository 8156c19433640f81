/*
 * Runs submitted tasks one at a time, in submit order, on the main thread. submit posts message 2,
 * which enqueues the task and schedules message 0. Message 0 takes the next task only when none is
 * running, registers the executor as that task's state listener and runs it. When the task reports
 * a move to state 1, running is cleared and another message 0 is scheduled. Message 1 drops queued
 * tasks and all pending messages.
 */
package fenvinix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.utils.LogUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 任务执行器
 */
public class TaskExecutorImpl implements TaskExecutor, TaskStateListener {

    /**
     * Read and written only inside handleMessage, so every access happens on the main thread.
     */
    private Queue<Task> taskQueue = new LinkedList<>();
    /**
     * submit sets this to 1 on the caller's thread; the handler resets it to 0 once the queue is
     * empty after a take.
     */
    private volatile int state = 0; // 0-空闲, 1-执行中
    /**
     * Set when a task starts and cleared only by onStateChange, so a task that never reports state
     * 1 blocks every later task.
     */
    private volatile boolean running = false;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 取出下一个任务执行
                    // poll returns null when the queue is empty, and then nothing runs. Nothing is
                    // taken while a started task is still running.
                    Task task = running ? null : taskQueue.poll();
                    if (task != null) {
                        running = true;
                        if (LogUtils.isDebug()) {
                            LogUtils.d("TaskExecutorImpl",
                                    "handleMessage: task " + task.getClass().getSimpleName());
                        }
                        task.setStateListener(TaskExecutorImpl.this);
                        task.run();
                    }
                    if (taskQueue.size() == 0) { // 没有任务了, 就置位空闲
                        state = 0;
                    }
                    break;
                // Pending message 2 entries are removed too, so tasks submitted but not yet
                // enqueued are lost. running and state are left as they are, and a task already
                // started still ends through onStateChange.
                case 1: // 停止所有任务
                    // 清空剩余的所有任务
                    taskQueue.clear();
                    // 移除所有待处理的消息
                    handler.removeCallbacksAndMessages(null);
                    break;

                case 2:
                    // The task is enqueued on the main thread, not inside submit, so the queue
                    // never has more than one writer thread.
                    taskQueue.offer((Task) msg.obj);
                    tryPollOneTask();
                    break;
            }
        }
    };

    @Override
    public void submit(Task task) {
        if (LogUtils.isDebug()) {
            LogUtils.d("TaskExecutorImpl", "submit: task " + task.getClass().getSimpleName());
        }
        Message message = Message.obtain();
        message.what = 2;
        message.obj = task;
        handler.sendMessage(message);
        // Set right after the post, so isIdle already returns false when submit returns.
        this.state = 1; // 标注为非空闲
    }

    @Override
    public void stop() {
        if (LogUtils.isDebug()) {
            LogUtils.d("TaskExecutorImpl", "stop: []");
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onStateChange(int from, int to) {
        if (LogUtils.isDebug()) {
            LogUtils.d("TaskExecutorImpl", "onStateChange: [from, to]");
        }
        // Only a move to state 1 counts as finished; other transitions are ignored. The next poll
        // is posted, so it runs on the main thread even if the task reports from another thread.
        if (to == 1) { // 任务已结束, 尝试取下一个来执行
            running = false;
            tryPollOneTask();
        }
    }

    @Override
    public boolean isIdle() {
        if (state == 0) {
            return true;
        }
        return false;
    }

    private void tryPollOneTask() {
        if (LogUtils.isDebug()) {
            LogUtils.d("TaskExecutorImpl", "tryPollOneTaskToExe: []");
        }
        // Removing a pending 0 before sending keeps at most one poll queued. Example: with
        // messages [2a, 2b] pending, 2a enqueues a and sends 0, giving [2b, 0]; 2b then enqueues
        // b, removes that 0 and sends a new one, giving [0]. That 0 runs a, and b waits for a to
        // report state 1.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }
}
