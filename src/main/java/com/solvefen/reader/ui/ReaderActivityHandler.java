package com.solvefen.reader.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so queued messages do not keep it alive. Once it is collected,
 * messages are dropped. Every message shows the book directory.
 */
class ReaderActivityHandler extends Handler {
    private WeakReference<ReaderActivity> activityRef;

    public ReaderActivityHandler(ReaderActivity activity) {
        activityRef = new WeakReference<ReaderActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ReaderActivity activity = activityRef.get();
        if (activity != null) {
            activity.showBookDirectory();
        }
    }
}
