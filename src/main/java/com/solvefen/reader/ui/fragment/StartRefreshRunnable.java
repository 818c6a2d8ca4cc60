package com.solvefen.reader.ui.fragment;

/**
 * Turns on the HtmlFragment refresh spinner; it must run on the UI thread.
 */
class StartRefreshRunnable implements Runnable{
    final HtmlFragment fragment;

    StartRefreshRunnable(HtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
    }
}
