/*
 * Runs the cache's tasks one at a time on a dedicated HandlerThread created when the executor is
 * built. Only execute does work: it posts the task to that thread's looper, or runs it inline when
 * already on that thread. The Future-returning and invoke methods throw when debug logging is on
 * and otherwise return null, and the lifecycle methods only clear queued tasks or report fixed
 * values.
 */
package com.sdk.ad.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import fenvinix.DebugLog;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CacheExecutorService implements ExecutorService {

    /**
     * Each instance starts its own thread; the class-level lock only stops the check-and-create in
     * ensureHandler from running twice at once.
     */
    private HandlerThread handlerThread;
    private volatile Handler handler;

    public CacheExecutorService() {
        ensureHandler();
    }

    private void ensureHandler() {
        if (handler == null) {
            synchronized (CacheExecutorService.class) {
                if (handler == null) {
                    handlerThread = new HandlerThread("pool-adsdk-cache-thread");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    @Override
    public void shutdown() {
        // Drops queued tasks only; the thread keeps running, later execute calls still work and
        // isShutdown stays false.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public List<Runnable> shutdownNow() {
        return null;
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return false;
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        // When DebugLog.isDebug() is true the call fails loudly; otherwise it is ignored and the
        // task does not run.
        if (DebugLog.isDebug()) {
            throw new RuntimeException("AdCacheExecutorService no submit, please use execute.");
        }
        return null;
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("AdCacheExecutorService no submit, please use execute.");
        }
        return null;
    }

    @Override
    public Future<?> submit(Runnable task) {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("AdCacheExecutorService no submit, please use execute.");
        }
        return null;
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("AdCacheExecutorService no invokeAll.");
        }
        return null;
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("AdCacheExecutorService no invokeAll.");
        }
        return null;
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws ExecutionException, InterruptedException {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("AdCacheExecutorService no invokeAny.");
        }
        return null;
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("AdCacheExecutorService no invokeAny.");
        }
        return null;
    }

    @Override
    public void execute(Runnable command) {
        ensureHandler();
        if (command != null) {
            // Running inline on the handler thread avoids queueing behind the caller, so a task
            // started from a cache task runs before that task returns, ahead of tasks already
            // posted. Null commands are ignored, and the else branch also covers a null handler.
            if (handler != null && handler.getLooper() != Looper.myLooper()) {
                handler.post(command);
            } else {
                command.run();
            }
        }
    }

}
