/*
 * Runnable that SearchMainActivity can post to bring up typing in its search box.
 */
package com.solvefen.reader.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the search box and opens the keyboard on it.
 */
class SearchFocusRunnable implements Runnable {
    final SearchMainActivity activity;

    SearchFocusRunnable(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Focus comes first, since showSoftInput acts on the view that has focus.
        activity.searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.searchEdit, 0);
    }
}
