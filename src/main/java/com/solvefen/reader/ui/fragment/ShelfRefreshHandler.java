/*
 * Stops ShelfFragment's refresh spinner on each message it handles, whatever its what code or
 * contents. ShelfFragment and UpdateCountSubscriber send it empty messages.
 */
package com.solvefen.reader.ui.fragment;

import android.os.Handler;
import android.os.Message;

class ShelfRefreshHandler extends Handler {
    final ShelfFragment fragment;

    ShelfRefreshHandler(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        fragment.refreshLayout.setRefreshing(false);
    }
}
