/*
 * Handler that forwards messages to a weakly held listener and drops them once the listener is
 * gone, so queued messages do not keep the listener alive.
 */
package com.solvefen.reader.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 使用该Handler,可以解决内存泄漏问题
 */
public class WeakHandler extends Handler {
    private WeakReference<MessageListener> listenerRef;

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so this must be
     * built on a thread that has one.
     */
    public WeakHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        MessageListener listener = listenerRef.get();
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    /**
     * 安全的把Runnable加入队列
     */
    public void postSafely(Runnable r){
        if (listenerRef == null) return;
        MessageListener messageListener = listenerRef.get();
        if (messageListener == null) return;
        post(r);
    }
}
