package com.qihoo.antispam.holmes.cloud;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    /** 单个后台线程（守护线程，名为 holmes）按顺序执行任务 */
    public static ExecutorService newSingleExecutor() {
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "holmes");
            thread.setDaemon(true);
            return thread;
        });
    }
}
