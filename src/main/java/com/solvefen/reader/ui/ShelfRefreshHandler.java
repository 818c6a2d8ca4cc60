package com.solvefen.reader.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Any message stops the shelf edit refresh spinner; what and the args are ignored.
 */
class ShelfRefreshHandler extends Handler {
    final ShelfEditActivity activity;

    ShelfRefreshHandler(ShelfEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.swipeRefreshLayout.setRefreshing(false);
    }
}
