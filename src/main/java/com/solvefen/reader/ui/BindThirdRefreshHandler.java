/*
 * Binds to the looper of the thread that creates it, so setRefreshing runs there; every message
 * whose what is not 0 is dropped.
 */
package com.solvefen.reader.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 stops the pull-to-refresh spinner.
 */
class BindThirdRefreshHandler extends Handler {
    final BindThirdActivity activity;

    BindThirdRefreshHandler(BindThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.refreshLayout.setRefreshing(false);
        }
    }
}
