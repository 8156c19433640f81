package com.qihoo.antispam.holmes.monitor;

/** 软键盘弹起（visible 为 true）或收起，经 EventBus 发给 KeyboardMonitor */
public class KeyboardEvent {
    /**
     * True when the soft keyboard is shown, false when it is hidden; fixed once constructed.
     */
    public final boolean visible;

    public KeyboardEvent(boolean visible) {
        this.visible = visible;
    }
}
