/*
 * Receives the messages that WeakHandler forwards while this listener is still reachable.
 */
package com.solvefen.reader.base;

import android.os.Message;

public interface MessageListener {
    void onMessage(Message msg);
}
