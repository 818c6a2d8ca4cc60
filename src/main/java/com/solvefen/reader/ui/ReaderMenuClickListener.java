/*
 * Toggles the reader menu whenever the view this listener is attached to is clicked.
 */
package com.solvefen.reader.ui;

import android.view.View;

class ReaderMenuClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderMenuClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleMenu();
    }
}
