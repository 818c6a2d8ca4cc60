/*
 * Keeps its PageLoader only through a weak reference, so the handler does not hold it reachable;
 * messages go straight to Handler.
 */
package com.solvefen.reader.ReadTools;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ReaderHandler extends Handler {
    private WeakReference<PageLoader> readerRef;

    public ReaderHandler(PageLoader reader) {
        readerRef = new WeakReference<>(reader);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
