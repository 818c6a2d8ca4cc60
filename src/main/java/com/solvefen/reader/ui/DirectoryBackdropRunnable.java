package com.solvefen.reader.ui;

import android.view.View;

/**
 * Shows the dim backdrop once the directory has slid in; onBackPressed hides it again.
 */
class DirectoryBackdropRunnable implements Runnable {
    final DirectoryActivity activity;

    DirectoryBackdropRunnable(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
