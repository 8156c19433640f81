/*
 * Holds ad requests made while TTAdSdk init is unfinished and replays them once flushPending sets
 * initDone. The list is read and changed only inside main-looper posts; a task returning false
 * stays queued.
 */
package com.sdk.ad.csj;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendingTaskQueue {
    public interface PendingTask {
        boolean execute();
    }

    private static List<PendingTask> pendingTasks = new ArrayList<>();
    public static volatile boolean initDone = false;

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void enqueue(final PendingTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (initDone) {
                    task.execute();
                } else {
                    // contains uses equals, which is identity for the anonymous tasks in
                    // CSJAdImpl, so only the same task object is skipped.
                    if (!pendingTasks.contains(task)) {
                        pendingTasks.add(task);
                    }
                }
            }
        });

    }

    public static void flushPending() {
        initDone = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<PendingTask> iterator = pendingTasks.iterator();
                while (iterator.hasNext()) {
                    PendingTask task = iterator.next();
                    if (task.execute()) {
                        iterator.remove();
                    }
                }
            }
        });
    }
}
