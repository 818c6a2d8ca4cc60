/*
 * Stops the HtmlFragment's refresh spinner on every message it handles, whatever the message's
 * what code or contents.
 */
package com.solvefen.reader.ui.fragment;

import android.os.Handler;
import android.os.Message;

class HtmlRefreshHandler extends Handler {
    final HtmlFragment fragment;

    HtmlRefreshHandler(HtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        fragment.refreshLayout.setRefreshing(false);
    }
}
