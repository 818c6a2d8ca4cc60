package com.solvefen.reader.ui;

import com.solvefen.reader.ReadTools.ReadCompleteListener;

/**
 * Toggles the reader menu on each tap in the page's centre.
 */
class ReaderActionListener implements ReadCompleteListener {
    final ReaderActivity activity;

    ReaderActionListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCenterClick() {
        activity.toggleMenu();
    }
}
