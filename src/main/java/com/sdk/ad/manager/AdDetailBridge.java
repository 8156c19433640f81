package com.sdk.ad.manager;

import android.util.SparseArray;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

/**
 * 把详情页要用的广告数据和监听交给详情页 Activity（按 itemKey 取）
 */
public final class AdDetailBridge {
    public static final AdDetailBridge INSTANCE = new AdDetailBridge();
    /**
     * SparseArray is not synchronized, so use this bridge from one thread.
     */
    private final SparseArray<IAdDataBinder> binders = new SparseArray<>();
    private final SparseArray<IAdStateListener> listeners = new SparseArray<>();

    /**
     * Registering a key again replaces both entries, and entries are kept until remove is called.
     */
    public void register(int itemKey, IAdDataBinder binder, IAdStateListener listener) {
        binders.put(itemKey, binder);
        listeners.put(itemKey, listener);
    }

    public IAdDataBinder getDataBinder(int itemKey) {
        return binders.get(itemKey);
    }

    public IAdStateListener getStateListener(int itemKey) {
        return listeners.get(itemKey);
    }

    public void remove(int itemKey) {
        binders.remove(itemKey);
        listeners.remove(itemKey);
    }
}
