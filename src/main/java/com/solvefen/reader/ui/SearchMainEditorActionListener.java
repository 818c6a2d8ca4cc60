/*
 * Submits the search in SearchMainActivity when the keyboard's search action is pressed.
 */
package com.solvefen.reader.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchMainEditorActionListener implements TextView.OnEditorActionListener {
    final SearchMainActivity activity;

    SearchMainEditorActionListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            // Other actions return false so the default handling still runs.
            return false;
        }
        activity.hideKeyboard();
        activity.submitSearch();
        // Returning true consumes the search action.
        return true;
    }
}
