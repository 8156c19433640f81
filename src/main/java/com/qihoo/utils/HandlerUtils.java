package com.qihoo.utils;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.utils.thread.NamedThread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** 主线程 Handler 与后台线程的统一入口. */
public class HandlerUtils {

    /**
     * Built when the class loads. getMainLooper works from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** 后台任务按提交顺序在同一个线程上执行 */
    private static final Executor WORKER =
            Executors.newSingleThreadExecutor(r -> NamedThread.create("HandlerUtils-worker", r));

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    /**
     * Removes only pending main-thread posts of this same Runnable instance. Tasks given to
     * runOnWorker are not affected.
     */
    public static void removeCallbacks(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static void postOnMainThread(Runnable r) {
        post(r);
    }

    public static void postToMain(Runnable r) {
        post(r);
    }

    /** 已在主线程时直接执行, 否则投递到主线程. */
    public static void runOnUiThread(Runnable r) {
        // On the main thread r runs at once, ahead of anything already posted. post() always
        // queues.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnWorker(Runnable r) {
        // With one thread, a slow task delays every later one. If a task throws, that thread dies
        // and the executor makes a new one for later tasks.
        WORKER.execute(r);
    }

    public static long getMainThreadId() {
        return Looper.getMainLooper().getThread().getId();
    }

    public static long getCurrentThreadId() {
        return Thread.currentThread().getId();
    }
}
