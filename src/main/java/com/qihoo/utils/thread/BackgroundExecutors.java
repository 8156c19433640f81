package com.qihoo.utils.thread;

/** 后台线程池相关. */
public class BackgroundExecutors {

    /** Wraps a throwable raised by a pooled task; getOriginal() gives the task's own one. */
    public static class CheckAndThrowThreadPoolExecutorException extends RuntimeException {

        public CheckAndThrowThreadPoolExecutorException(Throwable original) {
            // The original becomes the cause, so getOriginal returns exactly what was passed, null
            // included.
            super(original);
        }

        public Throwable getOriginal() {
            return getCause();
        }
    }
}
