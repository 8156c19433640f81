package com.qihoo.antispam.util.source;

import android.content.Context;

import com.qihoo.antispam.util.Logger;

/**
 * 取一种设备信息：子类在 get 里算出值；get 出错时 getInfo 给出 fallback。
 */
public abstract class InfoSource {
    private final InfoSourceType type;
    private final Object fallback;

    /**
     * context is not kept.
     */
    public InfoSource(InfoSourceType type, Object fallback, Context context) {
        this.type = type;
        this.fallback = fallback;
    }

    public abstract Object get(Object... extra);

    /**
     * Calls get with no extra args. Any Throwable, including an Error, is logged and the fallback
     * is returned.
     */
    public Object getInfo() {
        try {
            return get();
        } catch (Throwable t) {
            Logger.log(t, "%s: %s", type, t);
            return fallback;
        }
    }
}
