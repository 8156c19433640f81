package com.qihoo.utils.thread;

/** 带名字的线程, 便于在日志和崩溃信息里认出来. */
public class NamedThread extends Thread {

    private NamedThread(String name, Runnable target) {
        super(target, name);
    }

    /** 只创建, 不启动. */
    public static NamedThread create(String name, Runnable target) {
        // The caller must call start(). The name shows up in thread dumps.
        return new NamedThread(name, target);
    }
}
