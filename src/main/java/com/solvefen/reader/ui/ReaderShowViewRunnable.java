/*
 * Makes the given view visible when run, so callers can delay showing it by posting this runnable.
 */
package com.solvefen.reader.ui;

import android.view.View;

class ReaderShowViewRunnable implements Runnable {
    final ReaderActivity activity;
    final View view;

    ReaderShowViewRunnable(ReaderActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
    }
}
