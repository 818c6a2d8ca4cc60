package com.solvefen.reader.ui;

import com.solvefen.reader.ReadTools.ReadCompleteListener;

/**
 * Toggles the reader menu each time the read-complete callback fires.
 */
class ReaderActionListener implements ReadCompleteListener {
    final ReaderActivity activity;

    ReaderActionListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        activity.toggleMenu();
    }
}
